/*
 * Drives the caller-show home screen end to end while BackendServer answers the network calls. The
 * launch helper starts the main tab through CallerEntry, builds the activity from the captured
 * intent with Robolectric and polls until the requested screen appears. waitFor pairs simulated
 * clock advances with short real sleeps, so work done on background threads can post back to the
 * main looper. The showsListed and errorPage conditions find the show list and the retry button by
 * id. Some tests reroute a backend path and put the previous handler back afterwards.
 */
package com.daltedex.module_callershow.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.energy.EnergyDetailActivity;
import com.daltedex.module_callershow.energy.EnergyInfoManager;
import com.daltedex.module_callershow.lockscreen.CSLockScreenUtil;
import com.daltedex.module_callershow.mycallershow.MyCallerShowActivity;
import com.daltedex.module_callershow.reward.RewardActivity;
import com.daltedex.module_callershow.widget.category.CategoryView;
import com.daltedex.server.BackendServer;
import com.daltedex.smartdialer.TPDTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CallerShowHomeTest {

    private static final String TOKEN_KEY = "account_auth_token";

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<TPDTabActivity> controller;
    private TPDTabActivity activity;

    @Before
    public void setUp() {
        // Sets the framework clock to the real date before any day-based check runs.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        BackendServer.start();
    }

    /** Opens the main tab the way the app does and waits for the given screen. */
    private void launch(Callable<Boolean> shown) throws Exception {
        // The app's own entry point produces the intent, so it carries whatever extras the app
        // sets; the activity is then built from that intent rather than started bare.
        CallerEntry.sInst.startTPDTabActivity();
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(TPDTabActivity.class, intent).setup();
        activity = controller.get();
        waitFor(shown);
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        // The loop runs up to 500 rounds, each advancing 20 ms of simulated time and sleeping 10
        // ms of real time, so about 10 s simulated and 5 s real pass before the test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("not shown in time");
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.show_list_rv);
    }

    private Callable<Boolean> showsListed(final int count, final String first) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = list();
                // The list counts as ready only when the adapter holds exactly count items, at
                // least one row is laid out, and the first row's text matches; a null list means
                // another page is showing.
                return list != null && list.getAdapter().getItemCount() == count && list.getChildCount() > 0
                        && first.equals(((TextView) list.getChildAt(0)).getText().toString());
            }
        };
    }

    private Callable<Boolean> errorPage() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions must hold: the retry button is present and the show list is
                // gone.
                return activity.findViewById(R.id.error_retry_btn) != null && list() == null;
            }
        };
    }

    private View tab(int position) {
        // The position is a child index of the laid-out views, so this only reaches cells that are
        // currently on screen.
        return ((RecyclerView) activity.findViewById(R.id.tab_view)).getChildAt(position);
    }

    @Test
    public void launcherShowsTheCategoryGridAndTheShowsOfThePickedTab() throws Exception {
        launch(showsListed(8, "极光"));
        CategoryView categories = activity.findViewById(R.id.category_view);
        RecyclerView tabs = activity.findViewById(R.id.tab_view);
        // At launch the grid shows two lines with 12 cells, and the last cell (index 11) is the
        // more cell.
        assertEquals(CategoryView.MODE_DOUBLE_LINES, categories.getCurrentMode());
        assertEquals(12, tabs.getChildCount());
        assertEquals("更多", ((TextView) tabs.getChildAt(11).findViewById(R.id.hint_tv)).getText().toString());

        // Picking the third tab loads its two shows and collapses the grid to a single line, which
        // reveals the extra more button.
        tab(2).performClick();
        waitFor(showsListed(2, "晨曦"));
        assertEquals(CategoryView.MODE_SINGLE_LINE, categories.getCurrentMode());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.extra_more_button).getVisibility());

        activity.findViewById(R.id.extra_more_button).performClick();
        // The expansion is checked after a second of simulated time, when the adapter reports 14
        // items, more than the 12 cells of the two-line grid.
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(CategoryView.MODE_TRIPLE_LINES, categories.getCurrentMode());
        assertEquals(14, tabs.getAdapter().getItemCount());

        activity.findViewById(R.id.energy_entry).performClick();
        assertEquals(EnergyDetailActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fewerTabsThanTheGridShowEachTabAndTheMoreCell() throws Exception {
        BackendServer server = BackendServer.start();
        final BackendServer.Handler[] all = new BackendServer.Handler[1];
        // route returns the handler it replaces, and that handler is stored in all[0] before any
        // request arrives; the wrapper asks it for the full answer and then cuts the category list
        // down to its first five entries.
        all[0] = server.route("/callershow/categories", request -> {
            JSONObject answer = (JSONObject) all[0].handle(request);
            List<Object> list = answer.getJSONObject("result").getJSONArray("list");
            list.subList(5, list.size()).clear();
            return answer;
        });
        try {
            launch(showsListed(8, "极光"));
        } finally {
            // The previous handler is restored even if launch fails, so later requests see the
            // full list again.
            server.route("/callershow/categories", all[0]);
        }
        RecyclerView tabs = activity.findViewById(R.id.tab_view);
        // Five categories plus the more cell give six cells: index 4 is the last category and
        // index 5 is the more cell.
        assertEquals(6, tabs.getChildCount());
        assertEquals("搞笑", ((TextView) tabs.getChildAt(4).findViewById(R.id.hint_tv)).getText().toString());
        assertEquals("更多", ((TextView) tabs.getChildAt(5).findViewById(R.id.hint_tv)).getText().toString());
    }

    @Test
    public void theArcMenuFadesOutWhileTheListScrolls() throws Exception {
        launch(showsListed(8, "极光"));
        View menu = activity.findViewById(R.id.arc_menu_view);
        // The menu hides as soon as the scroll starts and is visible again after 2 s of simulated
        // idle time.
        list().smoothScrollBy(0, 400);
        assertEquals(View.GONE, menu.getVisibility());
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, menu.getVisibility());
    }

    @Test
    public void pickingAShowSetsItAndPaysTheEnergyTasks() throws Exception {
        launch(showsListed(8, "极光"));
        EnergyInfoManager energy = EnergyInfoManager.getInstance();
        int before = energy.getCurrentEnergyAmount();
        // Dialog option which is chosen on row which, so the first show gets option 0, the second
        // option 1 and the third option 2; idling after each choice applies it before the next
        // click.
        for (int which = 0; which < 3; which++) {
            list().getChildAt(which).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getListView().performItemClick(null, which, which);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The 30 gained equals the 20 and 10 that the energy test saw for a caller show and a
        // wallpaper.
        assertEquals(before + 30, energy.getCurrentEnergyAmount());
        assertTrue(CSLockScreenUtil.needLockScreenShow());
        assertEquals("雨滴", PrefUtil.getKeyString("cs_wallpaper", null));

        // The arc menu must be opened first; its upload item then starts the my-caller-show page,
        // which is built from that intent to read the current show, the 极光 of the first row.
        activity.findViewById(R.id.arc_menu_button).performClick();
        activity.findViewById(R.id.arc_menu_upload).performClick();
        Intent mine = shadowOf(activity).getNextStartedActivity();
        TextView shown = Robolectric.buildActivity(MyCallerShowActivity.class, mine).setup().get()
                .findViewById(R.id.my_caller_show_tv);
        assertEquals("当前来电秀：极光", shown.getText().toString());

        activity.findViewById(R.id.arc_menu_earn).performClick();
        assertEquals(RewardActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSkinItemDownloadsTheSkinAppWithProgressAndOpensTheInstaller() throws Exception {
        launch(showsListed(8, "极光"));
        View skin = activity.findViewById(R.id.arc_menu_skin);
        // The first click only shows the skin-manager prompt as a toast, and the second click
        // starts the download.
        skin.performClick();
        assertEquals(app.getString(R.string.cs_download_skin_manager), ShadowToast.getTextOfLatestToast());
        skin.performClick();
        assertEquals("下载中...", ShadowToast.getTextOfLatestToast());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String progress = null;
        Intent installer = null;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The loop runs main-looper tasks one at a time and sleeps 10 ms when nothing is queued,
        // for up to 1000 rounds or until an installer intent is started.
        for (int i = 0; i < 1000 && installer == null; i++) {
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
            }
            // progress keeps the text of the last notification seen, and once the notifications
            // are cleared it keeps its last value, which is checked as 100% below.
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                progress = n.extras.getString(Notification.EXTRA_TEXT);
            }
            // The first progress reading destroys the home activity, so the download and the
            // installer launch must finish without it.
            if (progress != null && !activity.isDestroyed()) {
                controller.pause().stop().destroy();   // the user leaves the home mid-download
            }
            installer = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("下载进度：100%", progress);
        assertNotNull(installer);
        // The installer gets the APK MIME type and a file of the same size as the server's data
        // file, and no notification is left behind.
        assertEquals("application/vnd.android.package-archive", installer.getType());
        File apk = new File(installer.getData().getPath());
        assertEquals(BackendServer.dataFile("callershow_skin.apk").length(), apk.length());
        assertEquals(0, shadowOf(nm).size());

        // A fresh launch provides a live activity for the offline case and the installed case.
        launch(showsListed(8, "极光"));
        skin = activity.findViewById(R.id.arc_menu_skin);
        // With no active network, the click only shows a toast instead of downloading.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        skin.performClick();
        assertEquals("未检测到网络", ShadowToast.getTextOfLatestToast());

        PackageInfo skinApp = new PackageInfo();
        skinApp.packageName = "com.hunting.callershow_skin";
        // Once the skin package is installed, the click launches that package's startup activity
        // instead of downloading.
        shadowOf(app.getPackageManager()).installPackage(skinApp);
        skin.performClick();
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals("com.hunting.callershow_skin", launched.getComponent().getPackageName());
        assertEquals("com.daltedex.smartdialer.v6.TPDStartupActivity", launched.getComponent().getClassName());
    }

    @Test
    public void failedLoadsShowTheErrorPageWhoseRetryReloads() throws Exception {
        PrefUtil.setKey(TOKEN_KEY, "");   // the backend refuses requests without a token
        // With the empty token in place, the first load ends on the error page; removing the token
        // lets the retry succeed.
        launch(errorPage());
        PrefUtil.remove(TOKEN_KEY);
        activity.findViewById(R.id.error_retry_btn).performClick();
        waitFor(showsListed(8, "极光"));

        PrefUtil.setKey(TOKEN_KEY, "");   // now the show list fails and asks for the error page
        // A failing tab list also swaps in the error page, and its retry is expected to restore
        // the launch list of 8 shows led by 极光 rather than the tab's two shows.
        tab(2).performClick();
        waitFor(errorPage());
        PrefUtil.remove(TOKEN_KEY);
        activity.findViewById(R.id.error_retry_btn).performClick();
        waitFor(showsListed(8, "极光"));
        // Nothing in this test sets a show, and the lock screen is expected to stay off.
        assertFalse(CSLockScreenUtil.needLockScreenShow());
    }
}
