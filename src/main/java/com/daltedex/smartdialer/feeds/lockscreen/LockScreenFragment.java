/*
 * Builds a lock-screen page that stacks a feeds list under a large clock, a mini clock, a date and
 * a battery panel, and keeps them current from system broadcasts. A receiver registered in
 * onCreate and unregistered in onDestroy routes power, battery and minute-tick broadcasts to the
 * SystemActionListener callbacks, which redraw the clock and battery views. The feeds listener
 * reacts to each refresh result with throttled retries and outcome events, and shows the mini time
 * container once the user scrolls. onResume and onPause bracket the visible period for
 * channel-time analytics, a show stat and a stay-duration stat, and each builds an AspectJ join
 * point from static parts prepared in the static block. The settings button opens a popup menu
 * whose close item asks the host activity to show its close dialog.
 */
package com.daltedex.smartdialer.feeds.lockscreen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.a.a;
import com.cloud.autotrack.tracer.aspect.d;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.ui.TouchPalTypeface;
import com.daltedex.feedsad.item.AdItem;
import com.daltedex.feedsnews.analyze.FeedsAnalyseManager;
import com.daltedex.feedsnews.base.RequestItem;
import com.daltedex.feedsnews.base.RequestItemBuilder;
import com.daltedex.feedsnews.bean.QueryFeedsBonus;
import com.daltedex.feedsnews.item.FeedsItem;
import com.daltedex.feedsnews.landingpage.LandingPageHelper;
import com.daltedex.feedsnews.sdk.NewsAndAdFetchManager;
import com.daltedex.feedsnews.ui.FeedsListView;
import com.daltedex.feedsnews.util.FeedsConst;
import com.daltedex.smartdialer.Controller;
import com.daltedex.dialer.base.attached.SkinManager;
import com.daltedex.smartdialer.discovery.DiscoveryStateManager;
import com.daltedex.ots.constant.StatConst;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.smartdialer.utils.DimentionUtil;
import com.flash.matrix_wallpaper.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

import rx.subscriptions.CompositeSubscription;

/**
 * Battery and time callbacks can arrive before onCreateView has looked up the views, so each
 * callback either null-checks its views or catches the failure.
 */
@a
public class LockScreenFragment extends Fragment implements LockScreenActivity.SystemActionListener {

    /**
     * Created in onCreateView and added at index 0 of the container, so it draws beneath the
     * container's other children. The public accessors below return null or false while it is
     * null.
     */
    FeedsListView mFeedsListView;
    /**
     * Package-visible so SettingClickListener can anchor its popup menu to this view.
     */
    TextView settingBtn;
    /**
     * The first visible index must exceed this, so it must be at least 6, before state flag 4 is
     * set in DiscoveryStateManager.
     */
    public static final int REFRESH_STATE_COUNT = 5;
    /**
     * Created lazily by getRedpacketForceAdPopupViewManager. onResume dismisses it only if it
     * already exists.
     */
    private RedpacketForceAdPopupViewManager redpacketForceAdPopupViewManager;

    private TextView clockView;
    private TextView miniClockView;
    private View miniTimeContainerView;
    private TextView dateView;
    private TextView miniDateView;
    private TextView chargePercentView;
    private TextView chargeStatusView;
    private ImageView imageViewCharge;
    private RelativeLayout mRoot;
    private View mRootView;
    private RequestItem requestItem;
    private NewsAndAdFetchManager newsAndAdFetchManager;
    private boolean isRequestedRedpacketAd = false;
    private long lastRedpacketAdLoadTs = 0;
    /**
     * Set in onResume. A value of -1 means the fragment has not been resumed, and onPause then
     * skips the channel-time report.
     */
    private long mVisibleTimeStamp = -1;
    private long mInVisibleTimeStamp = -1;
    /**
     * When true, a mode "2" refresh completion hides the reward_bar view.
     */
    private boolean mHasShowGuideInBar = false;
    /**
     * Set on the first drag or fling after a refreshFeeds call, and cleared by refreshFeeds.
     * hasScrolled returns it.
     */
    private boolean mShouldShowTopBar = false;
    /**
     * 1000 * 60 * 20 = 1,200,000 ms, which is twenty minutes.
     */
    private static final long mRefreshInterval = 1000 * 60 * 20;
    private boolean mUsePopupRedpacket = false;
    /**
     * Captured in onCreate and used to register the receiver. refreshBatteryIcon returns early
     * while it is null.
     */
    private Context mContext;
    /**
     * Replaced by initBatteryStatus and by every battery broadcast. refreshBatteryIcon reads the
     * percent from this field, not from its intent argument.
     */
    private BatteryInfo mCurrentBatteryInfo;
    /**
     * Start of the current visible period, set at the end of onResume. Zero means onPause has no
     * start point and records no stay time.
     */
    private long mCurrentTimestamp;

    /**
     * Each of the three retry clocks gates one kind of retry in onRefreshComplete. Because each
     * starts at 0, the first retry of each kind passes the two-minute check immediately.
     */
    private long mLastRetryRefreshTime = 0;

    private long mLastSecondRetryRefreshTime = 0;
    private long mLastRetryForNoAdRefreshTime = 0;
    /**
     * 1000 * 60 * 2 = 120,000 ms, the minimum gap between two retries of the same kind.
     */
    private static final long RETRY_REFRESH_INTERVAL = 1000 * 60 * 2;

    /**
     * Cancelled in onDestroyView when non-null.
     */
    private CountDownTimer mRedPacketCountDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field so that unregistering and refreshBatteryIcon use the host context the
        // fragment was created with.
        mContext = getContext();
        // ACTION_BATTERY_CHANGED is sticky, so the current battery intent is delivered right after
        // registration, before onCreateView has found the views. That is why the battery and time
        // callbacks null-check.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // The minute tick is only delivered to receivers registered in code, which is why the
        // receiver is registered here and not declared statically.
        filter.addAction(Intent.ACTION_TIME_TICK);
        mReceiver = new LockscreenReceiver();
        mContext.registerReceiver(mReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mRootView = SkinManager.getInst().inflate(getActivity(), R.layout.fragment_lockscreen, container, false);
        mRoot = mRootView.findViewById(com.daltedex.module_ots.R.id.container);

        // equals is called on the literal, so a null or unmatched result keeps the default source
        // name.
        String result = Controller.getInst().getResult("lockscreen_sorce");
        String sourceRes = "touchpal";
        if ("baidusdk".equals(result)) {
            sourceRes = "baidu";
        }
        TLog.i(LockScreenActivity.TAG, "LockScreenActivity_show : " + sourceRes);

        // The list uses the same tu, ftu 131 and fch "3" as the RequestItem built below, so its
        // requests and analytics carry the same identifiers.
        mFeedsListView = new FeedsListView(getActivity(), FeedsConst.TU_FEEDS_LIST_AD, 0);
        mFeedsListView.setOnFeedsListViewStateChangeListener(new FeedsListViewListener());
        mFeedsListView.setFrom("from_lock_screen");
        mFeedsListView.setFtu(131);
        mFeedsListView.setFch("3");
        mFeedsListView.setContentSource(sourceRes);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Index 0 puts the list at the bottom of the container, so the clock and battery overlays
        // added by the layout stay on top.
        mRoot.addView(mFeedsListView, 0, params);

        // The fetch manager and RequestItem describe a mode "2" request. mode "2" is the only mode
        // that onRefreshComplete retries or reports.
        newsAndAdFetchManager = new NewsAndAdFetchManager();
        requestItem = new RequestItemBuilder().setTu(FeedsConst.TU_FEEDS_LIST_AD).setFtu(131)
                .setMode("2").setFrom("from_lockscreen").setFch("3").createRequestItem();

        // Must run after mRootView is set and the list exists, because initView starts the first
        // refresh and finds every other view through mRootView.
        initView();
        return mRootView;
    }

    @Override
    public void onResume() {
        // The join point is built from the static part that initJoinPoints prepared, before
        // super.onResume runs.
        org.aspectj.lang.JoinPoint joinPoint = Factory.makeJP(onResumeJoinPoint, this, this);
        d.a().a(joinPoint);
        super.onResume();
        if (mHandler != null) {
            // The show stat is posted with zero delay, so it runs on the next pass of the main
            // loop. onPause removes it, so a pause before then drops that record.
            mHandler.postDelayed(mUsageRunnable, 0);
        }
        // Marks the start of the visible period that onPause reports to FeedsAnalyseManager.
        mVisibleTimeStamp = new GregorianCalendar().getTimeInMillis();

        if (redpacketForceAdPopupViewManager != null) {
            // The floating popup is removed on each resume. dismiss swallows the failure if the
            // popup was never added.
            redpacketForceAdPopupViewManager.dismiss();
        }

        // The clock is redrawn first because minute ticks may have been missed while paused. Then
        // the battery panel is read from the sticky intent. Any exception is logged so the resume
        // still finishes.
        try {
            onTimeTick();
            initBatteryStatus();
        } catch (Exception e) {
            TLog.e("LockScreenFragment initBatteryStatus error : ", e.toString());
        }

        // Set last, so the stay time measured in onPause covers only the resumed period.
        mCurrentTimestamp = System.currentTimeMillis();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering a receiver that is not registered throws, so the failure is caught and
            // logged instead of crashing teardown.
            getContext().unregisterReceiver(mReceiver);
        } catch (Exception e) {
            TLog.e("LockScreenFragment unregisterReceiver error : ", e.toString());
        }
    }

    /**
     * Reads the current battery state without a broadcast. registerReceiver with a null receiver
     * only returns the last sticky ACTION_BATTERY_CHANGED intent, or null. If it is null, the
     * views keep their old values. Unlike refreshBatteryIcon, this also writes the percent text.
     */
    private void initBatteryStatus() {
        Intent batteryStatus = null;
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        try {
            batteryStatus = getActivity().getApplicationContext().registerReceiver(null, ifilter);
        } catch (Exception ignored) {
        }
        if (batteryStatus == null) {
            return;
        }

        mCurrentBatteryInfo = new BatteryInfo(batteryStatus);

        // A missing status extra leaves -1, which is neither charging nor full, so the
        // not-charging text is shown.
        int status = -1;

        if (batteryStatus != null) {
            status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        }
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
        boolean isFull = status == BatteryManager.BATTERY_STATUS_FULL;

        final int batteryValue = mCurrentBatteryInfo.getBatteryPercent();
        chargePercentView.setText(batteryValue + "");

        // Charging text has two tiers split at 80. For example, 79 shows the lower-tier message
        // and 80 shows the upper one. A negative percent while charging matches neither branch and
        // leaves the text unchanged.
        if (isCharging) {
            if ((batteryValue >= 80)) {
                chargeStatusView.setText("正在为您涓流充电");
            } else if ((batteryValue >= 0)) {
                chargeStatusView.setText("正在为您加速充电");
            }
        } else if (isFull) {
            chargeStatusView.setText("充电完成");

        } else {
            chargeStatusView.setText("未充电");
        }

        // The icon uses 20-point bands: below 20 gives the 10 icon, 20–39 gives 30, 40–59 gives
        // 50, 60–79 gives 70, 80–99 gives 90, and 100 or more gives 100. For example, 55 while
        // charging selects lockscreen_battery_50_charging. A negative percent falls into the
        // lowest band.
        if (isCharging) {
            if (batteryValue < 20) {
                imageViewCharge.setImageResource(R.drawable.lockscreen_battery_10_charging);
            } else if (batteryValue < 40) {
                imageViewCharge.setImageResource(R.drawable.lockscreen_battery_30_charging);
            } else if (batteryValue < 60) {
                imageViewCharge.setImageResource(R.drawable.lockscreen_battery_50_charging);
            } else if (batteryValue < 80) {
                imageViewCharge.setImageResource(R.drawable.lockscreen_battery_70_charging);
            } else if (batteryValue < 100) {
                imageViewCharge.setImageResource(R.drawable.lockscreen_battery_90_charging);
            } else {
                imageViewCharge.setImageResource(R.drawable.lockscreen_battery_100_charging);
            }
        } else {
            if (batteryValue < 20) {
                imageViewCharge.setImageResource(R.drawable.lockscreen_battery_10);
            } else if (batteryValue < 40) {
                imageViewCharge.setImageResource(R.drawable.lockscreen_battery_30);
            } else if (batteryValue < 60) {
                imageViewCharge.setImageResource(R.drawable.lockscreen_battery_50);
            } else if (batteryValue < 80) {
                imageViewCharge.setImageResource(R.drawable.lockscreen_battery_70);
            } else if (batteryValue < 100) {
                imageViewCharge.setImageResource(R.drawable.lockscreen_battery_90);
            } else {
                imageViewCharge.setImageResource(R.drawable.lockscreen_battery_100);
            }
        }
    }

    @Override
    public void onPause() {
        // The pause join point is built from its static part before any pause bookkeeping runs.
        org.aspectj.lang.JoinPoint joinPoint = Factory.makeJP(onPauseJoinPoint, this, this);
        d.a().b(joinPoint);
        mInVisibleTimeStamp = new GregorianCalendar().getTimeInMillis();
        // The channel time is reported only after at least one resume. Both stamps are sent as
        // millisecond strings together with the list's ftu.
        if (mVisibleTimeStamp > 0) {
            FeedsAnalyseManager.getIns().sendFeedsItemChannelTimeData(mFeedsListView.getS(), String.valueOf(mVisibleTimeStamp), String.valueOf(mInVisibleTimeStamp), String.valueOf(mFeedsListView.getFtu()));
        }
        super.onPause();
        if (mHandler != null) {
            // Cancels a show stat that was posted in onResume but has not run yet.
            mHandler.removeCallbacks(mUsageRunnable);
        }
        if (mCurrentTimestamp != 0) {
            // stay duration in seconds
            long stayTime = (System.currentTimeMillis() - mCurrentTimestamp) / 1000;
            if (stayTime > 2) {
                StatRecorder.record(StatConst.MATRIX_PATH, "key_baidu_sdk_feeds_stay", stayTime);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops any subscriptions held for the view. A CompositeSubscription that is already
        // unsubscribed also unsubscribes anything added to it later.
        if (mSubscriptions != null && !mSubscriptions.isUnsubscribed()) {
            mSubscriptions.unsubscribe();
        }
        // The timer is cancelled with the view so it cannot tick against views that are gone.
        if(mRedPacketCountDownTimer != null){
            mRedPacketCountDownTimer.cancel();
        }
    }

    private void initView() {
        if (mFeedsListView != null) {
            TLog.i(LockScreenActivity.TAG, "initView_startRefresh");
            // Starts the first feed load as soon as the view is built. The result arrives through
            // FeedsListViewListener.onRefreshComplete.
            mFeedsListView.startRefresh();
        }

        miniTimeContainerView = mRootView.findViewById(R.id.mini_time_container);
        // The clock font is loaded from the app assets each time the view is built.
        Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/PingFangSC_Thin_lockScreen_clock.ttf");
        clockView = (TextView) mRootView.findViewById(R.id.txt_lockscreen_clock);
        clockView.setTypeface(typeFace);
        GregorianCalendar scalendar = new GregorianCalendar();
        // "HH:mm" is a 24-hour clock with zero padding, so 9:05 in the evening shows as 21:05.
        SimpleDateFormat time_sdformat = new SimpleDateFormat("HH:mm", Locale.CHINA);
        String timeText = time_sdformat.format(scalendar.getTime());
        clockView.setText(timeText);

        // The mini clock is found inside miniTimeContainerView, so the container must be looked up
        // first.
        miniClockView = miniTimeContainerView.findViewById(R.id.mini_lockscreen_clock);
        miniClockView.setText(timeText);

        settingBtn = mRootView.findViewById(R.id.txt_settings);
        settingBtn.setTypeface(TouchPalTypeface.ICON2_V6);
        settingBtn.setOnClickListener(new SettingClickListener(this));

        dateView = (TextView) mRootView.findViewById(R.id.txt_charge_date);

        dateView.getPaint().setAntiAlias(true);
        GregorianCalendar dcalendar = new GregorianCalendar();
        // The pattern gives an unpadded month and day, then the full weekday name in Chinese. For
        // example, March 7 gives 3月7日 followed by that weekday.
        SimpleDateFormat date_sdformat = new SimpleDateFormat("M月d日 EEEE", Locale.CHINA);
        String dateText = date_sdformat.format(dcalendar.getTime());

        dateView.setText(dateText);

        miniDateView = miniTimeContainerView.findViewById(R.id.mini_charge_date);
        miniDateView.getPaint().setAntiAlias(true);
        miniDateView.setText(dateText);

        // The battery methods use these three views. initBatteryStatus runs in onResume, which
        // comes after onCreateView, so they are already set by then.
        chargeStatusView = (TextView) mRootView.findViewById(R.id.txt_charge_status);
        imageViewCharge = (ImageView) mRootView.findViewById(R.id.img_charge);
        chargePercentView = (TextView) mRootView.findViewById(R.id.txt_charge_number);

        // Returning true consumes every touch on slide_bar, so those touches never reach the views
        // beneath it.
        mRootView.findViewById(R.id.slide_bar).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                return true;
            }
        });

    }

    /**
     * Reloads the feed from the top. The scroll flag is reset, but the mini time container is made
     * visible anyway. The refresh result arrives through onRefreshComplete.
     */
    public void refreshFeeds() {
        mShouldShowTopBar = false;
        if (miniTimeContainerView != null)
            miniTimeContainerView.setVisibility(View.VISIBLE);

        StatRecorder.record(StatConst.MATRIX_PATH, "key_baidu_sdk_feeds_request", "1");

        if (mFeedsListView != null) {
            // Scrolls to the first item before refreshing, so new items appear at the top in view.
            mFeedsListView.scrollToPosition(0);
            LockScreenEventCollector.customEvent("call_refresh");

            mFeedsListView.startRefresh();
            TLog.i(LockScreenActivity.TAG, "LockScreenFragment_real_Refresh_News");
        } else {
            LockScreenEventCollector.customEvent("refresh_listview_is_null");
        }
    }

    /**
     * Redraws the charging text and icon. A null intent means the sticky battery intent is queried
     * instead. The status comes from the intent, but the percent comes from mCurrentBatteryInfo.
     * Any exception, such as null views or missing battery info, is swallowed and leaves the views
     * unchanged.
     */
    private void refreshBatteryIcon(Intent intent) {
        Intent batteryStatus = null;
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

        // Before onCreate, mContext is still null and nothing is drawn.
        if (mContext == null) {
            return;
        }

        try {
            if (intent == null) {
                batteryStatus = getActivity().getApplicationContext().registerReceiver(null, ifilter);
            } else {
                batteryStatus = intent;
            }

            int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
            boolean isFull = status == BatteryManager.BATTERY_STATUS_FULL;

            final int batteryValue = mCurrentBatteryInfo.getBatteryPercent();

            // Uses the same two-tier text split at 80 as initBatteryStatus.
            if (isCharging) {
                if ((batteryValue >= 80)) {
                    chargeStatusView.setText("正在为您涓流充电");
                } else if ((batteryValue >= 0)) {
                    chargeStatusView.setText("正在为您加速充电");
                }
            } else if (isFull) {
                chargeStatusView.setText("充电完成");

            } else {
                chargeStatusView.setText("未充电");
            }

            // Uses the same 20-point icon bands as initBatteryStatus.
            if (isCharging) {
                if (batteryValue < 20) {
                    imageViewCharge.setImageResource(R.drawable.lockscreen_battery_10_charging);
                } else if (batteryValue < 40) {
                    imageViewCharge.setImageResource(R.drawable.lockscreen_battery_30_charging);
                } else if (batteryValue < 60) {
                    imageViewCharge.setImageResource(R.drawable.lockscreen_battery_50_charging);
                } else if (batteryValue < 80) {
                    imageViewCharge.setImageResource(R.drawable.lockscreen_battery_70_charging);
                } else if (batteryValue < 100) {
                    imageViewCharge.setImageResource(R.drawable.lockscreen_battery_90_charging);

                } else {
                    imageViewCharge.setImageResource(R.drawable.lockscreen_battery_100_charging);
                }
            } else {
                if (batteryValue < 20) {
                    imageViewCharge.setImageResource(R.drawable.lockscreen_battery_10);
                } else if (batteryValue < 40) {
                    imageViewCharge.setImageResource(R.drawable.lockscreen_battery_30);
                } else if (batteryValue < 60) {
                    imageViewCharge.setImageResource(R.drawable.lockscreen_battery_50);
                } else if (batteryValue < 80) {
                    imageViewCharge.setImageResource(R.drawable.lockscreen_battery_70);
                } else if (batteryValue < 100) {
                    imageViewCharge.setImageResource(R.drawable.lockscreen_battery_90);

                } else {
                    imageViewCharge.setImageResource(R.drawable.lockscreen_battery_100);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Created and registered in onCreate, and unregistered in onDestroy.
     */
    private LockscreenReceiver mReceiver;

    @Override
    public void onPowerConnected() {
        try {
            refreshBatteryIcon(null);
        } catch (Exception e) {
            TLog.e("LockScreenFragment","onPowerConnected : " + e.toString());
        }
    }

    @Override
    public void onPowerDisconnected() {
        // Redraws exactly as onPowerConnected does, from the sticky battery intent.
        try {
            refreshBatteryIcon(null);
        } catch (Exception e) {
            TLog.e("LockScreenFragment","onPowerDisconnected : " + e.toString());
        }
    }

    @Override
    public void onBatteryChanged(Intent intent) {
        // The battery info is replaced before the check. A percent of -1 stops here, so the text
        // and icon keep their previous values.
        mCurrentBatteryInfo = new BatteryInfo(intent);
        if (mCurrentBatteryInfo == null || mCurrentBatteryInfo.getBatteryPercent() == -1) {
            return;
        }

        final int batteryValue = mCurrentBatteryInfo.getBatteryPercent();
        // The view may not exist yet, because the sticky battery broadcast can arrive right after
        // onCreate.
        if (chargePercentView != null) {
            chargePercentView.setText(batteryValue + "");
        }

        try {
            refreshBatteryIcon(intent);
        } catch (Exception e) {
            TLog.e("LockScreenFragment","onBatteryChanged : " + e.toString());
        }

    }

    @Override
    public void onTimeTick() {
        // Minute ticks can arrive before initView runs. The mini views are looked up in the same
        // initView call, so checking these two is enough.
        if (clockView == null || dateView == null) {
            return;
        }
        GregorianCalendar scalendar = new GregorianCalendar();
        SimpleDateFormat time_sdformat = new SimpleDateFormat("HH:mm", Locale.CHINA);
        String timeText = time_sdformat.format(scalendar.getTime());
        clockView.setText(timeText);
        miniClockView.setText(timeText);

        GregorianCalendar dcalendar = new GregorianCalendar();
        SimpleDateFormat date_sdformat = new SimpleDateFormat("M月d日 EEEE", Locale.CHINA);
        String dateText = date_sdformat.format(dcalendar.getTime());
        dateView.setText(dateText);
        miniDateView.setText(dateText);
    }

    /**
     * Returns true once the user has dragged or flung the list since the last refreshFeeds call.
     */
    public boolean hasScrolled() {
        return mShouldShowTopBar;
    }

    @Deprecated
    public boolean forceShowFirstAd(boolean showVideo, int strategy, LandingPageHelper.RedPacketCallback redPacketCallback) {
        // Delegates to the list. Returns false when there is no list.
        if (mFeedsListView != null) {
            return mFeedsListView.forceShowFirstAd(showVideo, strategy, redPacketCallback);
        } else {
            return false;
        }
    }

    /**
     * Returns the list's first ad item, or null when there is no list.
     */
    public AdItem getFirstAdItem() {
        if (mFeedsListView != null) {
            return mFeedsListView.getFirstAdItem();
        } else {
            return null;
        }
    }

    /**
     * Returns the list's first visible item, or null when there is no list.
     */
    public FeedsItem getVisibleFirstItem() {
        if (mFeedsListView != null) {
            return mFeedsListView.getVisibleFirstItem();
        } else {
            return null;
        }
    }

    /**
     * Like forceShowFirstAd, but asks the list for the first visible ad. Returns false when there
     * is no list.
     */
    public boolean forceShowFirstVisibleAd(boolean showVideo, int strategy, LandingPageHelper.RedPacketCallback redPacketCallback) {
        if (mFeedsListView == null) {
            return false;
        }
        return mFeedsListView.forceVisibleShowFirstAd(showVideo, strategy, redPacketCallback);
    }

    @Deprecated
    public FeedsItem getFirstFeedsItem() {
        // Returns the list's first feeds item, or null when there is no list.
        if (mFeedsListView != null) {
            return mFeedsListView.getFirstFeedsItem();
        } else {
            return null;
        }
    }


    /**
     * Created together with the fragment and unsubscribed in onDestroyView.
     */
    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    /**
     * Records one show stat for each resume that lasts until the main loop runs it.
     */
    private Runnable mUsageRunnable = new Runnable() {
        public void run(){
            StatRecorder.record(StatConst.MATRIX_PATH, "key_baidu_sdk_feeds_show", "1");
        }
    };

    /**
     * A no-argument Handler binds to the looper of the thread that builds the fragment. The
     * runnable it posts runs on that thread.
     */
    private Handler mHandler = new Handler();
    private class LockscreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Dispatches each action to the same listener methods that the host activity can call
            // directly, so both sources update the views the same way.
            String action = intent.getAction();
            final String extraState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

            if (Intent.ACTION_SCREEN_ON.equals(action)) {
            } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                onPowerConnected();
            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                onPowerDisconnected();
            } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                onBatteryChanged(intent);
            } else if (Intent.ACTION_TIME_TICK.equals(action)) {
                onTimeTick();
            }
        }
    }



    /**
     * Creates the popup manager once, under a lock on the fragment. It needs an attached activity,
     * because its constructor takes the WindowManager and inflater from that activity.
     */
    private RedpacketForceAdPopupViewManager getRedpacketForceAdPopupViewManager() {
        if (redpacketForceAdPopupViewManager == null) {
            synchronized (this) {
                if (redpacketForceAdPopupViewManager == null) {
                    redpacketForceAdPopupViewManager = new RedpacketForceAdPopupViewManager(getActivity());
                }
            }
        }
        return redpacketForceAdPopupViewManager;
    }

    static {
        // Runs when the class loads, so both join point static parts exist before onResume or
        // onPause can run.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        // The factory is keyed by the file name and class. Each makeSJP call describes a public,
        // no-argument, void method-execution signature for onResume or onPause.
        Factory factory = new Factory("LockScreenFragment.java", LockScreenFragment.class);
        onResumeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onResume", "com.daltedex.smartdialer.feeds.lockscreen.LockScreenFragment", "", "", "", "void"), 189);
        onPauseJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onPause", "com.daltedex.smartdialer.feeds.lockscreen.LockScreenFragment", "", "", "", "void"), 288);
    }

    private static org.aspectj.lang.JoinPoint.StaticPart onResumeJoinPoint;
    private static org.aspectj.lang.JoinPoint.StaticPart onPauseJoinPoint;


    /**
     * Receives scroll and refresh events from the feeds list and turns them into state flags,
     * retries and outcome events.
     */
    private class FeedsListViewListener implements FeedsListView.onFeedsListViewListener {

        @Override
        public void getFirstVisibleItemIndex(int firstVisibleItemIndex) {
            // For example, index 6 sets bit 4 and index 5 does not. The bit is set only while it
            // is clear, and each refresh completion clears it again.
            if (firstVisibleItemIndex > REFRESH_STATE_COUNT) {
                if ((DiscoveryStateManager.getInst().getState(true,
                        0) & 4) == 0) {
                    DiscoveryStateManager.getInst().setStateFlag(4);
                }
            }
        }

        @Override
        public void onRefreshComplete(final int count, final String mode, final int adCount) {

            // Every refresh completion clears bit 4, whatever the mode.
            if ((DiscoveryStateManager.getInst().getState(true,
                    0) & 4) == 4) {
                DiscoveryStateManager.getInst().clearStateFlag(4);
            }

            if ("2".equalsIgnoreCase(mode)){
                if (mHasShowGuideInBar) {
                    mRootView.findViewById(R.id.reward_bar).setVisibility(View.GONE);
                }
            }

            TLog.i(LockScreenActivity.TAG,"onRefreshComplete mode ： " + mode + " count : " + count + " adCount : " + adCount );

            // Only mode "2", the mode used by this fragment's request, takes part in retries and
            // outcome events. Other modes stop after logging.
            if ("2".equals(mode)) {

                // First retry for an empty result. The two empty-result clocks are independent.
                // Starting from zero, an empty result refreshes on the first clock, and a second
                // empty result within two minutes refreshes on the second clock. Only a third
                // empty result within that window reaches the failure events.
                if (count == 0) {

                    long currentTime = System.currentTimeMillis();

                    if (currentTime - mLastRetryRefreshTime > RETRY_REFRESH_INTERVAL) {
                        mLastRetryRefreshTime = currentTime;
                        //刷新无内容时 隔2分钟刷新一次
                        mFeedsListView.startRefresh();
                        LockScreenEventCollector.customEvent("retry_refresh");
                        return;
                    }
                }

                // Read after the first-retry return, so the charging state is taken only when an
                // outcome might be recorded.
                boolean isRecharging = LockScreenUtil.isUSBConnected(getActivity());
                if (count == 0) {
                    long currentTime = System.currentTimeMillis();

                    if (currentTime - mLastSecondRetryRefreshTime > RETRY_REFRESH_INTERVAL) {
                        mLastSecondRetryRefreshTime = currentTime;
                        //刷新无内容时 隔2分钟刷新一次
                        mFeedsListView.startRefresh();
                        LockScreenEventCollector.customEvent("second_retry_refresh");
                        return;
                    }

                    // An adapter that already holds items means earlier content was shown, so the
                    // failure counts as a refresh failure. Otherwise it counts as an initial-load
                    // failure.
                    if (mFeedsListView.getAdapter() != null && mFeedsListView.getAdapter().getItemCount() > 0) {
                        LockScreenEventCollector.recordWithRechargeInfo("refresh_load_failed", isRecharging);
                    } else {
                        LockScreenEventCollector.recordWithRechargeInfo("init_load_failed", isRecharging);
                    }
                } else {
                    // Content without any ads gets its own two-minute retry clock. When that retry
                    // is throttled, the result still counts as a success below.
                    if (adCount == 0) {
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - mLastRetryForNoAdRefreshTime > RETRY_REFRESH_INTERVAL) {
                            mLastRetryForNoAdRefreshTime = currentTime;
                            //无广告时 隔2分钟刷新一次
                            mFeedsListView.startRefresh();
                            LockScreenEventCollector.customEvent("no_ad_retry_refresh");
                            return;
                        }
                    }

                    // Recorded for any mode "2" result with content that did not trigger a no-ad
                    // retry.
                    LockScreenEventCollector.recordWithRechargeInfo("init_or_refresh_load_suc", isRecharging);
                }
            }
        }

        @Override
        public boolean onFeedsItemClick(final int position, final FeedsItem feedsItem) {
            // Marks the click on the host only when it is a LockScreenActivity. Other hosts are
            // left alone.
            final Activity activity = getActivity();
            if (activity instanceof LockScreenActivity) {
                ((LockScreenActivity) activity).setNewsOrRedpacketClicked(true);
            }
            return true;
        }

        @Override
        public void onRedpacketClick(int position, QueryFeedsBonus bonus) {

        }

        @Override
        public void onRecycleViewScrollStateChanged(int newState) {
            // 1 = dragging, 2 = settling
            if (!mShouldShowTopBar && (newState == RecyclerView.SCROLL_STATE_DRAGGING ||
                    newState == RecyclerView.SCROLL_STATE_SETTLING)) {
                mShouldShowTopBar = true;
                miniTimeContainerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows a floating view in the bottom-right corner through WindowManager. show and dismiss
     * swallow every exception, so adding twice or removing a view that is not attached fails
     * quietly. popupShow is updated only when the call succeeds.
     */
    public static class RedpacketForceAdPopupViewManager {
        private boolean popupShow;
        private WindowManager manager;
        private WindowManager.LayoutParams params;
        private View popupView;

        public RedpacketForceAdPopupViewManager(Activity activity) {
            manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            params = new WindowManager.LayoutParams();
            // The window is drawn as a toast-type window in RGBA_8888 format.
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
            params.format = PixelFormat.RGBA_8888;
            // FLAG_NOT_TOUCHABLE means the window receives no touches at all, so taps pass through
            // to whatever lies beneath the popup.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            params.gravity = Gravity.BOTTOM | Gravity.RIGHT;//调整悬浮窗口至右下角
            params.width = DimentionUtil.getDimen(R.dimen.feeds_redpacket_width);
            params.height = DimentionUtil.getDimen(R.dimen.feeds_redpacket_height);
            // With BOTTOM | RIGHT gravity, x and y are offsets inward from the right and bottom
            // edges.
            params.x = DimentionUtil.getDimen(R.dimen.feeds_red_packet_float_right_margin);
            params.y = DimentionUtil.getDimen(R.dimen.feeds_red_packet_float_bottom_margin);

            // Inflated with a null parent, so the popup's size and position come only from params
            // when it is added.
            popupView = LayoutInflater.from(activity).inflate(R.layout.src_outer_redpacket_panda, null);
        }

        /**
         * Sets the image on the red_packet view. This works whether or not the popup is currently
         * shown.
         */
        public void showNormalImage(Drawable drawable) {
            ((ImageView) popupView.findViewById(R.id.red_packet)).setImageDrawable(drawable);
        }

        public void show() {
            try {
                LockScreenEventCollector.customEvent("panda_redpacket_force_ad");
                // WindowManager throws if the view is already added. The catch then leaves
                // popupShow unchanged.
                manager.addView(popupView, params);
                popupShow = true;
            } catch (Exception ignored) {
            }
        }

        public void dismiss() {
            try {
                // removeView throws when the view is not attached. The catch then leaves popupShow
                // unchanged.
                manager.removeView(popupView);
                popupShow = false;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * A static nested class that holds an explicit fragment reference. onClick builds a join point
     * and an AjcClosure1 around the menu logic in onClick_aroundBody0.
     */
    static class SettingClickListener implements View.OnClickListener {
        /**
         * Static part for the onClick join point, filled by ajc$preClinit when the class loads.
         */
        private static JoinPoint.StaticPart ajc$tjp_0 = null;
        final LockScreenFragment fragment;

        static {
            ajc$preClinit();
        }

        SettingClickListener(LockScreenFragment fragment) {
            this.fragment = fragment;
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("LockScreenFragment.java", SettingClickListener.class);
            // Describes a public void onClick that takes one View parameter named v.
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.feeds.lockscreen.LockScreenFragment$SettingClickListener", "android.view.View", "v", "", "void"), 349);
        }

        /**
         * Builds a popup menu anchored to the fragment's settings button. Only the close item does
         * anything, and every click returns true.
         */
        static final void onClick_aroundBody0(final SettingClickListener listener, View view, JoinPoint joinPoint) {
            PopupMenu menu = new PopupMenu(listener.fragment.getActivity(), listener.fragment.settingBtn);
            menu.getMenuInflater().inflate(R.menu.menu_popupmenu, menu.getMenu());

            // Force the popup menu to show item icons via its private helper
            try {
                // PopupMenu keeps its MenuPopupHelper in a private field. If the reflection fails,
                // the error is logged and the menu still shows, just without icons.
                Field popupField = menu.getClass().getDeclaredField("mPopup");
                popupField.setAccessible(true);
                ((MenuPopupHelper)popupField.get(menu)).setForceShowIcon(true);
            } catch (Exception e) {
                TLog.printStackTrace(e);
            }

            menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    if(item.getItemId() == R.id.menu_lockscreen_close) {
                        StatRecorder.record(StatConst.MATRIX_PATH, "key_baidu_sdk_feeds_close", "1");
                        // Requires the host activity to be a LockScreenActivity, because the close
                        // dialog takes that type.
                        LockScreenUtil.showCloseDialog((LockScreenActivity)listener.fragment.getActivity());
                    }

                    return true;
                }
            });
            menu.show();
        }

        public void onClick(View view) {
            // The join point carries this listener as both this and target, and the clicked view
            // as its only argument.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            com.cloud.autotrack.tracer.aspect.b.a().a(new AjcClosure1(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
        }

        public static class AjcClosure1 extends AroundClosure {
            public AjcClosure1(Object[] args) {
                super(args);
            }

            public Object run(Object[] args) {
                // Reads the state array captured at construction, not the args parameter. The
                // array order must stay listener, view, join point, to match the array built in
                // onClick.
                SettingClickListener.onClick_aroundBody0((SettingClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
                return null;
            }
        }
    }
}
