package com.daltedex.module_callershow.reward.view;

import android.content.Context;
import android.view.View;

/**
 * The day's sign-in reward: extra draws, with a welcome on the user's first visit.
 */
public class SignSuccessDialog extends RewardDialog {

    public SignSuccessDialog(Context context) {
        super(context);
        // Only the button is set here; setRewardChange must fill the title and message.
        mButton.setText("去抽奖");
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        mButton.setOnClickListener(listener);
    }

    /**
     * firstEnter picks the welcome text over the sign-in text. chances is shown as given.
     */
    public void setRewardChange(int chances, boolean firstEnter) {
        mTitle.setText(firstEnter ? "欢迎来到福利中心" : "签到成功");
        mMessage.setText(firstEnter ? "首次进入，送你" + chances + "次抽奖机会" : "今日签到，抽奖机会 +" + chances);
    }
}
