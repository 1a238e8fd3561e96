/*
 * Robolectric tests for the unlock popup: PopupWakeupActivity hosts PopupWakeupFragment, which an
 * ACTION_USER_PRESENT broadcast opens. The tests cover how the row of entries is built from the
 * "lockscreen_wakeup_apps" and "lockscreen_feeds_url" prefs, the news entry, the feed ad, the
 * offline close button and the reward video. They reuse waitFor and logged from the hang-up test.
 * The connectivity state is shared: some tests null the active network and tearDown puts the saved
 * one back. The daily "callershow_unlock_videoad" timestamp stops the popup once its video has
 * been watched today.
 */
package com.daltedex.ots.lockscreen;

import static com.daltedex.ots.hangup.PopupHangupActivityTest.logged;
import static com.daltedex.ots.hangup.PopupHangupActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.daltedex.server.BackendServer;
import com.daltedex.smartdialer.commercial.utils.CommercialConfigUtilTest;
import com.daltedex.ots.util.BaiDuUrlUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_ots.R;
import com.daltedex.ots.util.OtsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PopupWakeupFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * Captured when each test instance is built, before any test has cleared the network, so
     * tearDown can restore a working connection.
     */
    private final NetworkInfo online = cm.getActiveNetworkInfo();

    /**
     * The backend is started once per class because the start-up config sync that supplies the
     * feed URLs and apps talks to it.
     */
    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @Before
    public void setUp() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // The app's start syncs the feed URLs and apps; let it land before a test sets its own.
        CommercialConfigUtilTest.awaitStartSync();
    }

    @After
    public void tearDown() {
        shadowOf(cm).setActiveNetworkInfo(online);
    }

    /**
     * Idles after setup so work the fragment posts while loading, such as building the row, has
     * run before the test looks.
     */
    private ActivityController<PopupWakeupActivity> open() {
        ActivityController<PopupWakeupActivity> controller = Robolectric.buildActivity(PopupWakeupActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static ViewGroup row(PopupWakeupActivity activity) {
        return activity.findViewById(R.id.app_layout);
    }

    /**
     * Registers a bare PackageInfo with the shadow package manager, so the package counts as
     * installed on the device.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void unlockOpensTheHostWithThePopupUntilTheVideoIsWatchedToday() {
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PopupWakeupActivity.class.getName(), started.getComponent().getClassName());
        // Starts the activity from the very intent the broadcast produced, so its extras decide
        // which fragment is hosted.
        PopupWakeupActivity activity = Robolectric.buildActivity(PopupWakeupActivity.class, started).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof PopupWakeupFragment);
        assertEquals("看完视频，今天解锁不再弹出", ((TextView) activity.findViewById(R.id.hint)).getText().toString());

        // Once the video counts as watched today, a further unlock must start nothing.
        PrefUtil.setKey("callershow_unlock_videoad", System.currentTimeMillis());
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void installedAppsMakeTheRowAndATapOpensTheAppAndCloses() {
        install("com.example.reader");
        // Three entries with one expected result: the first makes a row entry. The second names a
        // package that is not installed, and the third repeats the installed package without a
        // wakeup_url, so neither adds one.
        PrefUtil.setKey("lockscreen_wakeup_apps", "[{\"package_name\":\"com.example.reader\",\"wakeup_url\":\"reader://open\"},"
                + "{\"package_name\":\"com.example.missing\",\"wakeup_url\":\"missing://open\"},"
                + "{\"package_name\":\"com.example.reader\"}]");
        PopupWakeupActivity activity = open().get();
        assertEquals(1, row(activity).getChildCount());
        row(activity).getChildAt(0).performClick();
        // The tap opens the entry's wakeup_url as ACTION_VIEW pinned to its own package, closes
        // the popup and logs the package name as the click.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("reader://open", opened.getDataString());
        assertEquals("com.example.reader", opened.getPackage());
        assertTrue(activity.isFinishing());
        assertTrue(logged("StatRecorder", "key_url_click=com.example.reader"));
    }

    @Test
    public void withoutAppsTheNewsEntryShowsTheFeedInThePopup() {
        // No apps are set here, so the only row entry is the news entry.
        PopupWakeupActivity activity = open().get();
        assertEquals(1, row(activity).getChildCount());
        row(activity).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The news entry does not close the popup; it swaps in PopupWakeupNewsFragment, whose root
        // view is the WebView.
        assertFalse(activity.isFinishing());
        PopupWakeupNewsFragment news = (PopupWakeupNewsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        String url = shadowOf((WebView) news.getView()).getLastLoadedUrl();
        assertEquals(BaiDuUrlUtil.jointUrl(PrefUtil.getKeyString("lockscreen_feeds_url", "")), url);
        // Besides matching the joined feed URL exactly, the loaded URL must carry the app and vc
        // parameters.
        assertTrue(url, url.contains("&app=com.flash.matrix_wallpaper&vc="));
        assertTrue(logged("StatRecorder", "key_url_click=news"));
    }

    @Test
    public void withoutAnyUrlTheRowStaysEmptyAndTheAlertShows() {
        // With an empty feed URL and no apps, the row stays empty and the alert toast is shown.
        PrefUtil.setKey("lockscreen_feeds_url", "");
        PopupWakeupActivity activity = open().get();
        assertEquals(0, row(activity).getChildCount());
        assertEquals("请在manifest中配置meta-data:com.matrix.lock_url", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedAdIsRevealedOnlineAndATapClosesOnReturn() throws Exception {
        ActivityController<PopupWakeupActivity> controller = open();
        final PopupWakeupActivity activity = controller.get();
        final View llAd = activity.findViewById(R.id.ll_ad);
        // The ad appears only once loaded, so the test polls for it to become visible. The 600 ms
        // step afterwards lets the reveal grow the container to WRAP_CONTENT.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return llAd.getVisibility() == View.VISIBLE;
            }
        });
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, llAd.getLayoutParams().height);
        assertTrue(logged("AdStandIn", "exposed tu=305023"));
        activity.findViewById(R.id.fl_ad).performClick();
        assertTrue(logged("AdStandIn", "clicked tu=305023"));
        // After the ad tap, going to the background and coming back closes the popup, but only
        // once another 500 ms of looper time has passed.
        controller.pause().resume();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineTheAdStaysHiddenAndCloseAppearsAndCloses() throws Exception {
        // With no network no ad loads. The close button starts hidden and appears later on its
        // own.
        shadowOf(cm).setActiveNetworkInfo(null);
        PopupWakeupActivity activity = open().get();
        final View close = activity.findViewById(R.id.close);
        assertEquals(View.GONE, close.getVisibility());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return close.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, activity.findViewById(R.id.ll_ad).getVisibility());
        close.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rewardButtonPlaysTheVideoOnlineAndToastsOffline() {
        PopupWakeupActivity activity = open().get();
        activity.findViewById(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Online, the cancel button plays the slot 305024 video, stores today's date and closes.
        assertTrue(OtsUtil.isShownToday("callershow_unlock_videoad"));
        assertTrue(logged("AdStandIn", "exposed tu=305024"));
        assertTrue(activity.isFinishing());

        // The date is cleared before the offline half, so the final isShownToday check can only
        // pass if the offline tap stored nothing.
        PrefUtil.setKey("callershow_unlock_videoad", 0L);
        shadowOf(cm).setActiveNetworkInfo(null);
        PopupWakeupActivity offline = open().get();
        offline.findViewById(R.id.cancel).performClick();
        assertTrue(offline.isFinishing());
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        assertFalse(OtsUtil.isShownToday("callershow_unlock_videoad"));
    }
}
