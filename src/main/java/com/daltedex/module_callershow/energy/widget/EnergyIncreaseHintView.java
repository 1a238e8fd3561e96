/*
 * Overlay that inflates its layout into itself on a semi-transparent black background and shows a
 * single hint image. display swaps that image for the ten or twenty mode; any other mode leaves
 * the previous image in place.
 */
package com.daltedex.module_callershow.energy.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.daltedex.module_callershow.R;

public class EnergyIncreaseHintView extends ConstraintLayout {
    /**
     * Mode codes accepted by display; the values are only compared in the switch and never used as
     * amounts.
     */
    public static final int MODE_TEN = 10;
    public static final int MODE_TWENTY = 20;
    private ImageView mHintIv;

    public EnergyIncreaseHintView(Context context) {
        this(context, null);
    }

    public EnergyIncreaseHintView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public EnergyIncreaseHintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.cs_view_energy_increase_layout, this);
        setBackgroundColor(getResources().getColor(R.color.black_transparency_500));
        mHintIv = findViewById(R.id.hint_iv);
    }

    public void display(int mode) {
        switch (mode) {
            case MODE_TEN:
                mHintIv.setImageResource(R.drawable.cs_energy_plus_ten_hint);
                break;
            case MODE_TWENTY:
                mHintIv.setImageResource(R.drawable.cs_energy_plus_twenty_hint);
                break;
        }
    }
}
