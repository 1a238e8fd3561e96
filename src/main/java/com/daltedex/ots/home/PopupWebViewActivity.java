/*
 * Shows a feed web page in a WebView that starts as a bottom panel and grows to full screen on a
 * touch, an upward swipe, the icon, a link click (after two seconds) or by itself one second after
 * creation. Back and the close button can open a PopupWebDialogFragment. Its choice returns
 * through onDialogFragmentDismiss, which either finishes or fetches a reward ad through
 * RewardVideoAdHelper, whose callbacks then finish or stamp the day. The static flags live on the
 * class, so other code can read them and every instance shares them. Lifecycle methods time the
 * visit, report usage and tear down the WebView.
 */
package com.daltedex.ots.home;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.dialer.base.baseutil.NetworkUtil;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.StatusBarUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_ots.R;
import com.daltedex.ots.OtsEntry;
import com.daltedex.ots.constant.AdsConstant;
import com.daltedex.ots.constant.StatConst;
import com.daltedex.ots.util.BaiDuUrlUtil;
import com.daltedex.ots.util.ControllerUtil;
import com.daltedex.ots.util.LockScreenWebViewUtil;
import com.daltedex.ots.util.ManifestMetaInfoUtil;
import com.daltedex.ots.util.OtsUtil;

public class PopupWebViewActivity extends BaseAppCompatActivity
        implements GestureDetector.OnGestureListener
        , View.OnClickListener, PopupWebDialogFragment.PopupWebDialogFragmentListener, RewardVideoAdHelper.IVideoRewardCallback {
    /**
     * Preference key for the time the back-triggered dialog last showed; closeToshowDialog also
     * builds a counter key from it by prefixing "count_".
     */
    public static final String KEY_LAST_DATE_SHOW_HOME_OTS_DIALOG = "last_date_show_home_ost_dialog";


    private static final String TAG = "PopupWebViewActivity";
    /**
     * Reset to false in onCreate and set true only in showFullWeb, so the expansion is one-way for
     * each screen.
     */
    public static boolean sIsFullScreen;
    /**
     * Set true just before a reward ad fetch starts; volatile so reads on other threads see the
     * write.
     */
    public static volatile boolean SHOWING_REWARD_VIDEO = false;
    public static boolean sIsInPopupWebView = false;
    /**
     * Read once, when the class is first loaded, from manifest meta-data. It is the fallback when
     * the "home_feeds_url" preference is unset; an empty result makes onCreate finish.
     */
    final static String DEFAULT_URL = ManifestMetaInfoUtil.getHomeUrl(OtsEntry.getAppContext());
    WebView mWebView;
    View mErrorView;
    /**
     * The feed URL as stored, before BaiDuUrlUtil.jointUrl adds to it; shouldOverrideUrlLoading
     * matches clicked links against this value.
     */
    String mUrl = "";
    /**
     * True after the first load. onPause reports usage once and then clears it, so later pauses
     * report nothing.
     */
    private boolean hasLoadUrl = false;
    private ImageView mClose;
    private View mWebViewContainer;
    private RewardVideoAdHelper mVideoAdHelper;
    private GestureDetector mGestureDetector;
    /**
     * Set only after the page starts loading, so it stays 0 when onCreate finishes early, and
     * onDestroy then records no duration.
     */
    private long mRecordTime;
    /**
     * Restamped on every resume; onPause measures the visible time from it.
     */
    private long mStartTime;

    /**
     * Does nothing when the reward video was marked shown today, using the same key
     * onVideoComplete stamps. NEW_TASK lets a non-activity context launch it, and CLEAR_TASK makes
     * it the root of a fresh task.
     */
    public static void start(Context context) {

        if(OtsUtil.isShownToday("callershow_home_feed_videoad")) {
            TLog.i(TAG, "home ots has shown");
            return;
        }
        final Intent intent = new Intent(context, PopupWebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        TLog.i(TAG, "onDestroy");
        super.onDestroy();
        if (mWebView != null) {
            // The WebView is detached from its container before it is stopped, cleared and
            // destroyed, so the layout never holds a destroyed view.
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        if (null != mVideoAdHelper) {
            mVideoAdHelper.onDestroy();
        }
        // Elapsed whole seconds since the page was shown, e.g. 12 500 ms records 12; a screen that
        // closed before showing it records nothing.
        if (mRecordTime > 0) {
            StatRecorder.record(StatConst.MATRIX_PATH, "key_home_web_duration", (System.currentTimeMillis() - mRecordTime) / 1000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.changeStatusBarV1(this, this.getResources().getColor(R.color.ots_colorPrimary), false);
        sIsFullScreen = false;
        setContentView(R.layout.ads_ots_home_web_activity);
        mWebViewContainer = findViewById(R.id.web_container);
        FrameLayout container = findViewById(R.id.webview_inner_container);
        // Built in code and added at index 0, so it is drawn beneath any sibling already declared
        // in the inner container.
        mWebView = new WebView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(mWebView, 0, params);
        mClose = findViewById(R.id.close);
        mClose.setOnClickListener(PopupWebViewActivity.this);
        View close = findViewById(R.id.close_text);
        mClose.setImageResource(R.drawable.close_home_ots);
        // Only the image close button is used; the text variant stays hidden.
        close.setVisibility(View.GONE);
        mErrorView = findViewById(R.id.container_error);
        mErrorView.findViewById(R.id.error_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TLog.i("LockScreenWebViewUtil", "mErrorView onClick~~~~");
                // Retry reads the URL from preferences again, so a value stored since creation
                // takes effect.
                mUrl = PrefUtil.getKeyString("home_feeds_url", DEFAULT_URL);
                mWebView.loadUrl(BaiDuUrlUtil.jointUrl(mUrl));
                mErrorView.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.image_icon).setOnClickListener(PopupWebViewActivity.this);
        // Settings and the WebViewClient from setup are in place before the first loadUrl, so the
        // first navigation already goes through that client.
        LockScreenWebViewUtil.initSettings(mWebView);
        setup();
        mUrl = PrefUtil.getKeyString("home_feeds_url", DEFAULT_URL);
        // With no configured URL, a toast asks for the manifest meta-data and the screen closes.
        // The early return skips the gesture detector, the ad helper and the timing stamp.
        if (TextUtils.isEmpty(mUrl)) {
            ToastUtil.showAlertToast(OtsEntry.getAppContext(), "请在manifest中配置meta-data:com.matrix.home_url");
            finish();
            return;
        }
        mWebView.loadUrl(BaiDuUrlUtil.jointUrl(mUrl));
        hasLoadUrl = true;
        mGestureDetector = new GestureDetector(this, this);
        mVideoAdHelper = new RewardVideoAdHelper(this, AdsConstant.TYPE_OTS_HOME_WEB_VIDEO_AD, this);

        // A new detector is built for each event and only its onDown acts, so the first press on
        // the page expands it. Because onDown returns false, the listener returns false for that
        // press, and the WebView still scrolls and follows links.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return new GestureDetector(PopupWebViewActivity.this, new GestureDetector.OnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        if (!sIsFullScreen) {
                            showFullWeb();
                            //用于拖动统计
                            StatRecorder.record(StatConst.MATRIX_PATH, "key_home_web_full_arrow", "1");
                        }
                        return false;
                    }

                    @Override
                    public void onShowPress(MotionEvent motionEvent) {

                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent motionEvent) {
                        return false;
                    }

                    @Override
                    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent motionEvent) {

                    }

                    @Override
                    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                        return false;
                    }
                }).onTouchEvent(event);
            }
        });

        StatRecorder.record(StatConst.MATRIX_PATH, "key_home_web_bottom_show", "1");
        mRecordTime = System.currentTimeMillis();
        // If no gesture has expanded the page within one second, it expands anyway; the separate
        // stat key tells this apart from a user drag.
        UiThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (!sIsFullScreen) {
                    showFullWeb();
                    //用于delay统计
                    StatRecorder.record(StatConst.MATRIX_PATH, "key_home_web_full_delay", "1");
                }
            }
        }, 1000);
    }

    @Override
    public void onBackPressed() {
        // The stat records which state the back press came from. The default back handling is
        // replaced by closeToshowDialog(true), which may finish at once or show the dialog.
        if (sIsFullScreen) {
            StatRecorder.record(StatConst.MATRIX_PATH, "key_home_web_full_back_click", "1");
        } else {
            StatRecorder.record(StatConst.MATRIX_PATH, "key_home_web_bottom_back_click", "1");
        }
        closeToshowDialog(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity itself, outside the WebView, go to the detector whose
        // listener is this activity, so onScroll below handles them.
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
        mStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        TLog.i(TAG, "onPause");
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
        if (hasLoadUrl) {
            // Reports the time since the last resume, e.g. resumed and paused 30 s later gives
            // 30000 ms. This happens only on the first pause after the load, because the flag is
            // cleared next.
            OtsEntry.recordBaiduUsage(mUrl, System.currentTimeMillis() - mStartTime, 0);
            hasLoadUrl = false;
        }
    }

    @Override
    protected void onStop() {
        TLog.i(TAG, "onStop");
        super.onStop();
        sIsInPopupWebView = false;
    }

    private void showFullWeb() {
        if (!sIsFullScreen) {
            sIsFullScreen = true;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mWebViewContainer.getLayoutParams();
            // Dropping the BELOW rule lets the container stretch to the top of its parent, turning
            // the bottom panel into a full-screen page; the close button appears at the same
            // moment.
            layoutParams.removeRule(RelativeLayout.BELOW);
            mWebViewContainer.setLayoutParams(layoutParams);
            mClose.setVisibility(View.VISIBLE);
            StatRecorder.record(StatConst.MATRIX_PATH, "key_home_web_full_show", "1");
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mWebView != null) {
            // Coming back from stopped reloads the page so the feed is fresh.
            mWebView.reload();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceY is the previous Y minus the current Y, so it is negative when the finger moves
        // down. In the bottom state, a pull down by more than 1 px, e.g. -5, closes the screen,
        // and a push up, e.g. 5, expands it. Once full screen, scrolls do nothing here.
        if (distanceY < -1 && !sIsFullScreen) {
            finish();
        } else if (!sIsFullScreen && distanceY > 1) {
            StatRecorder.record(StatConst.MATRIX_PATH, "key_home_web_full_arrow", "1");
            showFullWeb();
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    private void setup() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                TLog.i(TAG, "shouldOverrideUrlLoading: " + url);
                // Links that contain the feed URL and are not "detail" pages load in this WebView.
                // Every other link opens elsewhere through LockScreenWebViewUtil.startWebview, and
                // true stops this WebView from navigating.
                if(url != null && url.contains(mUrl) && !url.contains("detail")) {
                    TLog.i(TAG, "shouldOverrideUrlLoading go 00000");
                    return false;
                }
                // A click while the page is a bottom panel also expands it, two seconds later, so
                // the full page is ready on return.
                if (!sIsFullScreen) {
                    UiThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            showFullWeb();
                        }
                    }, 2000);
                    StatRecorder.record(StatConst.MATRIX_PATH, "key_home_web_bottom_click", "1");
                } else {
                    // In full screen the click is counted as "news" for detail links and as "ad"
                    // for anything else.
                    StatRecorder.record(StatConst.MATRIX_PATH, "key_home_web_full_click", url.contains("detail") ? "news" : "ad");
                }
                TLog.i(TAG, "shouldOverrideUrlLoading go 11111");
                LockScreenWebViewUtil.startWebview(
                        view.getContext(),
                        url, true,
                        0,
                        LockScreenWebViewUtil.getBaiDuUrlSid(mUrl));
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                try {
                    // The error description API requires API 23, so older versions never show the
                    // error view; a sub-resource's error leaves the loaded page alone.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        TLog.i(TAG, "onReceivedError error :" + error.getDescription());
                        if (request.isForMainFrame() && needReload(error.getDescription().toString())) {
                            TLog.i("LockScreenWebViewUtil", "loadPageOnError>>>");
                            mErrorView.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * Only a connection reset or a timeout counts as worth a retry; a null or any other
     * description returns false, and the error view stays hidden.
     */
    private boolean needReload(String error) {
        if (error != null) {
            if (error.contains("ERR_CONNECTION_RESET") || error.contains("ERR_TIMED_OUT")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_text) {
            // nothing to do
        } else if (id == R.id.close) {
            StatRecorder.record(StatConst.MATRIX_PATH, "key_home_web_dialog_close_click", "1");
            // A remote switch decides whether the close button offers the dialog or simply closes
            // the screen.
            if (ControllerUtil.canShow("callershow_feed_rightclose")) {
                closeToshowDialog(false);
            } else {
                finish();
            }
        } else if (id == R.id.image_icon) {
            showFullWeb();
            StatRecorder.record(StatConst.MATRIX_PATH, "key_home_web_full_arrow", "1");
        }

    }

    private void closeToshowDialog(boolean isBack) {
        // Once OtsUtil.isHomeBackShownToday reports true, judged against the
        // "web_dialog_back_count" limit, back just finishes without a dialog.
        if (isBack &&
                OtsUtil.isHomeBackShownToday(KEY_LAST_DATE_SHOW_HOME_OTS_DIALOG, ControllerUtil.getIntResult("web_dialog_back_count"))) {
            TLog.i(TAG, "finish isBack KEY_LAST_DATE_SHOW_HOME_OTS_DIALOG = true");
            finish();
            return;
        }
        PopupWebDialogFragment dialog = PopupWebDialogFragment.newInstance(isBack);
        try {
            // commitAllowingStateLoss lets the dialog be added even after the state has been
            // saved, instead of throwing; the cost is that such a dialog is not restored.
            getFragmentManager().beginTransaction().add(dialog, PopupWebDialogFragment.class.getSimpleName()).commitAllowingStateLoss();
            if (isBack) {
                // Only back-triggered dialogs stamp the time and bump the "count_" counter, and
                // only after the commit succeeded, so dialogs from the close button never count
                // toward the daily limit.
                PrefUtil.setKey(KEY_LAST_DATE_SHOW_HOME_OTS_DIALOG, System.currentTimeMillis());
                PrefUtil.setKey("count_".concat(KEY_LAST_DATE_SHOW_HOME_OTS_DIALOG), PrefUtil.getKeyInt("count_".concat(KEY_LAST_DATE_SHOW_HOME_OTS_DIALOG), 0) + 1);
                StatRecorder.record(StatConst.MATRIX_PATH, "key_home_web_dialog_back_click", "1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onClickCancel(boolean isBack) {
        finish();
    }


    /*
     *
     *  点击关闭观看视频
     * */
    @Override
    public void onVideoClosed() {
        // Finishing waits 500 ms after the video closes.
        UiThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);

    }

    @Override
    public void onVideoFailed() {

    }

    @Override
    public void onVideoComplete() {
        // Stamping this key makes start() skip launching again today.
        PrefUtil.setKey("callershow_home_feed_videoad", System.currentTimeMillis());
    }

    @Override
    public void onDialogFragmentDismiss(int which, boolean isBack) {
        // which 0 is cancel and closes the screen. which 1 asks for the video: with a network the
        // reward ad is fetched and the screen stays open, and without one the screen closes. Any
        // other value does nothing.
        if (which == 0) {
            if (isBack) {
                StatRecorder.record(StatConst.MATRIX_PATH, "key_home_web_dialog_back_cancel_click", "1");
            } else {
                StatRecorder.record(StatConst.MATRIX_PATH, "key_home_web_dialog_close_cancel_click", "1");
            }
            onClickCancel(isBack);
        } else if (which == 1) {
            if (isBack) {
                StatRecorder.record(StatConst.MATRIX_PATH, "key_home_web_dialog_back_show_click", "1");
            } else {
                StatRecorder.record(StatConst.MATRIX_PATH, "key_home_web_dialog_close_show_click", "1");
            }
            if(NetworkUtil.isNetworkAvailable()){
                SHOWING_REWARD_VIDEO = true;
                if (mVideoAdHelper != null) {
                    mVideoAdHelper.fetchRewardAd();
                }
            }else{
                onClickCancel(isBack);
            }

        }
    }
}
