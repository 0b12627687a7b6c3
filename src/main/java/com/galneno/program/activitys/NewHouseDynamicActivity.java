/*
 * Shows a list of entries for one project id. onCreate reads the "lpId" extra, which is 0 when
 * missing, and posts it with the location city id, type 104, the page number and the page size. On
 * success the reply is parsed with the app's Gson into dynamicList, and init_data builds a new
 * adapter over that list. Tapping a row opens WebActivity on the article page for that item's id.
 */
package com.galneno.program.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galneno.program.MyApplication;
import com.galneno.program.R;
import com.galneno.program.adapters.NewHouseDynamicAdapter;
import com.galneno.program.bean.NewHouseDynamicList;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

public class NewHouseDynamicActivity extends AppCompatActivity {

    Context context;
    TextView titleText;
    LinearLayout backButton;
    PullToRefreshListView dynamicListView;

    NewHouseDynamicList dynamicList;

    /**
     * Page size sent with every request.
     */
    public static final int ROWS = 20;
    /**
     * Only page 1 is ever requested here, since nothing in this class changes pageIndex.
     */
    private int pageIndex = 1;


    public void get_http_dynamic_list(int lp_id) {
        OkGo.post("https://api-house.example/Zx/pageList.action")
                .params("lpId",String.valueOf(lp_id))
                .params("siteId",String.valueOf(MyApplication.LocationCity.getId()))
                .params("type",String.valueOf(104))
                .params("page", String.valueOf(pageIndex))
                .params("pageSize",String.valueOf(ROWS))
                .execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Log.e("NewHouseDynamicActivity","result"+s);

                dynamicList = MyApplication.getGson().fromJson(s,NewHouseDynamicList.class);

                init_data();
            }
        });
    }

    /**
     * Must run after the request callback has set dynamicList; it reads
     * dynamicList.getData().getList() both for the adapter and for the click lookup.
     */
    public void init_data() {
        NewHouseDynamicAdapter adapter = new NewHouseDynamicAdapter(context,dynamicList.getData().getList());
        dynamicListView.setAdapter(adapter);

        dynamicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(NewHouseDynamicActivity.this,WebActivity.class);
                // Subtracts 1 because the pull-to-refresh list counts its own header row in
                // position, so the first data row arrives as position 1.
                intent.putExtra("web_path",String.format("http://m.site.example/Zx/page_artical/%s/app",dynamicList.getData().getList().get(position - 1).getId()));
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_house_dynamic);

        context = this;

        titleText = (TextView) findViewById(R.id.toolbar_title);
        titleText.setText(context.getResources().getString(R.string.newhouse_dynamic_title));

        backButton = (LinearLayout) findViewById(R.id.image_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        dynamicListView = (PullToRefreshListView) findViewById(R.id.dynamic_list);

        int lp_id = getIntent().getIntExtra("lpId",0);

        get_http_dynamic_list(lp_id);
    }
}
