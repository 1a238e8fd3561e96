/*
 * Keeps the lock-screen feature's on/off state and its server-driven switches in preferences, and
 * shows the guide dialog, close dialog and close notification. loopQueryLockScreenConfig runs a
 * query at most once every six hours and only when a network is available. queryLockScreenInfo
 * then sends counters read from PrefUtil to the server on an io thread, writes the returned
 * switches back into PrefUtil, and retries up to three times after a failure. The open flag is
 * kept in two stores: openLockScreen and closeLockScreen write both, isOpen reads only the
 * PrefEssentialUtil copy, and initNewLockScreenKey seeds that copy once from the older key. The
 * guide dialog, notification and close dialog raise display and shutdown counters that the next
 * query reports, and each click listener keeps its body in a static method that is reached through
 * an AspectJ AroundClosure.
 */
package com.daltedex.smartdialer.feeds.lockscreen;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.TouchPalTypeface;
import com.daltedex.feedsnews.model.api.FeedsServiceGenerator;
import com.daltedex.smartdialer.AndroidOAdapter;
import com.daltedex.smartdialer.NotificationParams;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.feeds.view.LockScreenDeleteMenuPopup;
import com.daltedex.smartdialer.feeds.view.TwoButtonLockScreenDialog;
import com.daltedex.smartdialer.plugin.NewsLockScreenSetting;
import com.daltedex.smartdialer.utils.ChannelCodeUtils;
import com.daltedex.smartdialer.utils.DimentionUtil;
import com.daltedex.dialer.base.baseutil.NetworkUtil;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;
import com.daltedex.smartdialer.widget.TDialog;
import com.flash.matrix_wallpaper.R;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class LockScreenUtil {

    /**
     * Logged when a server switch holds a non-negative value that no case handles; negative values
     * are skipped without any event.
     */
    private static final String LOCK_SCREEN_PARAM_ERROR = "native lock_screen_sync_param_error";
    /**
     * Values stored under "screen_lock_status"; queryFeedsLockScreenUpdateService sends 0 whenever
     * isOpen() is false, whatever mode is stored.
     */
    public static int SCREEN_LOCK_STATUS_CLOSE = 0;
    public static int SCREEN_LOCK_STATUS_OPEN_IN_CHARGE = 1;
    public static int SCREEN_LOCK_STATUS_OPEN_FOR_ALAWY = 2;

    /**
     * Holds the millis of the last delivered response; only onNext writes it, so a failed query
     * does not start a new six-hour wait.
     */
    private static final String LAST_QUERY_TIME = "lqlsc_last_query_time";
    public static final String IS_USE_NET_LOCK_SCREEN_SWITCH_KEY = "is_use_net_lock_screen_switch_key";
    /**
     * 1000 * 60 * 60 * 6 = 21,600,000 ms, which is six hours.
     */
    private static final long INTERVAL = 1000L * 60 * 60 * 6;
    /**
     * Retry count for the current query round, shared by every subscriber of the singleton;
     * loopQueryLockScreenConfig clears it before each round.
     */
    private int mRetryTimes;
    /**
     * With the check mRetryTimes < 3, a round makes at most four requests: the first one plus
     * retries at counts 0, 1 and 2.
     */
    private static final int MAX_RETRY_TIME = 3;


    /**
     * Holder idiom: INSTANCE is built on the first getIns call, once, during class initialization
     * of the holder.
     */
    private static class SingletonHolder {
        private static final LockScreenUtil INSTANCE = new LockScreenUtil();
    }

    public static LockScreenUtil getIns() {
        return LockScreenUtil.SingletonHolder.INSTANCE;
    }

    /**
     * Must run before a new round, or a count already at MAX_RETRY_TIME stops the new round from
     * retrying.
     */
    public void resetSyncRetryTime() {
        mRetryTimes = 0;
    }

    /**
     * Throttle example: last query at t, now t + 5h gives 18,000,000 < 21,600,000 and returns; at
     * t + 7h it goes on. With the key absent the default 0 makes the difference huge, so the first
     * call always queries.
     */
    public void loopQueryLockScreenConfig() {
        //query config api
        long curTime = System.currentTimeMillis();
        long lastQueryTime = PrefUtil.getKeyLong(LAST_QUERY_TIME, 0);
        if (curTime - lastQueryTime < INTERVAL) {
            return;
        }
        // Runs after the throttle check; when offline nothing is stored, so the next call tries
        // again.
        if (!NetworkUtil.isNetworkAvailable()) {
            return;
        }
        // Clears the count from an earlier round, so this round gets its full three retries.
        resetSyncRetryTime();
        queryLockScreenInfo();
    }

    /**
     * Returns at once; the request runs on Schedulers.io(), and no observeOn is applied, so onNext
     * and onError do not move to the main thread.
     */
    public void queryLockScreenInfo() {
        queryFeedsLockScreenUpdateService()
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<LockScreenUpdateResponse>() {
                    // All the work happens in onNext; nothing is needed on completion.
                    @Override
                    public void onCompleted() {
                    }

                    // Each failure is logged, then the whole query is built again, so a retry
                    // reads the current preference values for its parameters.
                    @Override
                    public void onError(Throwable e) {
                        LockScreenEventCollector.customEvent("native lock_screen_sync_config_error");
                        if (mRetryTimes < MAX_RETRY_TIME) {
                            mRetryTimes++;
                            queryLockScreenInfo();
                        }
                    }

                    @Override
                    public void onNext(LockScreenUpdateResponse lockScreenUpdateResponse) {
                        // Written before is_update is checked, so any delivered response, even one
                        // with is_update other than 1, starts a new six-hour wait.
                        PrefUtil.setKey(LAST_QUERY_TIME, System.currentTimeMillis());

                        // Only is_update 1 applies settings; any other value leaves every stored
                        // switch as it is.
                        if (lockScreenUpdateResponse.getIs_update() == 1) {
                            // Every int switch below follows the same rule: a negative value is
                            // skipped, 0 and 1 (and 2 here) are applied, and any other value logs
                            // LOCK_SCREEN_PARAM_ERROR.
                            int update_status = lockScreenUpdateResponse.getUpdate_status();
                            //小于0为无效参数，不做处理
                            if (update_status >= 0) {
                                // Case 0 turns the feature off but leaves "screen_lock_status" as
                                // it was; cases 1 and 2 turn it on and record the mode that the
                                // next query sends back.
                                switch (update_status) {
                                    case 0:
                                        LockScreenEventCollector.customEvent("native lock_screen_sync_close");
                                        LockScreenUtil.closeLockScreen("server_sync_close");
                                        break;
                                    case 1:
                                        LockScreenEventCollector.customEvent("native lock_screen_sync_open_1");
                                        LockScreenUtil.openLockScreen("lock_screen_sync_open_1");
                                        PrefUtil.setKey("screen_lock_status", SCREEN_LOCK_STATUS_OPEN_IN_CHARGE);
                                        break;
                                    case 2:
                                        LockScreenEventCollector.customEvent("native lock_screen_sync_open_2");
                                        LockScreenUtil.openLockScreen("lock_screen_sync_open_2");
                                        PrefUtil.setKey("screen_lock_status", SCREEN_LOCK_STATUS_OPEN_FOR_ALAWY);
                                        break;
                                    default:
                                        LockScreenEventCollector.customEvent(LOCK_SCREEN_PARAM_ERROR);
                                        break;
                                }
                            }

                            // Stored as a boolean; queryFeedsLockScreenUpdateService turns it back
                            // into 1 or 0 for the server.
                            int charge_ball_status = lockScreenUpdateResponse.getCharge_ball_status();
                            if (charge_ball_status >= 0) {
                                switch (charge_ball_status) {
                                    case 0:
                                        LockScreenEventCollector.customEvent("native lock_screen_charge_ball_sync_close");
                                        PrefUtil.setKey("screen_lock_charge_ball_status", false);
                                        break;
                                    case 1:
                                        LockScreenEventCollector.customEvent("native lock_screen_charge_ball_sync_open");
                                        PrefUtil.setKey("screen_lock_charge_ball_status", true);
                                        break;
                                    default:
                                        LockScreenEventCollector.customEvent(LOCK_SCREEN_PARAM_ERROR);
                                        break;
                                }
                            }

                            // The turn_close and turn_open events fire only when the stored value
                            // changes, because the old value is read before setKey. Example:
                            // stored false and server sends 1 gives sync_open and sync_turn_open;
                            // stored true and server sends 1 gives only sync_open.
                            int guide_bar_status = lockScreenUpdateResponse.getGuide_bar_status();
                            if (guide_bar_status >= 0) {
                                switch (guide_bar_status) {
                                    case 0:
                                        LockScreenEventCollector.customEvent("native lock_screen_guide_bar_sync_close");
                                        if (PrefUtil.getKeyBoolean("screen_lock_should_show_guide", false)) {
                                            LockScreenEventCollector.customEvent("native lock_screen_guide_bar_sync_turn_close");
                                        }
                                        PrefUtil.setKey("screen_lock_should_show_guide", false);
                                        break;
                                    case 1:
                                        LockScreenEventCollector.customEvent("native lock_screen_guide_bar_sync_open");
                                        if (!PrefUtil.getKeyBoolean("screen_lock_should_show_guide", false)) {
                                            LockScreenEventCollector.customEvent("native lock_screen_guide_bar_sync_turn_open");
                                        }
                                        PrefUtil.setKey("screen_lock_should_show_guide", true);
                                        break;
                                    default:
                                        LockScreenEventCollector.customEvent(LOCK_SCREEN_PARAM_ERROR);
                                        break;
                                }
                            }

                            // CloseDialogConfirmClickListener reads this flag to decide whether to
                            // post the close notification.
                            int notification_status = lockScreenUpdateResponse.getNotification_status();
                            if (notification_status >= 0) {
                                switch (notification_status) {
                                    case 0:
                                        LockScreenEventCollector.customEvent("native lock_screen_notification_sync_close");
                                        PrefUtil.setKey("screen_lock_should_show_notification", false);
                                        break;
                                    case 1:
                                        LockScreenEventCollector.customEvent("native lock_screen_notification_sync_open");
                                        PrefUtil.setKey("screen_lock_should_show_notification", true);
                                        break;
                                    default:
                                        LockScreenEventCollector.customEvent(LOCK_SCREEN_PARAM_ERROR);
                                        break;
                                }
                            }

                            // A value other than "" replaces the title that showCloseNotification
                            // would otherwise take from its built-in default.
                            String notification_title = lockScreenUpdateResponse.getNotification_title();
                            if (!"".equals(notification_title)) {
                                PrefUtil.setKey("screen_lock_snotification_title", notification_title);
                            }

                            // Same rule as the title: a value other than "" is stored for the
                            // notification content.
                            String notification_sub_title = lockScreenUpdateResponse.getNotification_sub_title();
                            if (!"".equals(notification_sub_title)) {
                                PrefUtil.setKey("screen_lock_snotification_sub_title", notification_sub_title);
                            }

                            // Same change-detecting pattern as the guide bar, for
                            // "screen_lock_should_show_redpacket".
                            int should_show_lockscreen_guide_redpacket = lockScreenUpdateResponse.getShould_show_lockscreen_guide_redpacket();
                            if (should_show_lockscreen_guide_redpacket >= 0) {
                                switch (should_show_lockscreen_guide_redpacket) {
                                    case 0:
                                        LockScreenEventCollector.customEvent("native lock_screen_redpacket_sync_close");
                                        if (PrefUtil.getKeyBoolean("screen_lock_should_show_redpacket", false)) {
                                            LockScreenEventCollector.customEvent("native lock_screen_redpacket_sync_turn_close");
                                        }
                                        PrefUtil.setKey("screen_lock_should_show_redpacket", false);
                                        break;
                                    case 1:
                                        LockScreenEventCollector.customEvent("native lock_screen_redpacket_sync_open");
                                        if (!PrefUtil.getKeyBoolean("screen_lock_should_show_redpacket", false)) {
                                            LockScreenEventCollector.customEvent("native lock_screen_redpacket_sync_turn_open");
                                        }
                                        PrefUtil.setKey("screen_lock_should_show_redpacket", true);
                                        break;
                                    default:
                                        LockScreenEventCollector.customEvent(LOCK_SCREEN_PARAM_ERROR);
                                        break;
                                }
                            }

                            // Same pattern for "screen_lock_should_show_panda_redpacket".
                            int should_show_lockscreen_guide_panda_redpacket = lockScreenUpdateResponse.getShould_show_lockscreen_guide_panda_redpacket();
                            if (should_show_lockscreen_guide_panda_redpacket >= 0) {
                                switch (should_show_lockscreen_guide_panda_redpacket) {
                                    case 0:
                                        LockScreenEventCollector.customEvent("native lock_screen_panda_redpacket_sync_close");
                                        if (PrefUtil.getKeyBoolean("screen_lock_should_show_panda_redpacket", false)) {
                                            LockScreenEventCollector.customEvent("native lock_screen_panda_redpacket_sync_turn_close");
                                        }
                                        PrefUtil.setKey("screen_lock_should_show_panda_redpacket", false);
                                        break;
                                    case 1:
                                        LockScreenEventCollector.customEvent("native lock_screen_panda_redpacket_sync_open");
                                        if (!PrefUtil.getKeyBoolean("screen_lock_should_show_panda_redpacket", false)) {
                                            LockScreenEventCollector.customEvent("native lock_screen_panda_redpacket_sync_turn_open");
                                        }
                                        PrefUtil.setKey("screen_lock_should_show_panda_redpacket", true);
                                        break;
                                    default:
                                        LockScreenEventCollector.customEvent(LOCK_SCREEN_PARAM_ERROR);
                                        break;
                                }
                            }

                            // The server field and event names differ from the preference key
                            // "screen_lock_should_show_hang_up_redpacket"; the query reports the
                            // counters kept under the hang_up keys.
                            int should_show_lockscreen_guide_guaji_redpacket = lockScreenUpdateResponse.getShould_show_lockscreen_guide_guaji_redpacket();
                            if (should_show_lockscreen_guide_guaji_redpacket >= 0) {
                                switch (should_show_lockscreen_guide_guaji_redpacket) {
                                    case 0:
                                        LockScreenEventCollector.customEvent("native lock_screen_guaji_redpacket_sync_close");
                                        if (PrefUtil.getKeyBoolean("screen_lock_should_show_hang_up_redpacket", false)) {
                                            LockScreenEventCollector.customEvent("native lock_screen_guaji_redpacket_sync_turn_close");
                                        }
                                        PrefUtil.setKey("screen_lock_should_show_hang_up_redpacket", false);
                                        break;
                                    case 1:
                                        LockScreenEventCollector.customEvent("native lock_screen_guaji_redpacket_sync_open");
                                        if (!PrefUtil.getKeyBoolean("screen_lock_should_show_hang_up_redpacket", false)) {
                                            LockScreenEventCollector.customEvent("native lock_screen_guaji_redpacket_sync_turn_open");
                                        }
                                        PrefUtil.setKey("screen_lock_should_show_hang_up_redpacket", true);
                                        break;
                                    default:
                                        LockScreenEventCollector.customEvent(LOCK_SCREEN_PARAM_ERROR);
                                        break;
                                }
                            }

                            // Logged before the check; 0 is stored, and only negative values are
                            // skipped.
                            int lockscreen_feeds_refresh_interval_ts = lockScreenUpdateResponse.getLockscreen_feeds_refresh_interval_ts();
                            TLog.i(LockScreenActivity.TAG, "lockscreen_feeds_refresh_interval_ts : " + lockscreen_feeds_refresh_interval_ts);
                            if (lockscreen_feeds_refresh_interval_ts >= 0) {
                                LockScreenEventCollector.customEvent("native lock_screen_feeds_refresh_ts_sync");
                                PrefUtil.setKey("screen_lock_news_refresh_interval_ts", lockscreen_feeds_refresh_interval_ts);
                            }

                        }
                    }
                });

    }

    /**
     * Builds the request with every value turned into a string, so the order of arguments must
     * match the parameter order of the service method exactly. Example: feature open in mode 2
     * with the charge ball on sends status "2" and charge ball "1"; feature closed sends status
     * "0".
     */
    private Observable<LockScreenUpdateResponse> queryFeedsLockScreenUpdateService() {
        LockScreenUpdateService service = FeedsServiceGenerator.getInstance().createService(LockScreenUpdateService.class);
        int screenLockStatus = 0;
        // The stored mode is sent only while the feature is open; an open feature with no stored
        // mode reports SCREEN_LOCK_STATUS_OPEN_IN_CHARGE.
        if (LockScreenUtil.isOpen()) {
            screenLockStatus = PrefUtil.getKeyInt("screen_lock_status", SCREEN_LOCK_STATUS_OPEN_IN_CHARGE);
        }

        int isChargeBallOpen = 0;
        if (PrefUtil.getKeyBoolean("screen_lock_charge_ball_status", false)) {
            isChargeBallOpen = 1;
        }
        return service
                .queryLockScreenUpdataResponse(WebSearchLocalAssistant.getAuthToken(),
                        String.valueOf(TPApplication.getCurVersionCode()),
                        String.valueOf(ChannelCodeUtils.getChannelCode(TPApplication.getAppContext())),
                        String.valueOf(screenLockStatus),
                        String.valueOf(isChargeBallOpen),
                        String.valueOf(PrefUtil.getKeyLong("screen_lock_shutdown_times", 0)),
                        String.valueOf(PrefUtil.getKeyLong("screen_lock_last_shutdown_ts", 0)),
                        String.valueOf(new GregorianCalendar().getTimeInMillis() / 1000),
                        String.valueOf(PrefUtil.getKeyLong("screen_lock_shown_guide_times", 0)),
                        String.valueOf(PrefUtil.getKeyLong("screen_lock_last_shown_guide_ts", 0)),
                        String.valueOf(PrefUtil.getKeyLong("screen_lock_shown_notification_times", 0)),
                        String.valueOf(PrefUtil.getKeyLong("screen_lock_last_shown_notification_ts", 0)),
                        String.valueOf(PrefUtil.getKeyLong("screen_lock_shown_redpacket_times", 0)),
                        String.valueOf(PrefUtil.getKeyLong("screen_lock_last_show_redpacket_ts", 0)),
                        String.valueOf(PrefUtil.getKeyLong("screen_lock_shown_hang_up_redpacket_times", 0)),
                        String.valueOf(PrefUtil.getKeyLong("screen_lock_last_show_hang_up_redpacket_ts", 0)),
                        String.valueOf(PrefUtil.getKeyLong("screen_lock_shown_panda_redpacket_times", 0)),
                        String.valueOf(PrefUtil.getKeyLong("screen_lock_last_show_panda_redpacket_ts", 0)),
                        String.valueOf(PrefUtil.getKeyLong("screen_lock_guide_redpacket_receive_times", 0)));
    }

    /**
     * 展示锁屏引导弹窗
     */
    public static void showLockScreenGuideDialog(final Activity activity) {
        // A null activity shows nothing and leaves the guide counters unchanged.
        if (null == activity)
            return;

        TDialog mTDialog = TDialog.getDefaultDialog(activity, 0, null, null);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dlg_feeds_redpacket_lock_screen_guide, null);
        mTDialog.setContentView(contentView);
        mTDialog.hideTitle();
        // A fully transparent board, so only the inflated layout's own background shows.
        mTDialog.changeBoardColor(Color.argb(0, 0, 0, 0));

        // Places the dialog at the top centre; the attributes are read and set back after the
        // gravity change.
        Window window = mTDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            window.setAttributes(params);
        }

        // The views are not null-checked, so the layout must contain lock_close and lock_commit.
        TextView txtView_close = (TextView) mTDialog.findViewById(R.id.lock_close);

        txtView_close.setTypeface(TouchPalTypeface.ICON2_V6);
        // The icon font is loaded from assets on each call and set after the text, which replaces
        // the typeface set just above.
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/dialer_icon1.ttf");
        txtView_close.setText("S");
        txtView_close.setTypeface(font);
        // Close only dismisses the dialog; commit turns the feature on, shows a toast and cancels
        // the close notification.
        txtView_close.setOnClickListener(new GuideCloseClickListener(mTDialog));
        View btnCommit = mTDialog.findViewById(R.id.lock_commit);
        btnCommit.setOnClickListener(new GuideOpenClickListener(activity, mTDialog));
        mTDialog.show();
        // The guide counters are raised only after show(); the timestamp is in seconds, and the
        // next query reports both values.
        PrefUtil.setKey("screen_lock_shown_guide_times", PrefUtil.getKeyLong("screen_lock_shown_guide_times", 0L) + 1L);
        PrefUtil.setKey("screen_lock_last_shown_guide_ts", System.currentTimeMillis() / 1000L);
    }

    /**
     * Anchors the popup just below targetView, raised by 5dp; its single option opens the close
     * dialog for the same activity.
     */
    public static void showDeletePopuWindow(final LockScreenActivity activity, View targetView) {
        LockScreenDeleteMenuPopup popup = new LockScreenDeleteMenuPopup(activity);
        popup.setOnOptionItemClickListener(new LockScreenDeleteMenuPopup.OnOptionItemClickListener() {
            @Override
            public void onRecordOptionItemClick(View view) {
                LockScreenUtil.showCloseDialog(activity);
            }
        });
        popup.showAsDropDown(targetView, 0, -DimentionUtil.dp2px(5));
    }

    /**
     * A null context posts nothing and leaves the counters unchanged.
     */
    public static void showCloseNotification(Context context) {
        if (context != null) {
            String eventName = "native show_notification_guide";
            LockScreenEventCollector.customEvent(eventName);
            Intent intent = new Intent(context, NewsLockScreenSetting.class);
            intent.putExtra("from", "from_notification");
            // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
            // refreshes its "from" extra each time.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationParams params = new NotificationParams();
            int scaleSize = context.getResources().getDimensionPixelOffset(R.dimen.todo_noti_photo_size);
            params.largeIcon = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), com.daltedex.module_ots.R.drawable.icon_dialer), scaleSize, scaleSize, false);
            // GuideOpenClickListener cancels with id 701 and the tag "screenLock", the same values
            // set here as notification id and channel id.
            params.notificationID = 701;
            params.channelID = "screenLock";
            params.channelName = "native show_notification_guide";
            // Server-sent strings stored by queryLockScreenInfo take precedence over these
            // built-in defaults.
            params.title = PrefUtil.getKeyString("screen_lock_snotification_title", "您禁止了触宝锁屏,点击开启>>");
            params.content = PrefUtil.getKeyString("screen_lock_snotification_sub_title", "开启锁屏可以在充电时阅读新闻");
            params.couldCancel = true;
            params.intent = pendingIntent;
            AndroidOAdapter.notifyNotification(context, params);
            // Counted after posting; the next query sends the count and the timestamp in seconds.
            PrefUtil.setKey("screen_lock_shown_notification_times", PrefUtil.getKeyLong("screen_lock_shown_notification_times", 0L) + 1L);
            PrefUtil.setKey("screen_lock_last_shown_notification_ts", System.currentTimeMillis() / 1000L);
        }
    }

    public static ActivityManager getActivityManager(Context context) {
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * Every home-screen activity adds both its process name and its package name, so the list can
     * hold duplicates, and it is empty when none resolve. Callers use it only for contains checks.
     */
    public static List<String> getLaunchers(Context context) {
        List<String> names = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resolveInfos) {
            if (resolveInfo.activityInfo != null) {
                names.add(resolveInfo.activityInfo.processName);
                names.add(resolveInfo.activityInfo.packageName);
            }
        }
        return names;
    }

    /**
     * Looks only at the base activity of the single most recent task; an empty or null task list
     * gives false.
     */
    public static boolean isLauncherForeground(Context context) {
        ActivityManager activityManager = getActivityManager(context);
        List<String> names = getLaunchers(context);
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
        return runningTasks != null && runningTasks.size() > 0 &&
                names.contains(runningTasks.get(0).baseActivity.getPackageName());
    }

    /**
     * Returns the KeyguardManager restricted-input state, which is true while the keyguard is
     * shown.
     */
    public static boolean isLockScreenForeground(Context context) {

        if (((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode()) {
            return true;
        }
        return false;

    }

    /**
     * PowerManager.isScreenOn reports whether the screen is interactive.
     */
    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    /**
     * Compares the top activity of the most recent task with LockScreenActivity.FULL_CLASS_NAME; a
     * null context gives false without querying.
     */
    public static boolean isLockScreenActivityForeground(Context context) {
        String activityName = LockScreenActivity.FULL_CLASS_NAME;
        if (null == context)
            return false;
        ActivityManager am = (ActivityManager) context.getSystemService(Service.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);

        return taskList != null && taskList.size() > 0 && activityName.equals(taskList.get(0).topActivity.getClassName());
    }

    /**
     * Unlike isLockScreenActivityForeground, this checks the top activity of up to three recent
     * tasks and returns true on the first match.
     */
    public static boolean isLockScreenActivityAlive(Context context) {
        String activityName = LockScreenActivity.FULL_CLASS_NAME;
        if (null == context)
            return false;
        ActivityManager am = (ActivityManager) context.getSystemService(Service.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(3);
        if (null != taskList) {
            for (ActivityManager.RunningTaskInfo task : taskList) {
                if (activityName.equals(task.topActivity.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Registering a null receiver returns the last sticky ACTION_BATTERY_CHANGED intent without
     * registering anything. Both USB and AC plugs count as connected, while any other plug type or
     * the missing-extra value -1 gives false.
     */
    public static boolean isUSBConnected(Context context) {
        try {
            Intent intent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (intent == null) {
                return false;
            }
            int plugType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

            // Example: EXTRA_PLUGGED equal to BATTERY_PLUGGED_AC returns true even though no USB
            // cable is involved.
            return (plugType == BatteryManager.BATTERY_PLUGGED_USB || plugType == BatteryManager.BATTERY_PLUGGED_AC);
        } catch (RuntimeException e) {
        }
        // Reached when the registerReceiver call throws a RuntimeException; the exception is
        // swallowed and the result is "not connected".
        return false;
    }

    /**
     * Looks up the dialog by the tag "TwoButtonLockScreenDialog". A fragment found there is reused
     * as is and keeps its earlier listener; only a new one gets a Bundle, is made cancelable,
     * receives this listener and is added under the tag.
     */
    private static void createTwoBtnDialog(FragmentManager fragmentManager, TwoButtonLockScreenDialog.DialogEventListener listener) {

        TwoButtonLockScreenDialog twoButtonLockScreenDialog = (TwoButtonLockScreenDialog) fragmentManager.findFragmentByTag("TwoButtonLockScreenDialog");
        boolean isNewDialog = null == twoButtonLockScreenDialog;
        if (isNewDialog) {
            twoButtonLockScreenDialog = new TwoButtonLockScreenDialog();
        }

        FragmentTransaction trans = fragmentManager.beginTransaction();
        if (isNewDialog) {
            twoButtonLockScreenDialog.setArguments(new Bundle());
            twoButtonLockScreenDialog.setCancelable(true);
            twoButtonLockScreenDialog.setDialogEventListener(listener);
            trans.add(twoButtonLockScreenDialog, "TwoButtonLockScreenDialog");
            trans.commitAllowingStateLoss();
        }

        trans.show(twoButtonLockScreenDialog);
    }


    /**
     * Logs the event, then builds an AlertDialog in the NoBackGroundDialog style. If the dialog
     * has no window, it returns before any listener is set or the dialog is shown.
     */
    public static void showCloseDialog(final LockScreenActivity activity) {

        String eventName = "native user_open_close_setting_in_lockscreen";
        LockScreenEventCollector.customEvent(eventName);

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, com.daltedex.module_ots.R.style.NoBackGroundDialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dlg_lockscreen_close, null);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (null == window) {
            return;
        }
        WindowManager.LayoutParams mLayoutParams = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(mLayoutParams);

        // A tap on the whole content view dismisses the dialog; the button and the close text have
        // their own listeners.
        view.setOnClickListener(new CloseDialogDismissClickListener(dialog));

        Button btnGo = (Button) view.findViewById(R.id.btn_dlg_lockscreen_go_on);
        btnGo.setOnClickListener(new CloseDialogGoOnClickListener(dialog));

        TextView txtclose = (TextView) view.findViewById(R.id.txt_dlg_lockscreen_close);
        // Only this path turns the feature off; the other two only dismiss the dialog.
        txtclose.setOnClickListener(new CloseDialogConfirmClickListener(dialog, activity));
        dialog.show();
    }

    /**
     * Clears both the old and the essential open flags (isOpen() reads the essential one) and sets
     * the type key to -1. The reason argument is not used.
     */
    public static void closeLockScreen(String reason) {

        PrefUtil.setKey("open_screen_lock", false);
        PrefEssentialUtil.setKey("new_open_screen_lock", false);
        PrefUtil.setKey("FATE_LOCK_SCREEN_TYPE_KEY", -1);
    }

    /**
     * Writes both flags like closeLockScreen but leaves "FATE_LOCK_SCREEN_TYPE_KEY" unchanged.
     */
    public static void openLockScreen(String reason) {
        PrefUtil.setKey("open_screen_lock", true);
        PrefEssentialUtil.setKey("new_open_screen_lock", true);
    }

    /**
     * Reads the essential open flag that openLockScreen and closeLockScreen write.
     */
    public static boolean isOpen() {
        boolean newIsOpen = PrefEssentialUtil.getKeyBoolean("new_open_screen_lock", false);
        return newIsOpen;
    }

     /**
      * Runs only while the essential key is absent; it copies the old flag so isOpen agrees with
      * earlier state, and once the key exists this method never changes it.
      */
     public static void initNewLockScreenKey() {
        if (!PrefEssentialUtil.containsKey("new_open_screen_lock")) {
            boolean isOpen = PrefUtil.getKeyBoolean("open_screen_lock", false);
            TLog.i("ycsss", "init essential key, isOpen: " + isOpen);
            PrefEssentialUtil.setKey("new_open_screen_lock", isOpen);
        }
    }

    /**
     * Dismisses the guide dialog without changing any lock-screen setting.
     */
    static final class GuideCloseClickListener implements View.OnClickListener {
        /**
         * Set by ajc$preClinit in the static initializer before any onClick can run.
         */
        private static JoinPoint.StaticPart ajc$tjp_0 = null;

        final TDialog dialog;
        @Override
        public void onClick(final View view) {
            // The click body is not run here; it is wrapped with this join point in AjcClosure1
            // and handed to the outside call, and the body is reached only through
            // AjcClosure1.run.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            com.cloud.autotrack.tracer.aspect.b.a().a(new AjcClosure1(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
        }

        GuideCloseClickListener(final TDialog dialog) {
            this.dialog = dialog;
        }

        /**
         * Logs the close event first, then dismisses the dialog held by the listener.
         */
        static final void onClick_aroundBody0(final GuideCloseClickListener listener, final View view, final JoinPoint joinPoint) {
            LockScreenEventCollector.customEvent("native user_close_from_guide_bar");
            listener.dialog.dismiss();
        }

        static {
            // Static initialization fills ajc$tjp_0, which onClick passes to Factory.makeJP.
            ajc$preClinit();
        }

        private static void ajc$preClinit() {
            final Factory factory = new Factory("LockScreenUtil.java", GuideCloseClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.feeds.lockscreen.LockScreenUtil$GuideCloseClickListener", "android.view.View", "view", "", "void"), 409);
        }

        // AspectJ around-closure that invokes the original click body of GuideCloseClickListener.
        public static class AjcClosure1 extends AroundClosure {
            /**
             * Stores the array as the closure state that run reads from.
             */
            public AjcClosure1(Object[] params) {
                super(params);
            }

            /**
             * Unpacks the stored state in order (target, view, join point) and runs the click body of
             * GuideCloseClickListener.
             */
            public Object run(Object[] params) {
                GuideCloseClickListener.onClick_aroundBody0((GuideCloseClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
                return null;
            }
        }
    }

    /**
     * Turns the feature on from the guide dialog and removes the close notification.
     */
    static final class GuideOpenClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart ajc$tjp_0 = null;

        final TDialog dialog;
        final Activity activity;
        @Override
        public void onClick(final View view) {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            com.cloud.autotrack.tracer.aspect.b.a().a(new AjcClosure1(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
        }

        GuideOpenClickListener(final Activity activity, final TDialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        /**
         * Order: open both flags, show a short toast, log, cancel the notification posted by
         * showCloseNotification (tag "screenLock", id 701), then dismiss the dialog.
         */
        static final void onClick_aroundBody0(final GuideOpenClickListener listener, final View view, final JoinPoint joinPoint) {
            LockScreenUtil.openLockScreen("lock_commit_open");
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(listener.activity, "\u6210\u529f\u5f00\u542f\uff01\u4e0b\u6b21\u5145\u7535\u5c31\u80fd\u770b\u5230\u65b0\u95fb\u4e86", 0).show();
            LockScreenEventCollector.customEvent("native user_active_function_from_guide_bar");
            ((NotificationManager)listener.activity.getSystemService("notification")).cancel("screenLock", 701);
            listener.dialog.dismiss();
        }

        static {
            ajc$preClinit();
        }

        private static void ajc$preClinit() {
            final Factory factory = new Factory("LockScreenUtil.java", GuideOpenClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.feeds.lockscreen.LockScreenUtil$GuideOpenClickListener", "android.view.View", "view", "", "void"), 418);
        }

        /**
         * Unpacks the saved state array in the order {listener, view, join point} and calls the GuideOpenClickListener
         * click body.
         */
        public static class AjcClosure1 extends AroundClosure {
            /**
             * Keeps the {listener, view, join point} array as the closure state.
             */
            public AjcClosure1(Object[] state) {
                super(state);
            }

            @Override
            public Object run(Object[] args) {
                GuideOpenClickListener.onClick_aroundBody0((GuideOpenClickListener) state[0], (View) state[1],
                        (JoinPoint) state[2]);
                return null;
            }
        }
    }

    /**
     * Dismisses the close dialog when the user taps outside its button and text.
     */
    static final class CloseDialogDismissClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart ajc$tjp_0 = null;

        final AlertDialog dialog;

        @Override
        public void onClick(final View view) {
            // As in the other listeners, the body runs only through AjcClosure1 handed to the
            // outside call.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            com.cloud.autotrack.tracer.aspect.b.a().a(new AjcClosure1(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
        }

        /**
         * Holds the dialog that the click body dismisses.
         */
        CloseDialogDismissClickListener(final AlertDialog dialog) {
            this.dialog = dialog;
        }

        /**
         * Dismisses without logging any event, unlike the cancel listener in CloseDialogGoOnClickListener.
         */
        static final void onClick_aroundBody0(final CloseDialogDismissClickListener listener, final View view, final JoinPoint joinPoint) {
            listener.dialog.dismiss();
        }

        static {
            ajc$preClinit();
        }

        private static void ajc$preClinit() {
            final Factory factory = new Factory("LockScreenUtil.java", CloseDialogDismissClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.feeds.lockscreen.LockScreenUtil$CloseDialogDismissClickListener", "android.view.View", "view", "", "void"), 658);
        }

        /**
         * Runs the CloseDialogDismissClickListener click body with state[0..2] cast back to their types. Those casts fail if the
         * array order changes.
         */
        public static class AjcClosure1 extends AroundClosure {
            public AjcClosure1(Object[] state) {
                super(state);
            }

            @Override
            public Object run(Object[] args) {
                CloseDialogDismissClickListener.onClick_aroundBody0((CloseDialogDismissClickListener) state[0], (View) state[1],
                        (JoinPoint) state[2]);
                return null;
            }
        }
    }

    /**
     * Backs out of closing: dismisses the dialog and logs that the user cancelled with the button.
     */
    static final class CloseDialogGoOnClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart ajc$tjp_0 = null;

        final AlertDialog dialog;

        @Override
        public void onClick(final View view) {
            // The tracer wraps the click, and the body runs through AjcClosure1.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            com.cloud.autotrack.tracer.aspect.b.a().a(new AjcClosure1(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
        }

        /**
         * Holds the dialog that the click body dismisses.
         */
        CloseDialogGoOnClickListener(final AlertDialog dialog) {
            this.dialog = dialog;
        }

        /**
         * Dismisses first, then logs; lock-screen settings stay as they were.
         */
        static final void onClick_aroundBody0(final CloseDialogGoOnClickListener listener, final View view, final JoinPoint joinPoint) {
            listener.dialog.dismiss();
            LockScreenEventCollector.customEvent("native user_cancel_close_setting_in_lockscreen_by_button");
        }

        static {
            ajc$preClinit();
        }

        private static void ajc$preClinit() {
            final Factory factory = new Factory("LockScreenUtil.java", CloseDialogGoOnClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.feeds.lockscreen.LockScreenUtil$CloseDialogGoOnClickListener", "android.view.View", "view", "", "void"), 666);
        }

        /**
         * Passes the state array {listener, view, join point} on to the CloseDialogGoOnClickListener click body.
         */
        public static class AjcClosure1 extends AroundClosure {
            public AjcClosure1(Object[] state) {
                super(state);
            }

            @Override
            public Object run(Object[] args) {
                CloseDialogGoOnClickListener.onClick_aroundBody0((CloseDialogGoOnClickListener) state[0], (View) state[1],
                        (JoinPoint) state[2]);
                return null;
            }
        }
    }

    /**
     * Confirms turning the feature off from inside the lock-screen activity.
     */
    static final class CloseDialogConfirmClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart ajc$tjp_0 = null;

        final LockScreenActivity activity;
        final AlertDialog dialog;
        @Override
        public void onClick(final View view) {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            // Wraps the click like the other listeners; the confirm body runs only through
            // AjcClosure1.run.
            com.cloud.autotrack.tracer.aspect.b.a().a(new AjcClosure1(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
        }

        CloseDialogConfirmClickListener(final AlertDialog dialog, final LockScreenActivity activity) {
            this.dialog = dialog;
            this.activity = activity;
        }

        /**
         * Order: dismiss, clear both open flags, slide the activity away, record the shutdown
         * count and time in seconds for the next query, log, then maybe post the notification.
         */
        static final void onClick_aroundBody0(final CloseDialogConfirmClickListener listener, final View view, final JoinPoint joinPoint) {
            listener.dialog.dismiss();
            LockScreenUtil.closeLockScreen("user_close_in_lockscreen");
            listener.activity.getActivitySwipeBackLayout().scrollToFinishActivity();
            // These counters are sent as screen_lock_shutdown_times and
            // screen_lock_last_shutdown_ts by queryFeedsLockScreenUpdateService.
            PrefUtil.setKey("screen_lock_shutdown_times", PrefUtil.getKeyLong("screen_lock_shutdown_times", 0L) + 1L);
            PrefUtil.setKey("screen_lock_last_shutdown_ts", new GregorianCalendar().getTimeInMillis() / 1000L);
            LockScreenEventCollector.customEvent("native user_shutdown_function_in_lockscreen");
            // The notification is posted only when the server has turned it on through
            // notification_status 1; the default is off.
            if (PrefUtil.getKeyBoolean("screen_lock_should_show_notification", false)) {
                LockScreenUtil.showCloseNotification(listener.activity);
            }
        }

        static {
            ajc$preClinit();
        }

        private static void ajc$preClinit() {
            final Factory factory = new Factory("LockScreenUtil.java", CloseDialogConfirmClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.feeds.lockscreen.LockScreenUtil$CloseDialogConfirmClickListener", "android.view.View", "view", "", "void"), 676);
        }

        /**
         * Unpacks {listener, view, join point} and calls the CloseDialogConfirmClickListener click body.
         */
        public static class AjcClosure1 extends AroundClosure {
            /**
             * Keeps the {listener, view, join point} array for run to cast back.
             */
            public AjcClosure1(Object[] state) {
                super(state);
            }

            @Override
            public Object run(Object[] args) {
                CloseDialogConfirmClickListener.onClick_aroundBody0((CloseDialogConfirmClickListener) state[0], (View) state[1],
                        (JoinPoint) state[2]);
                return null;
            }
        }
    }
}
