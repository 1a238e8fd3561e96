package com.daltedex.module_callershow.net.models;

/** Whether the reward popup may show. */
public class isPopShowResponse {
    boolean is_pop_show;

    /**
     * Constant.IS_POP_SHOW names the preference that holds the same server flag.
     */
    public boolean is_pop_show() {
        return is_pop_show;
    }
}
