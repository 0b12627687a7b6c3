/*
 * Shows a paged, pull-to-refresh list of saved entries fetched twenty at a time, and lets the user
 * tick rows and delete them on the server. onCreate wires the views, then the adapter, then the
 * first load, then a broadcast receiver. loadCollectList replaces or appends into the shared
 * dataList depending on page, and pull-up, retry and the receiver each drive it by setting page
 * first. The action bar's right button flips the adapter's bianStatus, which decides whether a row
 * click toggles its checkbox or opens NewHouseDetailActivity. Deletion sends the selected ids, and
 * rows are removed locally only after the server reports status 1.
 */
package com.galneno.program.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galneno.program.MyApplication;
import com.galneno.program.R;
import com.galneno.program.adapters.ScLpAdapter;
import com.galneno.program.bean.CollectBean;
import com.galneno.program.bean.ScLpBooleanBean;
import com.galneno.program.bean.basemodel.BaseBeanModel;
import com.galneno.program.utils.ToastUtil;
import com.galneno.program.view.LocalLoadingDialog;
import com.galneno.program.view.MyActionBar;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.OkGo;

import com.lzy.okgo.callback.StringCallback;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

public class CollectHouseActivity extends BaseActivity {
    private MyActionBar actionBar;
    private PullToRefreshListView listView;
    private Button deleteButton;
    private ScLpAdapter adapter;

    /**
     * Holds every page loaded so far; page 1 replaces its contents, later pages append, and the
     * adapter is handed this same list.
     */
    private List<CollectBean.DataEntity> dataList;
    /**
     * Page number sent with the next request; starts at 1, is raised by pull-up, reset to 1 by the
     * receiver, and never lowered on error.
     */
    private int page = 1;

    /**
     * Set in onCreate so the anonymous network callbacks can show toasts.
     */
    private Context context;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private UpDataBroadRecever upDataReceiver;


    /**
     * Reloads the list from page 1 whenever "up_data_action" is broadcast.
     */
    public class UpDataBroadRecever extends BroadcastReceiver {
        public static final String UP_DATA_ACTION = "up_data_action";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reset before loading so onSuccess clears dataList instead of appending to it.
            page = 1;
            loadCollectList();
        }
    }

    /**
     * Created in initViews and shown for the whole delete request; both delete callbacks dismiss
     * it.
     */
    private LocalLoadingDialog loadingDialog;

    /**
     * Removes from dataList each row whose collectId equals the lpid of a selected entry, then
     * refreshes the adapter, empties the selection map in place and hides the delete button.
     * Called only after the server confirms the delete, so a failed request leaves the list
     * untouched.
     */
    private void removeCollected(HashMap<Integer, ScLpBooleanBean> status) {
        //待删除map中房源列表移除p"房源收藏可删除房源列表"
        Set<Map.Entry<Integer, ScLpBooleanBean>> entries = status.entrySet();
        for (Map.Entry<Integer, ScLpBooleanBean> entry : entries) {
            ScLpBooleanBean selected = entry.getValue();
            int bianId = selected.getLpid();
            for (int i = 0; i < dataList.size(); i++) {
                int collectId = dataList.get(i).getCollectId();
                //如果收藏ID与被删除的收藏ID相同,则拿出来
                if (bianId == collectId) {
                    CollectBean.DataEntity dataEntity = dataList.get(i);
                    //把符合删除条件的收藏数据移除 data收藏列表
                    dataList.remove(dataEntity);

                    // Checked after each removal so the empty view appears as soon as the last row
                    // is gone.
                    if (dataList.size() == 0) {
                        showEmptyView();
                    }
                }
            }
        }

        adapter.notifyDataSetChanged();
        // This clears the adapter's own map, since status is the reference returned by getStatus.
        status.clear();

        deleteButton.setVisibility(View.GONE);
    }

    /**
     * Shows the loading view before fetching, unlike pull-up and the receiver, which load without
     * it.
     */
    private void reload() {
        showLoadingView();
        loadCollectList();

    }


    private void registerUpDataReceiver() {
        upDataReceiver = new UpDataBroadRecever();
        registerReceiver(upDataReceiver, new IntentFilter(UpDataBroadRecever.UP_DATA_ACTION));
    }


    /**
     * Requests the current page with a page size of 20; for example, after two pull-ups page is 3
     * and the returned rows are appended after the 40 already held.
     */
    private void loadCollectList() {
        OkGo.get("https://api.housing.example/BrokerCollect/getCollectList.action")
                .params("page", String.valueOf(page))
                .params("pageSize", String.valueOf(20))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        hideStatusViews();
                        listView.setVisibility(View.VISIBLE);

                        Gson gson = MyApplication.getGson();
                        CollectBean collectData = gson.fromJson(s, CollectBean.class);

                        List<CollectBean.DataEntity> data = collectData.getData();


                        // A missing data array is treated as an empty page, so the merge below
                        // still runs.
                        if (data == null) {
                            data = new ArrayList<>();
                            ToastUtil.showShortResource(context, R.string.no_more_data);
                            listView.onRefreshComplete();
                        }

                        if (page == 1) {
                            dataList.clear();
                            dataList.addAll(data);
                        } else {
                            dataList.addAll(data);
                        }
                        adapter.setmScLpListData(dataList);

                        adapter.notifyDataSetChanged();
                        listView.onRefreshComplete();

                        // A non-empty list with an empty page means the end was reached; an empty
                        // list after merging means nothing is saved at all.
                        if (dataList.size() > 0 && data.size() == 0) {
                            ToastUtil.showShortResource(context, R.string.no_more_data);
                        } else if (dataList.size() == 0) {
                            showEmptyView();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        listView.onRefreshComplete();
                        // The list is hidden on failure until a load succeeds. onRetry reloads
                        // through reload with the same page value.
                        listView.setVisibility(View.GONE);
                        showNetworkView();
                    }
                });
    }

    /**
     * Creates the adapter and the action bar's right-button toggle. From bianStatus 0 it switches
     * to 1, sets the text to compile, hides the delete button and drops any selection; from 1 it
     * switches back to 0 and sets the text to cancel. notifyDataSetChanged follows each switch so
     * rows redraw for the new mode.
     */
    private void initAdapter() {
        adapter = new ScLpAdapter(this);
        actionBar.setmTvRightListener(new MyActionBar.OnRightClickListener() {
            @Override
            public void onRightClick(View v) {
                if (adapter.getBianStatus() == 0) {
                    adapter.setBianStatus(1);
                    adapter.notifyDataSetChanged();

                    actionBar.setmTvRightText(R.string.compile);


                    deleteButton.setVisibility(View.GONE);

                    adapter.getStatus().clear();

                } else if (adapter.getBianStatus() == 1) {
                    adapter.setBianStatus(0);
                    adapter.notifyDataSetChanged();

                    actionBar.setmTvRightText(R.string.cancel);
                }
            }
        });
        listView.setAdapter(adapter);

    }

    /**
     * Must run before initAdapter and reload. They need actionBar, listView and dataList to
     * exist.
     */
    private void initViews() {
        loadingDialog = LocalLoadingDialog.createLoadingDialog(this);
        loadingDialog.setHintText(R.string.deleteing);

        dataList = new ArrayList<>();

        actionBar = (MyActionBar) findViewById(R.id.id_mAb_bar);
        listView = (PullToRefreshListView) findViewById(R.id.id_lv_sclp);
        deleteButton = (Button) findViewById(R.id.id_bt_delete);


        // Pull-down only logs; pull-up moves to the next page and appends it through
        // loadCollectList.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.e("CollectHouseActivity", "onPullDownToRefresh");

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.e("CollectHouseActivity", "onPullUpToRefresh");
                page++;
                loadCollectList();
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shifted by one before indexing dataList, so list position 1 maps to dataList
                // entry 0.
                position = position - 1;
                // bianStatus 0 is the selection mode: the click toggles the row's checkbox instead
                // of opening the entry.
                if (adapter.getBianStatus() == 0) {

                    RelativeLayout relativeLayout = (RelativeLayout) view;
                    // The checkbox is expected as the ninth child, index 8, of the row's
                    // RelativeLayout.
                    CheckBox checkBox = (CheckBox) relativeLayout.getChildAt(8);

                    checkBox.setChecked(!checkBox.isChecked());

                    // The delete button's visibility follows the size of the adapter's status map
                    // after the toggle.
                    if (adapter.getStatus().size() > 0) {
                        deleteButton.setVisibility(View.VISIBLE);
                    } else {
                        deleteButton.setVisibility(View.GONE);
                    }

                } else {

                    Intent intent = new Intent(CollectHouseActivity.this, NewHouseDetailActivity.class);
                    // Passes the entry's house id under the extra key lpId.
                    intent.putExtra("lpId", dataList.get(position).getHouse().getId());
                    startActivity(intent);

                }
            }
        });

    }

    @Override
    protected void onRetry() {
        reload();
    }

    /**
     * Sends the selected ids to the delete endpoint and, on status 1, removes them locally through
     * removeCollected.
     */
    public void onClickBtn(View view) {
        loadingDialog.show();

        // Final so the callback can hand this same map to removeCollected.
        final HashMap<Integer, ScLpBooleanBean> status = adapter.getStatus();

        StringBuilder sb = new StringBuilder();

        Set<Map.Entry<Integer, ScLpBooleanBean>> entries = status.entrySet();
        for (Map.Entry<Integer, ScLpBooleanBean> entry : entries) {
            ScLpBooleanBean value = entry.getValue();
            int lpid = value.getLpid();
            // Each id is prefixed with a comma and substring(1) drops the first one, so ids 5 and
            // 9 give ",5,9" and then "5,9". At least one entry is needed, because substring(1) on
            // an empty builder throws; row clicks show the delete button only while the map is
            // non-empty.
            sb.append(",");
            sb.append(lpid);

        }
        String ids = sb.substring(1);

        OkGo.get("https://api.housing.example/BrokerCollect/delById.action")
                .params("ids", ids)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        // Dismissed before parsing so the dialog closes whatever status comes
                        // back.
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        BaseBeanModel<String> delBean = BaseBeanModel.fromJson(s, String.class);

                        int delStatus = delBean.getStatus();

                        // Any status other than 0 or 1 gives no toast and leaves the list
                        // unchanged.
                        switch (delStatus) {
                            //1删除成功，0删除失败
                            case 0:
                                //删除失败
                                ToastUtil.showShortResource(CollectHouseActivity.this, R.string.delete_fail);
                                break;

                            case 1:
                                ToastUtil.showShortResource(CollectHouseActivity.this, R.string.delete_success);

                                removeCollected(status);

                                break;
                        }
                    }


                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // On a network failure only the dialog is dismissed; the selection and
                        // list stay as they were.
                        super.onError(call, response, e);

                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_sc_lp);

        context = this;

        // Order matters: initAdapter needs the views, reload needs the adapter and dataList, and
        // registering the receiver last means a broadcast cannot trigger a load before these
        // exist.
        initViews();
        initAdapter();
        reload();

        registerUpDataReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate so the receiver does not stay registered after
        // the activity is destroyed.
        unregisterReceiver(upDataReceiver);
    }
}
