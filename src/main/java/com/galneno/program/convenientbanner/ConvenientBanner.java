/*
 * Builds a banner from a FrameLayout that stacks a ViewPager and a row of dots. setPages gives the
 * URL list to a new adapter whose pages come from Holders made by the HolderCreator, and every
 * page change redraws the dots. Auto-turning is a Runnable posted on this view; it moves one page
 * and reposts itself while turning is set and there are at least two pages. The setters return
 * this for chaining. Call startTurning after setPages, because a tick that finds fewer than two
 * pages does not post again.
 */
package com.galneno.program.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner: a pager of pages made by a HolderCreator, a row of page dots along the bottom, and
 * turning to the next page by itself (startTurning / stopTurning).
 */
public class ConvenientBanner extends FrameLayout {

    /** Draws one page. */
    public interface Holder {
        /**
         * Makes the page view, which updateUI then fills; the adapter gives each page its own
         * Holder.
         */
        View createView(Context context);

        void updateUI(Context context, int position, String url);
    }

    private final BannerPager pager;
    private final LinearLayout dots;
    private int[] dotIcons;
    /**
     * The list starts empty rather than null, so the turn task and showDots can read its size
     * before setPages is called.
     */
    private List<String> urls = new ArrayList<>();
    private HolderCreator creator;
    private long turnDelay;
    /**
     * startTurning sets this flag and stopTurning clears it; each tick checks it before moving a
     * page.
     */
    private boolean turning;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            // The size is read on every tick, so the cycle follows the latest setPages.
            int count = urls.size();
            if (turning && count > 1) {
                // The index wraps after the last page: with 3 pages, index 2 goes to (2+1)%3 = 0.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count);
                // Reposting keeps the cycle alive. Once turning is false or there are fewer than
                // two pages, nothing is reposted and the cycle ends until startTurning is called
                // again.
                postDelayed(turnTask, turnDelay);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new BannerPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        LayoutParams dotsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The margin is in raw pixels, not dp, like the dot padding.
        dotsParams.bottomMargin = 8;
        // The dots are added after the pager, so FrameLayout draws them on top of the pages.
        addView(dots, dotsParams);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // This runs for swipes and for auto-turn alike, since both go through page
                // selection.
                showDots(position);
            }
        });
    }

    /** icons[0] marks the other pages, icons[1] the page shown. */
    public ConvenientBanner setPageIndicator(int[] icons) {
        dotIcons = icons;
        // Redraws the dots at once, so icons given after setPages appear without waiting for a
        // page change.
        showDots(pager.getCurrentItem());
        return this;
    }

    public ConvenientBanner setPages(HolderCreator holderCreator, List<String> pageUrls) {
        creator = holderCreator;
        // Copies the list, so the caller changing its own list cannot alter the count the adapter
        // reports. ViewPager throws when that count changes without notifyDataSetChanged.
        urls = new ArrayList<>(pageUrls);
        pager.setAdapter(new BannerAdapter());
        showDots(0);
        return this;
    }

    public ConvenientBanner startTurning(long delay) {
        // Clears any queued tick first, so repeated calls never run two cycles at once.
        stopTurning();
        turnDelay = delay;
        turning = true;
        // The first move comes one delay after the call, not immediately.
        postDelayed(turnTask, delay);
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turnTask);
    }

    public ConvenientBanner setManualPageable(boolean manual) {
        // Passing false blocks swipes only; auto-turn still moves pages through setCurrentItem.
        pager.manual = manual;
        return this;
    }

    private void showDots(int selected) {
        dots.removeAllViews();
        // dotIcons needs both entries. With no icons or only a single page, the row stays empty.
        if (dotIcons == null || urls.size() < 2) {
            return;
        }
        for (int i = 0; i < urls.size(); i++) {
            ImageView dot = new ImageView(getContext());
            // With 3 pages and page 1 selected, the dots use icons 0, 1, 0.
            dot.setImageResource(dotIcons[i == selected ? 1 : 0]);
            dot.setPadding(6, 6, 6, 6);
            dots.addView(dot);
        }
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // create() must return a non-null Holder, or the cast or the createView call fails.
            Holder holder = (Holder) creator.create();
            View page = holder.createView(getContext());
            holder.updateUI(getContext(), position, urls.get(position));
            container.addView(page);
            // The page view also serves as the key object, which isViewFromObject matches by
            // identity.
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /** A pager that can refuse swipes. */
    private static class BannerPager extends ViewPager {
        boolean manual = true;

        BannerPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // When manual is false, the pager neither intercepts nor consumes touches, so they
            // pass to the parent.
            return manual && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return manual && super.onTouchEvent(ev);
        }
    }
}
