/*
 * Pull-down refresh header for LoadableListView. Its visible height is the layout height of
 * mContainer, which starts at zero and follows the drag. mNormalHeight is the natural height of
 * the header content, measured once at first layout. Pulling past it makes the state READY, and
 * releasing makes it REFRESHING. resetHeight animates through the shared Scroller, which the list
 * applies in computeScroll, to mNormalHeight while refreshing and to zero otherwise.
 */
package com.dorravik.control.listviewloader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * listView pull down header.
 */
public class Header extends LinearLayout {
    private ProgressBar mProgressBar;

    private LinearLayout mContainer;
    private TextView mHintTextView;
    private int mState = STATE_NORMAL;

    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_REFRESHING = 2;

    private int mNormalHeight;
    private Scroller mScroller;

    public Header(Context context) {
        super(context);
        initView(context);
    }

    public Header(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        initView(ctx);
    }

    private void initView(Context ctx) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 0);
        mContainer = (LinearLayout) LayoutInflater.from(ctx).inflate(R.layout.header, null);
        addView(mContainer, layoutParams);
        // Bottom gravity keeps the content against the lower edge, so it is revealed from the
        // bottom as the container grows.
        setGravity(Gravity.BOTTOM);

        mHintTextView = (TextView) findViewById(R.id.header_hint_textview);
        mProgressBar = (ProgressBar) findViewById(R.id.header_progressbar);

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Until this first layout mNormalHeight is 0, so earlier comparisons treat any
                // visible height as past the threshold.
                mNormalHeight = findViewById(R.id.header_content).getHeight();
                // Removed after the first call, so the measurement happens only once.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    public void setScroller(Scroller scroller) {
        mScroller = scroller;
    }

    public boolean isRefreshing() {
        return mState == STATE_REFRESHING;
    }

    public boolean startRefresh() {
        boolean flag = false;
        // The pull must exceed the full content height, and the header must not already be
        // refreshing, so onRefresh is not fired twice.
        if (getVisiableHeight() > mNormalHeight
                && mState != STATE_REFRESHING) {
            setState(STATE_REFRESHING);
            flag = true;
        }
        return flag;
    }

    public void stopRefresh() {
        setState(STATE_NORMAL);
    }

    /**
     * Four cases. A height of zero does nothing. Refreshing at or below the normal height stays
     * put. Refreshing above it animates down to the normal height: with 200 against 120, the
     * scroll is -80. Otherwise it animates to zero.
     */
    public boolean resetHeight() {
        boolean ret = false;
        int height = getVisiableHeight();
        if (height == 0) {
            return ret;
        }

        if (isRefreshing() && height <= mNormalHeight) {
            return ret;
        }

        int finalHeight = 0;
        if (isRefreshing() && height > mNormalHeight) {
            finalHeight = mNormalHeight;
        }

        mScroller.startScroll(0, height, 0, finalHeight - height,
                LoadableListView.SCROLL_DURATION);
        ret = true;

        return ret;
    }

    /**
     * Enters refreshing and shows the header at full height without any gesture.
     */
    public void showLoading() {
        setState(STATE_REFRESHING);
        setVisiableHeight(mNormalHeight);
    }

    public void setState(int state) {
        if (state == mState) return;

        if (state == STATE_REFRESHING) {
            mProgressBar.setVisibility(VISIBLE);
        } else {
            mProgressBar.setVisibility(INVISIBLE);
        }

        switch (state) {
            case STATE_NORMAL:
                mHintTextView.setText("下拉刷新");
                break;
            case STATE_READY:
                if (mState != STATE_READY) {
                    mHintTextView.setText("放手开始刷新");
                }
                break;
            case STATE_REFRESHING:
                mHintTextView.setText("正在刷新...");
                break;
            default:
        }

        // Stored last so the switch above still sees the previous state.
        mState = state;
    }

    public void setVisiableHeight(int height) {
        if (height < 0)
            height = 0;
        LinearLayout.LayoutParams lp = (LayoutParams) mContainer
                .getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    /**
     * getHeight reports the last laid-out height, so it can lag behind a value just passed to
     * setVisiableHeight until the next layout pass.
     */
    public int getVisiableHeight() {
        return mContainer.getHeight();
    }

    /**
     * The state follows the height only when not refreshing, so dragging during a refresh does not
     * change the hint.
     */
    public void updateHeaderHeight(float delta) {
        setVisiableHeight((int) delta + getVisiableHeight());
        if (!isRefreshing()) {
            if (getVisiableHeight() > mNormalHeight) {
                setState(STATE_READY);
            } else {
                setState(STATE_NORMAL);
            }
        }
    }
}
