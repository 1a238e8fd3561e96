package com.daltedex.module_callershow.reward.view;

/**
 * The lucky panel's start button was tapped / the wheel has stopped.
 */
public interface PanelStateListener {
    /**
     * Sent when start is tapped, only while the wheel is not running.
     */
    void onPanelStateStart();

    /**
     * Sent once, when the light lands after tryToStop.
     */
    void onPanelStateStop();
}
