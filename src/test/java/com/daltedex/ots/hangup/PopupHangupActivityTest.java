/*
 * Robolectric tests for the hang-up popup, from the phone-state broadcasts that open it to what
 * each of its buttons and its feed ad does. Each test drives the activity with intents, clicks,
 * broadcasts and main-looper idling. It then checks the views, the started intents, toasts and log
 * lines under the StatRecorder and AdStandIn tags. The daily "callershow_hangup_videoad" timestamp
 * in PrefUtil is the state the tests share: while it holds today, no popup opens. waitFor and
 * logged are public static so the lock-screen test reuses them.
 */
package com.daltedex.ots.hangup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.commercial.strategy.presenters.CommercialAdPresenter;
import com.daltedex.module_ots.R;
import com.daltedex.ots.util.OtsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PopupHangupActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Glide outlives each test's main looper: a load still running when an earlier test ended
        // never completes, and a later load of the same image would join it, so it is cancelled.
        Glide.with(app).onDestroy();
    }

    @After
    public void tearDown() {
        // Some tests switch ad fill off to reach the no-ad path, so it is turned back on here;
        // otherwise every later test in the same JVM would see no ad.
        CommercialAdPresenter.setFill(true);
    }

    /**
     * Polls the condition at most 300 times, advancing the paused main looper by 20 ms each time.
     * That gives about 6 s of looper time before the final assertion fails the test.
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            // The real sleep lets work running on other threads, such as a Glide image load, make
            // progress between looper steps; advancing the looper alone would not move it.
            Thread.sleep(20);
        }
        // Checks the condition once more, so a loop that ran out of iterations fails here rather
        // than returning silently.
        assertTrue(done.call());
    }

    /**
     * Matches by substring over every log entry under the tag, so "key_hangup_dialog_2_show" also
     * matches a line that carries extra fields after the key.
     */
    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts matching entries instead of stopping at the first, so a test can prove that an event
     * was logged exactly once.
     */
    private static int count(String tag, String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            n += item.msg.contains(text) ? 1 : 0;
        }
        return n;
    }

    private void phoneState(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        app.sendBroadcast(intent);
        // Broadcast receivers run on the main looper, which Robolectric keeps paused, so the queue
        // is drained before any assertion looks for a started activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() runs create, start, resume and first layout, so the views are filled in and
     * clickable on return.
     */
    private PopupHangupActivity open(String num) {
        Intent intent = new Intent(app, PopupHangupActivity.class).putExtra("key_num", num);
        return Robolectric.buildActivity(PopupHangupActivity.class, intent).setup().get();
    }

    @Test
    public void callEndOpensThePopupWithTheNumberUntilTheVideoIsWatchedToday() {
        // An idle state with no earlier ring must start nothing: the popup is tied to a call that
        // actually happened.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertNull(shadowOf(app).getNextStartedActivity());

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "10086");
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        // While the call is still off-hook nothing has started yet; only the later idle state ends
        // the call.
        assertNull(shadowOf(app).getNextStartedActivity());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PopupHangupActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("10086", started.getStringExtra("key_num"));
        // Only the CLEAR_TASK bit is masked out and checked, so the test holds whatever other
        // flags the intent carries.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // 24 * 3600 * 1000 = 86,400,000 ms, exactly one day back. That timestamp lies on
        // yesterday, so it does not count as watched today and the popup still opens for the next
        // call.
        PrefUtil.setKey("callershow_hangup_videoad", System.currentTimeMillis() - 24 * 3600 * 1000L);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "10010");
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals("10010", shadowOf(app).getNextStartedActivity().getStringExtra("key_num"));

        // A timestamp of now marks the video as watched today, so the same ring-then-idle sequence
        // must start nothing.
        PrefUtil.setKey("callershow_hangup_videoad", System.currentTimeMillis());
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "10010");
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withANumberCallAsksForThePermissionAndSmsOpensTheComposer() {
        PopupHangupActivity activity = open("10086");
        assertEquals("10086", ((TextView) activity.findViewById(R.id.tv_number)).getText().toString());
        assertEquals("看完视频，今天不再弹出", ((TextView) activity.findViewById(R.id.tv_reward_title)).getText().toString());
        assertEquals("看视频免打扰", ((TextView) activity.findViewById(R.id.tv_no_tip)).getText().toString());

        activity.findViewById(R.id.iv_call).performClick();
        // A tap on the call icon without CALL_PHONE must first request it, using request code
        // 10111; the result callback below must use the same code.
        assertEquals(10111, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Clears any start queued so far, so the null check below sees only what the denial itself
        // started.
        shadowOf(activity).clearNextStartedActivities();
        // The result callback is called directly. A denial must show the permission toast, start
        // nothing and keep the popup open so the user can try again.
        activity.onRequestPermissionsResult(10111, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请允许拨号权限后再试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // The shadow grant is set as well, because a runtime check of the permission would
        // otherwise still fail when the ACTION_CALL intent is built.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(10111, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
        assertTrue(activity.isFinishing());

        // A new instance is used because the first one has already finished after placing the
        // call.
        PopupHangupActivity again = open("10086");
        again.findViewById(R.id.iv_message).performClick();
        Intent sms = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:10086", sms.getDataString());
        assertTrue(again.isFinishing());
    }

    @Test
    public void withoutANumberOnlyTheTitleShowsLargerAndCentred() {
        PopupHangupActivity activity = open(null);
        TextView hangup = activity.findViewById(R.id.tv_hangup);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_number).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_call_message).getVisibility());
        // The expected size is 24 sp converted to pixels with the activity's display metrics; 0.01
        // allows for float rounding.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
                activity.getResources().getDisplayMetrics()), hangup.getTextSize(), 0.01f);
        // getRules() holds RelativeLayout.TRUE for a set verb rule and 0 when it is unset, so this
        // checks that the title was centred in its parent.
        assertEquals(RelativeLayout.TRUE,
                ((RelativeLayout.LayoutParams) hangup.getLayoutParams()).getRules()[RelativeLayout.CENTER_IN_PARENT]);
    }

    /**
     * The controller is kept because the test later pauses and resumes the activity to act out the
     * return from the ad's target.
     */
    @Test
    public void feedAdSlidesInAndATapIsLimitedReportedAndClosesOnReturn() throws Exception {
        ActivityController<PopupHangupActivity> controller = Robolectric.buildActivity(PopupHangupActivity.class,
                new Intent(app, PopupHangupActivity.class).putExtra("key_num", "10086")).setup();
        final PopupHangupActivity activity = controller.get();
        final View llAd = activity.findViewById(R.id.ll_ad);
        // Drains work posted during setup, so the ad container exists but has not yet been
        // revealed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, llAd.getVisibility());
        // The container starts visible at height 0. The 1500 ms step below lets the reveal run to
        // WRAP_CONTENT, and the show stat and ad exposure are logged by then.
        assertEquals(0, llAd.getLayoutParams().height);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(logged("StatRecorder", "key_hangup_dialog_2_show"));
        assertEquals(RelativeLayout.LayoutParams.WRAP_CONTENT, llAd.getLayoutParams().height);
        assertTrue(logged("AdStandIn", "exposed tu=305021"));
        // The ad image loads through Glide off the main thread, so waitFor is used here in place
        // of a single idle.
        final ImageView ivAd = activity.findViewById(R.id.iv_ad);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ivAd.getDrawable() != null;
            }
        });

        // Two taps in a row must record only one ad click, which count() checks below.
        activity.findViewById(R.id.fl_ad).performClick();
        activity.findViewById(R.id.fl_ad).performClick();
        assertEquals(1, count("AdStandIn", "clicked tu=305021"));
        // Going to the background and coming back after an ad tap must close the popup.
        controller.pause().resume();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void countdownShowsTheCloseButtonWhichCloses() throws Exception {
        final PopupHangupActivity activity = open("10086");
        final View close = activity.findViewById(R.id.iv_close);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_countdown).getVisibility());
        assertEquals(View.GONE, close.getVisibility());
        // The countdown runs on real looper time, so the test polls until the close button
        // replaces it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return close.getVisibility() == View.VISIBLE;
            }
        });
        // At the end the countdown text reads "0s" and is hidden, while the close button is shown.
        assertEquals("0s", ((TextView) activity.findViewById(R.id.tv_countdown)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_countdown).getVisibility());
        close.performClick();
        assertTrue(logged("StatRecorder", "key_hangup_close_click"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rewardButtonPlaysTheVideoStoresTodayAndCloses() {
        PopupHangupActivity activity = open("10086");
        activity.findViewById(R.id.tv_no_tip).performClick();
        // Drains the posted work of the video flow; by then the slot 305022 exposure is logged,
        // today's date is stored and the popup has finished.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(OtsUtil.isShownToday("callershow_hangup_videoad"));
        assertTrue(logged("AdStandIn", "exposed tu=305022"));
        assertTrue(activity.isFinishing());
    }

    /**
     * Both failure paths must close the popup with the same toast and leave today unmarked, so the
     * popup shows again.
     */
    @Test
    public void rewardButtonWithoutNetworkOrWithoutAdToastsAndCloses() {
        PopupHangupActivity activity = open("10086");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be put back for the second half of the test.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, a tap finishes the popup and shows the toast at once, with no
        // idling needed.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.tv_no_tip).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Ad fill is off, so the reward request gets no ad; tearDown switches it back on.
        CommercialAdPresenter.setFill(false);
        PopupHangupActivity empty = open("10086");
        // Clears the earlier toast, so the assertion below can only pass on a toast raised by this
        // second tap.
        ShadowToast.reset();
        empty.findViewById(R.id.tv_no_tip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(empty.isFinishing());
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        assertFalse(OtsUtil.isShownToday("callershow_hangup_videoad"));
    }
}
