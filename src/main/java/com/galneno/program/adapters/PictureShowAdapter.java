/*
 * Pages through album pictures, creating a new PictureShowFragment for each requested position
 * whose image URL is that picture's url plus a fixed suffix.
 */
package com.galneno.program.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galneno.program.activitys.PictureAlbumActivity;
import com.galneno.program.fragments.PictureShowFragment;

import java.util.List;

public class PictureShowAdapter extends FragmentPagerAdapter {

	private List<PictureAlbumActivity.picture_object> pictures;

	public PictureShowAdapter(List<PictureAlbumActivity.picture_object> pictures, FragmentManager fm) {
		super(fm);
		this.pictures = pictures;
	}

	@Override
	public Fragment getItem(int position) {
		PictureShowFragment fragment = new PictureShowFragment();
		// The same "@!img_480_320_w2" suffix is appended to every picture URL; the page count
		// follows the pictures list.
		fragment.setImageUrl(pictures.get(position).url +"@!img_480_320_w2");
		return fragment;
	}

	@Override
	public int getCount() {
		return pictures.size();
	}
}
