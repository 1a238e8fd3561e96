package com.daltedex.module_callershow.net.models;

/** The phone fragments won so far. */
public class GetAwardNumberResponse {
    /**
     * A double, because a prize of 2 is half a fragment.
     */
    double prize_count;

    public double getPrize_count() {
        return prize_count;
    }
}
