package com.daltedex.module_callershow.net.models;

/**
 * Draw state of the old reward page: draws left, today's video ("1" = used) and sign-in ("1" =
 * signed), the activity's total and remaining days.
 */
public class GetNumberDrawResponse {
    int count;
    /**
     * ad and login are strings whose flag value is "1", so compare them as text, not as numbers or
     * booleans.
     */
    String ad;
    String login;
    int all_days;
    /**
     * Remaining days, despite the field's name.
     */
    int left_time;

    public int getCount() {
        return count;
    }

    public String getAd() {
        return ad;
    }

    public String getLogin() {
        return login;
    }

    public int getAll_days() {
        return all_days;
    }

    public int getLeft_time() {
        return left_time;
    }

    @Override
    public String toString() {
        return "count=" + count + ", ad=" + ad + ", login=" + login + ", all_days=" + all_days
                + ", left_time=" + left_time;
    }
}
