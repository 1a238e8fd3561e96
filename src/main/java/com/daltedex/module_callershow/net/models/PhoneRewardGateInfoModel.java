package com.daltedex.module_callershow.net.models;

/** The gate to the phone exchange: open (valid) or the reason why not. */
public class PhoneRewardGateInfoModel {
    boolean valid;
    /**
     * The reason the gate is shut, for when valid is false.
     */
    String message;

    public boolean isValid() {
        return valid;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "valid=" + valid + ", message=" + message;
    }
}
