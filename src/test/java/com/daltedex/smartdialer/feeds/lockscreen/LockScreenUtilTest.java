/*
 * Exercises LockScreenUtil under Robolectric against a local BackendServer: the config sync and
 * its throttle, the on/off switch kept in preferences, the guide dialog on the main tab, the close
 * notification, and the delete popup on the lock screen. Each test starts only after the config
 * answer from app start has landed in PrefUtil, which setUp waits for through await. await
 * alternates idling the main looper with short sleeps, so both background answers and posted UI
 * work get applied. Tests that swap the config route for a failing or scripted handler rely on the
 * @After method to register the normal route again for later tests.
 */
package com.daltedex.smartdialer.feeds.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.server.BackendServer;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.TPDTabActivity;
import com.daltedex.smartdialer.feeds.view.LockScreenDeleteMenuPopup;
import com.daltedex.smartdialer.plugin.NewsLockScreenSetting;
import com.daltedex.smartdialer.widget.TDialog;
import com.flash.matrix_wallpaper.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The lock screen switch, its config sync, guide dialog and close notification. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenUtilTest {

    /**
     * Route of the config request; tests replace its handler through route() to script the
     * server's answer.
     */
    private static final String PATH = "/lockscreen/config";
    /**
     * Preference holding the time of the last successful sync in milliseconds; the six-hour
     * throttle compares against it.
     */
    private static final String LAST_QUERY_TIME = "lqlsc_last_query_time";
    /**
     * Refresh interval written by a sync; its presence in preferences is the sign that a sync
     * answer has been applied.
     */
    private static final String INTERVAL_KEY = "screen_lock_news_refresh_interval_ts";

    private final Context context = TPApplication.getAppContext();

    @BeforeClass
    public static void startServer() {
        // Started once for the class so the config route answers both the app start query and the
        // queries made in tests.
        BackendServer.start();
    }

    @Before
    public void setUp() throws Exception {
        // Aligns the Robolectric clock with wall time, because the throttle and timestamp checks
        // compare stored stamps with System.currentTimeMillis().
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // The app start queries the config; wait until its answer is applied.
        await(() -> PrefUtil.containsKey(INTERVAL_KEY));
    }

    @After
    public void restoreRoute() throws Exception {
        // Calls the private static register method of LockScreenApi by reflection, putting the
        // normal config handler back on PATH after a test replaced it;
        // fieldsBelowZeroOrAbsentAreLeftAlone also calls this mid-test.
        java.lang.reflect.Method register = Class.forName("com.daltedex.server.LockScreenApi")
                .getDeclaredMethod("register", BackendServer.class);
        register.setAccessible(true);
        register.invoke(null, BackendServer.start());
    }

    @Test
    public void appStartSyncAppliesTheServersSettingsForAFreshUser() {
        // A stamp above zero shows that the app start sync succeeded and recorded its time.
        assertTrue(PrefUtil.getKeyLong(LAST_QUERY_TIME, 0) > 0);
        // A user who never closed it gets the lock screen opened, in the charging mode.
        assertTrue(LockScreenUtil.isOpen());
        assertEquals(1, PrefUtil.getKeyInt("screen_lock_status", 0));
        assertTrue(PrefUtil.getKeyBoolean("screen_lock_charge_ball_status", false));
        // It was closed when the request left, so the guide is on.
        assertTrue(PrefUtil.getKeyBoolean("screen_lock_should_show_guide", false));
        assertTrue(PrefUtil.getKeyBoolean("screen_lock_should_show_notification", false));
        assertEquals("您关闭了新闻锁屏，点击重新开启>>", PrefUtil.getKeyString("screen_lock_snotification_title", null));
        // 600 is the interval the normal route answers; fieldsBelowZeroOrAbsentAreLeftAlone checks
        // that a local value survives an answer without one.
        assertEquals(600, PrefUtil.getKeyInt(INTERVAL_KEY, 0));
        assertFalse(PrefUtil.getKeyBoolean("screen_lock_should_show_redpacket", true));
    }

    @Test
    public void syncRunsAtMostEverySixHoursAndOnlyOnline() throws Exception {
        // A local title marks whether a sync ran, since any applied answer overwrites it with the
        // server's title.
        PrefUtil.setKey("screen_lock_snotification_title", "local");
        // The app start sync stamped LAST_QUERY_TIME moments ago, so this call falls inside the
        // six-hour window and must not query.
        LockScreenUtil.getIns().loopQueryLockScreenConfig();
        Thread.sleep(500);
        assertEquals("local", PrefUtil.getKeyString("screen_lock_snotification_title", null));

        // Worked number: a stamp 6 h plus 1 s old, 21,601,000 ms back, is past the window, so only
        // the missing network can stop this call.
        PrefUtil.setKey(LAST_QUERY_TIME, System.currentTimeMillis() - 6 * 3600 * 1000L - 1000);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the query is skipped; the original info is kept so it can be
        // restored below.
        shadowOf(cm).setActiveNetworkInfo(null);
        LockScreenUtil.getIns().loopQueryLockScreenConfig();
        Thread.sleep(500);
        assertEquals("local", PrefUtil.getKeyString("screen_lock_snotification_title", null));

        shadowOf(cm).setActiveNetworkInfo(online);
        LockScreenUtil.getIns().loopQueryLockScreenConfig();
        await(() -> !"local".equals(PrefUtil.getKeyString("screen_lock_snotification_title", null)));
        // A successful sync replaces the stamp with the current time.
        assertTrue(System.currentTimeMillis() - PrefUtil.getKeyLong(LAST_QUERY_TIME, 0) < 60000);
    }

    @Test
    public void failedSyncIsRetriedThreeTimesAndLeavesTheThrottleStamp() throws Exception {
        final AtomicInteger hits = new AtomicInteger();
        // Every request is counted and fails, so the util sees only errors.
        BackendServer.start().route(PATH, request -> {
            hits.incrementAndGet();
            throw new IllegalStateException("down");
        });
        // A stamp 1 ms after the epoch is far outside the window, so the query starts; it also
        // lets the test see that the stamp is left untouched when every attempt fails.
        PrefUtil.setKey(LAST_QUERY_TIME, 1L);
        LockScreenUtil.getIns().loopQueryLockScreenConfig();
        // One first try plus three retries gives 4 hits; the extra sleep confirms that no fifth
        // attempt follows.
        await(() -> hits.get() >= 4);
        Thread.sleep(500);
        assertEquals(4, hits.get());
        assertEquals(1L, PrefUtil.getKeyLong(LAST_QUERY_TIME, 0));
    }

    @Test
    public void fieldsBelowZeroOrAbsentAreLeftAlone() throws Exception {
        PrefUtil.setKey("screen_lock_should_show_guide", true);
        PrefUtil.setKey(INTERVAL_KEY, 77);
        final AtomicInteger hits = new AtomicInteger();
        // The scripted answer flags an update but gives negative statuses and no interval or
        // title, so only guide_bar_status 0 should take effect.
        BackendServer.start().route(PATH, request -> {
            hits.incrementAndGet();
            JSONObject answer = new JSONObject();
            answer.put("is_update", 1);
            answer.put("update_status", -1);
            answer.put("notification_status", -2);
            answer.put("guide_bar_status", 0);
            return answer;
        });
        LockScreenUtil.getIns().queryLockScreenInfo();
        // The guide flag turning false signals that the answer was applied; the other values must
        // still be those from the app start sync and the 77 set above.
        await(() -> !PrefUtil.getKeyBoolean("screen_lock_should_show_guide", true));
        assertTrue(LockScreenUtil.isOpen());
        assertTrue(PrefUtil.getKeyBoolean("screen_lock_should_show_notification", false));
        assertTrue(PrefUtil.getKeyBoolean("screen_lock_charge_ball_status", false));
        assertEquals(77, PrefUtil.getKeyInt(INTERVAL_KEY, 0));
        assertEquals("您关闭了新闻锁屏，点击重新开启>>", PrefUtil.getKeyString("screen_lock_snotification_title", null));

        // A user who closed the lock screen is not reopened by the server (update_status -1).
        LockScreenUtil.closeLockScreen("test");
        PrefUtil.setKey("screen_lock_shutdown_times", 1L);
        // Back to the normal answer, whose guide flag turns true once applied; this proves the
        // sync ran while the switch stayed closed.
        restoreRoute();
        LockScreenUtil.getIns().queryLockScreenInfo();
        await(() -> PrefUtil.getKeyBoolean("screen_lock_should_show_guide", false));
        assertFalse(LockScreenUtil.isOpen());
    }

    @Test
    public void switchOpensClosesAndMigratesTheOldFlagOnce() {
        LockScreenUtil.closeLockScreen("test");
        assertFalse(LockScreenUtil.isOpen());
        // Opening also writes the older open_screen_lock flag, which the migration below reads.
        LockScreenUtil.openLockScreen("test");
        assertTrue(LockScreenUtil.isOpen());
        assertTrue(PrefUtil.getKeyBoolean("open_screen_lock", false));

        // Clearing the essential preferences file drops the switch key, so isOpen reads false;
        // initNewLockScreenKey then copies the old true flag over.
        context.getSharedPreferences("essential", Context.MODE_PRIVATE).edit().clear().commit();
        assertFalse(LockScreenUtil.isOpen());
        LockScreenUtil.initNewLockScreenKey();
        assertTrue(LockScreenUtil.isOpen());
        // After the old flag turns false, a second migration leaves the switch open, showing the
        // old flag is not copied again once the new key exists.
        PrefUtil.setKey("open_screen_lock", false);
        LockScreenUtil.initNewLockScreenKey();
        assertTrue(LockScreenUtil.isOpen());
    }

    @Test
    public void mainTabShowsTheGuideWhileClosedAndItsButtonsWork() {
        LockScreenUtil.closeLockScreen("test");
        // Posts the close notification first so the enable button below can be seen cancelling it.
        LockScreenUtil.showCloseNotification(context);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());

        // Creating the main tab while closed shows the guide dialog and counts one display.
        Activity tab = Robolectric.buildActivity(TPDTabActivity.class).setup().get();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof TDialog && guide.isShowing());
        assertEquals(1L, PrefUtil.getKeyLong("screen_lock_shown_guide_times", 0));
        // The close button only dismisses the dialog; the switch stays closed.
        guide.findViewById(R.id.lock_close).performClick();
        assertFalse(guide.isShowing());
        assertFalse(LockScreenUtil.isOpen());

        // Shown again directly on the same activity to try the other button.
        LockScreenUtil.showLockScreenGuideDialog(tab);
        guide = ShadowDialog.getLatestDialog();
        guide.findViewById(R.id.lock_commit).performClick();
        // The enable button finishes its work in posted main looper tasks, so they run before the
        // checks; enabling also cancels the close notification.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(guide.isShowing());
        assertTrue(LockScreenUtil.isOpen());
        assertEquals("成功开启！下次充电就能看到新闻了", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(nm).size());

        // Open: the main tab shows no guide.
        Robolectric.buildActivity(TPDTabActivity.class).setup();
        // The latest dialog is still the earlier guide, so the second main tab created no new
        // dialog.
        assertTrue(guide == ShadowDialog.getLatestDialog());
    }

    @Test
    public void closeNotificationCarriesTheSyncedTitlesAndOpensTheSettingPage() {
        // Titles come from the config synced at app start.
        LockScreenUtil.showCloseNotification(context);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looked up by the tag and id it was posted under.
        Notification n = shadowOf(nm).getNotification("screenLock", 701);
        assertNotNull(n);
        assertEquals("您关闭了新闻锁屏，点击重新开启>>", shadowOf(n).getContentTitle().toString());
        assertEquals("开启锁屏可以在充电时阅读新闻", shadowOf(n).getContentText().toString());
        assertEquals(1L, PrefUtil.getKeyLong("screen_lock_shown_notification_times", 0));

        // The content intent targets the setting page with a from extra; building the page from
        // that same intent checks that its switch matches and drives the stored state both ways.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NewsLockScreenSetting.class.getName(), tap.getComponent().getClassName());
        assertEquals("from_notification", tap.getStringExtra("from"));
        NewsLockScreenSetting page = Robolectric.buildActivity(NewsLockScreenSetting.class, tap).setup().get();
        CompoundButton lockSwitch = (CompoundButton) page.findViewById(R.id.lock_screen_switch);
        assertTrue(lockSwitch.isChecked());
        lockSwitch.performClick();
        assertFalse(LockScreenUtil.isOpen());
        lockSwitch.performClick();
        assertTrue(LockScreenUtil.isOpen());
    }

    @Test
    public void deletePopupLeadsToTheCloseDialogWhichClosesAndSwipesAway() throws Exception {
        // A real lock screen activity with an attached anchor view is needed to show the popup.
        LockScreenActivity lockScreen = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        View anchor = new View(lockScreen);
        lockScreen.addContentView(anchor, new ViewGroup.LayoutParams(10, 10));
        LockScreenUtil.showDeletePopuWindow(lockScreen, anchor);
        PopupWindow popup = shadowOf(lockScreen.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof LockScreenDeleteMenuPopup && popup.isShowing());
        // The popup's option closes the popup and opens the close dialog, whose go-on button keeps
        // the lock screen open.
        popup.getContentView().findViewById(R.id.option_record_tv).performClick();
        assertFalse(popup.isShowing());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_dlg_lockscreen_go_on).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(LockScreenUtil.isOpen());

        LockScreenUtil.showCloseDialog(lockScreen);
        dialog = ShadowDialog.getLatestDialog();
        // The close button starts a swipe-out of the activity; the loop advances the clock 16 ms
        // per frame and scrolls the swipe back layout until the activity finishes, capped at 100
        // frames.
        dialog.findViewById(R.id.txt_dlg_lockscreen_close).performClick();
        // The swipe-out settles frame by frame.
        for (int i = 0; i < 100 && !lockScreen.isFinishing(); i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            lockScreen.getActivitySwipeBackLayout().computeScroll();
        }
        assertTrue(lockScreen.isFinishing());
        assertFalse(dialog.isShowing());
        assertFalse(LockScreenUtil.isOpen());
        // Closing from the dialog counts one shutdown and stores its time in seconds, hence the
        // division by 1000.
        assertEquals(1L, PrefUtil.getKeyLong("screen_lock_shutdown_times", 0));
        assertTrue(System.currentTimeMillis() / 1000 - PrefUtil.getKeyLong("screen_lock_last_shutdown_ts", 0) < 60);
        // The synced notification flag is on: the close notification is posted.
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification("screenLock", 701));
    }

    /**
     * The check that await polls; an exception it throws fails the waiting test.
     */
    public interface Condition {
        boolean met() throws Exception;
    }

    /** Idles the main looper until the condition holds, at most 10 s. */
    public static void await(Condition condition) throws Exception {
        // 200 rounds of 50 ms give the 10 s cap; the looper is idled before each sleep so main
        // thread posts run while background work goes on.
        for (int i = 0; i < 200 && !condition.met(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Checked once more after the loop so a timeout fails with a message.
        assertTrue("condition not met in time", condition.met());
    }
}
