/*
 * Mutable holder that pairs a long timestamp with an int day count; the constructor sets both, and
 * each has a plain getter and setter.
 */
package com.daltedex.module_callershow.energy.model;

public class EnergyCardOnInfo {
    private long mTimeStamp;
    private int mLastCardOnDays;

    public EnergyCardOnInfo(long timeStamp, int lastCardOnDays) {
        mTimeStamp = timeStamp;
        mLastCardOnDays = lastCardOnDays;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        mTimeStamp = timeStamp;
    }

    public int getLastCardOnDays() {
        return mLastCardOnDays;
    }

    public void setLastCardOnDays(int lastCardOnDays) {
        mLastCardOnDays = lastCardOnDays;
    }

}
