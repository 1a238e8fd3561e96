package com.daltedex.smartdialer.net.android;

import android.content.Context;
import android.net.Uri;

/**
 * The app's APK downloads, handed to the platform's download service, which shows the download
 * and its end in the notifications.
 */
public class DownloadManager {
    /**
     * Null until init runs; getInstance returns it as it is, and isInitialized tells whether init
     * has run.
     */
    private static DownloadManager sInstance;
    private final Context mContext;

    private DownloadManager(Context context) {
        mContext = context;
    }

    public static boolean isInitialized() {
        return sInstance != null;
    }

    public static void init(Context context) {
        // Each call replaces the instance. The context is kept for as long as the instance lives.
        sInstance = new DownloadManager(context);
    }

    public static DownloadManager getInstance() {
        return sInstance;
    }

    /**
     * Downloads the APK at url. The other arguments are options of the app's former downloader
     * that the platform's service does not take.
     */
    public long downloadWebViewApk(String url, boolean option1, String option2, boolean option3, boolean option4,
                                   boolean option5, String option6, Object listener) {
        final android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(Uri.parse(url));
        // The APK mime type lets the system treat the file as an installable package.
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Returns the id the download service assigned. The download runs in the system, not in
        // this process.
        return ((android.app.DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
