/*
 * Supplies a shared activity shell: onCreate installs a base layout that holds a content frame
 * plus empty, network-error and loading views, and subclasses put their own layout into the frame
 * with inflateContent. The show and hide methods switch among the three status views so at most
 * one of them is visible, and a click on the network-error view calls the subclass's onRetry. Each
 * instance is registered with the default EventBus for as long as it lives.
 */
package com.galneno.program.activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.galneno.program.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseActivity extends AppCompatActivity {


    private View emptyView;
    private View networkView;
    private FrameLayout contentView;
    private View loadingView;


    /**
     * Must run after setContentView in onCreate, since every lookup targets the base layout;
     * inflateContent and the status methods rely on the fields it fills.
     */
    private void initViews() {
        emptyView = findViewById(R.id.id_view_empty);
        networkView = findViewById(R.id.id_rl_net);
        loadingView = findViewById(R.id.id_Loading);
        contentView = (FrameLayout) findViewById(R.id.id_content);
        networkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 网络错误的重新加载
                onRetry();
            }
        });
    }

    protected abstract void onRetry();

    /**
     * Inflating with a null parent drops the inflated layout's own root layout params, so the
     * added view takes the FrameLayout's defaults; call it only after super.onCreate, since
     * contentView is null before initViews.
     */
    protected void inflateContent(int layoutResId) {
        View content = LayoutInflater.from(this).inflate(layoutResId, null);
        contentView.addView(content);
    }

    protected void hideStatusViews() {
        if (networkView != null) {
            networkView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    protected void showLoadingView() {
        if (networkView != null) {
            networkView.setVisibility(View.GONE);
        }

        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }

        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    protected void showNetworkView() {
        if (networkView != null) {
            networkView.setVisibility(View.VISIBLE);
        }

        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }

        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    protected void showEmptyView() {
        if (networkView != null) {
            networkView.setVisibility(View.GONE);
        }

        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }

        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public View findView(int viewId) {
        return findViewById(viewId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        initViews();
        // EventBus refuses to register a class without a @Subscribe method, which
        // onEventMainThread supplies; unregistering in onDestroy stops the bus from holding on to
        // the finished activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * With an Object parameter this subscriber matches every posted event type; the body does
     * nothing, so subclasses can override it to react.
     */
    @Subscribe
    public void onEventMainThread(Object event) {

    }

    public boolean isShowLoadingView() {
        return loadingView.getVisibility() == View.VISIBLE;
    }
}
