/*
 * Pull-up load-more footer for LoadableListView. The drag is stored as the bottom margin of the
 * inner content view. A margin above 50px makes the state READY, and releasing there makes it
 * LOADING. resetFooterHeight animates the margin back to zero through the Scroller shared with the
 * list, which applies each step in computeScroll. setScroller must be called before
 * resetFooterHeight.
 */
package com.dorravik.control.listviewloader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * listView point footer.
 */
public class Footer extends LinearLayout {

    /**
     * Margin in pixels that must be exceeded before releasing starts a load.
     */
    private static final int PULL_LOAD_MORE_DELTA = 50;
    private View mContentView;
    private View mProgressBar;
    private TextView mHintView;
    private Scroller mScroller;

    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_LOADING = 2;

    private int mState = STATE_NORMAL;

    private Context mContext;

    public Footer(Context context) {
        super(context);
        initView(context);
    }

    public void setScroller(Scroller scroller) {
        mScroller = scroller;
    }

    /**
     * Each call first hides the progress bar and shows the hint. LOADING then swaps the two, so
     * the states never leave both visible.
     */
    public void setState(int state) {
        mState = state;

        mProgressBar.setVisibility(INVISIBLE);
        mHintView.setVisibility(VISIBLE);
        if (state == STATE_READY) {
            mHintView.setText("放手开始加载");
        } else if (state == STATE_LOADING) {
            mHintView.setVisibility(GONE);
            mProgressBar.setVisibility(VISIBLE);
        } else if (state == STATE_NORMAL) {
            mHintView.setText("上拉加载更多");
        }
    }

    public void setBottomMargin(int height) {
        // Negative values clamp to zero, so an upward pull past the start cannot shrink the
        // content.
        if (height < 0) height = 0;
        // The cast requires footer_content to sit inside a LinearLayout in the footer layout.
        LinearLayout.LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        lp.bottomMargin = height;
        mContentView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        LinearLayout.LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        return lp.bottomMargin;
    }

    private boolean shouldLoading(){
        // The loading check stops a second release during a load from firing onLoadMore again.
        return !isLoading() && getBottomMargin() > PULL_LOAD_MORE_DELTA;
    }

    public boolean startLoading() {
        if(shouldLoading()){
            setState(STATE_LOADING);
            return true;
        }

        return false;
    }

    public boolean isLoading(){
        return mState == STATE_LOADING;
    }

    /**
     * Adds delta to the current margin. For example, a margin of 30 plus a delta of 25 gives 55,
     * which is READY. While loading, the margin still changes but the state stays LOADING.
     */
    public void updateHeight(float delta) {
        int height = getBottomMargin() + (int) delta;
        if (!isLoading()) {
            if (height > PULL_LOAD_MORE_DELTA) {
                setState(STATE_READY);
            } else {
                setState(STATE_NORMAL);
            }
        }
        setBottomMargin(height);
    }

    /**
     * Animates from the current margin down to zero. It returns false when the margin is already
     * zero, so the caller does not aim the shared scroller at the footer.
     */
    public boolean resetFooterHeight() {
        boolean ret = false;
        int bottomMargin = getBottomMargin();
        if (bottomMargin > 0) {
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin,
                    LoadableListView.SCROLL_DURATION);
            ret = true;
        }
        return ret;
    }

    private void initView(Context context) {
        mContext = context;
        // Inflated without a parent, so the layout params are set after adding.
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(mContext).inflate(
                R.layout.footer, null);
        addView(moreView);
        moreView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mContentView = moreView.findViewById(R.id.footer_content);
        mProgressBar = moreView.findViewById(R.id.footer_progressbar);
        mHintView = (TextView) moreView.findViewById(R.id.footer_hint_textview);
    }

    public Footer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
}
