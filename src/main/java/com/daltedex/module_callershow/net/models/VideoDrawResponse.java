package com.daltedex.module_callershow.net.models;

/** Whether watching the video added a draw. */
public class VideoDrawResponse {
    boolean is_success;

    /**
     * The getter's name repeats the field's is_ prefix.
     */
    public boolean isIs_success() {
        return is_success;
    }
}
