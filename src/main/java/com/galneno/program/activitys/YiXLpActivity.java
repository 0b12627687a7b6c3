/*
 * Reuses the property list from AllLpActivity in selectable mode to pick one intended property and
 * return it to TjKhActivity. A preselection arrives as the selectedLpId and selectedLpName strings
 * in the intent. Row clicks replace the choice, and the bottom button returns it as the result.
 */
package com.galneno.program.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.galneno.program.view.LocalLoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class YiXLpActivity extends AllLpActivity {
    public static final int AGAIN = 255;
    public static final String AGAIN_REPORT = "again_report";
    public static final String CUSTOMER_NAME = "customer_name";
    public static final String CUSTOMER_PHONE = "customer_phone";
    public static final String CUSTOMER_RECID = "customer_recId";

    protected LocalLoadingDialog loadingDialog;
    List<Integer> selectedIds = new ArrayList<>();
    String selectedLpName;
    /**
     * -1 means no property is chosen; the button then returns the result code without data.
     */
    int selectedLpId = -1;

    private void setListeners() {
        mbtdetele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedLpId==-1){
                    setResult(TjKhActivity.RESULTCODE);
                    finish();
                } else {
                    Intent intent = new Intent(
                            YiXLpActivity.this,
                            TjKhActivity.class);
                    intent.putExtra("selectedLpName", selectedLpName);
                    // The id goes back as a string, the same form in which it arrives in the
                    // intent.
                    intent.putExtra("selectedLpId", String.valueOf(selectedLpId));
                    setResult(TjKhActivity.RESULTCODE, intent);
                    finish();
                }
            }
        });
    }

    private void initViews() {
        loadingDialog = LocalLoadingDialog.createLoadingDialog(this);
        loadingDialog.setHintText("正在提交数据,请稍等...");
        mAbBar.setmTvCenterText("意向楼盘");

        mAbBar.setRightIsVisable(View.GONE);

        mALlListAdatper.setSelectable(true);
        mbtdetele.setVisibility(View.VISIBLE);
        String lpid = getIntent().getStringExtra("selectedLpId");
        String lpName =  getIntent().getStringExtra("selectedLpName");
        if (!TextUtils.isEmpty(lpid)){
            selectedLpName = lpName;
            // Integer.valueOf parses the incoming string, so "42" gives 42, and selectedIds then
            // holds only that id for the adapter to mark.
            selectedLpId = Integer.valueOf(lpid);
            selectedIds.clear();
            selectedIds.add(selectedLpId);
        }
        mALlListAdatper.setSelectedIds(selectedIds);
        mALlListAdatper.notifyDataSetChanged();
    }

    private void initItemClick() {
        mLvAllLP.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position minus 1 skips the list's header row.
                selectedLpName = mListLp.get(position - 1).getName();
                selectedLpId = mListLp.get(position - 1).getLpId();

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the inherited list, adapter and button fields are used
        // only after the base setup has run.
        initItemClick();
        initViews();
        setListeners();
    }
}
