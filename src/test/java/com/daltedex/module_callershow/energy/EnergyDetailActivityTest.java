/*
 * Robolectric tests of the energy detail page. Each test opens EnergyDetailActivity through its
 * start method and runs the main looper. It then taps task cards in task_container and checks the
 * energy total, the card texts and the increase hint. The computation scheduler is replaced by a
 * TestScheduler so the hint's timer can be advanced by hand. tearDown restores that hook, the
 * frame pause and the ad switches that tests turn off. Rewards are paid through the
 * EnergyInfoManager instance, and the assertions read the same manager the page shows.
 */
package com.daltedex.module_callershow.energy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.daltedex.dialer.commercial.strategy.presenters.CommercialAdPresenter;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.energy.widget.PowerView;
import com.daltedex.smartdialer.Controller;
import com.daltedex.smartdialer.TPDTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class EnergyDetailActivityTest {

    // Card order in task_container when the new-user reward is still open.
    private static final int NEW_USER = 0, CHECK_IN = 1, WALLPAPER = 2, CALLER_SHOW = 3, CARD_ON = 4, VIDEO = 5;

    private final EnergyInfoManager manager = EnergyInfoManager.getInstance();
    /**
     * Returned for every computation-scheduler request, so its clock moves only through
     * advanceTimeBy.
     */
    private final TestScheduler timer = new TestScheduler();
    private Application app;

    @Before
    public void setUp() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        app = RuntimeEnvironment.getApplication();
        // The +N hint's 3 s timer runs on the computation scheduler; drive it by hand.
        RxJavaHooks.setOnComputationScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return timer;
            }
        });
    }

    @After
    public void tearDown() {
        // Undoes what tests may change: the scheduler hook, paused frames, the ad switch and the
        // ad fill.
        RxJavaHooks.reset();
        ShadowChoreographer.setPaused(false);
        Controller.getInst().update("ad_open", "true");
        CommercialAdPresenter.setFill(true);
    }

    /**
     * Starts the page the way callers do. It checks that the intent names the activity and carries
     * FLAG_ACTIVITY_NEW_TASK, which a start from the application context needs. It then builds the
     * activity from that intent and settles the looper.
     */
    private EnergyDetailActivity open(boolean autoShowVideoAd) {
        if (autoShowVideoAd) {
            EnergyDetailActivity.start(app, true);
        } else {
            EnergyDetailActivity.start(app);
        }
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(EnergyDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        EnergyDetailActivity activity = Robolectric.buildActivity(EnergyDetailActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Covers the 500 ms energy animation and the ad layer's posted callbacks.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // Then runs whatever is still queued at the current time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Cards are found by position, so indexes shift down by one once the new-user card is removed.
     */
    private static ViewGroup card(EnergyDetailActivity activity, int index) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.task_container)).getChildAt(index);
    }

    /**
     * The click listener sits on the reward_wrapper child, not on the card itself.
     */
    private static void tap(ViewGroup card) {
        card.findViewById(R.id.reward_wrapper).performClick();
    }

    private static String rewardTitle(ViewGroup card) {
        return ((TextView) card.findViewById(R.id.reward_title_tv)).getText().toString();
    }

    private static String rewardAmount(ViewGroup card) {
        return ((TextView) card.findViewById(R.id.reward_amount_tv)).getText().toString();
    }

    /**
     * A done card reads 明天 and has no click listener left, so further taps do nothing.
     */
    private static void assertDisabled(ViewGroup card) {
        assertEquals("明天", rewardTitle(card));
        assertFalse(card.findViewById(R.id.reward_wrapper).hasOnClickListeners());
    }

    private static String amount(EnergyDetailActivity activity) {
        return ((TextView) activity.findViewById(R.id.energy_amount_tv)).getText().toString();
    }

    @Test
    public void pageShowsEnergyRedrawsOnChangeAndLoopsTheFullAnimation() throws InterruptedException {
        EnergyDetailActivity activity = open(false);
        // Six task cards, plus one card in the container without dividers.
        assertEquals(6, ((ViewGroup) activity.findViewById(R.id.task_container)).getChildCount());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.task_container_non_divider)).getChildCount());
        assertEquals("0", amount(activity));

        // A reward paid elsewhere redraws the open page.
        manager.onWallpaperSetDone();
        idle();
        // The wallpaper task pays 10: 0 + 10.
        assertEquals("10", amount(activity));

        // The stored amount is set straight to 190, so the caller-show reward of 20 makes 210.
        PrefUtil.setKey("KEY_ENERGY_AMOUNT", 190);
        manager.onCallerShowSetDone();
        idle();
        assertEquals("210", amount(activity));
        // Past the full mark, the number is hidden and the full animation takes its place.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.energy_amount_tv).getVisibility());
        LottieAnimationView lottie = activity.findViewById(R.id.lottie_view);
        // The Lottie composition loads asynchronously, so the loop polls for up to 50 × 20 ms = 1
        // s.
        for (int i = 0; i < 50 && lottie.getComposition() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNotNull("energy_full animation loads", lottie.getComposition());
        // (Robolectric caps the animator's infinite repeat, so the loop itself is not asserted.)
        assertTrue(lottie.getDrawable() instanceof LottieDrawable);

        // While the page is full, tapping the animation opens the hint dialog, which is found by
        // its tag.
        lottie.performClick();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("EnergyFullHintDialog")
                instanceof EnergyFullHintDialog);

        // back below full: the number shows again and a tap no longer opens the dialog
        PrefUtil.setKey("KEY_ENERGY_AMOUNT", 100);
        // 100 plus the check-in's 10 gives 110, which is below full.
        manager.checkIn();
        idle();
        assertEquals("110", amount(activity));
        // The dialog opened above is still there, so the fragments are counted first; an unchanged
        // count shows that the tap did nothing.
        int fragments = activity.getSupportFragmentManager().getFragments().size();
        lottie.performClick();
        assertEquals(fragments, activity.getSupportFragmentManager().getFragments().size());

        activity.findViewById(R.id.back_iv).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tasksPayOnceShowTheHintAndDisableTheirCards() {
        EnergyDetailActivity activity = open(false);
        View hint = activity.findViewById(R.id.energy_increase_hint_view);

        // The streak card asks for today's check-in first.
        tap(card(activity, CARD_ON));
        // A streak tap before check-in only shows a toast and pays nothing.
        assertEquals("请先签到后再进行打卡", ShadowToast.getTextOfLatestToast());
        assertEquals("0", amount(activity));

        // The new-user reward pays 30, and its card leaves the container, so each later card moves
        // up one index.
        tap(card(activity, NEW_USER));
        assertEquals(30, manager.getCurrentEnergyAmount());
        assertEquals(5, ((ViewGroup) activity.findViewById(R.id.task_container)).getChildCount());

        // Check-in pays 10: 30 + 10 = 40.
        ViewGroup checkIn = card(activity, CHECK_IN - 1);
        tap(checkIn);
        assertEquals(40, manager.getCurrentEnergyAmount());
        assertDisabled(checkIn);

        ViewGroup cardOn = card(activity, CARD_ON - 1);
        // The first streak day pays 10, and the card then offers the next day's +20.
        tap(cardOn);
        assertEquals(50, manager.getCurrentEnergyAmount());
        assertDisabled(cardOn);
        assertEquals("+20", rewardAmount(cardOn));
        idle();
        assertEquals("50", amount(activity));

        // Wallpaper and caller-show cards lead to the main tab, where those tasks are done.
        tap(card(activity, WALLPAPER - 1));
        // Each tap only starts the tab activity; the total stays at 50.
        assertEquals(TPDTabActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        tap(card(activity, CALLER_SHOW - 1));
        assertEquals(TPDTabActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Ads off: the video reward is paid at once, with the +10 hint for 3 seconds, then a fade.
        Controller.getInst().update("ad_open", "false");
        tap(card(activity, VIDEO - 1));
        // 50 + 10 = 60, paid without any ad being shown.
        assertEquals(60, manager.getCurrentEnergyAmount());
        assertEquals(View.VISIBLE, hint.getVisibility());
        // Frames run only as the clock is moved, so the 150 ms fade can be watched.
        ShadowChoreographer.setPaused(true);
        // 2900 ms is just short of the 3 s timer, so the hint stays visible.
        timer.advanceTimeBy(2900, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, hint.getVisibility());
        // The next 100 ms reaches 3 s and starts the fade, but with frames paused the hint is
        // still visible.
        timer.advanceTimeBy(100, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the hint fades out, not hidden at once", View.VISIBLE, hint.getVisibility());
        // Twelve 16 ms steps (192 ms) outlast the 150 ms fade, so the hint ends up gone.
        for (int i = 0; i < 12; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        assertEquals(View.GONE, hint.getVisibility());
    }

    @Test
    public void videoTaskPlaysThreeAdsADayAndRecoversFromAnEmptyFetch() {
        EnergyDetailActivity activity = open(false);
        ViewGroup video = card(activity, VIDEO);

        // With no ad filled, the tap pays nothing and the card stays usable.
        CommercialAdPresenter.setFill(false);
        tap(video);
        idle();
        assertEquals(0, manager.getCurrentEnergyAmount());

        CommercialAdPresenter.setFill(true);
        tap(video);
        tap(video); // ignored while the first ad is loading or playing
        idle();
        // One ad pays 10, and the card then titles its reward 奖励 for the next play.
        assertEquals(10, manager.getCurrentEnergyAmount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.energy_increase_hint_view).getVisibility());
        assertEquals("奖励", rewardTitle(video));

        // Two more plays make three, 30 in total, which reaches the daily limit.
        tap(video);
        idle();
        tap(video);
        idle();
        assertEquals(30, manager.getCurrentEnergyAmount());
        assertDisabled(video);
    }

    @Test
    public void autoVideoPaysOnFinishAndDisablesTheCardAtTheLimit() {
        manager.isTodayVideoRewardAvailable();
        // Two plays are already recorded for today, so the ad played on start is the last allowed
        // one.
        PrefUtil.setKey("KEY_VIDEO_TASK_COUNT_INFO", 2);
        EnergyDetailActivity activity = open(true);
        // The ad played on start pays 10 when it finishes, and the card then shows as done.
        assertEquals(10, manager.getCurrentEnergyAmount());
        assertEquals("10", amount(activity));
        assertDisabled(card(activity, VIDEO));
    }

    @Test
    public void reopenedPageShowsTodaysDoneCardsDisabled() {
        // Every task is marked done for today, including three video plays, before the page opens.
        manager.activeAsNewUser();
        manager.checkIn();
        manager.onWallpaperSetDone();
        manager.onCallerShowSetDone();
        // A streak made today with 2 days stored, so the card offers the next day's +30.
        PrefUtil.setKey("KEY_LAST_CARD_ON_TS", System.currentTimeMillis());
        PrefUtil.setKey("KEY_LAST_CARD_ON_DAYS", 2);
        for (int i = 0; i < 3; i++) {
            manager.isTodayVideoRewardAvailable();
            manager.markVideoTaskDoneOnce();
        }

        EnergyDetailActivity activity = open(false);
        ViewGroup container = activity.findViewById(R.id.task_container);
        assertEquals("the claimed new-user card is gone", 5, container.getChildCount());
        for (int i = 0; i < 5; i++) {
            assertDisabled((ViewGroup) container.getChildAt(i));
        }
        assertEquals("+30", rewardAmount((ViewGroup) container.getChildAt(CARD_ON - 1)));
    }

    @Test
    public void streakCardGrowsFromYesterdayAndRestartsAfterAGap() {
        manager.checkIn();
        // Three days are stored but the last was two days ago, so the streak restarts at +10.
        PrefUtil.setKey("KEY_LAST_CARD_ON_DAYS", 3);
        PrefUtil.setKey("KEY_LAST_CARD_ON_TS", System.currentTimeMillis() - 2 * DateUtils.DAY_IN_MILLIS);
        assertEquals("+10", rewardAmount(card(open(false), CARD_ON)));

        // Made yesterday, the streak goes on: 3 + 1 = 4 days, +40.
        PrefUtil.setKey("KEY_LAST_CARD_ON_TS", System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);
        ViewGroup cardOn = card(open(false), CARD_ON);
        assertEquals("+40", rewardAmount(cardOn));
        tap(cardOn);
        // The check-in's 10 plus the streak's 40.
        assertEquals(10 + 40, manager.getCurrentEnergyAmount());
        assertEquals("+50", rewardAmount(cardOn));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void powerViewDrawsItsGauge() {
        // Power is capped at 200, so 250 reads back as 200.
        PowerView view = new PowerView(app);
        view.setPower(250);
        assertEquals(200, view.getPower());
        // Laid out at 200 × 120, so pixel (100, 110) lies at the middle, near the bottom.
        view.layout(0, 0, 200, 120);
        Bitmap bitmap = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The bottom of the bowl-shaped arc is yellow when full, the red track when empty.
        assertEquals(0xFFFFDF30, bitmap.getPixel(100, 110));
        view.setPower(0);
        // The bitmap is cleared so the second draw is read on its own.
        bitmap.eraseColor(0);
        view.draw(new Canvas(bitmap));
        assertEquals(0xFFE23610, bitmap.getPixel(100, 110));
    }
}
