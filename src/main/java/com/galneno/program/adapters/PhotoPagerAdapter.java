package com.galneno.program.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galneno.program.activitys.NewHouseDetailActivity;
import com.galneno.program.activitys.PictureAlbumActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

/**
 * Pager of images loaded from urls. Tapping a page opens the album at that page.
 */
public class PhotoPagerAdapter extends PagerAdapter {

	private List<String> urls;

	private Context context;

	public PhotoPagerAdapter(List<String> urls, Context context) {
		this.urls = urls;
		this.context = context;
	}

	public View createPageView(ViewGroup parent, final int position) {
		ImageView iv = new ImageView(parent.getContext());
		// FIT_XY stretches the image to fill the page and ignores its aspect ratio.
		iv.setScaleType(ImageView.ScaleType.FIT_XY);

		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent();
					intent.setClass(context, PictureAlbumActivity.class);
					// Only works when context is a NewHouseDetailActivity. With any other context
					// the cast fails, the exception is caught and logged, and nothing opens.
					String houseName = ((NewHouseDetailActivity) context)
							.getHouseName();
					Bundle bundle = new Bundle();
					bundle.putSerializable("album", (Serializable) ((NewHouseDetailActivity) context)
							.getPictureAlbum());
					bundle.putString("name", houseName);
					// The album starts at the index of the tapped page.
					bundle.putInt("index", position);
					intent.putExtras(bundle);
					context.startActivity(intent);
				} catch (Exception e) {
					Log.e("e", e.toString());
				}
			}
		});
		ImageLoader.getInstance().displayImage(urls.get(position), iv);

		// The view itself is the page key returned by instantiateItem. That is why
		// isViewFromObject compares by identity and destroyItem can remove the object directly.
		parent.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return iv;
	}

	/**
	 * Called when a page is no longer needed
	 * 
	 * @param container
	 *            ViewGroup
	 * @param position
	 *            int
	 * @param object
	 *            Object
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Get count of pages in this ViewPager
	 * 
	 * @return int
	 */
	@Override
	public int getCount() {
		return urls.size();
	}

	/**
	 * Add the page for the current position to the ViewPager
	 * 
	 * @param container
	 *            ViewGroup
	 * @param position
	 *            int
	 * @return Object
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return createPageView(container, position);
	}

	/**
	 * Identify if the View belongs to the object
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
