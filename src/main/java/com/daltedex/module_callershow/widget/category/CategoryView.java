/*
 * Hosts the category tab list and switches it between a two-row grid ending in a "more" cell, a
 * horizontal single row, and a grid of every tab. setLayoutManager is the one switch point. It
 * swaps the layout manager and divider, passes the mode to the adapter, and sets the wrapper's
 * margin, height and background, either at once or by animation. It also shows or hides the
 * floating extra-more button and reports the mode to the state listener. Picking a tab moves a
 * grid to the single row; the "more" cell or the extra-more button opens the full grid.
 * onAttachedToWindow assigns mParentLayout and posts the first double-line switch, and the
 * double-line branch uses mParentLayout without a check.
 */
package com.daltedex.module_callershow.widget.category;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.attached.SkinManager;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.AnimationUtil;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.model.TabItem;
import com.daltedex.module_callershow.net.models.ShowCategoryModel;
import com.daltedex.smartdialer.utils.DimentionUtil;

import java.util.ArrayList;
import java.util.List;

public class CategoryView extends ConstraintLayout {

    private static final String TAG = "CategoryView";
    /**
     * Columns per grid row; also passed to both dividers and the snap helper, and used by the
     * adapter to cap double-line mode at 12 cells.
     */
    public static final int SPAN_COUNT = 6;
    private CategoryWrapperLayout mParentLayout;

    public interface OnCategoryViewStateListener {
        void onStateChanged(int newState);

        void onScrollChanged();
    }

    /**
     * Mode values are shared with CategoryTabAdapter.changeMode and sent through onStateChanged.
     */
    public static final int MODE_SINGLE_LINE = 1;
    public static final int MODE_DOUBLE_LINES = 2;
    public static final int MODE_TRIPLE_LINES = 3;

    /**
     * Collapsed wrapper height in dp, converted with dp2px where it is used.
     */
    public static final int SHRINKED_HEIGHT = 60;

    private ExtraMoreButton mExtraMoreButton;
    private ViewGroup mTabWrapper;
    private RecyclerView mTabRecyclerView;
    private CategoryTabAdapter mTabAdapter;
    private OnCategoryViewStateListener mOnCategoryViewStateListener;
    private GestureDetector mGestureDetector;

    private int mCurrentMode = MODE_DOUBLE_LINES;

    /**
     * Both dividers are built once and reused, so removeItemDecoration in setLayoutManager finds
     * them before one is added again; otherwise decorations would stack on each switch.
     */
    GridDivider mGridDecoration = new GridDivider(getContext(), SPAN_COUNT);
    LinearDivider mLinearDivider = new LinearDivider(getContext(), SPAN_COUNT);
    /**
     * While true, onInterceptTouchEvent routes events through mGestureDetector.
     */
    private boolean mIsInIntroMode = false;


    public CategoryView(Context context) {
        super(context);
        init(context);
    }

    public CategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnCategoryViewStateListener(OnCategoryViewStateListener onCategoryViewStateListener) {
        mOnCategoryViewStateListener = onCategoryViewStateListener;
    }

    public int getCurrentMode() {
        return mCurrentMode;
    }

    private void init(Context context) {
        // Inflates the child views into this layout; the findViewById calls below depend on it.
        inflate(context, R.layout.cs_view_category_layout, this);

        mExtraMoreButton = findViewById(R.id.extra_more_button);
        mExtraMoreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hide is posted first, so on this view's queue it runs before the posted
                // expand.
                changeExtralMoreState(false);
                post(new Runnable() {
                    @Override
                    public void run() {
                        setLayoutManager(MODE_TRIPLE_LINES);
                    }
                });
            }
        });
        mTabWrapper = findViewById(R.id.tab_wrapper);
        mTabRecyclerView = findViewById(R.id.tab_view);
        mTabAdapter = new CategoryTabAdapter();
        mTabRecyclerView.setAdapter(mTabAdapter);
        // Snaps scrolling to item starts, using the same span count as the grid.
        StartSnapHelper startSnapHelper = new StartSnapHelper(getContext(), SPAN_COUNT);
        startSnapHelper.attachToRecyclerView(mTabRecyclerView);

        // Consulted only in intro mode. Scroll and fling notify the state listener and return the
        // superclass result. The tap, double-tap and context-click callbacks return true, which
        // makes onInterceptTouchEvent intercept that event.
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                TLog.i(TAG, "onScroll happened");
                if (mOnCategoryViewStateListener != null) {
                    mOnCategoryViewStateListener.onScrollChanged();
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                TLog.i(TAG, "onSingleTapUp");
                return true;
            }

            @Override
            public boolean onContextClick(MotionEvent e) {
                TLog.i(TAG, "onContextClick");
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                TLog.i(TAG, "onDoubleTap");
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                TLog.i(TAG, "onFling happened");
                if (mOnCategoryViewStateListener != null) {
                    mOnCategoryViewStateListener.onScrollChanged();
                }
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });
    }

    public void setInIntroMode(boolean isInIntroMode) {
        mIsInIntroMode = isInIntroMode;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a CategoryWrapperLayout parent gets setup and the first layout. The switch is
        // posted so it runs after the current attach call, without animation.
        if (getParent() != null && getParent() instanceof CategoryWrapperLayout) {
            mParentLayout = (CategoryWrapperLayout) getParent();
            mParentLayout.setup();
            post(new Runnable() {
                @Override
                public void run() {
                    setLayoutManager(MODE_DOUBLE_LINES, false);
                }
            });
        }
    }

    /**
     * Goes through the adapter's title lookup; the selection listener set in bindData may then
     * change the mode.
     */
    public void jumpTab(String tabTitle) {
        mTabAdapter.setSelectItem(tabTitle);
    }

    /**
     * show or hide extra more button manually
     */
    private void changeExtralMoreState(final boolean shouldShow) {
        // Posted, so a call made inside setLayoutManager takes effect after runnables queued
        // before it.
        post(new Runnable() {
            @Override
            public void run() {
                TLog.i(TAG, "changeExtralMoreState called : %b", shouldShow);
                if (shouldShow) {
                    mExtraMoreButton.setVisibility(VISIBLE);
                    // Raises the button above its siblings in this layout so it is not hidden
                    // behind the tab wrapper.
                    mExtraMoreButton.bringToFront();
                } else {
                    mExtraMoreButton.setVisibility(GONE);
                }
            }
        });
    }

    private void setLayoutManager(int mode) {
        setLayoutManager(mode, true);
    }

    /**
     * Both dividers are removed first, and each branch adds back only the one its layout needs.
     */
    private void setLayoutManager(int mode, boolean animation) {
        TLog.i(TAG, "setLayoutManager %d , needAnimation %b", mode, animation);
        mTabRecyclerView.removeItemDecoration(mGridDecoration);
        mTabRecyclerView.removeItemDecoration(mLinearDivider);
        ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) mTabRecyclerView.getLayoutParams();
        // A new grid manager is built on every call, even when the single-line branch does not use
        // it.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        switch (mode) {
            case MODE_DOUBLE_LINES:
                changeExtralMoreState(false);
                mTabRecyclerView.setLayoutManager(gridLayoutManager);
                mTabRecyclerView.addItemDecoration(mGridDecoration);
                mCurrentMode = MODE_DOUBLE_LINES;
                mTabAdapter.changeMode(MODE_DOUBLE_LINES);
                // margin 5dp
                layoutParams.bottomMargin = DimentionUtil.dp2px(5);
                // Double-line height is always set at once; the animation flag is not read in this
                // branch.
                mParentLayout.updateContentViewTranslateY();
                // Fixed 115dp height for the two grid rows.
                mTabWrapper.getLayoutParams().height = DimentionUtil.dp2px(115);
                mTabRecyclerView.requestLayout();
                mTabWrapper.setBackgroundDrawable(SkinManager.getInst().getDrawable(R.drawable.home_funcbar_tall_bg));
                if (mOnCategoryViewStateListener != null) {
                    mOnCategoryViewStateListener.onStateChanged(MODE_DOUBLE_LINES);
                }
                break;
            case MODE_SINGLE_LINE:
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                mTabRecyclerView.addItemDecoration(mLinearDivider);
                mTabRecyclerView.setLayoutManager(layoutManager);
                mCurrentMode = MODE_SINGLE_LINE;
                mTabAdapter.changeMode(MODE_SINGLE_LINE);
                // margin 5dp
                layoutParams.bottomMargin = DimentionUtil.dp2px(5);
                // The animated path collapses from the current height and swaps the background
                // when the animation ends; the other path sets height, button and background at
                // once.
                if (animation) {
                    displayShrinkAnimation();
                } else {
                    mParentLayout.updateContentViewTranslateY();
                    mTabWrapper.getLayoutParams().height = DimentionUtil.dp2px(SHRINKED_HEIGHT);
                    mTabWrapper.requestLayout();
                    changeExtralMoreState(true);
                    mTabWrapper.setBackgroundDrawable(SkinManager.getInst().getDrawable(R.drawable.home_funcbar_bg));
                }
                // Scrolls the selected tab back into view in the new horizontal row.
                scrollCurrentToCenter();
                if (mOnCategoryViewStateListener != null) {
                    mOnCategoryViewStateListener.onStateChanged(MODE_SINGLE_LINE);
                }
                break;
            case MODE_TRIPLE_LINES:
                changeExtralMoreState(false);
                mTabRecyclerView.setLayoutManager(gridLayoutManager);
                mTabRecyclerView.addItemDecoration(mGridDecoration);
                mCurrentMode = MODE_TRIPLE_LINES;
                mTabAdapter.changeMode(MODE_TRIPLE_LINES);
                // margin 10dp
                layoutParams.bottomMargin = DimentionUtil.dp2px(10);
                if (animation) {
                    displayExpandAnimation();
                } else {
                    mParentLayout.updateContentViewTranslateY();
                    mTabWrapper.getLayoutParams().height = DimentionUtil.dp2px(expandHeightInPx());
                    mTabWrapper.requestLayout();
                    mTabWrapper.setBackgroundDrawable(SkinManager.getInst().getDrawable(R.drawable.cs_tab_wrapper_bg));
                }
                if (mOnCategoryViewStateListener != null) {
                    mOnCategoryViewStateListener.onStateChanged(MODE_TRIPLE_LINES);
                }
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // In intro mode the detector's result decides whether the event is taken from the
        // children.
        if (mIsInIntroMode) {
            return mGestureDetector.onTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void scrollCurrentToCenter() {
        mTabRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                int position = mTabAdapter.getSelectPosition();
                // The target is offset by two positions. With selection 7, KitKat jumps to
                // position 5 and other versions smooth-scroll to 9; a negative KitKat target is
                // clamped to 0.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                    int pos = position - 2;
                    if (pos < 0) {
                        mTabRecyclerView.scrollToPosition(0);
                    } else {
                        mTabRecyclerView.scrollToPosition(pos);
                    }
                } else {
                    mTabRecyclerView.smoothScrollToPosition(position + 2);
                }
            }
        });
    }

    private void displayExpandAnimation() {
        // 266 ms expand to the height the full grid needs.
        expand(mTabWrapper, 266, expandHeightInPx());
    }

    private int expandHeightInPx() {
        int itemCount = mTabAdapter.getExpandedItemCount();
        // Rounds up to whole rows. For example, 13 tabs give 2 + 1 = 3 rows, so the height is 3 ×
        // 45dp + 4 × 10dp, converted to px.
        int lineCount = itemCount / SPAN_COUNT + (itemCount % SPAN_COUNT == 0 ? 0 : 1);
        int heightInPx = DimentionUtil.dp2px(45) * lineCount + (lineCount + 1) * DimentionUtil.dp2px(10);
        return heightInPx;
    }

    private void displayShrinkAnimation() {
        // The button is shown (posted) while the collapse is still running, not after it.
        collapse(mTabWrapper, 266, DimentionUtil.dp2px(SHRINKED_HEIGHT));
        changeExtralMoreState(true);
    }


    private void expand(final View v, int duration, int targeHeight) {
        // Starts from the current height, so the expand also works from any partial height.
        int prevHeight = v.getHeight();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(prevHeight, targeHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the height into the layout params and asks for a new layout.
                v.getLayoutParams().height = (int) animation.getAnimatedValue();
                v.requestLayout();
            }
        });

        valueAnimator.addListener(new AnimationUtil.SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Expand swaps the background when it starts; collapse swaps it when it ends.
                mTabWrapper.setBackgroundDrawable(SkinManager.getInst().getDrawable(R.drawable.cs_tab_wrapper_bg));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                TLog.i(TAG, "expand onAnimationEnd");
                if (mParentLayout != null) {
                    // The parent recomputes its content offset once the final height is reached.
                    mParentLayout.updateContentViewTranslateY();
                }
            }
        });

        valueAnimator.setInterpolator(new FastOutSlowInInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    private void collapse(final View v, int duration, int targeHeight) {
        TLog.i(TAG, "collapse called.");
        int prevHeight = v.getHeight();
        // When the view is already at or below the target, only a relayout is requested; the
        // background swap and the parent update in onAnimationEnd do not run.
        if (prevHeight <= targeHeight) {
            v.requestLayout();
            return;
        }
        TLog.i(TAG, "collapse animation begin.");
        ValueAnimator valueAnimator = ValueAnimator.ofInt(prevHeight, targeHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.getLayoutParams().height = (int) animation.getAnimatedValue();
                v.requestLayout();
            }
        });

        valueAnimator.addListener(new AnimationUtil.SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                TLog.i(TAG, "collapse onAnimationEnd");
                mTabWrapper.setBackgroundDrawable(SkinManager.getInst().getDrawable(R.drawable.home_funcbar_bg));
                if (mParentLayout != null) {
                    mParentLayout.updateContentViewTranslateY();
                }
            }
        });

        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    /**
     * Needs at least two categories: tabItems.get(1) throws with fewer. The supplied listener must be
     * non-null because it is called without a check.
     */
    public void bindData(List<ShowCategoryModel.Data> categories, final CategoryTabAdapter.OnTabItemSelectListener onTabItemSelectListener) {
        // One TabItem per category, built from catId and catName in the given order.
        List<TabItem> tabItems = new ArrayList<>();
        for (ShowCategoryModel.Data category : categories) {
            TabItem tabItem = new TabItem(category.catId, category.catName);
            tabItems.add(tabItem);
        }

        // Wraps the caller's listener so each selection is recorded with StatRecorder before it is
        // forwarded, and the view's mode is then adjusted.
        mTabAdapter.setOnTabItemSelectListener(new CategoryTabAdapter.OnTabItemSelectListener() {
            @Override
            public void onTabItemSelect(TabItem item) {
                StatRecorder.record("path_matrix_wallpaper", "key_menu_item_click", item.getTitle());

                onTabItemSelectListener.onTabItemSelect(item);
                // Any grid mode collapses to the single row with animation; in single-line mode
                // the row only re-centres.
                if (mCurrentMode != MODE_SINGLE_LINE) {
                    setLayoutManager(MODE_SINGLE_LINE);
                } else {
                    scrollCurrentToCenter();
                }
            }

            @Override
            public void onMoreItemClick() {
                // The "more" cell opens the grid of every tab with animation.
                setLayoutManager(MODE_TRIPLE_LINES);
            }
        });
        // Items must be set before selecting, because setSelectItem finds positions with indexOf
        // on this list.
        mTabAdapter.setTabItems(tabItems);
        // This fires the wrapped listener at once, so the caller is notified and the default
        // double-line mode switches to the single row.
        mTabAdapter.setSelectItem(tabItems.get(1)); // select the second item as default
    }

    public void changeToSingleLine() {
        // Switches without animation: height, extra-more button and background are set at once.
        setLayoutManager(MODE_SINGLE_LINE, false);
    }

}
