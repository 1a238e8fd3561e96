/*
 * Stores the two day counts as arguments and formats them into the rules string when the dialog is
 * built, so they survive recreation.
 */
package com.daltedex.module_callershow.reward.style;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.daltedex.module_callershow.R;

/**
 * The lucky draw's rules, with the activity's total and remaining days.
 */
public class RuleDialog extends DialogFragment {

    /**
     * Use this factory: onCreateDialog reads both keys, and a missing key reads as 0.
     */
    public static RuleDialog getInstance(int openDaysTotal, int leftDays) {
        Bundle args = new Bundle();
        args.putInt("open_days_total", openDaysTotal);
        args.putInt("left_days", leftDays);
        RuleDialog dialog = new RuleDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The string takes the total first and the days left second.
        return new AlertDialog.Builder(getContext())
                .setTitle("活动规则")
                .setMessage(getString(R.string.cs_reward_rules, getArguments().getInt("open_days_total"),
                        getArguments().getInt("left_days")))
                .setPositiveButton("知道了", null)
                .create();
    }
}
