package com.daltedex.module_callershow.net.models;

/**
 * Draw state of the modern reward page: that of the old page, plus today's video count (ad2), the
 * seconds left for the limited-time tasks and which of them the user has done.
 */
public class GetNumberDrawResponse2 extends GetNumberDrawResponse {
    /**
     * A count kept as a string, unlike count.
     */
    String ad2;
    /**
     * Counted in seconds, not in days like left_time.
     */
    int leftActivitySeconds;
    /**
     * One flag per limited-time task; true means the user has done it.
     */
    boolean setRingtone;
    boolean setLockScreen;
    boolean setWallpaper;

    public String getAd2() {
        return ad2;
    }

    public int getLeftActivitySeconds() {
        return leftActivitySeconds;
    }

    public boolean isSetRingtone() {
        return setRingtone;
    }

    public boolean isSetLockScreen() {
        return setLockScreen;
    }

    public boolean isSetWallpaper() {
        return setWallpaper;
    }

    @Override
    public String toString() {
        return super.toString() + ", ad2=" + ad2 + ", leftActivitySeconds=" + leftActivitySeconds
                + ", tasks=" + setRingtone + "/" + setLockScreen + "/" + setWallpaper;
    }
}
