/*
 * ListView with a pull-to-refresh header and a pull-to-load footer. Touch moves are divided by 1.8
 * and added to the header height or the footer margin. On release it asks each to start, calls
 * ILoadableListViewListener, and starts a Scroller animation that computeScroll applies to the
 * view named by mScrollBack. The class registers itself as its own scroll listener to track the
 * item count and forwards callbacks to any listener set through setOnScrollListener. Callers end
 * the states with stopRefresh and stopLoadMore.
 */
package com.dorravik.control.listviewloader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Scroller;

public class LoadableListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Drag damping: a 90px finger move changes the height by 50px.
     */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * Names which view the shared scroller is animating, read in computeScroll.
     */
    private static final int SCROLLBACK_HEADER = 0;
    private static final int SCROLLBACK_FOOTER = 1;

    /**
     * Package-visible so Header and Footer animate with the same duration.
     */
    static final int SCROLL_DURATION = 400;

    /**
     * -1 means no gesture is being tracked. onTouchEvent seeds it from the first event.
     */
    private float mLastY = -1;

    private Scroller mScroller;

    private OnScrollListener mScrollListener;

    private ILoadableListViewListener mListViewListener;

    private Header mHeaderView;
    private Footer mFooterView;

    private int mScrollBack;
    private Context context;
    /**
     * Updated in onScroll and compared with the last visible position to detect that the end of
     * the list is showing.
     */
    private int mTotalItemCount;

    public LoadableListView(Context context) {
        super(context);
        init(context);
    }

    public LoadableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The footer is created hidden, so callers must call this with true before pull-up loading is
     * visible.
     */
    public void setLoadMoreShow(boolean isShow) {
        if (mFooterView != null) {
            int visibility = GONE;
            if (isShow) {
                visibility = VISIBLE;
            }
            mFooterView.setVisibility(visibility);
        }
    }

    private void init(Context context) {
        this.context = context;
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // Registers on the superclass because the override below only stores the caller's
        // listener. Tracking here therefore keeps working when callers set their own listener.
        super.setOnScrollListener(this);
        // The context field must already be set, because the header and footer are built from it.
        setPullRefreshEnable(true);
        setPullLoadEnable(true);
    }

    public void setPullRefreshEnable(boolean enable) {
        if (enable) {
            if (mHeaderView == null) {
                mHeaderView = new Header(context);
                mHeaderView.setScroller(mScroller);
                addHeaderView(mHeaderView);

                setHeaderDividersEnabled(true);
            }
        } else {
            if (mHeaderView != null) {
                removeHeaderView(mHeaderView);
                mHeaderView = null;
            }
        }
    }

    public void setPullLoadEnable(boolean enable) {
        if (enable) {
            if (mFooterView == null) {
                mFooterView = new Footer(context);
                mFooterView.setScroller(mScroller);
                addFooterView(mFooterView);
                mFooterView.setVisibility(GONE);
                setFooterDividersEnabled(false);
            }
        } else {
            if (mFooterView != null) {
                removeFooterView(mFooterView);
                mFooterView = null;
            }
        }
    }

    public void stopRefresh() {
        if (mHeaderView != null) {
            mHeaderView.stopRefresh();
            // The state is NORMAL before the reset, so the header animates all the way to zero.
            resetHeaderHeight();
        }
    }

    public void showLoading() {
        if (mHeaderView != null) {
            mHeaderView.showLoading();
        }
    }

    protected boolean hasHeader() {
        return mHeaderView != null;
    }

    /**
     * Only resets the state, because the margin was already animated back at release.
     */
    public void stopLoadMore() {
        if (mFooterView != null) {
            mFooterView.setState(Footer.STATE_NORMAL);
        }
    }

    private void invokeOnScrolling() {
        if (mScrollListener instanceof OnXScrollListener) {
            OnXScrollListener l = (OnXScrollListener) mScrollListener;
            l.onXScrolling(this);
        }
    }

    private void updateHeaderHeight(float delta) {
        if (mHeaderView != null) {
            mHeaderView.updateHeaderHeight(delta);
            // Keeps the list pinned at the top while the header grows.
            setSelection(0); // scroll to top each time
        }
    }

    private void resetHeaderHeight() {
        // mScrollBack changes only when an animation actually started, so a running animation is
        // not redirected.
        if (mHeaderView != null && mHeaderView.resetHeight()) {
            mScrollBack = SCROLLBACK_HEADER;
            invalidate();
        }
    }

    private void updateFooterHeight(float delta) {
        if (mFooterView != null) {
            mFooterView.updateHeight(delta);
        }
    }

    private void resetFooterHeight() {
        if (mFooterView != null && mFooterView.resetFooterHeight()) {
            mScrollBack = SCROLLBACK_FOOTER;
            invalidate();
        }
    }

    /**
     * True when the header position is visible and either the header is already open or the finger
     * moved down (positive delta).
     */
    private boolean pullDownAtTop(float delta) {
        return getFirstVisiblePosition() == 0
                && mHeaderView != null && (mHeaderView.getVisiableHeight() > 0 || delta > 0);
    }

    /**
     * True when the last position is visible and either the footer is already stretched or the
     * finger moved up (negative delta).
     */
    private boolean pullUpAtBottom(float delta) {
        return getLastVisiblePosition() == mTotalItemCount - 1
                && mFooterView != null && (mFooterView.getBottomMargin() > 0 || delta < 0);
    }

    private void handleTouchDown(MotionEvent ev) {
        mLastY = ev.getRawY();
    }

    private void handleTouchMove(MotionEvent ev) {
        // For example, a previous Y of 500 and a new Y of 545 give a delta of 45, which grows the
        // header by 25. The header is checked first, so on a short list showing both ends a pull
        // goes to the header.
        final float deltaY = ev.getRawY() - mLastY;
        mLastY = ev.getRawY();
        if (pullDownAtTop(deltaY)) {
            if (mHeaderView != null) {
                updateHeaderHeight(deltaY / OFFSET_RADIO);
                invokeOnScrolling();
            }
        } else if (pullUpAtBottom(deltaY)) {
            if (mFooterView != null) {
                // Negated so an upward drag grows the margin: -90 gives +50.
                updateFooterHeight(-deltaY / OFFSET_RADIO);
            }
        }
    }

    /**
     * Up and cancel end the gesture; other fingers' actions do not. Listeners are called
     * only on entering refresh or load, but the heights always animate back.
     */
    private void handleTouchUp(MotionEvent ev) {
        // Cleared so the next gesture's first event reseeds the position.
        mLastY = -1;

        if (getFirstVisiblePosition() == 0) {
            if (mHeaderView != null) {
                if (mHeaderView.startRefresh()) {
                    if (mListViewListener != null) {
                        mListViewListener.onRefresh();
                    }
                }
                resetHeaderHeight();
            }
        }

        // Independent of the header check, so a short list showing both ends can trigger both on
        // one release.
        if (getLastVisiblePosition() == mTotalItemCount - 1) {
            if (mFooterView != null) {
                if (mFooterView.startLoading()){
                    if (mListViewListener != null) {
                        mListViewListener.onLoadMore();
                    }
                }
                resetFooterHeight();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A move that arrives without a recorded down then measures a zero delta instead of one
        // taken from -1.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleTouchDown(ev);
                break;

            case MotionEvent.ACTION_MOVE:
                handleTouchMove(ev);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleTouchUp(ev);
                break;
        }
        // Always passed on, so normal list scrolling and clicks keep working alongside the pull
        // handling.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // True on each frame while the animation runs. The current Y is a height for the header
        // and a margin for the footer.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                mHeaderView.setVisiableHeight(mScroller.getCurrY());
            } else {
                mFooterView.setBottomMargin(mScroller.getCurrY());
            }
            // Requests another frame, which calls computeScroll again until the scroller finishes.
            postInvalidate();
            invokeOnScrolling();
        }
        super.computeScroll();
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        mScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
         if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,  int totalItemCount) {
        // Stored before forwarding, so touch handling sees the latest count even with no external
        // listener.
        this.mTotalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public void setListener(ILoadableListViewListener loadableListViewListener) {
        mListViewListener = loadableListViewListener;
    }

    public interface ILoadableListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Also receives onXScrolling during header drags and on each scroll-back animation frame.
     */
    public interface OnXScrollListener extends AbsListView.OnScrollListener {
        public void onXScrolling(View view);
    }
}
