/*
 * Records page with three columns. A column tab bar switches between the pass page and the two
 * return-record fragments. Any action bar item opens FilterActivity, and a result that carries
 * data is forwarded to the column bar. An ad view at the top is filled with four image views each
 * time the view is created.
 */
package com.zentetor.lst.teacher.ui.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorravik.control.ActionBar;
import com.dorravik.control.ColumnTabBar;
import com.zentetor.lst.common.ui.BaseFragment;
import com.zentetor.lst.common.ui.FilterActivity;
import com.zentetor.lst.common.ui.control.AdView;
import com.zentetor.lst.common.ui.main.PassPage;
import com.zentetor.lst.teacher.R;

public class RecordFragment extends BaseFragment {
    View rootView = null;
    ColumnTabBar columnBar;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.record_page, container, false);
        columnBar = (ColumnTabBar)rootView.findViewById(R.id.column_bar);
        // Titles and fragment classes are paired by array position, so both arrays must keep the
        // same length and order.
        columnBar.addTabItems(
                new String[]{"通行记录"
                ,"晚归记录"
                ,"未归记录"},
                new Class[]{
                    PassPage.class,
                        LateReturnFragment.class,
                        NotReturnedFragment.class});

        columnBar.setOnColumnTabBarCheckedChangeListener(new ColumnTabBar.OnColumnTabBarCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ColumnTabBar bar, int index) {

            }
        });
        ActionBar actionBar = ((ActionBar) rootView.findViewById(R.id.action_bar));
        actionBar.setOnActionBarItemClickedListener(new ActionBar.OnActionBarItemClickedListener() {
            @Override
            public void OnActionBarItemClicked(View view, int index) {
                // Every action bar item opens the filter with request code 0, whatever its index.
                // The result returns to this fragment's onActivityResult.
                Intent intent = new Intent(getActivity(), FilterActivity.class);
                startActivityForResult(intent,0);
            }
        });

        loadAds();
        return rootView;
    }

    private void loadAds() {
        AdView adView = (AdView)rootView.findViewById(R.id.adView);
        adView.setVisibility(View.VISIBLE);
        // Each ad is a bare View whose background is one of the ad mipmaps. The array size must
        // equal the number of slots filled below.
        View[] views = new View[4];
        View view = new View(getActivity());
        view.setBackgroundResource(R.mipmap.ad1);
        views[0] = view;
        view = new View(getActivity());
        view.setBackgroundResource(R.mipmap.ad2);
        views[1] = view;
        view = new View(getActivity());
        view.setBackgroundResource(R.mipmap.ad3);
        views[2] = view;
        view = new View(getActivity());
        view.setBackgroundResource(R.mipmap.ad4);
        views[3] = view;
        adView.setAdViews(views);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result with data is forwarded, so closing the filter without one leaves the
        // columns as they were.
        if(data != null){
            columnBar.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
