package com.daltedex.module_callershow.reward.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.module_callershow.R;

/**
 * The lucky-draw wheel: eight prize slots around a start button in a 3x3 grid. The start button
 * asks the listener for a draw; startGame runs the light round the slots and tryToStop lands it
 * on a slot after one more lap, slowing down, then tells the listener that it has stopped.
 */
public class LuckyMonkeyPanelView extends LinearLayout {

    /** Grid cell (row, column) of each slot, in the order the light runs. */
    private static final int[][] RING = {{0, 0}, {0, 1}, {0, 2}, {1, 2}, {2, 2}, {2, 1}, {2, 0}, {1, 0}};

    private final TextView[] mSlots = new TextView[RING.length];
    private final TextView mStartBtn;
    private PanelStateListener mListener;
    private int mCurrent;
    private boolean mRunning;
    private boolean mStopping;
    private int mStepsLeft;
    private long mInterval;

    /**
     * One light step. While stopping, each step is 20 ms slower than the last, and the last step
     * ends the run.
     */
    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            highlight((mCurrent + 1) % RING.length);
            if (mStopping) {
                mInterval += 20;
                // Counted after the highlight, so the light lands on the step that brings this to
                // zero.
                if (--mStepsLeft == 0) {
                    mRunning = false;
                    mStopping = false;
                    mStartBtn.setEnabled(true);
                    if (mListener != null) {
                        mListener.onPanelStateStop();
                    }
                    return;
                }
            }
            postDelayed(this, mInterval);
        }
    };

    public LuckyMonkeyPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        String[] labels = getResources().getStringArray(R.array.cs_lucky_panel_slots);
        TextView[][] grid = new TextView[3][3];
        for (int r = 0; r < 3; r++) {
            LinearLayout row = new LinearLayout(context);
            // Weight 1 with height 0 makes the three rows share the height equally.
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            for (int c = 0; c < 3; c++) {
                grid[r][c] = (TextView) LayoutInflater.from(context).inflate(R.layout.cs_lucky_panel_cell, row, false);
                row.addView(grid[r][c]);
            }
        }
        // mSlots, RING and the label array share one order, so the label array needs at least 8
        // entries.
        for (int i = 0; i < RING.length; i++) {
            mSlots[i] = grid[RING[i][0]][RING[i][1]];
            mSlots[i].setText(labels[i]);
        }
        // The centre cell is not in RING, so the light never lands on the button.
        mStartBtn = grid[1][1];
        mStartBtn.setId(R.id.cs_lucky_start);
        mStartBtn.setBackgroundResource(R.drawable.cs_lucky_start_bg);
        mStartBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mRunning && mListener != null) {
                    mListener.onPanelStateStart();
                }
            }
        });
        // Starts with slot 0 selected, which gives highlight a selected slot to clear.
        highlight(0);
    }

    public void setPanelStateListener(PanelStateListener listener) {
        mListener = listener;
    }

    /** Shows the draws left; on the page's first load the light goes back to the first slot. */
    public void setAwardAllConfig(int drawsLeft, boolean init) {
        // Skipped while running, so a refresh doesn't make the moving light jump.
        if (init && !mRunning) {
            highlight(0);
        }
        // A negative count shows as 0.
        mStartBtn.setText(getResources().getString(R.string.cs_lucky_start, Math.max(drawsLeft, 0)));
    }

    /** The start button's state and label: draws left, else the video chance, else none today. */
    public void changeStartBtnStatus(boolean enabled, int drawsLeft, boolean videoUsed) {
        // Stays disabled during a run, whatever the caller asks.
        mStartBtn.setEnabled(enabled && !mRunning);
        if (drawsLeft > 0) {
            mStartBtn.setText(getResources().getString(R.string.cs_lucky_start, drawsLeft));
        } else {
            mStartBtn.setText(videoUsed ? R.string.cs_lucky_no_chance : R.string.cs_lucky_video_chance);
        }
    }

    public void startGame() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        mStopping = false;
        // Constant 80 ms per step until tryToStop.
        mInterval = 80;
        mStartBtn.setEnabled(false);
        postDelayed(mStep, mInterval);
    }

    /** Lands the light on the slot (0-7) after one more lap. */
    public void tryToStop(int slotIndex) {
        // Once stopping has begun, later calls are ignored, so the landing slot can't change
        // mid-way.
        if (!mRunning || mStopping) {
            return;
        }
        mStopping = true;
        // One full lap plus the forward distance. The double modulo keeps a negative difference in
        // 0-7. With mCurrent 5 and slot 2 this gives 8 + 5 = 13 steps, ending on (5 + 13) % 8 = 2.
        // The same slot gives exactly one lap.
        mStepsLeft = RING.length + ((slotIndex - mCurrent) % RING.length + RING.length) % RING.length;
    }

    private void highlight(int index) {
        mSlots[mCurrent].setSelected(false);
        mCurrent = index;
        mSlots[mCurrent].setSelected(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any pending step, so onPanelStateStop is never sent for a run cut off here.
        removeCallbacks(mStep);
        mRunning = false;
    }
}
