/*
 * Fills the shared dialog frame with fixed text for having too few fragments. No default listener
 * is set, so the button does nothing until setButtonClickListener is called.
 */
package com.daltedex.module_callershow.reward.view;

import android.content.Context;
import android.view.View;

/**
 * Tells the user that an exchange needs 10 fragments.
 */
public class LessFragmentDialog extends RewardDialog {

    public LessFragmentDialog(Context context) {
        super(context);
        mTitle.setText("碎片不足");
        mMessage.setText("集齐10枚手机碎片即可兑换手机，继续抽奖收集碎片吧");
        mButton.setText("继续抽奖");
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        mButton.setOnClickListener(listener);
    }
}
