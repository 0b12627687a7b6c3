/*
 * Shows three ranking lists (report, take-look, success) as swipeable ViewPager pages, with a row
 * of tab labels and a time-range picker above them. Tapping a tab or swiping a page keeps the
 * highlighted tab and the current page in step, because both use the same index into parallel
 * lists of tabs and fragments. Picking a time range stores a 1-based index in timeIndex, updates
 * the label and calls onListCreated on every fragment.
 */
package com.galneno.program.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.adapters.StringArrayAdapter;
import com.galneno.program.c.TimePopupWindow;
import com.galneno.program.common.TimeOptions;
import com.galneno.program.fragments.BaseRankingListFragemnt;
import com.galneno.program.fragments.ReportRankingFragment;
import com.galneno.program.fragments.SuccessRankingFragment;
import com.galneno.program.fragments.TakeLookRankingFragment;

import java.util.ArrayList;
import java.util.List;

public class RankingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView reportTab;
    private TextView successTab;
    private TextView lookTab;
    private List<TextView> tabs = new ArrayList<>();
    private ViewPager viewPager;
    private List<BaseRankingListFragemnt> rankFragments;
    private LinearLayout timeLayout;
    private TextView timeText;

    private TimePopupWindow timePopup;
    private ListView rankList;
    /**
     * 1-based index of the chosen period; the default 1 matches the first entry of
     * TimeOptions.periodLabels, the same value the item handler below stores for position 0.
     */
    private int timeIndex = 1;

    public void setTimeIndex(int timeIndex) {
        this.timeIndex = timeIndex;
    }

    public int getTimeIndex(){
        return timeIndex;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_ranking);

        initView();
    }

    private void initView() {
        // The picker list lives in a separately inflated view with no parent, so its ListView is
        // found on timeView rather than on the activity layout; this view later becomes the
        // popup's content.
        View timeView = LayoutInflater.from(this).inflate(R.layout.view_rank_time , null);
        rankList = (ListView) timeView.findViewById(R.id.rank_list);
        timeText = (TextView) findViewById(R.id.text_time);
        timeLayout = (LinearLayout) findViewById(R.id.layout_pull_time);

        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                // Each tap builds a fresh adapter and a fresh popup around the same timeView,
                // replacing the previous popup reference.
                StringArrayAdapter adapter = new StringArrayAdapter(TimeOptions.periodLabels ,
                        RankingActivity.this);
                rankList.setAdapter(adapter);

                timePopup = new TimePopupWindow(timeView);
                timePopup.show(v , -150 , 0);
            }
        });

        rankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent , View view , int position ,
                    long id) {
                timeText.setText(TimeOptions.periodLabels[position]);
                // List positions are 0-based, so picking the third label (position 2) stores
                // timeIndex 3.
                setTimeIndex(position + 1);

                // timePopup is only assigned when the time row is tapped, hence the null check
                // before dismissing.
                if(null != timePopup){
                    timePopup.dismiss();
                }

                // reload every ranking list for the newly chosen time range
                for(BaseRankingListFragemnt brf : rankFragments){
                    brf.onListCreated();
                }
            }
        });

        // This order fixes page indexes 0 to 2 and must match the order of the tabs list built
        // below.
        rankFragments = new ArrayList<>();
        rankFragments.add(new ReportRankingFragment());
        rankFragments.add(new TakeLookRankingFragment());
        rankFragments.add(new SuccessRankingFragment());

        reportTab = (TextView) findViewById(R.id.text_report);
        lookTab = (TextView) findViewById(R.id.text_look);
        successTab = (TextView) findViewById(R.id.text_success);

        tabs.add(reportTab);
        tabs.add(lookTab);
        tabs.add(successTab);

        backButton = (ImageView) findViewById(R.id.id_iv_left);
        viewPager = (ViewPager) findViewById(R.id.viewpager_ranking);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        // The pager returns the prebuilt objects held in rankFragments instead of creating new
        // ones.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override public Fragment getItem(int position) {
                return rankFragments.get(position);
            }

            @Override public int getCount() {
                return rankFragments.size();
            }
        });

        reportTab.setOnClickListener(this);
        successTab.setOnClickListener(this);
        lookTab.setOnClickListener(this);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrollStateChanged(int state) {
            }

            @Override public void onPageScrolled(int position , float offset , int offsetPixels) {
            }

            @Override public void onPageSelected(int position) {
                // Swiping re-highlights the tab at the new page index.
                selectTab(position);
            }
        });

        // With three pages, a limit of 3 keeps every page retained instead of tearing it down when
        // it goes off screen.
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * Resets every tab to the normal color, then marks the tab at position; position must be a
     * valid index into tabs.
     */
    private void selectTab(int position) {
        for (TextView item : tabs) {
            item.setBackgroundColor(getResources().getColor(R.color.color0284dc));
        }
        tabs.get(position).setBackgroundColor(
                getResources().getColor(R.color.color034f83));
    }

    /**
     * No retry behaviour on this screen.
     */
    @Override protected void onRetry() {

    }

    @Override public void onClick(View v) {
        resetTabColors();
        if (v instanceof TextView) {
            TextView textView = (TextView) v;
            textView.setBackgroundColor(
                    getResources().getColor(R.color.color034f83));
            // The tab's index in tabs is the page index; if the page changes, onPageSelected then
            // calls selectTab, which recolors the same tab again.
            viewPager.setCurrentItem(tabs.indexOf(textView));
        }
    }

    private void resetTabColors() {
        for (TextView item : tabs) {
            item.setBackgroundColor(getResources().getColor(R.color.color0284dc));
        }
    }
}
