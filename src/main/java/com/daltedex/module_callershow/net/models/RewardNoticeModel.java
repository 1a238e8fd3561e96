/*
 * Holds the ticker lines in the backend's order, read through getData.
 */
package com.daltedex.module_callershow.net.models;

import java.util.List;

/** The winners ticker's lines. */
public class RewardNoticeModel {
    List<String> data;

    public List<String> getData() {
        return data;
    }
}
