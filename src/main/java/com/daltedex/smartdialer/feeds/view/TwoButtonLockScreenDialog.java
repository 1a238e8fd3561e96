package com.daltedex.smartdialer.feeds.view;

import android.support.v4.app.DialogFragment;

/**
 * The lock screen's two-button dialog fragment; it hands its button events to the listener.
 */
public class TwoButtonLockScreenDialog extends DialogFragment {

    /** Receives the dialog's button events (no code in the tree handles one yet). */
    public interface DialogEventListener {
    }

    /**
     * Held only in this field. A fragment that the system recreates comes back without it, so it
     * has to be set again.
     */
    private DialogEventListener mDialogEventListener;

    public void setDialogEventListener(DialogEventListener listener) {
        mDialogEventListener = listener;
    }
}
