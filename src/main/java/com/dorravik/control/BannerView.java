/*
 * A banner widget holding a ViewPager over a caller-supplied array of views, with three indicator
 * dots below it. The adapter reads the current bannerViews array on every call, so setBannerViews
 * only swaps the array and notifies. A page-change listener remembers the last selected page. On
 * each selection it narrows the old page's dot to 9dp and widens the new one's to 13dp.
 */
package com.dorravik.control;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorravik.control.bannerview.R;

public class BannerView extends LinearLayout {

    private int itemCount;
    private float scale;
    private BannerViewAdapter adapter;
    private ViewPager pager;
    /**
     * The array stays empty until setBannerViews is called, so the pager starts with no pages.
     */
    private View[] bannerViews = new View[0];
    private View[] indicatorView;


    public BannerView(Context context) {
        super(context);
        init(context, null);
    }

    public BannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BannerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    public void setBannerViews(View[] views) {
        bannerViews = views;
        // The listener's last page and the dot widths are left as they were.
        adapter.notifyDataSetChanged();
    }

    private void init(Context context, AttributeSet attrs) {
        scale = context.getResources().getDisplayMetrics().density;
        adapter = new BannerViewAdapter();
        RelativeLayout mLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.bob_banner_view, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mLayout.setLayoutParams(params);
        addView(mLayout);
        pager = (ViewPager) mLayout.findViewById(R.id.view_pager);
        pager.setAdapter(adapter);
        // There are exactly three indicators, indexed by page position; pages past the third have
        // no dot.
        indicatorView = new View[3];
        indicatorView[0] = mLayout.findViewById(R.id.indicator1);
        indicatorView[1] = mLayout.findViewById(R.id.indicator2);
        indicatorView[2] = mLayout.findViewById(R.id.indicator3);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // This is the listener's own record of the previous page; it starts at 0, so the first
            // selection narrows dot 0.
            int lastIndex = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pageChanged(lastIndex, position);
                lastIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void pageChanged(int lastIndex, int nextIndex) {
        // Pages past the third have no dot; for example, moving from page 4 to page 2 widens only
        // dot 2.
        if (lastIndex < indicatorView.length) changeViewWidth(indicatorView[lastIndex], dip2px(9));
        if (nextIndex < indicatorView.length) changeViewWidth(indicatorView[nextIndex], dip2px(13));
    }

    private void changeViewWidth(View view, int w){
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = w;
        view.setLayoutParams(params);
    }

    private class BannerViewAdapter extends PagerAdapter {
        private BannerView view;

        @Override
        public int getCount() {
            return bannerViews.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its view, as instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A view that already has a parent makes addView throw, so banner views must be
            // detached.
            container.addView(bannerViews[position]);
            return bannerViews[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }


    /**
     * Adding 0.5 before truncating rounds the result; at density 1.5, 9dp gives 14px and 13dp
     * gives 20px.
     */
    private int dip2px(int dpValue) {
        return (int) (dpValue * scale + 0.5f);
    }
}
