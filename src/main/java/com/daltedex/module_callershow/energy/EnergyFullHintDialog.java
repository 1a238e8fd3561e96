/*
 * Builds an alert with a fixed title and message and one button whose listener is null, so
 * pressing it only dismisses the dialog.
 */
package com.daltedex.module_callershow.energy;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Tells the user that the energy is full.
 */
public class EnergyFullHintDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("能量已满")
                .setMessage("能量已满，本地相册和重力感应都可以使用了")
                .setPositiveButton("知道了", null)
                .create();
    }
}
