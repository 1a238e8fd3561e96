package com.daltedex.module_callershow.net;

/**
 * The caller-show backend's endpoints.
 */
public interface CallerService {
}
