/*
 * Shows a web page full screen with a title bar and a progress bar, starting from the URL in the
 * intent. onCreate builds the title bar, wires its back and close buttons, and sets up a
 * WebViewHolder. The holder's clients update the title, progress and close button, and route
 * non-web links to other apps. Lifecycle callbacks are forwarded to the holder, which is null if
 * building it failed, so every use checks for null. When KEY_IS_FROM_BAIDU is set, onPause reports
 * the time spent since the last onResume.
 */
package com.daltedex.smartdialer.commercial.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_ots.R;
import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.net.android.DownloadManager;
import com.daltedex.smartdialer.utils.SecretUsageUtil;

public class BrowserActivity extends TPBaseActivity {
    public static final String EXTRA_URL = "EXTRA_URL";
    public static final String EXTRA_SHOW_WHEN_LOCKED = "EXTRA_SHOW_WHEN_LOCKED";
    public static final String KEY_IS_FROM_BAIDU = "KEY_IS_FROM_BAIDU";
    public static final String KEY_URL_TYPE = "KEY_URL_TYPE";
    public static final String KEY_BAIDU_SID = "KEY_BAIDU_SID";
    private static final String ABOUT_BLANK = "about:blank";
    private static final String TAG = "BrowserActivity_web";
    /**
     * isFromBaidu, mUrlType and sid are read from the intent and are only passed on to the usage
     * report in onPause.
     */
    private boolean isFromBaidu = false;
    private int mUrlType;
    private String url = "";
    private String sid = "";
    /**
     * Set by each initial load or link navigation and cleared after a usage report. A pause with
     * no page activity since the last report therefore records nothing.
     */
    private boolean hasLoad = false;
    private ProgressAnimator mProgress;
    private TitleBar mTitleBar;
    private WebViewHolder mWebView;
    /**
     * Time of the last onResume. It stays 0 until the first resume, which onPause treats as
     * nothing to report.
     */
    private long mTimeStamp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final Intent intent = getIntent();
        // Requested by EXTRA_SHOW_WHEN_LOCKED so the page can appear over the lock screen; the
        // flag is added before super.onCreate and before the content view is set.
        if (intent.getBooleanExtra(EXTRA_SHOW_WHEN_LOCKED, false)){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ads_browser);
        final ViewGroup head = findViewById(R.id.head);
        mTitleBar = new TitleBar(head);
        mTitleBar.buttonBack.setOnClickListener(new BackClickListener(this));
        mTitleBar.buttonClose.setOnClickListener(new CloseClickListener(this));

        final FrameLayout body = findViewById(R.id.body);
        // Any exception while building or configuring the WebViewHolder leaves mWebView null. No
        // page is loaded then, and the lifecycle methods skip the holder.
        try {
            mWebView = new WebViewHolder(body);

            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    mTitleBar.setTitle(title);
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // mProgress is assigned later in onCreate, before the loadUrl call that can
                    // first trigger this callback.
                    mProgress.setProgress(newProgress);
                }

            });

            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    hasLoad = true;
                    // tel: links open the dialer instead of loading. Returning true keeps the
                    // WebView from handling them.
                    if (url.startsWith("tel:")) {
                        final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    } else if (url.startsWith("http:") || url.startsWith("https:")) {
                        // http and https links fall through to the default handling, so the
                        // WebView loads them in place.
                        return super.shouldOverrideUrlLoading(view, url);
                    } else {
                        // Any other scheme, such as mailto:, goes to whichever app handles
                        // ACTION_VIEW. If none does, the exception is printed and the WebView
                        // still does not load the link.
                        try {
                            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    updateCloseButton();
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Pages with certificate errors are not shown.
                    handler.cancel();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (!view.getSettings().getLoadsImagesAutomatically())
                        view.getSettings().setLoadsImagesAutomatically(true);
                    updateCloseButton();
                }

                // Reveals the close button once there is history to go back to, and never hides it
                // again. From then on, back steps through pages while close leaves at once.
                private void updateCloseButton() {
                    if (mTitleBar.buttonClose.getVisibility() != View.VISIBLE
                            && mWebView.canGoBack())
                        mTitleBar.buttonClose.setVisibility(View.VISIBLE);
                }
            });

            mWebView.setDownloadListener(new DownloadListener(this));
        } catch (Exception e) {
            mWebView = null;
        }
        mProgress = ProgressAnimator.obtain(body, new ColorDrawable(getResources().getColor(com.daltedex.feedsnews.R.color.highlight_color)));

        isFromBaidu = intent.getBooleanExtra(KEY_IS_FROM_BAIDU, false);
        // Defaults to 2 when the intent carries no URL type.
        mUrlType = intent.getIntExtra(KEY_URL_TYPE, 2);
        if (!TextUtils.isEmpty(intent.getStringExtra(KEY_BAIDU_SID))) {
            sid = intent.getStringExtra(KEY_BAIDU_SID);
        }
        // A missing or empty URL falls back to about:blank, so loadUrl always gets a value.
        url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            url = ABOUT_BLANK;
        }

        if (mWebView != null) {
            mWebView.loadUrl(url);
            hasLoad = true;
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through web history first, and leaves the activity only when there is no
        // history or no WebView.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (mWebView != null)
            mWebView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mWebView != null)
            mWebView.onResume();

        // Reset on every resume so each report covers one visible stretch. For example, a resume
        // at 10,000 ms and a pause at 13,500 ms records 3,500 ms.
        mTimeStamp = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mWebView != null)
            mWebView.onPause();

        // Reports only for flagged pages that loaded or navigated since the last report, then
        // clears hasLoad. A later pause with no new navigation reports nothing.
        if (isFromBaidu && mTimeStamp != 0 && hasLoad) {
            SecretUsageUtil.recordBaiduUsage(url, System.currentTimeMillis() - mTimeStamp, sid, mUrlType);
            TLog.i(TAG, "recordBaiduUsage : " + url);
            hasLoad = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mWebView != null)
            mWebView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mWebView != null)
            mWebView.onDestroy();
    }

    /**
     * Static, so it holds only the Context it is given rather than an implicit reference to the
     * activity.
     */
    private static class DownloadListener implements android.webkit.DownloadListener {
        private Context context;

        public DownloadListener(Context context) {
            this.context = context;
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            try {
                // URLs ending in .apk go to DownloadManager, which is initialised on first use
                // with the application context. Any other URL is opened by whichever app handles
                // ACTION_VIEW.
                if (url.endsWith(".apk")) {
                    if (!DownloadManager.isInitialized()) {
                        DownloadManager.init(context.getApplicationContext());
                    }
                    DownloadManager.getInstance().downloadWebViewApk(url,
                            false, "", false, true, false, "", null);
                    ToastUtil.showMessage(context, com.flash.matrix_wallpaper.R.string.preinstall_download_hint);
                } else {
                    final Uri uri = Uri.parse(url);
                    final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                // Any failure, including no app able to open the URL, shows a toast of the failure
                // text followed by the URL.
                ToastUtil.showMessage(context, context.getString(com.flash.matrix_wallpaper.R.string.url_download_failed) + url, Toast.LENGTH_SHORT);
            }
        }
    }
}
