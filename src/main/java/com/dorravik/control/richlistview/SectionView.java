/*
 * Lays out one section, inflated from a layout that has a header container and a NoScrollListView
 * of items. It builds one header view and a set number of item views, and calls a listener to fill
 * each of them and to report item clicks. The caller must set the listener, then call setResId,
 * and only then call setItemCount or setDivider. setResId calls FillHeader at once and creates the
 * inner list reference and adapter that the later calls use. The listener holds the data, and
 * items are filled by their position.
 */
package com.dorravik.control.richlistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class SectionView extends LinearLayout {
	public static interface SectionViewItemSelectedListener {
		void OnSectionViewItemSelected(View view, SectionView source, int item);
		void FillHeader(SectionView source, View view);
		void FillItem(SectionView source, View view, int item);
	}
	
	private Context context;
	private int itemCount = 0;
	private int headerResId;
	private int itemResId;
	private SectionViewItemSelectedListener listener;
	private NoScrollListView items;
	private LinearLayout header;
	private SectionViewListAdapter adapter;

	public SectionView(Context context) {
		super(context);
	}

	public SectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public SectionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Only records the context that setResId and the adapter inflate with.
	 */
	private SectionView init(Context context, AttributeSet attrs) {
		this.context = context;
		return this;
	}
	
	public void setSectionViewItemSelectedListener(SectionViewItemSelectedListener listener) {
		this.listener = listener;
	}
	
	/**
	 * The inner list asks getCount again, so a count of 0 shows only the header.
	 */
	public void setItemCount(int count) {
		itemCount = count;
		adapter.notifyDataSetChanged();
	}
	
	public void setResId(int headerResId, int itemResId) {
		this.headerResId = headerResId;
		this.itemResId = itemResId;
		
		header = (LinearLayout) this.findViewById(R.id.bob_rich_list_section_view_header);
		// The header layout's root must be a LinearLayout or the cast fails. Each call adds one
		// more header view to the container.
		LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(headerResId, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		header.addView(view);
		// The header is filled at once, before any item views exist.
		listener.FillHeader(SectionView.this, view);
		
		items = (NoScrollListView) this.findViewById(R.id.bob_rich_list_section_view_content);
		
		adapter = new SectionViewListAdapter();
		// A new adapter replaces the old one on each call, starting from the current itemCount.
		items.setAdapter(adapter);
		items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// No header views are added to the inner list, so position is the item index
				// within this section.
				listener.OnSectionViewItemSelected(view, SectionView.this, position);
			}
		});
	}
	
	public void setDivider(Drawable divider) {
		items.setDivider(divider);
	}
	
	// ListView的适配器
	public class SectionViewListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return itemCount;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh item view is inflated on every call; the listener fills it by position.
			View view = inflate(context, itemResId, null);
			listener.FillItem(SectionView.this, view, position);
			return view;
		}
	}
}
