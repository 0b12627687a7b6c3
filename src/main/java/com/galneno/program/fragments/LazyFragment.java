/*
 * Turns the visibility hint into hooks. Becoming visible sets userVisible and calls lazyLoad, then
 * onVisible, then loadData; becoming hidden clears it and calls onInvisible. Subclasses override
 * the empty hooks.
 */
package com.galneno.program.fragments;

import android.support.v4.app.Fragment;

public abstract class LazyFragment extends Fragment {

	protected boolean userVisible;
	
	protected void onVisible() {
		loadData();
	}

	protected void loadData() {
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {   
	        userVisible = true;
	        lazyLoad();
	    } else {
	        userVisible = false;
	        onInvisible();
	    }
	}
	
	protected void lazyLoad() {
		onVisible();
	}

	protected void onInvisible () {

    }
}
