package com.daltedex.smartdialer.feeds.model;

/**
 * Holds the listener told when a red-packet ad shows on the lock screen; the lock screen clears it
 * when it closes.
 */
public class RedpacketAdDataManagerImpl {

    /**
     * Built eagerly, so getInst never returns null.
     */
    private static final RedpacketAdDataManagerImpl sInst = new RedpacketAdDataManagerImpl();

    private Object mRedpacketShowListener;

    public static RedpacketAdDataManagerImpl getInst() {
        return sInst;
    }

    /**
     * Drops the reference so the listener is not kept after the lock screen closes.
     */
    public void clearRedpacketShowListener() {
        mRedpacketShowListener = null;
    }
}
