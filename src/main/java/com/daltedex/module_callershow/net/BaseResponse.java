package com.daltedex.module_callershow.net;

/**
 * The caller-show backend's answer envelope; resultCode 2000 is success.
 */
public class BaseResponse<T> {
    /**
     * Any code other than 2000 is a failure; UnwrapTransformer turns it into an error.
     */
    public int resultCode;
    public T result;
}
