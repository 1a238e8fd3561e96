/*
 * Holds the lock screen config answer as plain fields with preset defaults. Nothing in the class
 * assigns them after construction, so a field differs from its default only when the answer's
 * reader sets it, and each getter returns the raw value without checks.
 */
package com.daltedex.smartdialer.feeds.lockscreen;

/**
 * The server's lock screen settings. A number below 0 (also a field the answer leaves out) means
 * "ignore", so the local setting stays; an absent title reads as "", which keeps the stored one.
 */
public class LockScreenUpdateResponse {

    private int is_update = -1;
    private int update_status = -1;
    private int charge_ball_status = -1;
    private int guide_bar_status = -1;
    private int notification_status = -1;
    /**
     * The two notification texts start as empty strings, not null, so a caller can compare them
     * without a null check when the answer leaves them out.
     */
    private String notification_title = "";
    private String notification_sub_title = "";
    /**
     * One flag for each guide red packet kind, each read on its own, with three independent -1
     * defaults.
     */
    private int should_show_lockscreen_guide_redpacket = -1;
    private int should_show_lockscreen_guide_panda_redpacket = -1;
    private int should_show_lockscreen_guide_guaji_redpacket = -1;
    private int lockscreen_feeds_refresh_interval_ts = -1;

    public int getIs_update() {
        return is_update;
    }

    public int getUpdate_status() {
        return update_status;
    }

    public int getCharge_ball_status() {
        return charge_ball_status;
    }

    public int getGuide_bar_status() {
        return guide_bar_status;
    }

    public int getNotification_status() {
        return notification_status;
    }

    public String getNotification_title() {
        return notification_title;
    }

    public String getNotification_sub_title() {
        return notification_sub_title;
    }

    public int getShould_show_lockscreen_guide_redpacket() {
        return should_show_lockscreen_guide_redpacket;
    }

    public int getShould_show_lockscreen_guide_panda_redpacket() {
        return should_show_lockscreen_guide_panda_redpacket;
    }

    public int getShould_show_lockscreen_guide_guaji_redpacket() {
        return should_show_lockscreen_guide_guaji_redpacket;
    }

    public int getLockscreen_feeds_refresh_interval_ts() {
        return lockscreen_feeds_refresh_interval_ts;
    }
}
