/*
 * A ListView that needs no data list. Rows are inflated from the layout attribute and filled by
 * the owner, and the row count is whatever setItemCount last set. Click positions are shifted back
 * by one when a header is set, so the owner always sees row indexes from 0. In non-scrollable mode
 * the list measures itself to the full height of all its rows, so it can sit inside a scrolling
 * parent. The owner must be set before rows are built or clicked, since both paths call it
 * directly.
 */
package com.dorravik.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dorravik.control.exlistview.R;

/**
 * 动态内容高度的支持增加Header/Footer的ListView
 */

public class ExListView extends ListView {
    public interface ExListViewOwner{
        public void OnExListViewSelected(ExListView exListView, int position);
        public void FillItem(ExListView exListView, View item, int position);
    }
    private Context context;
    private int itemResId;
    private int itemDividerResId;
    private int itemCount;
    private View exHeader;
    private View exFooter;
    /**
     * When true, onMeasure asks for the full content height instead of the height its parent
     * offers.
     */
    private boolean isNoScroll = false;
    private ExListViewOwner owner;
    private ExListAdapter adapter;
    public ExListView(Context context) {
        super(context);
        itemCount = 0;
        init(context, null);
    }

    public ExListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemCount = 0;
        init(context, attrs);
    }

    public ExListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemCount = 0;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        this.context = context;
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.ExListView);
        if(attr != null){
            itemResId = attr.getResourceId(R.styleable.ExListView_ex_list_item, 0);
            itemDividerResId = attr.getResourceId(R.styleable.ExListView_ex_list_item_divider, 0);
            // Without the divider attribute the id is 0, which getDrawable cannot resolve.
            if(itemDividerResId > 0){
                setDivider(getResources().getDrawable(itemDividerResId));
            }
            isNoScroll = attr.getBoolean(R.styleable.ExListView_ex_list_not_scrollable, false);
            attr.recycle();
        }
        // The list takes focus only when no row child wants it, so focusable widgets inside rows
        // can still receive focus.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        adapter = new ExListAdapter();
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header takes position 0. For example, a click on the first row arrives as 1
                // and becomes 0.
                if(exHeader != null){
                    position--;
                }
                // Footer clicks arrive as position itemCount and header clicks as -1; both are
                // filtered out here.
                if(position >= 0 && position < itemCount){
                    owner.OnExListViewSelected(ExListView.this,position);
                }
            }
        });
    }

    public void updateData(){
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(isNoScroll){
            // Integer.MAX_VALUE >> 2 is the largest size that fits a MeasureSpec's size bits.
            // Combined with AT_MOST, it lets ListView measure every row and take their total
            // height.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                    Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setOwner(ExListViewOwner owner){
        this.owner = owner;
    }

    /**
     * A non-null exHeader is what makes the click listener shift positions by one.
     */
    public void setExHeader(View exHeader) {
        this.exHeader = exHeader;
        this.addHeaderView(this.exHeader);
    }

    public void setExFooter(View exFooter) {
        this.exFooter = exFooter;
        this.addFooterView(exFooter);
    }

    /**
     * The only way to change how many rows the adapter reports. updateData refreshes rows without
     * changing the count.
     */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
        adapter.notifyDataSetChanged();
    }

    public class ExListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return itemCount;
        }

        @Override
        public Object getItem(int position) {
            // The adapter holds no data; the owner maps each position to its own data in FillItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call and convertView is ignored, so FillItem always
            // receives a freshly inflated row. The position is stored as a tag so handlers on the
            // row can recover it.
            View item = View.inflate(context, itemResId, null);
            item.setTag(position);
            owner.FillItem(ExListView.this, item, position);
            return item;
        }
    }
}
