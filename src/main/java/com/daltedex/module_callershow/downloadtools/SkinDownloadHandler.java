/*
 * Bound to the main looper, so the callback runs on the main thread whatever thread posts. arg1
 * carries the bytes done and arg2 the total.
 */
package com.daltedex.module_callershow.downloadtools;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands a download's progress and end over to the main thread.
 */
public class SkinDownloadHandler extends Handler {

    public interface SkinDownloadcallBack {
        void onFinished();

        void onFailed();

        void onProgress(int currentPercent, int downloadedSize, int totalSize);
    }

    /**
     * Package-private codes that SingleFileDownloader posts.
     */
    static final int MSG_PROGRESS = 1;
    static final int MSG_FINISHED = 2;
    static final int MSG_FAILED = 3;

    private final SkinDownloadcallBack mCallBack;

    public SkinDownloadHandler(SkinDownloadcallBack callBack) {
        super(Looper.getMainLooper());
        mCallBack = callBack;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_PROGRESS:
                // The percent is recomputed from the two byte counts; a total of 0 or less gives 0
                // rather than a division by zero.
                mCallBack.onProgress(msg.arg2 > 0 ? (int) (msg.arg1 * 100L / msg.arg2) : 0, msg.arg1, msg.arg2);
                break;
            case MSG_FINISHED:
                mCallBack.onFinished();
                break;
            case MSG_FAILED:
                mCallBack.onFailed();
                break;
        }
    }
}
