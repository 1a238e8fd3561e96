package com.daltedex.smartdialer.discovery;

import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * The discovery (news) page's state, a set of bit flags kept in the settings.
 */
public class DiscoveryStateManager {

    private static final String KEY_STATE = "discovery_state";
    private static final DiscoveryStateManager sInst = new DiscoveryStateManager();

    private Integer mState;

    public static DiscoveryStateManager getInst() {
        return sInst;
    }

    /** The flags; reload reads them again from the settings, defValue stands when none are stored. */
    public synchronized int getState(boolean reload, int defValue) {
        if (reload || mState == null) {
            // The stored value is cached; reads without reload skip the settings after that.
            mState = PrefUtil.getKeyInt(KEY_STATE, defValue);
        }
        return mState;
    }

    public synchronized void setStateFlag(int flag) {
        // The default of 0 applies only when nothing is cached. With nothing stored, setting 0b100
        // saves just 0b100; with 0b001 stored it saves 0b101.
        save(getState(false, 0) | flag);
    }

    public synchronized void clearStateFlag(int flag) {
        // With 0b101 stored, clearing 0b100 leaves 0b001.
        save(getState(false, 0) & ~flag);
    }

    private void save(int state) {
        mState = state;
        PrefUtil.setKey(KEY_STATE, state);
    }
}
