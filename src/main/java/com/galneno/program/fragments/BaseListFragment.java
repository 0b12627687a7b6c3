/*
 * Adds a pull-to-refresh list on top of BaseFragment. onCreate inflates the list layout, binds the
 * list, lets the subclass configure it in setupList, adds that layout to the content area and then
 * calls onListCreated. In that order, context and listView are already set when either hook runs.
 */
package com.galneno.program.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.galneno.program.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Fragment Base 主要是BaseFragment 适用于ViewPage 和 ListVIew
 */

public abstract class BaseListFragment extends BaseFragment {

    protected PullToRefreshListView listView;
    protected Context context;

    private void initViews(View rootView) {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.list_ranking);
        setupList();
    }

    protected abstract void setupList();

    protected abstract void onListCreated();

    @Override
    protected abstract void loadData();

    @Override
    protected abstract void onRetry();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // super.onCreate must run first so that the base content area exists before addContent is
        // called.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_ranking_base, null, false);
        initViews(rootView);
        addContent(rootView);
        onListCreated();
    }

}
