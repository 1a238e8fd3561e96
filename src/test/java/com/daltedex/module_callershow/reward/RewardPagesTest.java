/*
 * Drives the earn page in both styles against BackendServer. open sets the reward_old_style
 * switch, starts the page through CallerEntry.goToEarnPage, builds RewardActivity from that intent
 * and waits for the fragment total to load. Tests swap server routes through replace, which
 * records each path's first handler in replaced. tearDown restores those handlers, resets the
 * Controller switches and the ad fill, and destroys any activity still open. Draw outcomes are
 * read from the lit cell of the wheel and from the latest dialog that ShadowDialog reports.
 */
package com.daltedex.module_callershow.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.commercial.strategy.presenters.CommercialAdPresenter;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.reward.style.ModernRewardFragment;
import com.daltedex.module_callershow.reward.task.RewardTaskManager;
import com.daltedex.module_callershow.reward.view.LessFragmentDialog;
import com.daltedex.module_callershow.reward.view.SignSuccessDialog;
import com.daltedex.module_callershow.reward.view.getDrawSuccessDialog;
import com.daltedex.server.BackendServer;
import com.daltedex.smartdialer.Controller;
import com.daltedex.smartdialer.TPDTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RewardPagesTest {

    /**
     * There is one server handle per test instance; its route call returns the handler being
     * replaced, which both replace and the draws2 test rely on.
     */
    private final BackendServer server = BackendServer.start();
    private final Map<String, BackendServer.Handler> replaced = new HashMap<>();
    private ActivityController<RewardActivity> controller;
    private RewardActivity activity;

    @Before
    public void setUp() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        // Each rerouted path goes back to its earlier handler, and the switches return to the
        // values the other tests assume: modern style, ads on and a video count of 1.
        for (Map.Entry<String, BackendServer.Handler> e : replaced.entrySet()) {
            server.route(e.getKey(), e.getValue());
        }
        Controller.getInst().update("reward_old_style", "false");
        Controller.getInst().update("ad_open", "true");
        Controller.getInst().update("key_video_draw_count", "1");
        CommercialAdPresenter.setFill(true);
        // controller is null when a test has already destroyed its activity and cleared the field,
        // so the activity is not destroyed twice.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Opens the earn page the way the app does, and waits for the fragment total. */
    private void open(boolean oldStyle) throws Exception {
        // The switch is set before the page opens; the tests then expect ModernRewardFragment for
        // false and RewardFragment for true.
        Controller.getInst().update("reward_old_style", String.valueOf(oldStyle));
        CallerEntry.goToEarnPage();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RewardActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(RewardActivity.class, intent).setup();
        activity = controller.get();
        // An empty total means the first load has not arrived yet.
        waitFor(() -> text(R.id.tv_my_reward_text).length() > 0);
    }

    /** Runs posted work with the clock moving until the condition holds. */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        // The loop runs up to 600 rounds of 100 ms simulated time, each followed by a 10 ms real
        // sleep, which gives about 60 s of simulated time for delayed posts and countdowns before
        // the test fails.
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition never held");
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private Fragment page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.cs_reward_container);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static boolean showing(Class<?> type) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked, so an older dialog still showing underneath does not
        // count.
        return type.isInstance(d) && d.isShowing();
    }

    /** The label of the wheel's lit slot. */
    private String litSlot() {
        ViewGroup panel = activity.findViewById(R.id.view_lucky);
        // The wheel is made of rows of TextView cells, and the selected cell is where the spin
        // stopped; null means no cell is lit.
        for (int r = 0; r < panel.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) panel.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                if (row.getChildAt(c).isSelected()) {
                    return ((TextView) row.getChildAt(c)).getText().toString();
                }
            }
        }
        return null;
    }

    private void replace(String path, BackendServer.Handler handler) {
        BackendServer.Handler old = server.route(path, handler);
        // Only the first replacement of a path is recorded, so a second replace in the same test
        // cannot make tearDown restore a handler the test itself installed.
        if (!replaced.containsKey(path)) {
            replaced.put(path, old);
        }
    }

    private static Map<String, Object> answer(String field, Object value) {
        Map<String, Object> result = new HashMap<>();
        result.put(field, value);
        Map<String, Object> answer = new HashMap<>();
        // The map mimics a server answer: a resultCode of 2000 and a result object holding the
        // single field.
        answer.put("resultCode", 2000);
        answer.put("result", result);
        return answer;
    }

    private Dialog drawAndWaitForResult() throws Exception {
        click(R.id.cs_lucky_start);
        // The result dialog is the signal that the spin is over, so the lit cell is read only
        // after it shows.
        waitFor(() -> showing(getDrawSuccessDialog.class));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void modernPageOpensWithChancesTotalAndTheFirstDaySignDialog() throws Exception {
        open(false);
        assertTrue(page() instanceof ModernRewardFragment);
        assertEquals("已有碎片 0.0枚", text(R.id.tv_my_reward_text));
        // opening signs in: 2 new-user draws + 1 for the day
        assertEquals("已领取", text(R.id.tv_daily_sign_action));
        assertEquals("领取", text(R.id.tv_view_video_action));
        assertEquals("开始抽奖\n剩余3次", text(R.id.cs_lucky_start));
        assertTrue(showing(SignSuccessDialog.class));
        assertEquals("欢迎来到福利中心", text(ShadowDialog.getLatestDialog(), R.id.tv_dialog_title));

        // the same day again: no sign dialog
        ShadowDialog.getLatestDialog().dismiss();
        // Counting the shown dialogs lets the reopen prove that no new sign dialog was added.
        int shown = ShadowDialog.getShownDialogs().size();
        controller.pause().stop().destroy();
        open(false);
        // The reopen waits for the sign row to reload; opening the page again on the same day must
        // not raise the shown-dialog count.
        waitFor(() -> text(R.id.tv_daily_sign_action).equals("已领取"));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void oldPageShowsDaysLeftAndDrawsOnTheServersPrize() throws Exception {
        // A stored date long past and a first-enter flag of false make the old page open as a
        // returning user on a new day, which signs in with the sign-success dialog instead of the
        // welcome one.
        PrefUtil.setKey("key_current_date", "2000-01-01");
        PrefUtil.setKey("key_is_first_enter_in_reward", false);
        open(true);
        assertTrue(page() instanceof RewardFragment);
        waitFor(() -> text(R.id.tv_left_time).length() > 0);
        assertEquals("福利中心活动有效期为30天，距离结束还剩30天", text(R.id.tv_left_time));
        assertEquals("Mate30手机碎片 * 0.0", text(R.id.tv_my_reward_text));
        assertTrue(showing(SignSuccessDialog.class));
        assertEquals("签到成功", text(ShadowDialog.getLatestDialog(), R.id.tv_dialog_title));
        ShadowDialog.getLatestDialog().dismiss();

        Dialog result = drawAndWaitForResult();
        String slot = litSlot();
        // The server decides the prize, so the test accepts either outcome: an empty cell leaves
        // the total unchanged, while a won cell of 1 or 0.5 appears in the dialog and in the total
        // as a double, for example 1 becomes 1.0.
        if (slot.equals("谢谢参与")) {
            assertEquals("很遗憾", text(result, R.id.tv_dialog_title));
            assertEquals("Mate30手机碎片 * 0.0", text(R.id.tv_my_reward_text));
        } else {
            String won = slot.equals("碎片 x1") ? "1" : "0.5";
            assertTrue(slot, Arrays.asList("碎片 x1", "碎片 x0.5").contains(slot));
            assertEquals("手机碎片 " + won + " 枚\n已有碎片 " + won + " 枚", text(result, R.id.tv_dialog_message));
            assertEquals("Mate30手机碎片 * " + Double.valueOf(won), text(R.id.tv_my_reward_text));
        }
        // One draw takes the remaining count from 3 to 2.
        waitFor(() -> text(R.id.cs_lucky_start).equals("开始抽奖\n剩余2次"));
    }

    @Test
    public void prizesLandOnTheirSlotsAndAnEmptyHandOffersTheVideoOnce() throws Exception {
        // Each draw polls the next prize: 1 lights 碎片 x1, 2 lights 碎片 x0.5 and 0 lights 谢谢参与; once
        // the queue is empty, poll returns null.
        final Queue<Integer> prizes = new ArrayDeque<>(Arrays.asList(1, 2, 0, -1, -1));
        replace("/reward/award", request -> answer("prize", prizes.poll()));
        open(false);
        ShadowDialog.getLatestDialog().dismiss();

        Dialog result = drawAndWaitForResult();
        assertEquals("碎片 x1", litSlot());
        assertEquals("恭喜获得", text(result, R.id.tv_dialog_title));
        assertEquals("手机碎片 1 枚\n已有碎片 0 枚", text(result, R.id.tv_dialog_message));
        // the result-window ad, fetched with the spin, sits in the dialog
        ViewGroup ad = result.findViewById(R.id.fl_dialog_ad);
        // The result dialog embeds the ad fetched with the spin, and its title comes from the ad
        // fill that tearDown turns back on.
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals("Ad 305031-0", ((TextView) ad.findViewById(R.id.tv_ad_title)).getText().toString());
        result.dismiss();

        result = drawAndWaitForResult();
        assertEquals("碎片 x0.5", litSlot());
        assertEquals("手机碎片 0.5 枚\n已有碎片 0 枚", text(result, R.id.tv_dialog_message));
        result.dismiss();

        result = drawAndWaitForResult();
        // A prize of 0 changes both the lit cell and the dialog title to the no-win text.
        assertEquals("谢谢参与", litSlot());
        assertEquals("很遗憾", text(result, R.id.tv_dialog_title));
        result.dismiss();

        // no prize left: the reward video (ads on) claims the video draw
        click(R.id.cs_lucky_start);
        waitFor(() -> text(R.id.tv_view_video_action).equals("已领取"));
        assertEquals("开始抽奖\n剩余4次", text(R.id.cs_lucky_start));
        // the video chance is used: the no-chance dialog
        result = drawAndWaitForResult();
        // Once the video draw is used as well, the next spin reports that no chances are left.
        assertEquals("机会已用完", text(result, R.id.tv_dialog_title));
    }

    @Test
    public void bothPagesLoadAgainWhenTheirViewIsRecreated() throws Exception {
        for (boolean oldStyle : new boolean[]{false, true}) {
            open(oldStyle);
            Fragment page = page();
            // Detaching and reattaching the fragment rebuilds its view while the same fragment
            // stays, so the total must load again into the new view.
            activity.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
            activity.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
            waitFor(() -> text(R.id.tv_my_reward_text).length() > 0);
            controller.pause().stop().destroy();
        }
        // The activity was already destroyed inside the loop.
        controller = null;
    }

    @Test
    public void videoChanceIsClaimedOnceAndCountsByTheSettingsLimit() throws Exception {
        open(false);
        ShadowDialog.getLatestDialog().dismiss();
        // Claiming the video adds one draw, taking the count from 3 to 4, and marks the row 已领取.
        click(R.id.tv_view_video_action);
        waitFor(() -> text(R.id.tv_view_video_action).equals("已领取"));
        assertEquals("开始抽奖\n剩余4次", text(R.id.cs_lucky_start));
        click(R.id.tv_view_video_action);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Only one reward-video log line exists, so the second click after the claim played no
        // video.
        long videos = ShadowLog.getLogsForTag("AdStandIn").stream().filter(l -> l.msg.startsWith("reward video")).count();
        assertEquals(1, videos);

        // ads off, and a limit of two videos: one video leaves the chance open
        controller.pause().stop().destroy();
        Controller.getInst().update("ad_open", "false");
        Controller.getInst().update("key_video_draw_count", "2");
        // A new token value, unique to each run through nanoTime, is set before reopening so that
        // this opening starts with no video claimed.
        PrefUtil.setKey("account_auth_token", "video-limit-" + System.nanoTime());
        open(false);
        click(R.id.tv_view_video_action);
        waitFor(() -> text(R.id.cs_lucky_start).equals("开始抽奖\n剩余4次"));
        // The row still offers 领取, so one video out of a limit of two leaves the claim open.
        assertEquals("领取", text(R.id.tv_view_video_action));
    }

    @Test
    public void exchangeNeedsTenFragmentsAndTheServersGate() throws Exception {
        // A one-element array lets the handler read the value the test changes later.
        final double[] fragments = {9.5};
        replace("/reward/number", request -> answer("prize_count", fragments[0]));
        open(false);
        ShadowDialog.getLatestDialog().dismiss();
        // At 9.5 fragments, below the 10 needed, the click shows the shortage dialog.
        click(R.id.iv_exchange_mobile);
        assertTrue(showing(LessFragmentDialog.class));
        assertEquals("碎片不足", text(ShadowDialog.getLatestDialog(), R.id.tv_dialog_title));
        ShadowDialog.getLatestDialog().dismiss();

        fragments[0] = 10;
        ((ModernRewardFragment) page()).getUserSliceNumber(true);
        waitFor(() -> text(R.id.tv_my_reward_text).equals("已有碎片 10.0枚"));
        // the server holds none for this user: its gate stays shut with its message
        click(R.id.iv_exchange_mobile);
        waitFor(() -> "还差10枚碎片才能兑换手机".equals(ShadowToast.getTextOfLatestToast()));
        // At 10 fragments no shortage dialog appears, so only the server gate stops the exchange.
        assertFalse(showing(LessFragmentDialog.class));

        Map<String, Object> open = answer("valid", true);
        // A gate answering valid true lets the click open the web page, whose address arrives in
        // the EXTRA_URL extra.
        replace("/reward/gate", request -> open);
        click(R.id.iv_exchange_mobile);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("http://static.example/web/matrix_project/flash_wallpaper/information/index.html",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("EXTRA_URL"));
    }

    @Test
    public void modernPageShowsBannerNoticesRulesAndPaysDoneTasks() throws Exception {
        open(false);
        ShadowDialog.getLatestDialog().dismiss();
        // banner: shown with the ad, hidden by close
        waitFor(() -> activity.findViewById(R.id.container_banner).getVisibility() == View.VISIBLE);
        assertEquals("Ad 305911-0", text(R.id.tv_title));
        click(R.id.iv_close);
        assertEquals(View.GONE, activity.findViewById(R.id.container_banner).getVisibility());
        // winners ticker, 5 s after the notices arrive
        waitFor(() -> activity.findViewById(R.id.ll_notice_wrapper).getVisibility() == View.VISIBLE);
        // The ticker text is passed as the failure message, so a failing run shows what was
        // displayed.
        assertTrue(text(R.id.tv_notice), text(R.id.tv_notice).startsWith("用户"));
        // rules
        click(R.id.ruler_icon_itv);
        ShadowLooper.idleMainLooper();
        // The rules dialog is a child fragment of the page, found by its tag once the idled looper
        // has run the click's transaction.
        DialogFragment rules = (DialogFragment) page().getChildFragmentManager().findFragmentByTag("RuleDialog");
        assertNotNull(rules);
        assertTrue(rules.getDialog().isShowing());
        rules.dismiss();

        // limited-time tasks: an undone one sends the user to the main tab
        waitFor(() -> activity.findViewById(R.id.timer_task_wrapper).getVisibility() == View.VISIBLE
                && text(R.id.tv_task_action).equals("去完成"));
        View callerShowTask = activity.findViewById(R.id.callershow_task_view);
        callerShowTask.findViewById(R.id.tv_task_action).performClick();
        waitFor(() -> "设置来电秀，即可完成任务".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(TPDTabActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // once the server reports it done, it pays its fragment once
        Map<String, Integer> states = new HashMap<>();
        states.put("TASK_CALLERSHOW", 3);
        // The state map is pushed into the task manager directly, and the next click on the same
        // action then pays.
        RewardTaskManager.getInstance().syncTaskState(states);
        callerShowTask.findViewById(R.id.tv_task_action).performClick();
        waitFor(() -> showing(getDrawSuccessDialog.class));
        // The payment adds one fragment, taking the total from 0 to 1.0, and the action changes to
        // 已领取.
        assertEquals("已有碎片 1.0枚", text(R.id.tv_my_reward_text));
        assertEquals("已领取", ((TextView) callerShowTask.findViewById(R.id.tv_task_action)).getText().toString());
    }

    @Test
    public void tasksHideWhenTheirTimeRunsOut() throws Exception {
        final BackendServer.Handler[] real = new BackendServer.Handler[1];
        // The wrapper asks the real handler for its answer and only shortens the activity time to
        // 2 s.
        real[0] = server.route("/reward/draws2", request -> {
            @SuppressWarnings("unchecked")
            Map<String, Object> answer = (Map<String, Object>) real[0].handle(request);
            ((Map<String, Object>) answer.get("result")).put("leftActivitySeconds", 2);
            return answer;
        });
        // route has already swapped the handler, so replace is skipped, but recording the real
        // handler still lets tearDown restore it.
        replaced.put("/reward/draws2", real[0]);
        open(false);
        waitFor(() -> activity.findViewById(R.id.timer_task_wrapper).getVisibility() == View.VISIBLE);
        // a refresh restarts the countdown instead of adding a second one
        int toasts = ShadowToast.shownToastCount();
        ((ModernRewardFragment) page()).fetData(false);
        waitFor(() -> activity.findViewById(R.id.timer_task_wrapper).getVisibility() == View.GONE);
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("限时任务已到期", ShadowToast.getTextOfLatestToast());
        // Expiry also empties the task list.
        assertTrue(RewardTaskManager.getInstance().getTaskBeans().isEmpty());
    }
}
