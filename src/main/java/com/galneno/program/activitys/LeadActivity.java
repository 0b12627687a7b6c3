/*
 * Shows four intro fragments in a ViewPager. initViews builds them into a list in a fixed order,
 * and the inner adapter serves pages straight from that list by index.
 */
package com.galneno.program.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.galneno.program.R;
import com.galneno.program.fragments.LeadFragmentEnd;
import com.galneno.program.fragments.LeadFragmentFrist;
import com.galneno.program.fragments.LeadFragmentSecond;
import com.galneno.program.fragments.LeadFragmentThree;

import java.util.ArrayList;
import java.util.List;

public class LeadActivity extends AppCompatActivity {
	private ViewPager viewPager;
	private List<Fragment> fragments;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lead);
		initViews();
	}
	private void initViews() {
		viewPager = (ViewPager) this.findViewById(R.id.id_viewpager_lead);
		fragments = new ArrayList<>();

		Fragment fragmentFrist = new LeadFragmentFrist();
		Fragment fragmentSecond = new LeadFragmentSecond();
		Fragment fragmentThree = new LeadFragmentThree();
		Fragment fragmentEnd = new LeadFragmentEnd();

		// The insertion order sets the page order: page 0 is LeadFragmentFrist and page 3 is
		// LeadFragmentEnd.
		fragments.add(fragmentFrist);
		fragments.add(fragmentSecond);
		fragments.add(fragmentThree);
		fragments.add(fragmentEnd);

		viewPager.setAdapter(new LeadPagerAdapter(getSupportFragmentManager(),fragments));
	}


	/**
	 * getItem indexes the list directly, so position n returns the nth fragment added. getCount
	 * reports 0 for a null list, which leaves the pager empty.
	 */
	private class LeadPagerAdapter extends FragmentPagerAdapter {


		private List<Fragment> fragmentList;

		public LeadPagerAdapter(FragmentManager fm,List<Fragment> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList != null ? fragmentList.size() : 0;
		}
	}
}
