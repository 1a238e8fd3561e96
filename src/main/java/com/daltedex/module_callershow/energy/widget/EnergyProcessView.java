/*
 * Combines a semicircular EnergyView with an amount label, a Lottie view and an icon to show an
 * energy value out of 200. setPower animates an internal counter from the last shown value to the
 * new one, and every frame passes it to doSetPower. doSetPower updates the number, gives the arc
 * its fraction and switches between the full and normal states. The arc's marks are set once at
 * construction, and a caller registers an OnEnergyListener to hear taps on the full-state
 * animation.
 */
package com.daltedex.module_callershow.energy.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.energy.EnergyInfoManager;
import com.daltedex.module_callershow.util.LottieAnimUtils;

import java.util.ArrayList;
import java.util.List;

public class EnergyProcessView extends ConstraintLayout {
    private EnergyView mEnergyView;
    private TextView mEnergyAmountTv;
    private LottieAnimationView mAnimationView;
    private ImageView mEnergyIconIv;
    /**
     * May be null; the click handler checks it at tap time, so it can be set or replaced after the
     * full state is reached.
     */
    private OnEnergyListener mOnEnergyListener;
    /**
     * Last value shown; it starts at 0, so the first setPower animates up from 0.
     */
    private int mCurrentEnergy;
    private ValueAnimator mAnimator;

    public interface OnEnergyListener {
        void onEnergyFullClick();
    }

    public EnergyProcessView(Context context) {
        this(context, null);
    }

    public EnergyProcessView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public EnergyProcessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.cs_view_energy_state_layout, this);
        mEnergyView = findViewById(R.id.power_view);
        mEnergyAmountTv = findViewById(R.id.energy_amount_tv);
        mAnimationView = findViewById(R.id.lottie_view);
        mEnergyIconIv = findViewById(R.id.energy_icon_iv);
        initEnergyView();
    }

    /**
     * Supplies four marks. The last divider, 200, is the scale EnergyView divides every mark by,
     * so a mark with divider 100 would sit halfway along the arc. The two middle marks take their
     * positions from EnergyInfoManager constants and carry label names.
     */
    private void initEnergyView() {
        final List<EnergyData> list = new ArrayList<>();
        list.add(new EnergyData(0));
        list.add(new EnergyData(EnergyInfoManager.ENERGY_AMOUNT_OF_LOCAL_RES, "本地相册"));
        list.add(new EnergyData(EnergyInfoManager.ENERGY_AMOUNT_OF_GRAVITY, "重力感应"));
        list.add(new EnergyData(200));

        mEnergyView.setData(list);
    }

    public void setOnEnergyListener(OnEnergyListener onEnergyListener) {
        mOnEnergyListener = onEnergyListener;
    }

    /**
     * Power is mapped to a fraction of 200, so 120 gives 0.6. At 200 or more the looping full
     * animation and its click listener take over, and the icon and number are hidden; below 200
     * the listener is removed again.
     */
    private void doSetPower(int power) {
        mEnergyAmountTv.setText(String.valueOf(power));
        mEnergyView.setEnergy(power / 200.0F);

        if (power >= 200) {
            LottieAnimUtils.startLottieAnim(mAnimationView, "lottie_animations/energy_full", true);
            mAnimationView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnEnergyListener != null) {
                        mOnEnergyListener.onEnergyFullClick();
                    }
                }
            });
            mEnergyIconIv.setVisibility(INVISIBLE);
            mEnergyAmountTv.setVisibility(INVISIBLE);
        } else {
            // Below the threshold the Lottie content is replaced by the static background image.
            mAnimationView.setImageResource(R.drawable.cs_energy_normal_bg);
            mAnimationView.setOnClickListener(null);
            mEnergyIconIv.setVisibility(VISIBLE);
            mEnergyAmountTv.setVisibility(VISIBLE);
        }
    }

    /**
     * Animates linearly from the last shown value to the new one over 500 ms. Once full, the value
     * is set directly without animation. A new call cancels the animation still running.
     */
    public void setPower(int power) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Checked after cancel, so it sees the value the cancelled animation last reached. Going
        // from 200 to 50 jumps straight to 50, and later calls animate from 50.
        if (mCurrentEnergy >= 200) {
            // 能量满时，直接更新能量值
            mCurrentEnergy = power;
            doSetPower(power);
            return;
        }
        // Created empty and given its range on the next lines; it is stored first so a later call
        // can cancel it.
        ValueAnimator valueAnimator = ValueAnimator.ofInt();
        mAnimator = valueAnimator;
        valueAnimator.setIntValues(mCurrentEnergy, power);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Writing each frame back to mCurrentEnergy lets an interrupted animation resume
                // from where it stopped rather than from its old target.
                mCurrentEnergy = (int) animation.getAnimatedValue();
                doSetPower(mCurrentEnergy);
            }
        });
        valueAnimator.setDuration(500L);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.start();
    }
}
