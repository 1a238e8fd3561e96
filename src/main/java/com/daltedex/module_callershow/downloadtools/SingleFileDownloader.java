/*
 * download starts a named thread that streams the HTTP body into the file in 8 KB chunks and posts
 * MSG_PROGRESS, MSG_FINISHED or MSG_FAILED to the handler, which moves them to the main thread.
 * Any exception, a non-200 status included, ends in MSG_FAILED.
 */
package com.daltedex.module_callershow.downloadtools;

import com.daltedex.base.tplog.TLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL to a file on its own thread, reporting progress (per percent), the end or a
 * failure through the handler.
 */
public class SingleFileDownloader {

    private final String mUrl;
    private final File mFile;
    private final int mId;
    private final SkinDownloadHandler mHandler;

    public SingleFileDownloader(String url, File file, int id, SkinDownloadHandler handler) {
        mUrl = url;
        mFile = file;
        mId = id;
        mHandler = handler;
    }

    public void download() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IllegalStateException("http " + connection.getResponseCode());
                    }
                    // getContentLength is -1 when the server sends no length; then total > 0 fails
                    // and no progress is posted.
                    int total = connection.getContentLength();
                    int done = 0;
                    int percent = -1;
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(mFile)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            // Progress is posted only when the whole percent changes. Example:
                            // with total 200000, after the first 8192 bytes 819200 / 200000 = 4,
                            // which differs from the starting -1, so one message goes out with
                            // arg1 8192 and arg2 200000.
                            if (total > 0 && done * 100L / total != percent) {
                                percent = (int) (done * 100L / total);
                                mHandler.obtainMessage(SkinDownloadHandler.MSG_PROGRESS, done, total).sendToTarget();
                            }
                        }
                    }
                    // Sent after the try-with-resources block has closed the file, so the file is
                    // fully written when onFinished runs.
                    mHandler.sendEmptyMessage(SkinDownloadHandler.MSG_FINISHED);
                } catch (Exception e) {
                    TLog.e("SingleFileDownloader", "download %d failed: %s", mId, e);
                    mHandler.sendEmptyMessage(SkinDownloadHandler.MSG_FAILED);
                }
            }
        }, "download-" + mId).start();
    }
}
