package com.daltedex.module_callershow.commercial.videoad;

/**
 * Events of a reward video shown by VideoAdAdapter; override what is needed.
 */
public class VideoEventsCallback {

    /** The video was watched to its end and closed. */
    public void onFinish() {
    }
}
