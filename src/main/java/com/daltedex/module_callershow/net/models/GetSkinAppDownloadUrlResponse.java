package com.daltedex.module_callershow.net.models;

/**
 * Where the skin app's APK is downloaded from.
 */
public class GetSkinAppDownloadUrlResponse {
    /**
     * Read directly as a public field; there is no getter.
     */
    public String downloadUrl;
}
