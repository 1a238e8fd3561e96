/*
 * Base for the reward dialogs: it builds an untitled Dialog from one layout and exposes the title,
 * message and button views to the package, so subclasses only set texts and listeners.
 */
package com.daltedex.module_callershow.reward.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.daltedex.module_callershow.R;

/**
 * The reward pages' dialogs' common frame: a title, a message and one button.
 */
class RewardDialog extends Dialog {

    final TextView mTitle;
    final TextView mMessage;
    final TextView mButton;

    RewardDialog(Context context) {
        super(context);
        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cs_dialog_reward);
        mTitle = findViewById(R.id.tv_dialog_title);
        mMessage = findViewById(R.id.tv_dialog_message);
        mButton = findViewById(R.id.tv_dialog_button);
    }
}
