/*
 * Shows a list with one row per section. Each row is a SectionView that holds a header and a
 * nested NoScrollListView of items. Per-section item counts come from an int array: the outer
 * adapter's row count is the array length, and each row gets its own count. SectionView's fill and
 * click callbacks reach the RichListViewOwner with the section index, which is read back from the
 * row's tag. Refresh and load-more from LoadableListView go to the owner once setOwner registers
 * this view as the listener, and handleDataLoaded installs new counts and ends both loading
 * states.
 */
package com.dorravik.control.richlistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorravik.control.listviewloader.LoadableListView;

public class RichListView extends LoadableListView implements LoadableListView.ILoadableListViewListener {
	private RichListAdapter adapter;
	private RichListViewOwner owner;
	/**
	 * Item count per section, indexed by section number. It starts empty, so the adapter reports
	 * zero rows before any data arrives.
	 */
	private int[] itemsCount = new int[0];
	private int allItemCount;// 记录所有item的数量
	private Context context;
	private int sectionHeaderResId;// header资源id
	private int sectionItemResId;// item资源id
	private int sectionDividerResId;// 区块分隔资源id
	private int sectionItemDividerResId;
	private int sectionLeftPadding;
	private int sectionRightPadding;
	private Object data;//不在这里使用该数据

	public static interface RichListViewOwner {
		void OnRichListViewSelected(View view, int section, int item);		
		void FillHeader(View view, int section);
		void FillItem(View view, int section, int item);
		void onRefresh(View view);
		void onLoadMore(View view);
	}
	
	@Override
	public void onRefresh() {
		// Reached through the listener that setOwner registers, so owner has been set by the time
		// this runs.
		owner.onRefresh(this);
	}

	@Override
	public void onLoadMore() {
		owner.onLoadMore(this);
	}

	public RichListView(Context context) {
		super(context);
		init(context, null);
	}

	public RichListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RichListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	public void setOwner(RichListViewOwner owner) {
		this.owner = owner;
		// Registering this view with LoadableListView is what routes its refresh and load-more
		// callbacks on to the owner.
		super.setListener(this);
	}
	
	/**
	 * The array is kept as passed, not copied. Example: {2, 3} gives two section rows and
	 * allItemCount 5.
	 */
	public void setSectionAndItemCount(int[] itemsCount) {
		this.itemsCount = itemsCount;
		adapter.notifyDataSetChanged();
		// 设定item数量
		allItemCount = 0;
		for (int i = 0; i < itemsCount.length; i++) {
			allItemCount += itemsCount[i];
		}
	}
	
	/**
	 * Applies the new counts first, then stops both the load-more and the refresh state that
	 * LoadableListView tracks.
	 */
	public void handleDataLoaded(int[] itemsCount) {
		setSectionAndItemCount(itemsCount);
		stopLoadMore();
		stopRefresh();
	}
	
	public void clear() {
		// An empty array leaves zero section rows and allItemCount 0.
		setSectionAndItemCount(new int[0]);
	}
	
	public int getItemCount() {
		return allItemCount;
	}
	
	/**
	 * Any resource attribute missing from the layout reads as 0, which the later > 0 checks treat
	 * as absent. The adapter is created and set last.
	 */
	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RichListView);
		if (ta != null) {
			sectionHeaderResId = ta.getResourceId(R.styleable.RichListView_rich_list_section_header, 0);
			sectionItemResId = ta.getResourceId(R.styleable.RichListView_rich_list_section_item, 0);
			sectionDividerResId = ta.getResourceId(R.styleable.RichListView_rich_list_section_divider, 0);
			// With a section divider, the outer list draws it between sections and may also get a
			// list header view; without one, outer dividers are turned off.
			if (sectionDividerResId > 0) {
				setDivider(getResources().getDrawable(sectionDividerResId));
				
				int titleResId = ta.getResourceId(R.styleable.RichListView_rich_list_section_list_header, 0);
				if (titleResId > 0) {
					setHeaderDividersEnabled(true);
					addHeaderView(inflate(context, titleResId, null));
				}
			} else {
				setDivider(null);
			}
			// Padding is read in pixels and truncated to int; getView applies it to each section.
			sectionLeftPadding = (int) ta.getDimension(R.styleable.RichListView_rich_list_section_left_padding, 0);
			sectionRightPadding = (int) ta.getDimension(R.styleable.RichListView_rich_list_section_right_padding, 0);
			// This drawable goes to each section's inner item list, not to the outer list.
			sectionItemDividerResId = ta.getResourceId(R.styleable.RichListView_rich_list_section_item_divider, 0);
			
			ta.recycle();
		}
		adapter = new RichListAdapter();
		setAdapter(adapter);
	}

	// ListView的适配器
	public class RichListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// 区块数目
			return itemsCount.length;
		}

		@Override
		public Object getItem(int position) {
			// Rows carry no data object or id; the owner fills views from the section index alone.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 区块
			final SectionView sectionView = (SectionView) SectionView.inflate(context, R.layout.bob_rich_list_section_view, null);
			sectionView.setSectionViewItemSelectedListener(new SectionView.SectionViewItemSelectedListener() {
				@Override
				public void OnSectionViewItemSelected(View view, SectionView source, int item) {
					owner.OnRichListViewSelected(view, (Integer) source.getTag(), item);
				}

				@Override
				public void FillItem(SectionView source, View view, int item) {
					owner.FillItem(view, (Integer) source.getTag(), item);
				}

				@Override
				public void FillHeader(SectionView source, View view) {
					owner.FillHeader(view, (Integer) source.getTag());
				}
			});
			// The listener and the tag must both be in place before setResId, because setResId
			// calls FillHeader at once and that callback reads this tag as the section index.
			sectionView.setTag(position);
			
			// setResId creates the inner adapter, so it must run before setItemCount, which
			// notifies that adapter.
			sectionView.setResId(sectionHeaderResId, sectionItemResId);
			// 区块的Item数量
			sectionView.setItemCount(itemsCount[position]);
			
			// Without an item divider resource, the inner list keeps its default divider.
			if (sectionItemDividerResId > 0) {
				sectionView.setDivider(getResources().getDrawable(sectionItemDividerResId));
			}
			// With a section divider the padding goes on the whole section, header included;
			// otherwise only the inner item list is padded.
			if (sectionDividerResId > 0) {
				sectionView.setPadding(sectionLeftPadding, 0, sectionRightPadding, 0);
			} else {
				View sectionViewContainer = sectionView.findViewById(R.id.bob_rich_list_section_view_content);
				sectionViewContainer.setPadding(sectionLeftPadding, 0, sectionRightPadding, 0);
			}

			return sectionView;
		}
	}
}
