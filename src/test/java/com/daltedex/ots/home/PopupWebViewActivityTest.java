/*
 * Robolectric tests for the web-feed popup that a home-key press opens. They cover how it is
 * launched, its half-high and full-screen layouts, how links are routed, error and retry, the
 * close and back dialogs, and what it logs on leaving. Before each test, the start-up config sync
 * is awaited and only then is "home_feeds_url" set to FEED. That order lets the test value win
 * over whatever the sync stores. The daily "callershow_home_feed_videoad" timestamp stops the
 * popup once its video has been watched today.
 */
package com.daltedex.ots.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_ots.R;
import com.daltedex.ots.util.BaiDuUrlUtil;
import com.daltedex.server.BackendServer;
import com.daltedex.smartdialer.commercial.utils.CommercialConfigUtilTest;
import com.daltedex.smartdialer.commercial.web.BrowserActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PopupWebViewActivityTest {
    /**
     * Test feed address. Its path segment "abc123" is what the tests expect back as the Baidu sid.
     */
    private static final String FEED = "https://cpu.baidu.com/1022/abc123?scid=9";
    private Application app;

    /**
     * The backend is started once per class because the start-up config sync that setUp waits on
     * talks to it.
     */
    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @Before
    public void setUp() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        app = RuntimeEnvironment.getApplication();
        // Waits for the start-up sync first; if the pref were set before it, the sync could
        // overwrite it.
        CommercialConfigUtilTest.awaitStartSync();
        PrefUtil.setKey("home_feeds_url", FEED);
    }

    private ActivityController<PopupWebViewActivity> open() {
        return Robolectric.buildActivity(PopupWebViewActivity.class, new Intent(app, PopupWebViewActivity.class)).setup();
    }

    /**
     * The page WebView is looked up as the first child of the inner container, so these tests
     * require it to stay at index 0.
     */
    private static WebView webView(PopupWebViewActivity activity) {
        return (WebView) ((FrameLayout) activity.findViewById(R.id.webview_inner_container)).getChildAt(0);
    }

    /**
     * getRule returns the anchor view's id, or 0 when no BELOW rule is set. A set rule means the
     * page sits under another view and takes only part of the screen, which is what "half high"
     * means here.
     */
    private static boolean isHalfHigh(PopupWebViewActivity activity) {
        View container = activity.findViewById(R.id.web_container);
        return ((RelativeLayout.LayoutParams) container.getLayoutParams()).getRule(RelativeLayout.BELOW) != 0;
    }

    /**
     * Acts out the system broadcast sent when system dialogs close. The reason extra tells a
     * home-key press apart from other causes such as the recent-apps key.
     */
    private void pressHomeKey(String reason) {
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theHomeKeyOpensThePopupUntilItsVideoWasWatchedToday() {
        // A recent-apps close must not open the popup; only the "homekey" reason does.
        pressHomeKey("recentapps");
        assertNull(shadowOf(app).getNextStartedActivity());

        pressHomeKey("homekey");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PopupWebViewActivity.class.getName(), started.getComponent().getClassName());
        // Masks both flags together, so the check needs NEW_TASK and CLEAR_TASK both set and
        // ignores any others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

        PrefUtil.setKey("callershow_home_feed_videoad", System.currentTimeMillis());
        pressHomeKey("homekey");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void thePageOpensHalfHighOnTheJoinedUrlAndFillsTheScreenAfterASecond() {
        PopupWebViewActivity activity = open().get();
        // The page loads the URL built by BaiDuUrlUtil.jointUrl from the stored feed, not the raw
        // pref value.
        assertEquals(BaiDuUrlUtil.jointUrl(FEED), shadowOf(webView(activity)).getLastLoadedUrl());
        assertTrue(isHalfHigh(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.close).getVisibility());

        // After one second of looper time the page fills the screen and the close button appears.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertFalse(isHalfHigh(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.close).getVisibility());
    }

    /**
     * Each gesture gets its own fresh activity, because any gesture that expands the page changes
     * the state the next case starts from.
     */
    @Test
    public void aTouchAnUpwardScrollOrTheIconFillTheScreenADownwardScrollCloses() {
        PopupWebViewActivity touched = open().get();
        WebView page = webView(touched);
        // A touch-down anywhere on the page, here at (10, 10), is enough to expand it.
        shadowOf(page).getOnTouchListener().onTouch(page, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertFalse(isHalfHigh(touched));

        PopupWebViewActivity scrolledUp = open().get();
        // A distanceY of 5 (positive) expands a half-high page. Once the page is full, a distanceY
        // of -5 must not close it.
        scrolledUp.onScroll(null, null, 0, 5);
        assertFalse(isHalfHigh(scrolledUp));
        scrolledUp.onScroll(null, null, 0, -5);
        assertFalse(scrolledUp.isFinishing());

        PopupWebViewActivity tapped = open().get();
        tapped.findViewById(R.id.image_icon).performClick();
        assertFalse(isHalfHigh(tapped));

        PopupWebViewActivity scrolledDown = open().get();
        // The same distanceY of -5 on a page that is still half high closes the popup.
        scrolledDown.onScroll(null, null, 0, -5);
        assertTrue(scrolledDown.isFinishing());
    }

    @Test
    public void withoutAUrlItToastsAndCloses() {
        // The config sync stores an empty URL as it comes.
        PrefUtil.setKey("home_feeds_url", "");
        PopupWebViewActivity activity = open().get();
        assertEquals("请在manifest中配置meta-data:com.matrix.home_url", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newsLinksStayOtherLinksOpenTheBrowserWithTheFeedsSid() {
        PopupWebViewActivity activity = open().get();
        WebView page = webView(activity);
        WebViewClient client = shadowOf(page).getWebViewClient();
        // A link that stays within the feed returns false, so the WebView loads it itself and no
        // activity starts.
        assertFalse(client.shouldOverrideUrlLoading(page, FEED + "&page=2"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        assertTrue(client.shouldOverrideUrlLoading(page, FEED + "&detail=1"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(FEED + "&detail=1", browser.getStringExtra(BrowserActivity.EXTRA_URL));
        assertTrue(browser.getBooleanExtra(BrowserActivity.KEY_IS_FROM_BAIDU, false));
        // The default of 2 passed here makes sure the 0 seen really comes from the extra.
        assertEquals(0, browser.getIntExtra(BrowserActivity.KEY_URL_TYPE, 2));
        assertEquals("abc123", browser.getStringExtra(BrowserActivity.KEY_BAIDU_SID));
    }

    @Test
    public void loadErrorsShowTheErrorViewAndRetryReloads() {
        PopupWebViewActivity activity = open().get();
        WebView page = webView(activity);
        View error = activity.findViewById(R.id.container_error);
        // An error on a sub-resource (not the main frame) must leave the error view hidden.
        shadowOf(page).getWebViewClient().onReceivedError(page, request(FEED + "&img=1", false), error("net::ERR_TIMED_OUT"));
        assertEquals(View.GONE, error.getVisibility());
        shadowOf(page).getWebViewClient().onReceivedError(page, request(FEED, true), error("net::ERR_TIMED_OUT"));
        assertEquals(View.VISIBLE, error.getVisibility());

        // The pref is changed before the retry to show that the retry reads the stored URL again
        // instead of reusing the first one.
        PrefUtil.setKey("home_feeds_url", FEED + "&retry=1");
        activity.findViewById(R.id.error_btn).performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(BaiDuUrlUtil.jointUrl(FEED + "&retry=1"), shadowOf(page).getLastLoadedUrl());
    }

    /**
     * Builds a WebResourceRequest as a dynamic proxy that answers only getUrl and isForMainFrame.
     * Every other method returns null, so a call to one with a primitive return type would throw
     * on unboxing.
     */
    public static WebResourceRequest request(final String url, final boolean mainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) ->
                        "getUrl".equals(method.getName()) ? Uri.parse(url) : "isForMainFrame".equals(method.getName()) ? mainFrame : null);
    }

    private static WebResourceError error(final String description) {
        return new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_TIMEOUT;
            }

            @Override
            public CharSequence getDescription() {
                return description;
            }
        };
    }

    /**
     * Idles once so the pending dialog-fragment commit runs and the fragment can be found by its
     * simple-class-name tag. It then idles again after the click so the chosen action takes effect
     * before the caller asserts.
     */
    private static void choose(PopupWebViewActivity activity, int button) {
        shadowOf(Looper.getMainLooper()).idle();
        PopupWebDialogFragment dialog = (PopupWebDialogFragment) activity.getFragmentManager()
                .findFragmentByTag(PopupWebDialogFragment.class.getSimpleName());
        assertNotNull(dialog);
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void closeAsksAndTheChoiceLeavesOrPlaysTheVideoThatMarksToday() {
        PopupWebViewActivity leaving = open().get();
        leaving.findViewById(R.id.close).performClick();
        // The negative button leaves the popup at once.
        choose(leaving, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(leaving.isFinishing());

        PopupWebViewActivity watching = open().get();
        watching.findViewById(R.id.close).performClick();
        // The positive button plays the video and marks today right away. The popup stays open and
        // finishes after 500 ms of looper time.
        choose(watching, DialogInterface.BUTTON_POSITIVE);
        assertTrue(isToday("callershow_home_feed_videoad"));
        assertFalse(watching.isFinishing());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(watching.isFinishing());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // The stored date is reset to 0 first; otherwise the earlier positive choice would already
        // make isToday true and the final check would prove nothing.
        PrefUtil.setKey("callershow_home_feed_videoad", 0L);
        PopupWebViewActivity offline = open().get();
        offline.findViewById(R.id.close).performClick();
        choose(offline, DialogInterface.BUTTON_POSITIVE);
        assertTrue(offline.isFinishing());
        assertFalse(isToday("callershow_home_feed_videoad"));
    }

    /**
     * The default of 0 is the epoch, so a missing key never counts as today.
     */
    private static boolean isToday(String key) {
        return android.text.format.DateUtils.isToday(PrefUtil.getKeyLong(key, 0));
    }

    @Test
    public void backAsksOnlyWhileTodaysCountIsUnderTheLimit() {
        // controller.json allows one back dialog a day.
        PopupWebViewActivity activity = open().get();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getFragmentManager().findFragmentByTag(PopupWebDialogFragment.class.getSimpleName()));
        assertFalse(activity.isFinishing());

        // The daily count outlives the first activity, so the second instance on the same day is
        // over the limit and finishes without a dialog.
        PopupWebViewActivity again = open().get();
        again.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(again.getFragmentManager().findFragmentByTag(PopupWebDialogFragment.class.getSimpleName()));
        assertTrue(again.isFinishing());
    }

    @Test
    public void leavingRecordsTheBaiduUsageAndTheTimeSpent() {
        ActivityController<PopupWebViewActivity> controller = open();
        // Pausing alone must write the usage record. It carries the raw FEED, not the joined URL,
        // along with the sid and type 0.
        controller.pause();
        String record = ShadowLog.getLogsForTag("usage_ad_general_ad_data").get(0).msg;
        // The record is passed as the failure message, so a failed check prints the whole JSON.
        assertTrue(record, record.contains("\"land_url\":\"" + FEED + "\""));
        assertTrue(record, record.contains("\"land_sid\":\"abc123\""));
        assertTrue(record, record.contains("\"land_type\":0"));
        // The time-spent stat is written only later in the lifecycle, so stop and destroy must run
        // before the StatRecorder logs are searched.
        controller.stop().destroy();
        boolean duration = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatRecorder")) {
            duration |= item.msg.contains("key_home_web_duration=");
        }
        assertTrue(duration);
    }
}
