package com.daltedex.module_callershow.commercial.videoad;

/**
 * Result of VideoAdAdapter.requestAd, reported later on the main thread.
 */
public interface AdRequestListener {
    /**
     * Each ad answer to VideoAdAdapter brings exactly one of these two.
     */
    void onAdRequestDone();

    void onRequestError();
}
