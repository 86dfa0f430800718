/*
 * Fragment that inflates the review screen, fills its column tab bar with two tabs and opens
 * VerifySearchActivity from the action bar, passing along the selected tab index.
 */
package com.zentetor.lst.common.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorravik.control.ActionBar;
import com.dorravik.control.ColumnTabBar;
import com.zentetor.lst.common.R;
import com.zentetor.lst.common.ui.BaseFragment;
import com.zentetor.lst.common.ui.VerifySearchActivity;

public class VerifyPage extends BaseFragment {
	ColumnTabBar columnTabBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.verify_page, container, false);
		final ColumnTabBar bar = (ColumnTabBar) v.findViewById(R.id.verify_column_bar);
		// Labels and page classes pair up by position: the first label shows VerifyingPage and the
		// second shows VerifiedPage.
		bar.addTabItems(new String[] {"待我审核", "我已审核"}, new Class[] {VerifyingPage.class, VerifiedPage.class});
		
		ActionBar actionBar = (ActionBar) v.findViewById(R.id.action_bar);
		actionBar.setOnActionBarItemClickedListener(new ActionBar.OnActionBarItemClickedListener() {
			
			@Override
			public void OnActionBarItemClicked(View v, int itemId) {
				// Only action bar item 1 starts the search; any other item id is ignored.
				if (itemId == 1) {
					Intent intent = new Intent(getActivity(), VerifySearchActivity.class);
					Bundle data = new Bundle();
					// bar is final so that this listener can read the tab that is selected when
					// the click happens.
					data.putInt("type", bar.getSelectIndex());
					intent.putExtras(data);
					startActivity(intent);
				}
			}
		});
		return v;
	}
}
