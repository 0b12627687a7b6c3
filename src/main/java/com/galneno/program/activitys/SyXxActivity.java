/*
 * Shows cached push messages in a pull-to-refresh list that has an edit mode. Messages are read
 * from a JSON cache file on every onResume, and a fresh SyXxAdapter is built each time with the
 * list, the delete button and the empty view. The action bar's right button switches the adapter
 * between edit and normal status. Pull events and scroll callbacks close any swipe rows left open
 * in MySwipeView.unClosedSwipeViews.
 */
package com.galneno.program.activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.adapters.SyXxAdapter;
import com.galneno.program.bean.model.JpushBean;
import com.galneno.program.swipelistview.MySwipeView;
import com.galneno.program.utils.FileUtils;
import com.galneno.program.view.CustomLoadingDialog;
import com.galneno.program.view.MyActionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;

public class SyXxActivity extends AppCompatActivity implements AbsListView.OnScrollListener {

    private RelativeLayout headLayout, emptyView;
    private PullToRefreshListView listView;
    private SyXxAdapter messageAdapter = null;
    private CustomLoadingDialog loadingDialog;
    private MyActionBar actionBar;
    private ArrayList<JpushBean> list;
    private Button deleteButton;
    private TextView tvHint;

    /**
     * Rebuilds the adapter from the cache file on each call. The empty view is hidden first and
     * shown again only when the list is null or has no items.
     */
    private void loadMessages() {
        emptyView.setVisibility(View.GONE);
        File file = FileUtils.getCacheJsonFile(this);
        list = FileUtils.getCacheJpushList(file);
        messageAdapter = new SyXxAdapter(SyXxActivity.this, list, listView, deleteButton, emptyView);
        listView.setAdapter(messageAdapter);
        if (list == null || list.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        deleteButton = (Button) findViewById(R.id.id_bt_delete);
        tvHint = (TextView) findViewById(R.id.id_tv_hintInfo);
        emptyView = (RelativeLayout) findViewById(R.id.id_view_empty);
        tvHint.setText("暂无消息");
        headLayout = (RelativeLayout) findViewById(R.id.id_rl_head);
        actionBar = (MyActionBar) findViewById(R.id.id_mAb_bar);
        listView = (PullToRefreshListView) findViewById(R.id.id_lv_xx);
        // Any pull gesture closes open swipe rows, so no half-open row stays exposed while
        // refreshing.
        listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                closeOpenSwipeViews();
            }
        });
        actionBar.setmTvRightListener(new MyActionBar.OnRightClickListener() {
            @Override
            public void onRightClick(View v) {
                if (null != messageAdapter) {
                    // Leaving edit mode restores the label, clears the checked flags and hides the
                    // delete button. Entering edit mode only relabels and redraws, and does not
                    // show the delete button here.
                    if (messageAdapter.getStatus() == SyXxAdapter.ComplileStatus.COMPLILE_YES_STATUS) {
                        messageAdapter.setStatus(SyXxAdapter.ComplileStatus.COMPLILE_NOT_STATUS);
                        actionBar.setmTvRightText("编辑");
                        messageAdapter.notifyDataSetChanged();
                        messageAdapter.getCheckedFlags().clear();
                        deleteButton.setVisibility(View.GONE);
                    } else if (messageAdapter.getStatus() == SyXxAdapter.ComplileStatus.COMPLILE_NOT_STATUS) {
                        messageAdapter.setStatus(SyXxAdapter.ComplileStatus.COMPLILE_YES_STATUS);
                        actionBar.setmTvRightText("取消");
                        messageAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void closeOpenSwipeViews() {
        // Walks the static list shared by all swipe rows and quick-closes each entry.
        for (int i = 0; i < MySwipeView.unClosedSwipeViews.size(); i++) {
            MySwipeView item = MySwipeView.unClosedSwipeViews.get(i);
            item.quickClose();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sy_xx);
        loadingDialog = CustomLoadingDialog.createLoadingDialog(this);
        initViews();
    }

    @Override
    protected void onResume() {
        // Reloading here rather than in onCreate picks up changes made to the cache file while the
        // screen was away.
        super.onResume();
        loadMessages();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Runs for every scroll update, so any open swipe row closes as soon as the list moves.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        closeOpenSwipeViews();
    }
}
