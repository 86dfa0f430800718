package com.dorravik.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dorravik.control.exlistview.R;
import com.dorravik.control.listviewloader.LoadableListView;

/**
 * ExListView 的行模型（行由 ex_list_item 布局生成、由 owner 按位置填充）加上下拉刷新和上拉加载更多。
 */
public class LoadableExListView extends LoadableListView implements LoadableListView.ILoadableListViewListener {
    public interface LoadableExListViewOwner {
        void OnExListViewSelected(LoadableExListView exListView, int position);
        void FillItem(LoadableExListView exListView, View item, int position);
        void onRefresh();
        void onLoadMore();
    }
    private Context context;
    private int itemResId;
    private int itemCount;
    private LoadableExListViewOwner owner;
    private ExListAdapter adapter;

    public LoadableExListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LoadableExListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.ExListView);
        if (attr != null) {
            itemResId = attr.getResourceId(R.styleable.ExListView_ex_list_item, 0);
            // The divider attribute is needed: without it the id is 0, which getDrawable cannot resolve.
            setDivider(getResources().getDrawable(attr.getResourceId(R.styleable.ExListView_ex_list_item_divider, 0)));
            attr.recycle();
        }
        adapter = new ExListAdapter();
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The refresh header is not a row: positions shift down by the header count.
                position -= getHeaderViewsCount();
                // Footer clicks arrive as position itemCount and are filtered out here.
                if (position < itemCount) {
                    owner.OnExListViewSelected(LoadableExListView.this, position);
                }
            }
        });
    }

    /**
     * Refresh and load-more reach the owner only after an owner is set.
     */
    public void setOwner(LoadableExListViewOwner owner) {
        this.owner = owner;
        super.setListener(this);
    }

    @Override
    public void onRefresh() {
        owner.onRefresh();
    }

    @Override
    public void onLoadMore() {
        owner.onLoadMore();
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
        adapter.notifyDataSetChanged();
    }

    /**
     * itemCount is the total row count. Ends both load-more and refresh, since either may have asked
     * for the data.
     */
    public void handleDataLoaded(int itemCount) {
        setItemCount(itemCount);
        stopLoadMore();
        stopRefresh();
    }

    public void clear() {
        setItemCount(0);
    }

    public class ExListAdapter extends BaseAdapter {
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
            // A new row is inflated on every call, with its position as tag, and filled by the owner.
            View item = View.inflate(context, itemResId, null);
            item.setTag(position);
            owner.FillItem(LoadableExListView.this, item, position);
            return item;
        }
    }
}
