/*
 * Inflates a fixed tip layout into itself and adds no state or behaviour. The one- and
 * two-argument constructors pass null attributes and -1 as defStyleAttr down to the three-argument
 * one.
 */
package com.daltedex.module_callershow.energy.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

import com.daltedex.module_callershow.R;

public class TaskBottomTipView extends ConstraintLayout {
    public TaskBottomTipView(Context context) {
        this(context, null);
    }

    public TaskBottomTipView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TaskBottomTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.cs_view_task_bottom_tips_layout, this);
    }
}
