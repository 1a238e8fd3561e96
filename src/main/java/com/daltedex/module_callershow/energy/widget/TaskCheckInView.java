/*
 * A reusable check-in task card that inflates its own layout and fills an icon, two titles and a
 * reward area from caller-supplied values. The reward area is the only clickable part. The state
 * methods and nextReward change that area afterwards: a disabled look with no click handler, or an
 * amount computed from the last check-in day count held by EnergyInfoManager.
 */
package com.daltedex.module_callershow.energy.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.energy.EnergyInfoManager;

public class TaskCheckInView extends ConstraintLayout {

    private ImageView mTaskHintIv;
    private TextView mMainTitleTv;
    private TextView mSubTitleTv;
    private TextView mRewardTitleTv;
    private TextView mRewardAmountTv;
    private ViewGroup mRewardWrapper;


    public TaskCheckInView(Context context) {
        this(context, null);
    }

    public TaskCheckInView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Every other method uses the cached child views, so each id looked up here must exist in the
     * inflated layout; a missing id leaves its field null.
     */
    public TaskCheckInView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.cs_view_task_check_in_layout, this);
        mTaskHintIv = findViewById(R.id.task_hint_iv);
        mMainTitleTv = findViewById(R.id.main_title_tv);
        mSubTitleTv = findViewById(R.id.sub_title_tv);
        mRewardTitleTv = findViewById(R.id.reward_title_tv);
        mRewardAmountTv = findViewById(R.id.reward_amount_tv);
        mRewardWrapper = findViewById(R.id.reward_wrapper);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * All values are applied directly. The reward wrapper gets the given listener, and passing
     * null leaves it with no click handler.
     */
    public void bindData(@DrawableRes int taskHintRes, String mainTitle, String subTitle,
                         String rewardTitle, String rewardContent, OnClickListener onClickListener,
                         @DrawableRes int rewardBg) {
        mTaskHintIv.setImageResource(taskHintRes);
        mMainTitleTv.setText(mainTitle);
        mSubTitleTv.setText(subTitle);
        mRewardTitleTv.setText(rewardTitle);
        mRewardAmountTv.setText(rewardContent);
        mRewardWrapper.setOnClickListener(onClickListener);
        // -1 is the "no custom background" sentinel (the six-argument overload passes it), so the
        // wrapper keeps the background from the layout.
        if (rewardBg != -1) {
            mRewardWrapper.setBackground(ContextCompat.getDrawable(getContext(), rewardBg));
        }
    }

    public void bindData(@DrawableRes int taskHintRes, String mainTitle, String subTitle,
                         String rewardTitle, String rewardContent, OnClickListener onClickListener) {
        bindData(taskHintRes, mainTitle, subTitle, rewardTitle, rewardContent, onClickListener, -1);
    }

    public void stateToEnable() {
    }

    /**
     * Disabling swaps in the disabled background, clears the click handler so taps do nothing, and
     * replaces the reward title with fixed text. The amount text stays unchanged until nextReward
     * runs.
     */
    public void stateToDisable() {
        mRewardWrapper.setBackground(getContext().getResources().getDrawable(R.drawable.cs_task_reward_bg_disable));
        mRewardWrapper.setOnClickListener(null);
        mRewardTitleTv.setText("明天");
    }

    public void nextReward(){
        // Reads the stored day count on each call, so the value shown reflects EnergyInfoManager
        // at that moment.
        int cardOnDay = EnergyInfoManager.getInstance().getEnergyCardOnInfo().getLastCardOnDays();
        // Ten energy per recorded day plus a base of ten: 0 days gives +10, and 3 days gives 30 +
        // 10 = 40, shown as "+40".
        int energy = cardOnDay * 10 + 10;
        mRewardAmountTv.setText("+" + energy);
    }

}
