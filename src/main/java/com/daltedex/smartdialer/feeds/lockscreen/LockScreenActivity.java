/*
 * Shows a full-screen page over the keyguard, choosing once in onCreate between a video wallpaper
 * fragment (video or preview mode), a native feed fragment or a web-view fragment picked by a
 * remote action string, and hosting it in a pager that cannot be swiped by finger. A brand ad page
 * can be appended later when an ad fetch returns items, so the pager's fragment list grows at
 * runtime and the adapter is notified each time. The static startActivity sets a static flag that
 * onNewIntent or onRestart consumes once, refreshing feeds and re-fetching ads.
 * Swipe-from-left-edge dismissal comes from SwipeBackActivityHelper, which onCreate must create
 * before onPostCreate and getSwipeBackLayout use it.
 */
package com.daltedex.smartdialer.feeds.lockscreen;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.StatusBarUtil;
import com.daltedex.feedsad.http.AdSingleFetchManager;
import com.daltedex.feedsad.item.AdRequestItemBuilder;
import com.daltedex.feedsad.item.DavinciItem;
import com.daltedex.feedsnews.item.FeedsItem;
import com.daltedex.module_callershow.lockscreen.CSLockScreenUtil;
import com.daltedex.module_ots.R;
import com.daltedex.permission.utils.callershow.CallerShowUtils;
import com.daltedex.smartdialer.Controller;
import com.daltedex.smartdialer.TPBaseAppCompatActivity;
import com.daltedex.smartdialer.commercial.AdsConstant;
import com.daltedex.smartdialer.feeds.lockscreen.baidu.LockScreenWebViewUtil;
import com.daltedex.smartdialer.feeds.lockscreen.baidu.LockscreenBaiduLimitUtil;
import com.daltedex.smartdialer.feeds.lockscreen.matrix.MatrixLockScreenWrapperFragment;
import com.daltedex.smartdialer.feeds.lockscreen.swipebacklayout.lib.SwipeBackLayout;
import com.daltedex.smartdialer.feeds.lockscreen.swipebacklayout.lib.Utils;
import com.daltedex.smartdialer.feeds.lockscreen.swipebacklayout.lib.app.SwipeBackActivityBase;
import com.daltedex.smartdialer.feeds.lockscreen.swipebacklayout.lib.app.SwipeBackActivityHelper;
import com.daltedex.smartdialer.feeds.model.RedpacketAdDataManagerImpl;
import com.daltedex.ots.constant.StatConst;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.smartdialer.utils.DimentionUtil;
import com.daltedex.dialer.base.baseutil.NetworkUtil;
import com.daltedex.smartdialer.utils.ScreenSizeUtil;
import com.daltedex.smartdialer.utils.ScreenStateUtil;
import com.daltedex.smartdialer.utils.ServerTimeUtil;
import com.daltedex.smartdialer.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.GregorianCalendar;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 锁屏 Activity
 *
 */
public class LockScreenActivity extends TPBaseAppCompatActivity implements SwipeBackActivityBase {
    public static String TAG = "LockScreenActivity_SmartDialer";
    public static String FULL_CLASS_NAME = LockScreenActivity.class.getName();
    /**
     * Static so that startActivity, which has no instance, can signal the running page; it is set
     * true there and reset by whichever of onCreate, onNewIntent or onRestart sees it first, so
     * one launch is processed at most once.
     */
    private static boolean newLockScreenIntent = false;
    /**
     * Static USB state captured by startActivity, refreshed in onResume and read by
     * newIntentProcess and finishOnSomeCondition.
     */
    private static boolean isUsbConnected = false;
    /**
     * onPageSelected treats index 1 as the ad page, which matches only while the ad fragment is
     * the second entry in fragments.
     */
    private static final int PAGE_REWARD_LOCK=0;
    private static final int PAGE_AD=1;

    /**
     * Set by dispatchTouchEvent for touches above the bottom strip and cleared in onResume;
     * mSwipeListener reports it when a swipe dismisses the page.
     */
    private boolean isTouched;
    /**
     * Backing list for LockScreenAdapter; entries are only appended, so the index of each existing
     * page stays the same.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private LockScreenFragment lockScreenFragment;
    private LockScreenBaiduViewFragment lockScreenBaiduViewFragment;
    private Fragment mWallpaperFragment;
    private LockScreenAdFragment adFragment;
    private CustomViewPager viewPager;
    LockScreenAdapter mAdapter;

    /**
     * Seconds since the epoch of the last feed refresh; 0 makes the next newIntentProcess refresh,
     * since any elapsed time then meets the interval.
     */
    private Long                    lastRefreshTS       = 0L;
    /**
     * Millis of the last onResume, compared in isUserBehavior against the time of onStop.
     */
    private long                    mOnResumeLastTime;

    private SwipeBackActivityHelper mHelper;

    /**
     * Millis of the last "visible_actually" record; starting at 0 lets the first resume with the
     * screen on record.
     */
    private long mRecordVisibileLastTime;
    private boolean isPreviewMode = false;
    private boolean mShouldDisplayVideo = false;

    private boolean isNewsOrRedpacketClicked = false;
    private boolean hasForceAdOccur = false;
    private FeedsItem feedsItem;

    /**
     * Always marks a forced ad occurrence; a true value also zeroes lastRefreshTS so the next
     * relaunch refreshes feeds regardless of the interval, and makes the next onResume skip its
     * visibility record.
     */
    public void setNewsOrRedpacketClicked(boolean newsOrRedpacketClicked) {
        isNewsOrRedpacketClicked = newsOrRedpacketClicked;
        hasForceAdOccur = true;
        if (isNewsOrRedpacketClicked) {
            lastRefreshTS = 0L;
        }
    }

    private String controllerType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this or preview mode is true, the remote "shutdown" check is skipped and the video
        // wallpaper fragment replaces the feed fragments, here and in onResume and onStop.
        mShouldDisplayVideo = CSLockScreenUtil.needLockScreenShow();
        if (getIntent() != null) {
            isPreviewMode = getIntent().getBooleanExtra("launch_with_preview_mode", false);
        }
        TLog.i(LockScreenChargeUtil.TAG, "onCreate()~~" + "  lock_insertad_count: " + LockScreenChargeUtil.getDefaultCount() + ", is_test: " + LockScreenChargeUtil.isOpen());
        StatusBarUtil.changeStatusBarV1(this, getResources().getColor(R.color.primaryColor), false);

        setContentView(com.flash.matrix_wallpaper.R.layout.activity_lock_screen);

        
        TLog.i(TAG, "LockScreenActivity_onCreate");

        // Without network the page ends before any swipe or fragment setup.
        if (!NetworkUtil.isNetworkAvailable()) {
            // 当前无网络
            finish();
            return;
        }

        // The remote "shutdown" action ends the page only in the feed modes.
        if (!mShouldDisplayVideo && !isPreviewMode) {
            if ("shutdown".equals(LockscreenBaiduLimitUtil.getCurrentLockscreenAction())) {
                finish();
                return;
            }
        }

        mRecordVisibileLastTime = 0;

        // Only the left edge starts a swipe-to-dismiss, and mSwipeListener records the unlock stat
        // when that swipe completes.
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();
        getSwipeBackLayout().setSwipeMode(SwipeBackLayout.SWIPE_MODE_EDGE);

        mHelper.getSwipeBackLayout()
                .setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

        mHelper.setSwipeListener(mSwipeListener);


        if(!mShouldDisplayVideo && !isPreviewMode) {

            // The native feed wins when either the local switch is on or the remote action is
            // "native"; otherwise the web-view fragment is the first page.
            boolean isNativeOpen = LockScreenWebViewUtil.isNativeLockScreenOpen()
                    || "native".equals(LockscreenBaiduLimitUtil.getCurrentLockscreenAction());
            if (!isNativeOpen) {
                TLog.i(TAG, "LockScreenActivity_show baidu");
                lockScreenBaiduViewFragment = new LockScreenBaiduViewFragment();
                fragments.add(lockScreenBaiduViewFragment);
            } else {
                TLog.i(TAG, "LockScreenActivity_show native");
                lockScreenFragment = new LockScreenFragment();
                fragments.add(lockScreenFragment);
            }
        } else {
            TLog.i(TAG, "LockScreenActivity_show video");
            mWallpaperFragment = MatrixLockScreenWrapperFragment.newInstance(isPreviewMode);
            fragments.add(mWallpaperFragment);
        }
        viewPager=(CustomViewPager) findViewById(com.flash.matrix_wallpaper.R.id.viewpager);
        // Pages change only through setCurrentItem, as in onBackPressed and onResume, never by a
        // finger drag.
        viewPager.setCanScroll(false);
        mAdapter=new LockScreenAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(PAGE_REWARD_LOCK);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reaching the ad page sets the same forced-ad flag that setNewsOrRedpacketClicked
                // sets.
                if (position==PAGE_AD){
                    hasForceAdOccur=true;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // These flags let the window appear over the keyguard and dismiss a non-secure keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        // A fresh create already shows current content, so a pending launch flag is cleared
        // instead of triggering newIntentProcess.
        newLockScreenIntent = false;

        fetchAd();
    }

    /**
     * Requests brand ads only when the controller result for "lockscreen_brand_ad" is "show". The
     * request runs on the io scheduler and results arrive on the main thread, where the fragment
     * list and adapter may be changed. The first non-empty result creates and appends
     * LockScreenAdFragment; later results, such as those from newIntentProcess, update that
     * fragment instead of adding another page.
     */
    private void fetchAd() {
        if (!"show".equals(Controller.getInst().getResult("lockscreen_brand_ad"))) return;

        final AdRequestItemBuilder itemBuilder = new AdRequestItemBuilder();
        itemBuilder.tu(AdsConstant.TU_FEEDS_LOCKSCREEN_BRAND_AD).adn(10).at("IMG").adclass("EMBEDDED").rt("JSON");

        AdSingleFetchManager.getIns()
                .getDavinciADObservable(itemBuilder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArrayList<DavinciItem>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        TLog.i("ycsss", "onError:" + e);
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ArrayList<DavinciItem> davinciItems) {
                        // Null or empty results leave the pager unchanged, so an ad page never
                        // exists without items.
                        if (davinciItems == null) return;
                        if (davinciItems.isEmpty()) return;

                        if (adFragment == null) {
                            adFragment = LockScreenAdFragment.newInstance(davinciItems);
                            fragments.add(adFragment);
                            mAdapter.notifyDataSetChanged();
                        }else{
                            adFragment.updateAds(davinciItems);
                        }

                    }
                });
    }

    /**
     * Same result as getSwipeBackLayout under a public name.
     */
    public SwipeBackLayout getActivitySwipeBackLayout() {
        return getSwipeBackLayout();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only launches flagged by startActivity are processed; with onRestart checking the same
        // flag, whichever runs first handles it and the other sees false.
        if (newLockScreenIntent) {
            newLockScreenIntent = false;
            newIntentProcess();
        }
        super.onNewIntent(intent);
    }

    /**
     * Clears the per-showing click and forced-ad flags, then, if the page is alive and online,
     * records a restart and, for the native feed only, refreshes feeds when enough time has passed
     * and re-fetches ads.
     */
    private void newIntentProcess() {
        isNewsOrRedpacketClicked = false;
        hasForceAdOccur = false;
        if (isFinishing()) {
            TLog.w(TAG, "onNewIntent  = LockScreenActivity is finishing...");
            return;
        }

        if (!NetworkUtil.isNetworkAvailable()) {
            finish();
            return;
        }

        LockScreenEventCollector.recordWithRechargeInfo("restart", isUsbConnected);
        if (lockScreenFragment != null) {
            // Example: with an interval preference of 600 and a refresh 300 seconds ago, 300 < 600
            // so the refresh is skipped; with the default 0 every relaunch refreshes.
            if (new GregorianCalendar().getTimeInMillis() / 1000 - lastRefreshTS >= PrefUtil.getKeyInt("screen_lock_news_refresh_interval_ts", 0)) {
                TLog.i(TAG, "lockScreenFragment.refreshFeeds");
                lockScreenFragment.refreshFeeds();
                lastRefreshTS = new GregorianCalendar().getTimeInMillis() / 1000;
                TLog.i(TAG, "lockScreenFragment.refreshFeeds");
            } else {
                LockScreenEventCollector.customEvent("not_call_refreshFeeds");

                TLog.i(TAG, "not_call_refreshFeeds");
            }

            fetchAd();

        } else {
            LockScreenEventCollector.customEvent("not_call_refreshFeeds");
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the page: it forwards to the web-view fragment when present, then
        // animates the pager to the lock page.
        if (lockScreenBaiduViewFragment != null)
            lockScreenBaiduViewFragment.onBackPressed();
        // 回退按钮

        viewPager.setCurrentItem(PAGE_REWARD_LOCK,true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 不支持Menu键
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Returning true swallows the Menu key; Home is only logged and still passed to super.
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            LockScreenEventCollector.customEvent("native close lock screen by home button");
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Static entry point: does nothing when the remote action is "shutdown"; otherwise records the
     * trigger (with a no-network variant) plus USB state, sets the static fields the instance
     * reads, and starts the activity in a new task hidden from recents.
     */
    public static void startActivity(Context context) {
        if ("shutdown".equals(LockscreenBaiduLimitUtil.getCurrentLockscreenAction())) {
            return;
        }

        TLog.i(LockScreenChargeUtil.TAG, "startActivity~~");
        boolean isUsbConnected = LockScreenUtil.isUSBConnected(context);
        if (NetworkUtil.isNetworkAvailable()) {
            LockScreenEventCollector.recordWithRechargeInfo("trigger", isUsbConnected);
            ServerTimeUtil.update();
        } else {
            LockScreenEventCollector.recordWithRechargeInfo("no_network_trigger", isUsbConnected);
        }
        // Set before the launch so the instance sees it in whichever callback runs.
        newLockScreenIntent = true;
        LockScreenActivity.isUsbConnected = isUsbConnected;
        Intent start = new Intent();
        start.setClass(context, LockScreenActivity.class);
        start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
        );

        start.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Launch failures are swallowed; the stats below are still recorded.
        try {
            context.startActivity(start);
        } catch (Throwable t) {
        }
        if (LockScreenWebViewUtil.isNativeLockScreenOpen()) {
            StatRecorder.record(StatConst.MATRIX_PATH, "key_baidu_sdk_feeds_start", "1");
            StatRecorder.record(StatConst.MATRIX_PATH, "key_baidu_sdk_feeds_permission",
                    Boolean.valueOf(CallerShowUtils.allPermissionAllow(context)));
        }
    }

    /**
     * Re-checks the remote action on every resume in feed modes, resets the swipe offset, records
     * at most one visibility event per 2 seconds, and resets the touch flag.
     */
    @Override
    @TargetApi(19)
    protected void onResume() {
        super.onResume();


        if (!isPreviewMode && !mShouldDisplayVideo) {
            if ("shutdown".equals(LockscreenBaiduLimitUtil.getCurrentLockscreenAction())) {
                finish();
                return;
            }
            // If the remote action switches to "native" while a Baidu page is showing, the native
            // fragment is appended and selected (page 1, or 2 after an ad page); the null check on
            // lockScreenFragment keeps it from being added twice.
            if ("native".equals(LockscreenBaiduLimitUtil.getCurrentLockscreenAction()) && lockScreenFragment == null) {
                TLog.i("LockscreenBaiduLimitUtil", "need show native");
                if (fragments != null && mAdapter != null) {
                    TLog.i("LockscreenBaiduLimitUtil", "LockScreenActivity_show native");
                    lockScreenFragment = new LockScreenFragment();
                    fragments.add(lockScreenFragment);
                    mAdapter.notifyDataSetChanged();
                    viewPager.setCurrentItem(fragments.indexOf(lockScreenFragment));
                }
            }
        }
        TLog.i(TAG, "LockScreenActivity_onResume");

        TLog.i(LockScreenChargeUtil.TAG, "onResume()~~");
        // A partial or finished swipe leaves the content offset; sliding back to zero shows the
        // page in place again.
        mHelper.getSwipeBackLayout().forceSlideViewToZero();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        boolean isScreenOpen = LockScreenUtil.isScreenOn(this);

        // Example: a record at 10000 ms blocks a resume at 11500 ms (1500 is not over 2000), but
        // one at 12500 ms records again.
        long currentTS = System.currentTimeMillis();
        if (isScreenOpen && !isNewsOrRedpacketClicked) {
            // 约束了两次 visibile 的时间
            if (currentTS - mRecordVisibileLastTime > 2000) {
                isUsbConnected = LockScreenUtil.isUSBConnected(this);
                LockScreenEventCollector.recordWithRechargeInfo("visible_actually", isUsbConnected);
                mRecordVisibileLastTime = currentTS;
            }
        }

        // Cleared after use so only the first resume after a click is skipped.
        isNewsOrRedpacketClicked = false;

        mOnResumeLastTime = System.currentTimeMillis();

        isTouched = false;
        TLog.i("LockScreenWebViewUtil", "LockScreenActivity_onResume_getBaiduUrl");
        LockScreenWebViewUtil.getBaiduUrl(false);
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (isNewsOrRedpacketClicked) return;

    }

    private void hiddenIfUSBDisconnect() {
        if (PrefUtil.getKeyInt("screen_lock_status", LockScreenUtil.SCREEN_LOCK_STATUS_OPEN_IN_CHARGE) == LockScreenUtil.SCREEN_LOCK_STATUS_OPEN_IN_CHARGE) {
            if (!LockScreenUtil.isUSBConnected(this)) {
                try {
                    moveTaskToBack(true);
                } catch (Exception e) {
                    finish();
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TLog.i(LockScreenChargeUtil.TAG, "onDestroy()~~");
        TLog.i(TAG, "LockScreenActivity_onDestroy");

        // Clears the red-packet show listener on the shared data manager when the page is
        // destroyed.
        RedpacketAdDataManagerImpl.getInst().clearRedpacketShowListener();
    }

    @Override
    protected void onRestart() {
        if (newLockScreenIntent) {
            newLockScreenIntent = false;
            newIntentProcess();
        }
        super.onRestart();

    }

    @Override
    protected void onStop() {
        super.onStop();
        TLog.i(LockScreenChargeUtil.TAG, "onStop()~~");

        // Computed first so the same answer drives both finishOnSomeCondition and the rollback
        // check below.
        boolean isNeedFinishActivity = isUserBehavior();
        TLog.i(TAG, "LockScreenActivity_onStop");

        ServerTimeUtil.update();

        // When the charge switch is open, type is 0, no USB was connected and canShow allows it, a
        // user-driven stop clears LockScreenChargeUtil state.
        finishOnSomeCondition(isNeedFinishActivity);

        if (!isPreviewMode && !mShouldDisplayVideo) {
            // In feed modes with the rollback switch on, a user-driven stop while the screen is
            // off ends the page.
            if (Controller.baiduLockscreenRollback() && isNeedFinishActivity && !ScreenStateUtil.isScreenOn()) {
                finish();
            }
        }
    }

    /**
     * Example: resume at 5000 ms and stop at 5800 ms gives 800, so false; a stop at 6200 ms gives
     * 1200, so true.
     */
    private boolean isUserBehavior() {
        long stopTime = System.currentTimeMillis() - mOnResumeLastTime;
        TLog.i(LockScreenChargeUtil.TAG, "onStop()~~" + stopTime);
        if(stopTime > 1000){
            return true;
        }
        return false;
    }

    private void finishOnSomeCondition(boolean isUserBehavior) {
        if (!LockScreenChargeUtil.isOpen()) {
            return;
        }
        int type = LockScreenChargeUtil.getSwitchType();
        TLog.i(LockScreenChargeUtil.TAG, "finishOnSomeCondition type : " + type + ", isUsbConnected : " + isUsbConnected + ", isUserBehavior : " + isUserBehavior);
        if (isUserBehavior && type == 0 && !isUsbConnected && LockScreenChargeUtil.canShow()) {
            LockScreenChargeUtil.clear();
            TLog.i(LockScreenChargeUtil.TAG, "finish lockscreen activity gogogo!");
        }
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }

    /**
     * Falls back to the helper's views when the activity's own tree lacks the id; the null check
     * covers lookups before onCreate creates mHelper.
     */
    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        if (v == null && mHelper != null) {
            return mHelper.findViewById(id);
        }
        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    /**
     * The window is made translucent first so what lies behind shows while the content slides out.
     */
    @Override
    public void scrollToFinishActivity() {
        LockScreenEventCollector.customEvent("native close lock screen by swipe gesture");
        Utils.convertActivityToTranslucent(LockScreenActivity.this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    /**
     * Counts an unlock when scrolling settles idle past 95%; the stat value is "2" if the user
     * touched the content above the bottom strip since the last resume, otherwise "1".
     */
    private SwipeBackLayout.SwipeListener mSwipeListener = new SwipeBackLayout.SwipeListener() {
        @Override
        public void onScrollStateChange(int state, float scrollPercent) {
            if(state == SwipeBackLayout.STATE_IDLE && scrollPercent > 0.95){
                //结束
                TLog.e("chao","isTouched : "+ isTouched);
                StatRecorder.record(StatConst.MATRIX_PATH, "key_baidu_sdk_feeds_unlock_new", isTouched ? "2" : "1");
            }
        }

        @Override
        public void onEdgeTouch(int edgeFlag) {
        }

        @Override
        public void onScrollOverThreshold() {
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Example: with an available height of 1920 px and 52dp equal to 156 px at 3x density,
        // touches at y < 1764 set isTouched and the bottom strip does not.
        if(ev.getY() < ScreenSizeUtil.getAvailScreenHeight() - DimentionUtil.dp2px(52)){
            isTouched = true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * getCount follows the fragments list, so notifyDataSetChanged after each append adds a page;
     * FragmentPagerAdapter identifies fragments by position, so entries must stay appended in
     * order, never reordered or removed.
     */
    private class LockScreenAdapter extends FragmentPagerAdapter {

        LockScreenAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // An out-of-range position yields an empty Fragment instead of throwing.
            if (position>fragments.size()-1) {
                return new Fragment();
            }
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

   

    /**
     * Callback contract for power connect and disconnect, time ticks and battery changes;
     * onBatteryChanged receives the raw intent, so implementers read its extras themselves.
     */
    interface SystemActionListener {
        void onPowerConnected();

        void onPowerDisconnected();

        void onTimeTick();

        void onBatteryChanged(Intent intent);
    }
}
