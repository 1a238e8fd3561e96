/*
 * Tests the lock screen activity against the local backend server. It covers when a screen-off
 * broadcast opens the lock screen and which fragment each mode puts in the view pager. It also
 * covers how being offline or hitting the Baidu click limit makes the activity finish, and what
 * the native, Baidu and brand-ad pages show and do. Before each test the logs are cleared, the
 * device clock is set to real time, the brand ad is hidden and lockscreen_sorce is saved. tearDown
 * restores the source, shows the brand ad and turns ad fill back on. The helpers launch from the
 * intent startActivity emits, fetch pager pages, fake battery broadcasts, search logs and poll
 * conditions while idling the main looper.
 */
package com.daltedex.smartdialer.feeds.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.ots.home.PopupWebViewActivityTest;
import com.daltedex.module_callershow.lockscreen.CSLockScreenUtil;
import com.daltedex.feedsad.http.AdSingleFetchManager;
import com.daltedex.feedsnews.ui.FeedsListView;
import com.daltedex.server.BackendServer;
import com.daltedex.smartdialer.commercial.AdsConstant;
import com.daltedex.smartdialer.Controller;
import com.daltedex.smartdialer.commercial.web.BrowserActivity;
import com.daltedex.smartdialer.feeds.lockscreen.baidu.LockScreenWebViewUtil;
import com.daltedex.smartdialer.feeds.lockscreen.baidu.LockscreenBaiduLimitUtil;
import com.daltedex.smartdialer.feeds.lockscreen.matrix.MatrixLockScreenWrapperFragment;
import com.daltedex.smartdialer.feeds.lockscreen.swipebacklayout.lib.SwipeBackLayout;
import com.daltedex.smartdialer.widget.CustomViewPager;
import com.flash.matrix_wallpaper.R;

import org.junit.After;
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
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {

    /**
     * Both fields are set again in setUp before every test.
     */
    private Application app;
    private String source;

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @Before
    public void setUp() {
        // Sets the device clock to real time so the lock screen clock and java.util.Date agree in
        // the HH:mm check.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        app = RuntimeEnvironment.getApplication();
        ShadowLog.clear();
        // Saved so tests that switch the source to baidu can be undone in tearDown.
        source = Controller.getInst().getResult("lockscreen_sorce");
        // Hiding the brand ad keeps the pager to the pages of the chosen source; for example,
        // baidu mode then has exactly one page.
        Controller.getInst().update("lockscreen_brand_ad", "hide");
    }

    @After
    public void tearDown() {
        Controller.getInst().update("lockscreen_sorce", source);
        Controller.getInst().update("lockscreen_brand_ad", "show");
        // One test turns ad fill off, so it is turned back on after every test.
        AdSingleFetchManager.setFill(true);
    }

    /** Clicks on Baidu ads reach today's total limit, whose treatment is the given action. */
    private static void limitReached(String action) {
        // The limit keys are built from the sid of the same Baidu URL the Baidu page loads, so
        // they match the page being tested.
        String sid = LockscreenBaiduLimitUtil.getBaiDuUrlSid(LockScreenWebViewUtil.url);
        // A total limit of 1 means the single click saved below already reaches it.
        PrefUtil.setKey(LockscreenBaiduLimitUtil.getBaiduLockscreenSetting(sid, LockscreenBaiduLimitUtil.TOTAL_CLICK_TIME), 1);
        PrefUtil.setKey(LockscreenBaiduLimitUtil.getBaiduLockscreenSetting(sid, LockscreenBaiduLimitUtil.TOTAL_CLICK_TREATMENT), action);
        LockscreenBaiduLimitUtil.saveUrlClick("http://ad.example/click");
    }

    /** The intent LockScreenActivity.startActivity sent, built into the activity and set up. */
    private ActivityController<LockScreenActivity> launch() {
        // startActivity only queues an intent on the application shadow. The component check makes
        // sure it is the lock screen and not some other activity.
        LockScreenActivity.startActivity(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LockScreenActivity.class, intent).setup();
    }

    private static Fragment page(LockScreenActivity activity, int index) {
        CustomViewPager pager = (CustomViewPager) activity.findViewById(R.id.viewpager);
        // Fails with a clear assertion, rather than an index error from the adapter, when the
        // pager has too few pages.
        assertTrue(pager.getAdapter().getCount() > index);
        // Asks the adapter for the fragment at that position; the cast assumes the adapter hands
        // out fragments.
        return (Fragment) pager.getAdapter().instantiateItem(pager, index);
    }

    private static int currentPage(LockScreenActivity activity) {
        return ((CustomViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem();
    }

    private void charging(boolean plugged) {
        // The broadcast is sticky, so receivers that register later still get it. Level 45 out of
        // scale 100 is 45 percent, and the plugged and status extras switch together.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged ? BatteryManager.BATTERY_PLUGGED_AC : 0)
                .putExtra(BatteryManager.EXTRA_STATUS, plugged ? BatteryManager.BATTERY_STATUS_CHARGING
                        : BatteryManager.BATTERY_STATUS_DISCHARGING));
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Matches the text anywhere in any logged message, from any tag, logged since the last
            // ShadowLog.clear.
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Runs at most 200 rounds of a 25 ms sleep plus a main-looper idle, about 5 s, before the
        // final check fails the test.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    @Test
    public void screenOffOpensTheLockScreenWhenOpenAndInChargeOnlyModeOnlyWhileCharging() {
        charging(false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("closed", shadowOf(app).getNextStartedActivity());

        // Even after the lock screen is opened, screen off starts nothing while the device is
        // unplugged.
        LockScreenUtil.openLockScreen("test");
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("charge-only mode, unplugged", shadowOf(app).getNextStartedActivity());

        charging(true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());
        // Once the device is plugged in, screen off starts the activity, and the start is logged
        // with trigger text.
        assertTrue(logged("trigger"));

        LockScreenUtil.closeLockScreen("test");
        charging(false);
        // With a show name stored in PREF_LOCK_SCREEN_SHOW, screen off starts the activity even
        // though the lock screen is closed and the device is unplugged.
        PrefUtil.setKey(CSLockScreenUtil.PREF_LOCK_SCREEN_SHOW, "Aurora");
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("a lock-screen show always opens", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pageChoiceFollowsTheModes() {
        // A stored show makes page 0 the wallpaper wrapper, which shows the show name and hides
        // its preview control. The pref is then removed so the later launches in this test fall
        // back to the other modes.
        PrefUtil.setKey(CSLockScreenUtil.PREF_LOCK_SCREEN_SHOW, "Aurora");
        LockScreenActivity video = launch().get();
        Fragment wallpaper = page(video, 0);
        assertTrue(wallpaper instanceof MatrixLockScreenWrapperFragment);
        assertEquals("Aurora", ((TextView) wallpaper.getView().findViewById(R.id.matrix_lockscreen_show)).getText().toString());
        assertEquals(View.GONE, wallpaper.getView().findViewById(R.id.matrix_lockscreen_preview).getVisibility());
        PrefUtil.remove(CSLockScreenUtil.PREF_LOCK_SCREEN_SHOW);

        // The preview extra, set by hand here, makes the preview control visible on that same
        // page.
        Intent preview = new Intent(app, LockScreenActivity.class).putExtra("launch_with_preview_mode", true);
        Fragment previewPage = page(Robolectric.buildActivity(LockScreenActivity.class, preview).setup().get(), 0);
        assertEquals(View.VISIBLE, previewPage.getView().findViewById(R.id.matrix_lockscreen_preview).getVisibility());

        // With neither a show nor preview mode, page 0 is the native lock screen fragment.
        assertTrue(page(launch().get(), 0) instanceof LockScreenFragment);

        // With source baidu the only page is a Baidu web fragment loading jointUrl of the Baidu
        // URL; the brand ad hidden in setUp keeps the page count at 1.
        Controller.getInst().update("lockscreen_sorce", "baidu");
        LockScreenActivity baidu = launch().get();
        LockScreenBaiduViewFragment baiduPage = (LockScreenBaiduViewFragment) page(baidu, 0);
        assertEquals(BaiDuUrlUtilUrl(), shadowOf(baiduPage.mWebView).getLastLoadedUrl());
        assertEquals(1, ((CustomViewPager) baidu.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    private static String BaiDuUrlUtilUrl() {
        return com.daltedex.ots.util.BaiDuUrlUtil.jointUrl(LockScreenWebViewUtil.url);
    }

    @Test
    public void offlineOrShutdownFinishesExceptTheVideoPage() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network the activity already finishes in create.
        shadowOf(cm).setActiveNetworkInfo(null);
        LockScreenActivity.startActivity(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue(Robolectric.buildActivity(LockScreenActivity.class, intent).create().get().isFinishing());
        // The line above left no active network, so this takes the first branch and installs a
        // connected Wi-Fi network for the rest of the test.
        shadowOf(cm).setActiveNetworkInfo(cm.getActiveNetworkInfo() == null
                ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED) : null);

        // Under the shutdown treatment, startActivity starts nothing, and an activity built from
        // the earlier intent finishes in create. A preview-mode launch still stays open.
        limitReached(LockscreenBaiduLimitUtil.ACTION_SHUTDOWN);
        LockScreenActivity.startActivity(app);
        assertNull("shutdown starts nothing", shadowOf(app).getNextStartedActivity());
        assertTrue(Robolectric.buildActivity(LockScreenActivity.class, intent).create().get().isFinishing());
        Intent preview = new Intent(app, LockScreenActivity.class).putExtra("launch_with_preview_mode", true);
        assertFalse(Robolectric.buildActivity(LockScreenActivity.class, preview).setup().get().isFinishing());
    }

    @Test
    public void nativePageShowsTimeBatteryAndNewsLiveAndATapOpensTheNews() throws Exception {
        charging(true);
        final LockScreenActivity activity = launch().get();
        LockScreenFragment fragment = (LockScreenFragment) page(activity, 0);
        View root = fragment.getView();
        // Formatted as HH:mm in the China locale so it matches the clock text on the page.
        String now = new java.text.SimpleDateFormat("HH:mm", java.util.Locale.CHINA).format(new java.util.Date());
        assertEquals(now, ((TextView) root.findViewById(R.id.txt_lockscreen_clock)).getText().toString());
        // 45 comes from the charging(true) broadcast above, and a level of 45 selects the
        // 50-percent charging icon.
        assertEquals("45", ((TextView) root.findViewById(R.id.txt_charge_number)).getText().toString());
        assertEquals("正在为您加速充电", ((TextView) root.findViewById(R.id.txt_charge_status)).getText().toString());
        android.widget.ImageView battery = root.findViewById(R.id.img_charge);
        assertEquals(R.drawable.lockscreen_battery_50_charging, shadowOf(battery.getDrawable()).getCreatedFromResId());

        // This broadcast has no plugged extra. Level 100 of 100 with status FULL switches the
        // status text and the icon to the full battery.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 100).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("100", ((TextView) root.findViewById(R.id.txt_charge_number)).getText().toString());
        assertEquals("充电完成", ((TextView) root.findViewById(R.id.txt_charge_status)).getText().toString());
        assertEquals(R.drawable.lockscreen_battery_100, shadowOf(battery.getDrawable()).getCreatedFromResId());

        final FeedsListView list = fragment.mFeedsListView;
        // News items load asynchronously from the backend, so the item count is polled.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Six news from the backend, an ad before the first and before the sixth.
        assertEquals(8, list.getAdapter().getItemCount());
        assertTrue(logged("init_or_refresh_load_suc"));
        // Without a measure and layout the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Position 1 is the first news item because position 0 is an ad; that item's id t1 appears
        // in the browser URL.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertTrue(browser.getStringExtra(BrowserActivity.EXTRA_URL).contains("/feeds/page?id=t1"));

        // Back from the news, the lock screen is not counted as seen again.
        ShadowLog.clear();
        // Calls onResume directly, the same call a return from the browser makes.
        activity.onResume();
        assertFalse(logged("visible_actually"));

        View mini = root.findViewById(R.id.mini_time_container);
        assertEquals(View.GONE, mini.getVisibility());
        // setScrollState is private in RecyclerView, so it is reached by reflection. State 1 is
        // SCROLL_STATE_DRAGGING, and while dragging the mini clock becomes visible.
        java.lang.reflect.Method scrollState = android.support.v7.widget.RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        scrollState.setAccessible(true);
        scrollState.invoke(list, 1);
        assertEquals(View.VISIBLE, mini.getVisibility());
    }

    @Test
    public void nativeSettingsMenuLeadsToTheCloseDialog() {
        LockScreenActivity activity = launch().get();
        page(activity, 0).getView().findViewById(R.id.txt_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup's content is taken to be a ListView. measure(0, 0) measures it UNSPECIFIED,
        // and the 300x300 layout creates the first child that performItemClick needs.
        android.widget.ListView menu = (android.widget.ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        menu.measure(0, 0);
        menu.layout(0, 0, 300, 300);
        // Item 0 is clicked with the close menu id passed as its id, which is what selects the
        // close action.
        menu.performItemClick(menu.getChildAt(0), 0, R.id.menu_lockscreen_close);
        shadowOf(Looper.getMainLooper()).idle();
        // The close choice is logged and opens the close dialog.
        assertTrue(logged("key_baidu_sdk_feeds_close=1"));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.txt_dlg_lockscreen_close));
    }

    @Test
    public void aRefreshWithoutAdsIsRetriedOnceInTwoMinutes() throws Exception {
        // With ad fill off, every ad request in this test comes back empty; tearDown turns fill
        // back on.
        AdSingleFetchManager.setFill(false);
        LockScreenFragment fragment = (LockScreenFragment) page(launch().get(), 0);
        waitFor(() -> logged("init_or_refresh_load_suc"));
        assertTrue(logged("no_ad_retry_refresh"));
        // After the logged retry the list holds only the six news items and no ad items.
        assertEquals(6, fragment.mFeedsListView.getAdapter().getItemCount());
    }

    @Test
    public void swipeFromTheLeftEdgeUnlocksAndRecordsATouchedPage() {
        LockScreenActivity activity = launch().get();
        SwipeBackLayout layout = activity.getSwipeBackLayout();
        // The width is valid here because setup has already laid the layout out.
        int width = layout.getWidth();
        long t = SystemClock.uptimeMillis();
        // The down event lands at x=2, at the left edge. The moves then step 10 px at a time up to
        // 97 percent of the width, and their event times grow with x.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 100, 0));
        for (int x = 10; x <= width * 0.97; x += 10) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + width + 10, MotionEvent.ACTION_UP, width * 0.97f, 100, 0));
        // The settle animation moves through computeScroll. Each round advances the looper 16 ms
        // and scrolls once, for at most 100 rounds or until the activity finishes.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            layout.computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // The unlock is logged with the value 2.
        assertTrue(logged("key_baidu_sdk_feeds_unlock_new=2"));
    }

    @Test
    public void baiduPageBackErrorRetryAndAdClicks() {
        Controller.getInst().update("lockscreen_sorce", "baidu");
        LockScreenActivity activity = launch().get();
        LockScreenBaiduViewFragment baidu = (LockScreenBaiduViewFragment) page(activity, 0);
        ShadowWebView web = shadowOf(baidu.mWebView);
        // While the WebView has history, back goes back inside it and does not finish the
        // activity; the menu key is consumed.
        web.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));

        // A failed request for the Baidu URL with code -8, WebViewClient's timeout code, brings up
        // the error view.
        web.getWebViewClient().onReceivedError(baidu.mWebView, PopupWebViewActivityTest.request(LockScreenWebViewUtil.url, true), new android.webkit.WebResourceError() {
            public int getErrorCode() { return -8; }
            public CharSequence getDescription() { return "net::ERR_TIMED_OUT"; }
        });
        assertEquals(View.VISIBLE, baidu.mErrorView.getVisibility());
        // hasLoadUrl is cleared first, so the check after the tap proves the retry set it again;
        // the retry reloads the joined URL.
        baidu.hasLoadUrl = false;
        baidu.mErrorView.performClick();
        assertEquals(View.GONE, baidu.mErrorView.getVisibility());
        assertTrue(baidu.hasLoadUrl);
        assertEquals(BaiDuUrlUtilUrl(), web.getLastLoadedUrl());

        // A tapped ad leaves for the in-app browser and counts toward today's Baidu limits.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(baidu.mWebView, "http://ad.example/landing"));
        // The saved count under baidu_lockscreen_count_all goes from 0 to 1.
        assertEquals(1, PrefUtil.getKeyInt("baidu_lockscreen_count_all", 0));
        assertEquals("http://ad.example/landing", shadowOf(activity).getNextStartedActivity().getStringExtra(BrowserActivity.EXTRA_URL));
    }

    @Test
    public void brandAdPageOpensItsLinkAndTheNativePageAppendedLaterIsTheOneSelected() throws Exception {
        Controller.getInst().update("lockscreen_sorce", "baidu");
        Controller.getInst().update("lockscreen_brand_ad", "show");
        ActivityController<LockScreenActivity> controller = launch();
        final LockScreenActivity activity = controller.get();
        final CustomViewPager pager = (CustomViewPager) activity.findViewById(R.id.viewpager);
        // The brand-ad page is added after launch, so the pager count is polled until it reaches
        // 2.
        waitFor(() -> pager.getAdapter().getCount() == 2);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        LockScreenAdFragment ad = (LockScreenAdFragment) page(activity, 1);
        // Tapping the image opens the browser on a feeds URL carrying the brand ad's tu; the
        // settings entry opens the delete menu popup.
        ad.getView().findViewById(R.id.img).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra(BrowserActivity.EXTRA_URL)
                .contains("/feeds/page?place=ad&tu=" + AdsConstant.TU_FEEDS_LOCKSCREEN_BRAND_AD));
        ad.getView().findViewById(R.id.txt_settings).performClick();
        assertTrue(shadowOf(app).getLatestPopupWindow() instanceof com.daltedex.smartdialer.feeds.view.LockScreenDeleteMenuPopup);

        // Under the native treatment of the limit, a pause followed by a resume appends a native
        // page at index 2 and selects it.
        limitReached(LockscreenBaiduLimitUtil.ACTION_NATIVE);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(activity, 2) instanceof LockScreenFragment);
        assertEquals(2, currentPage(activity));

        // the system recreates the screen: the restored ad page still has its ad
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation the fragment is found in the fragment manager under
        // FragmentPagerAdapter's android:switcher:<pager id>:<position> tag. Its image must still
        // have a click listener.
        ad = (LockScreenAdFragment) controller.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
        assertTrue(ad.getView().findViewById(R.id.img).hasOnClickListeners());
    }

    @Test
    public void fateActivityStartsAsTheSameSwipeBackShell() {
        // The fate activity is started the same way and wraps the same pager layout in a
        // swipe-back layout, and back does not finish it.
        LockScreenFateActivity.startActivity(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        LockScreenFateActivity activity = Robolectric.buildActivity(LockScreenFateActivity.class, intent).setup().get();
        assertTrue(activity.getSwipeBackLayout().getChildAt(0).findViewById(R.id.viewpager) != null);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }
}
