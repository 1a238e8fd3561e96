/*
 * Moves an activity's content into itself and lets ViewDragHelper drag it to the right. The drag
 * callback keeps mContentLeft and mScrollPercent current, onLayout places the content at
 * mContentLeft, and computeScroll drives settling frame by frame; reaching the full width finishes
 * the activity. attachToActivity must run first, since capture, layout and scrollToFinishActivity
 * all use mContentView.
 */
package com.daltedex.smartdialer.feeds.lockscreen.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds an activity's content and lets the user drag it sideways off the screen, which finishes the
 * activity. The drag starts from the tracked edge (swipe mode {@link #SWIPE_MODE_EDGE}) or anywhere
 * ({@link #SWIPE_MODE_FULL}).
 */
public class SwipeBackLayout extends FrameLayout {

    public static final int SWIPE_MODE_FULL = 0;
    public static final int SWIPE_MODE_EDGE = 1;
    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;
    public static final int STATE_IDLE = ViewDragHelper.STATE_IDLE;
    /**
     * The fraction of the width that decides both a release with no speed and the threshold
     * callback; e.g. a 1080 px wide view crosses it at 324 px.
     */
    private static final float SCROLL_THRESHOLD = 0.3f;

    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }

    private final ViewDragHelper mDragHelper;
    private Activity mActivity;
    private View mContentView;
    private SwipeListener mListener;
    private int mSwipeMode = SWIPE_MODE_FULL;
    private int mEdgeFlag = EDGE_LEFT;
    private boolean mEnable = true;
    private boolean mOverThreshold;
    private int mContentLeft;
    private float mScrollPercent;

    public SwipeBackLayout(Context context) {
        super(context);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        mDragHelper.setEdgeTrackingEnabled(mEdgeFlag);
    }

    public void setSwipeMode(int mode) {
        mSwipeMode = mode;
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        mEdgeFlag = edgeFlags;
        mDragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    public void setSwipeListener(SwipeListener listener) {
        mListener = listener;
    }

    /** Puts the activity's content into this layout and this layout into the window. */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        // The content must leave the decor before addView, since a view can have only one parent;
        // call this once the decor holds the window's views, e.g. after setContentView.
        decor.removeView(content);
        addView(content);
        mContentView = content;
        decor.addView(this);
    }

    /** Puts a partly dragged content back in place. */
    public void forceSlideViewToZero() {
        mDragHelper.abort();
        if (mContentView != null && mContentView.getLeft() != 0) {
            // Moves the content back by its own offset (e.g. left 300 becomes 0 after offsetting
            // by -300), and the fields below are reset so the next drag starts from zero.
            mContentView.offsetLeftAndRight(-mContentView.getLeft());
        }
        mContentLeft = 0;
        mScrollPercent = 0;
        mOverThreshold = false;
    }

    /** Slides the content off to the right; the activity finishes when it is gone. */
    public void scrollToFinishActivity() {
        // Needs attachToActivity first; the slide runs through computeScroll, and the callback
        // finishes the activity when the content reaches full width.
        mDragHelper.smoothSlideViewTo(mContentView, mContentView.getWidth(), 0);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While disabled, no touch is intercepted, so children get every event.
        return mEnable && mDragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return super.onTouchEvent(event);
        }
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mContentView != null) {
            // Uses mContentLeft so that a layout pass during a drag keeps the offset instead of
            // snapping back to 0.
            mContentView.layout(mContentLeft, 0, mContentLeft + mContentView.getMeasuredWidth(),
                    mContentView.getMeasuredHeight());
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            boolean edge = mDragHelper.isEdgeTouched(mEdgeFlag, pointerId);
            if (edge && mListener != null) {
                mListener.onEdgeTouch(mEdgeFlag);
                // Resetting here on each edge touch lets the threshold callback fire again for the
                // new drag.
                mOverThreshold = false;
            }
            // Only the content is captured, and in edge mode only when the touch began at the
            // tracked edge.
            return child == mContentView && (mSwipeMode == SWIPE_MODE_FULL || edge);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets ViewDragHelper take a horizontal drag even over clickable
            // children.
            return child.getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps left between 0 and the width, so only rightward drags move the content; e.g.
            // at width 1080, -50 gives 0 and 1200 gives 1080.
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mContentLeft = left;
            mScrollPercent = Math.abs((float) left / changedView.getWidth());
            if (mListener != null && mDragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING
                    && mScrollPercent >= SCROLL_THRESHOLD && !mOverThreshold) {
                mOverThreshold = true;
                mListener.onScrollOverThreshold();
            }
            // The isFinishing check makes the activity finish only once, and no transition plays
            // since the content is already off screen.
            if (mScrollPercent >= 1 && mActivity != null && !mActivity.isFinishing()) {
                mActivity.finish();
                mActivity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A rightward fling, or a release with no speed past 30%, slides the content off; any
            // other release brings it back. E.g. at width 1080, a release at 400 px with no speed
            // gives 0.37 and slides off, and any leftward fling returns.
            int left = xvel > 0 || (xvel == 0 && mScrollPercent > SCROLL_THRESHOLD) ? releasedChild.getWidth() : 0;
            mDragHelper.settleCapturedViewAt(left, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (mListener != null) {
                mListener.onScrollStateChange(state, mScrollPercent);
            }
        }
    }
}
