/*
 * A horizontal tab bar that inflates its own layout, holding a row of tabs and a content
 * container, and shows one Fragment per tab in that container. addTabItems builds equal-width tab
 * views whose view ids are their indexes, then selects the first one. Each click goes through
 * onCheckedChanged to selectItem. selectItem creates the tab's fragment on first use from the
 * matching class, restyles the old and new tabs, and swaps the fragment into the container. The
 * context must be a FragmentActivity. getSelectIndex and onActivityResult read curItem, so they
 * need addTabItems to have run with at least one item.
 */
package com.dorravik.control;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravik.control.columntabbar.R;

/**
 * 带标签的Tabbar
 */

public class ColumnTabBar extends LinearLayout {
    public interface OnColumnTabBarCheckedChangeListener{
        void onCheckedChanged(ColumnTabBar bar, int index);
    }

    private int styleResId;
    private Context context;
    /**
     * Id of the container that fragments are placed in; init replaces it when the bar has an index
     * attribute.
     */
    private int contentId = R.id.column_tab_bar_content;
    private OnColumnTabBarCheckedChangeListener listener;
    Class<?>[] clazzes;
    Fragment[] fragments;
    /**
     * Currently selected tab view; stays null until the first selection.
     */
    RelativeLayout curItem;
    LinearLayout tabHost;
    public ColumnTabBar(Context context) {
        super(context);
    }

    public ColumnTabBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ColumnTabBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setOnColumnTabBarCheckedChangeListener(OnColumnTabBarCheckedChangeListener listener){
        this.listener = listener;
    }


    private void init(Context context, @Nullable AttributeSet attrs){
        this.context = context;
        // Inflated without a parent, so the root has no layout params until the next line sets
        // them.
        LinearLayout root = ((LinearLayout) LayoutInflater.from(context).inflate(R.layout.bob_column_tab_bar,null));
        root.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(root);
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.ColumnTabBar);
        if(attr != null){
            styleResId = attr.getResourceId(R.styleable.ColumnTabBar_column_tab_bar_style,0);
            int index = attr.getInt(R.styleable.ColumnTabBar_column_tab_bar_index, 0);
            if(index > 0){
                // Gives each bar on a screen its own container id, so a fragment transaction finds
                // the right container. For example, index 2 gives 2000000 plus the layout's id.
                // The view is renamed to match, because later lookups use contentId.
                contentId = index * 1000000 + contentId;
                this.findViewById(R.id.column_tab_bar_content).setId(contentId);
            }
            attr.recycle();
        }
        tabHost = (LinearLayout) findViewById(R.id.column_tab_bar_tabs);
    }

    public int getSelectIndex(){
        // The tab's view id is its index, set in addTabItems. This throws if no tab has been
        // selected yet.
        return curItem.getId();
    }

    public ColumnTabBar addTabItems(String items[], Class<?>[] clazzes){
        this.clazzes = clazzes;
        // Sized by clazzes, not items, so items must not be longer than clazzes or selecting a
        // later tab indexes past the arrays.
        this.fragments = new Fragment[clazzes.length];
        RelativeLayout firstItem = null;
        for (int i = 0; i < items.length; i++) {
            RelativeLayout item = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.bob_column_tab_bar_item, null);
            // Ids 0..n-1 double as indexes into fragments and clazzes, which selectItem and
            // onActivityResult rely on.
            item.setId(i);
            ((TextView)item.findViewById(R.id.column_tab_bar_item_text)).setText(items[i]);
            if(i == 0){
                firstItem = item;
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            tabHost.addView(item, lp);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCheckedChanged((RelativeLayout)view);
                }
            });
        }
        // With an empty items array nothing is selected and curItem stays null.
        if(firstItem != null){
            selectItem(firstItem);
        }
        return this;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result only to the fragment of the selected tab; fragments on other tabs
        // never receive it.
        fragments[curItem.getId()].onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only user clicks reach here, so the listener is not told about the automatic first selection
     * in addTabItems.
     */
    private void onCheckedChanged(RelativeLayout item){
        selectItem(item);
        if(listener != null){
            listener.onCheckedChanged(ColumnTabBar.this,item.getId());
        }
    }

    private void selectItem(RelativeLayout item){
        int index = item.getId();
        // Fragments are cached per index, so going back to a tab reuses the same instance instead
        // of creating a new one.
        if(fragments[index] == null){
            fragments[index] = Fragment.instantiate(context, clazzes[index].getName(),null);
        }
        if(curItem != null){
            setItemChecked(curItem, false);
        }
        setItemChecked(item, true);
        curItem = item;
        // The cast throws ClassCastException if the bar was created with a context that is not a
        // FragmentActivity.
        FragmentTransaction ft = ((FragmentActivity)context).getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment currently sits in the container before adding the
        // selected one.
        ft.replace(contentId,fragments[index]);
        ft.commit();
    }

    /**
     * Marks a tab by text color and indicator. INVISIBLE rather than GONE keeps the indicator's
     * space, so tab height does not change when the selection moves.
     */
    private void setItemChecked(RelativeLayout item, boolean checked){
        ((TextView)(item.findViewById(R.id.column_tab_bar_item_text))).setTextColor(
                (checked?0xFF333333:0xFF999999));
        ((LinearLayout)(item.findViewById(R.id.column_tab_bar_item_indicator))).
                setVisibility(checked ? LinearLayout.VISIBLE : LinearLayout.INVISIBLE);
    }
}
