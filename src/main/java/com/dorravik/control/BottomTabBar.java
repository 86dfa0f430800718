/*
 * Splits a vertical layout into a content frame that takes all leftover height and, below it, a
 * strip of equal-width tabs, each an icon above a title, sized in design units scaled to the
 * screen. After construction, init(manager, width, height) must run before the first addTabItem:
 * it sets the FragmentManager that selectItem uses and the scale that px uses, and adding the
 * first tab selects it at once. Each addTabItem builds a tab cell and hooks its click to
 * selectItem, then to the listener. The items list, indexed by tab position, and curIndex hold the
 * shared selection state.
 */
package com.dorravik.control;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 底部Tab栏：上面是页面内容，下面一排Tab（图标在上、标题在下）。视图全部在代码中生成，尺寸按设计稿给出并按屏幕缩放。
 */
public class BottomTabBar extends LinearLayout {
    /**
     * Called only for user clicks; index is the tab's position in add order and view is the
     * clicked tab cell holding icon and title.
     */
    public interface OnTabChangeListener {
        void onTabChange(int index, String title, View view);
    }

    // 设计稿尺寸
    private static final int kBarHeight = 98;
    /**
     * Design units, converted by px; at scale 1.5 the icon is 72 px square.
     */
    private static final int kIconSize = 48;
    /**
     * Applied as raw pixels after scaling, so 22 at scale 1.5 gives 33 px text with no further
     * density factor.
     */
    private static final int kTextSize = 22;

    private Context context;
    /**
     * Null until init(manager, ...) runs, and selectItem begins a transaction on it.
     */
    private FragmentManager manager;
    /**
     * 1 until init computes the ratio, so design units map to pixels one to one before that.
     */
    private double scale = 1;
    private FrameLayout content;
    private LinearLayout tabs;
    /**
     * A tab's position in this list is the index its click handler captured.
     */
    private ArrayList<TabItem> items = new ArrayList<>();
    /**
     * -1 means nothing is selected yet, so selectItem has no tab to hide.
     */
    private int curIndex = -1;
    private OnTabChangeListener listener;

    /**
     * Per-tab state; fragment stays null until the tab is first selected.
     */
    private static class TabItem {
        String title;
        int selectedIcon;
        int normalIcon;
        Class<?> clazz;
        Fragment fragment;
        ImageView icon;
        TextView text;
    }

    public BottomTabBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomTabBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
        content = new FrameLayout(context);
        // The fragments are added to this container by id.
        content.setId(View.generateViewId());
        // Height 0 with weight 1 lets the content take all height the tab strip leaves.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        tabs = new LinearLayout(context);
        tabs.setBackgroundColor(0xFFFFFFFF);
        // WRAP_CONTENT until init replaces it with the scaled fixed height.
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * designWidth and designHeight are the design the tab strip's sizes are given in. Call before
     * addTabItem.
     */
    public BottomTabBar init(FragmentManager manager, double designWidth, double designHeight) {
        this.manager = manager;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The smaller of the two ratios keeps the design's proportions on the screen. Example: a
        // 1080 x 1920 screen on a 720 x 1280 design gives 1.5, so the strip is 147 px high.
        scale = Math.min(dm.widthPixels / designWidth, dm.heightPixels / designHeight);
        tabs.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, px(kBarHeight)));
        // Returns this so addTabItem calls can be chained after it.
        return this;
    }

    /**
     * Tabs appear in the order added; the first one added is selected without telling the listener.
     */
    public BottomTabBar addTabItem(String title, int selectedIcon, int normalIcon, Class<?> fragment) {
        final TabItem item = new TabItem();
        item.title = title;
        item.selectedIcon = selectedIcon;
        item.normalIcon = normalIcon;
        item.clazz = fragment;

        LinearLayout view = new LinearLayout(context);
        view.setOrientation(VERTICAL);
        view.setGravity(Gravity.CENTER);
        item.icon = new ImageView(context);
        view.addView(item.icon, new LayoutParams(px(kIconSize), px(kIconSize)));
        item.text = new TextView(context);
        item.text.setText(title);
        item.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, px(kTextSize));
        view.addView(item.text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Taken before the add, so it equals the new item's position and is fixed for the click
        // handler.
        final int index = items.size();
        items.add(item);
        // Width 0 and weight 1 give every tab an equal share of the strip.
        tabs.addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the current tab still runs a transaction that hides and then shows the
                // same fragment, and still notifies the listener.
                selectItem(index);
                if (listener != null) {
                    listener.onTabChange(index, item.title, v);
                }
            }
        });
        // Starts in the normal look; the first tab is recolored by the selectItem call below.
        setItemChecked(item, false);
        if (index == 0) {
            selectItem(0);
        }
        return this;
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Each fragment is created once and afterwards only shown or hidden, so a page keeps its state.
     */
    private void selectItem(int index) {
        TabItem item = items.get(index);
        FragmentTransaction ft = manager.beginTransaction();
        if (curIndex >= 0) {
            TabItem cur = items.get(curIndex);
            setItemChecked(cur, false);
            ft.hide(cur.fragment);
        }
        if (item.fragment == null) {
            // Created from the class name with no arguments, then added into the content frame by
            // its generated id.
            item.fragment = Fragment.instantiate(context, item.clazz.getName(), null);
            ft.add(content.getId(), item.fragment);
        } else {
            ft.show(item.fragment);
        }
        // Icon and color change at once, while the fragment change waits for the transaction to
        // run after commit.
        setItemChecked(item, true);
        curIndex = index;
        ft.commit();
    }

    private void setItemChecked(TabItem item, boolean checked) {
        item.icon.setImageResource(checked ? item.selectedIcon : item.normalIcon);
        item.text.setTextColor(checked ? 0xFF438CC1 : 0xFF999999);
    }

    private int px(int designSize) {
        // Adding 0.5 before truncating rounds to nearest: 48 at 1.5 gives 72.5, so 72; 22 at 1.333
        // gives 29.83, so 29.
        return (int) (designSize * scale + 0.5);
    }
}
