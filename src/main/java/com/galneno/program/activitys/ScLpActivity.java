/*
 * Lists the user's collected properties page by page, deletes selected entries on the server and
 * locally, and opens a property's detail on tap. loadList fetches a page into collectList, which
 * the adapter displays; pull-down reloads page 1 and pull-up appends the next page. onClickBtn
 * joins the ids the adapter marks as selected, posts a delete and, on success, removeItems prunes
 * collectList. A broadcast receiver is registered for the activity's lifetime and unregistered in
 * onDestroy.
 */
package com.galneno.program.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.adapters.ScLpAdapter;
import com.galneno.program.bean.BaseBean;
import com.galneno.program.bean.CollectBean;
import com.galneno.program.bean.ScLpBooleanBean;
import com.galneno.program.utils.GsonUtils;
import com.galneno.program.utils.HttpUtils;
import com.galneno.program.utils.ToastUtil;
import com.galneno.program.view.LocalLoadingDialog;
import com.galneno.program.view.MyActionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class ScLpActivity extends AppCompatActivity {

    MyActionBar actionBar;
    private Button deleteBtn;
    PullToRefreshListView listView;
    ScLpAdapter adapter;
    Context context;
    private RelativeLayout layoutTop;
    private RelativeLayout layoutBottom;
    LocalLoadingDialog loadingView;
    LocalLoadingDialog dialog;
    /**
     * Page size sent as pageSize; page is the 1-based number of the next page to request.
     */
    public static final int ROWS = 20;
    int page = 1;
    Button editBtn;
    private TextView emptyText;
    /**
     * Rows gathered across pages. The adapter is handed this same list, and the empty view is
     * shown whenever the list ends up empty.
     */
    List<CollectBean.DataEntity> collectList;
    RelativeLayout emptyLayout;
    private ScLpUpdateReceiver receiver;

    private void initViews() {
        dialog = LocalLoadingDialog.createLoadingDialog(this);
        dialog.setHintText(R.string.dialog_delete);
        layoutTop = (RelativeLayout) findViewById(R.id.rlayout_top);
        layoutBottom = (RelativeLayout) findViewById(R.id.layout_news_empty);
        emptyText = (TextView) findViewById(R.id.text_empty);
        emptyLayout = (RelativeLayout) findViewById(R.id.layout_news_empty);
        collectList = new ArrayList<>();
        deleteBtn = (Button) findViewById(R.id.btn_edit);
        actionBar = (MyActionBar) findViewById(R.id.actionBar);
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        editBtn = (Button) findViewById(R.id.btn_edit);
        emptyText.setText("你还没有添加喜欢的楼盘,赶快去添加吧");
        //刷新加载监听
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1, and loadList then clears the old rows before
                // adding the reply.
                page = 1 ;
                loadList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page, and its rows are appended; for example, page 2
                // with ROWS 20 brings rows 21 to 40.
                page+=1;
                loadList(true);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ScLpActivity.this,NewHouseDetailActivity.class);
                // The pull-to-refresh list puts one header row before the data, so click position
                // 1 is collectList index 0.
                intent.putExtra("lpId",collectList.get(position-1).getTargetId());
                startActivity(intent);
            }
        });

    }

    //获取数据
    final void loadList(final boolean lazy) {
        // lazy is true for pull-to-refresh, which has its own indicator, so the blocking dialog
        // and the error toast apply only to the first load.
        if (!lazy) {
            loadingView.show();
        }
        // Hidden while loading, and shown again in onFinished if no rows remain.
        emptyLayout.setVisibility(View.GONE);
        String url = "https://api.housing.example/" + "/Flow/BrokerCollect/getCollectList.action";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("pageSize", String.valueOf(ROWS));
        HttpUtils.HttpCommget(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("=========收藏楼盘=========="+result.toString());
                CollectBean collectBean = GsonUtils.parseJSON(result,CollectBean.class);
                if (collectBean.getCode()==1) {
                    List<CollectBean.DataEntity> dataEntityList = collectBean.getData();
                    // A full load or page 1 replaces the list and later pages append; for example,
                    // page 3 adds its rows after the 40 already held.
                    if (!lazy || page == 1) {
                        collectList.clear();
                    }
                    // An empty or null page adds nothing, so pulling past the last page keeps the
                    // existing rows.
                    if (dataEntityList != null && dataEntityList.size() > 0) {
                        collectList.addAll(dataEntityList);
                    }
                    adapter.setmScLpListData(collectList);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showShort(context, "获取收藏楼盘失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!lazy) {
                    ToastUtil.showShortResource(context, R.string.net_get_data_fail);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs on both success and failure, so a failed first load also shows the empty
                // message.
                if (collectList.isEmpty()) {
                    emptyLayout.setVisibility(View.VISIBLE);

                }
                if (!lazy) {
                    loadingView.dismiss();
                }
                // Ends the pull animation on every outcome.
                listView.onRefreshComplete();
            }
        }, layoutBottom);
    }

    // 从列表中移除已删除的收藏楼盘
    private void removeItems(HashMap<Integer, ScLpBooleanBean> map){
        // Each selected bean's getLpid value is compared with every row's getCollectId, and
        // matching rows are taken out of collectList. The empty view follows the remaining size.
        for(Map.Entry<Integer, ScLpBooleanBean> m : map.entrySet()) {
            int val = m.getValue().getLpid();
            for (int i = 0; i < collectList.size(); i++) {
                if (val == collectList.get(i).getCollectId()){
                    collectList.remove(collectList.get(i));
                    if (collectList.size()==0){
                        emptyLayout.setVisibility(View.VISIBLE);
                    }else {
                        emptyLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
        // Clearing the selection map afterwards leaves no stale ids for the next delete.
        map.clear();
        editBtn.setVisibility(View.GONE);
    }
    private void initAdapter() {
        adapter = new ScLpAdapter(this);
        actionBar.setmIvListener(new MyActionBar.onLeftImageViewListener() {
            @Override
            public void onLeftImageViewClick(View v) {
                finish();
            }
        });
        actionBar.setmTvRightListener(new MyActionBar.onRightTextViewListener() {
            @Override
            public void onRightTextViewClick(View v) {
                Intent intent = new Intent(ScLpActivity.this,CollectHouseActivity.class);
                startActivity(intent);
            }
        });
        listView.setAdapter(adapter);
    }

    public void onClickBtn(View view){
        dialog.show();
        final HashMap<Integer, ScLpBooleanBean> map = adapter.getStatus();
        StringBuilder idBuffer = new StringBuilder();
        // Builds a comma list with a leading comma, so ids 3 and 7 give ",3,7", which substring(1)
        // turns into "3,7".
        for(Map.Entry<Integer, ScLpBooleanBean> m : map.entrySet()) {
            int val = m.getValue().getLpid();
            idBuffer.append(",");
            idBuffer.append(val);

        }
        // With nothing selected the builder stays empty, so the dialog closes and no request is
        // made.
        if (idBuffer.length() == 0) {
            dialog.dismiss();
            return;
        }
        String id = idBuffer.substring(1);
        String url = "https://api.housing.example/" + "/Flow/BrokerCollect/delById.action";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("ids",id);
        Log.e("ScLpActivity","id"+id);
        HttpUtils.HttpCommget(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("==========删除返回==========="+result.toString());
                BaseBean baseBean = GsonUtils.parseJSON(result,BaseBean.class);
                if (baseBean.getRet()==1){
                    // Counted before removeItems, which clears the map it is given.
                    int size = adapter.getStatus().size();
                    removeItems(map);
                    ToastUtil.showShort(ScLpActivity.this,"成功移除"+String.valueOf(size)+"条数据");
                }else {
                    ToastUtil.showShort(ScLpActivity.this,"删除失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dialog.dismiss();
            }
        }, layoutBottom);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sc_lp_old);
        context = this;
        initViews();
        initAdapter();
        // Created before loadList(false), which shows it; pull-to-refresh loads do not use it.
        loadingView = LocalLoadingDialog.createLoadingDialog(this);
        loadList(false);
        registerUpdateReceiver();
    }

    private void registerUpdateReceiver() {
        // Paired with unregisterReceiver in onDestroy, so registration lasts exactly as long as
        // the activity.
        receiver = new ScLpUpdateReceiver(this);
        registerReceiver(receiver,new IntentFilter(ScLpUpdateReceiver.UP_DATA_ACTION));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

}
