/*
 * Base fragment that owns one shared layout with loading, empty, network-error and content areas.
 * onCreate inflates that layout, binds the overlay views, registers with the default EventBus and
 * keeps the root for onCreateView to return; onDestroy unregisters. Subclasses put their views in
 * with addContent and switch overlays with the show methods. setUserVisibleHint calls loadData
 * through onVisible each time the fragment becomes visible to the user.
 */
package com.galneno.program.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galneno.program.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseFragment extends Fragment {


    protected boolean userVisible;
    protected View rootView;
    private View emptyView;
    private View netErrorView;
    private View loadingView;
    private FrameLayout contentLayout;

    /**
     * Runs in onCreate before any show or addContent call. The base layout must contain these ids,
     * because contentLayout is cast to FrameLayout and netErrorView gets a listener without a null
     * check.
     */
    private void initViews(View rootView) {
        emptyView = rootView.findViewById(R.id.id_view_empty);
        netErrorView = rootView.findViewById(R.id.id_rl_net);
        loadingView = rootView.findViewById(R.id.id_Loading);
        contentLayout = (FrameLayout) rootView.findViewById(R.id.id_content);
        // Tapping the network-error overlay hands control to the subclass onRetry.
        netErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry();
            }
        });
    }

    protected abstract void loadData();

    protected abstract void onRetry();

    protected void onVisible() {
        loadData();
    }

    protected void onInvisible() {

    }

    protected void addContent(int layoutId) {
        // The view is inflated without a parent, so the root layout_ attributes of the inflated
        // file are not applied before it is added.
        View view = LayoutInflater.from(getActivity()).inflate(layoutId, null);
        contentLayout.addView(view);
    }

    protected void addContent(View view) {
        contentLayout.addView(view);
    }

    /**
     * Each show method leaves at most one of the three overlays visible: none here, one in the
     * others. None of them changes the visibility of contentLayout.
     */
    protected void showContent() {
        if (netErrorView != null) {
            netErrorView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    protected void showLoading() {
        if (netErrorView != null) {
            netErrorView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    protected void showNetError() {
        if (netErrorView != null) {
            netErrorView.setVisibility(View.VISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    protected void showEmpty() {
        if (netErrorView != null) {
            netErrorView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated in onCreate rather than in onCreateView, so onCreateView always
        // returns the same root instance, along with whatever addContent put into it.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_base, null, false);
        initViews(rootView);
        // EventBus rejects a class with no @Subscribe method. The empty onEventMainThread below
        // meets that rule for subclasses that subscribe to nothing.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Catch-all subscriber for any posted object. It does nothing here; subclasses override it to
     * react to events.
     */
    @Subscribe
    public void onEventMainThread(Object object) {

    }

    /**
     * Searches the shared root, which also holds the views added through addContent. This
     * overloads, and does not replace, the no-argument Fragment.getView.
     */
    public View getView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * 当界面变成可见或者不可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each call with true runs loadData again through onVisible, so in a ViewPager a page
        // reloads every time it is swiped back into view.
        if (getUserVisibleHint()) {
            userVisible = true;
            onVisible();
        } else {
            userVisible = false;
            onInvisible();
        }
    }
}
