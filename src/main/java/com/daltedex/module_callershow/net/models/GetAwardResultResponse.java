package com.daltedex.module_callershow.net.models;

/** One draw's prize: 0 none, 1 one fragment, 2 half a fragment, -1 no draw left. */
public class GetAwardResultResponse {
    /**
     * Note that 2 means half a fragment, which is less than 1.
     */
    int prize;

    public int getPrize() {
        return prize;
    }
}
