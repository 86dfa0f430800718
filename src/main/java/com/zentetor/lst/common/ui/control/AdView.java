/*
 * Auto-advancing ad carousel built on a ViewPager with four indicator dots. init inflates the
 * layout at a fixed aspect ratio, swaps in a 500 ms scroller and wires page changes. setAdViews
 * supplies the pages and starts the cycle. Each page selection moves the highlighted dot and posts
 * the next advance, so the loop keeps itself going. Dragging or detaching the view cancels pending
 * advances.
 */
package com.zentetor.lst.common.ui.control;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.zentetor.lst.common.R;

import java.lang.reflect.Field;

public class AdView extends LinearLayout {
    private RelativeLayout adView;
    private ViewPager pager;
    private AdViewAdapter adapter;
    private View[] indicatorView;
    private View[] adViews = new View[0];

    /**
     * The width-to-height ratio is 750:600. kInterval is the time in ms between automatic page
     * advances.
     */
    private int kWidth = 750;
    private int kHeight = 600;
    private int kInterval = 4000;

    /**
     * Index of the selected page. pageChanged needs it to reset the previous dot.
     */
    private int currentItem = 0;
    private Handler handler = new Handler();

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public AdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    /**
     * Only the first advance is posted here. Later advances are posted from onPageSelected.
     */
    public void setAdViews(View[] adViews) {
        this.adViews = adViews;
        adapter.notifyDataSetChanged();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The modulo wraps the last page back to the first. With 3 ads on page 2, (2 + 1)
                // % 3 = 0.
                int item = (currentItem + 1) % AdView.this.adViews.length;
                pager.setCurrentItem(item);
            }
        }, kInterval);
    }

    /**
     * The view leaves the window when its screen is closed; the self-rescheduling auto-advance
     * ends with it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }

    private void init(Context context, AttributeSet attrs) {
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        // The height follows the screen width at 600/750. A 1080 px wide screen gives 1080 * 600 /
        // 750 = 864 px.
        int height = dm.widthPixels * kHeight / kWidth;

        adapter = new AdViewAdapter();
        adView = (RelativeLayout)(LayoutInflater.from(context).inflate(R.layout.ad_view, null));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        adView.setLayoutParams(layoutParams);
        addView(adView);

        pager = (ViewPager)adView.findViewById(R.id.view_pager);

        // Must run before setAdapter so the pager uses the replacement scroller.
        setViewPagerScroller();

        pager.setAdapter(adapter);

        // Exactly four dots exist, and pageChanged indexes them by page position.
        indicatorView = new View[4];
        indicatorView[0] = adView.findViewById(R.id.indicator1);
        indicatorView[1] = adView.findViewById(R.id.indicator2);
        indicatorView[2] = adView.findViewById(R.id.indicator3);
        indicatorView[3] = adView.findViewById(R.id.indicator4);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // currentItem still holds the old page here, so the old dot is dimmed before the
                // field is updated.
                pageChanged(currentItem, position);
                currentItem = position;

                // Each selection posts the next advance, which keeps the carousel running page
                // after page.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int item = (currentItem + 1) % adViews.length;
                        pager.setCurrentItem(item);
                    }
                }, kInterval);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        // A drag removes all pending advances. The cycle restarts from
                        // onPageSelected when the drag settles on a page.
                        handler.removeCallbacksAndMessages(null);
                        break;
                }
            }
        });
    }

    private void pageChanged(int oldCurrentItem, int newCurrentItem) {
        changeState(indicatorView[oldCurrentItem], R.drawable.indicator_u_bg);
        changeState(indicatorView[newCurrentItem], R.drawable.indicator_f_bg);
    }

    private void changeState(View indicator, int resId) {
        indicator.setBackgroundResource(resId);
    }

    /**
     * Uses reflection to replace ViewPager's private mScroller with a Scroller that keeps
     * ViewPager's own interpolator but forces every scroll to 500 ms. If either field is missing
     * or inaccessible, the exception is swallowed and the default scroller stays.
     */
    private void setViewPagerScroller() {
        try {
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            Field sField = ViewPager.class.getDeclaredField("sInterpolator");
            sField.setAccessible(true);
            Scroller scroller = new Scroller(getContext(), (Interpolator)sField.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, 500);
                }
            };
            mField.set(pager, scroller);
        } catch (NoSuchFieldException | IllegalAccessException e) {
        }

    }

    /**
     * The pages are the adViews array itself. Each view is its own page key, which is why
     * isViewFromObject compares identity.
     */
    private class AdViewAdapter extends PagerAdapter {
        private AdView view;

        @Override
        public int getCount() {
            return adViews.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(adViews[position]);
            return adViews[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(adViews[position]);
        }
    }
}
