/*
 * Full-screen page shown over the keyguard, holding a ViewPager of fragments that a left-edge
 * swipe can close. startActivity records a no-network event when needed, sets the static
 * newLockScreenIntent flag and USB state, and launches the activity in a new task kept out of
 * recents. onCreate builds the views only when a network is available and finishes otherwise. When
 * the existing instance returns, onNewIntent or onRestart consumes the flag once and runs
 * newIntentProcess. Swipe handling goes through SwipeBackActivityHelper, created in initView, so
 * the methods that reach mHelper depend on initView having run.
 */
package com.daltedex.smartdialer.feeds.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.daltedex.base.tplog.TLog;
import com.daltedex.smartdialer.TPBaseAppCompatActivity;
import com.daltedex.smartdialer.feeds.lockscreen.swipebacklayout.lib.SwipeBackLayout;
import com.daltedex.smartdialer.feeds.lockscreen.swipebacklayout.lib.Utils;
import com.daltedex.smartdialer.feeds.lockscreen.swipebacklayout.lib.app.SwipeBackActivityBase;
import com.daltedex.smartdialer.feeds.lockscreen.swipebacklayout.lib.app.SwipeBackActivityHelper;
import com.daltedex.dialer.base.baseutil.NetworkUtil;
import com.flash.matrix_wallpaper.R;

import java.util.ArrayList;

public class LockScreenFateActivity extends TPBaseAppCompatActivity implements SwipeBackActivityBase {
    public static String TAG = "LockScreenFateActivity_SmartDialer";
    public static String FULL_CLASS_NAME = "com.daltedex.smartdialer.feeds.lockscreen.LockScreenFateActivity";
    private static final int PAGE_REWARD_LOCK = 0;
    /**
     * Static so the static startActivity can mark a launch that is not yet handled. It is set by
     * startActivity and cleared by onCreate (after a successful build), onNewIntent or onRestart.
     */
    private static boolean newLockScreenIntent = false;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    LockScreenAdapter mAdapter;
    /**
     * USB state captured by the last startActivity call; newIntentProcess reports it with the
     * restart event.
     */
    private static boolean isUsbConnected = false;
    private SwipeBackActivityHelper mHelper;
    /**
     * Only the threshold callback does anything, and it just logs.
     */
    private SwipeBackLayout.SwipeListener mSwipeListener = new SwipeBackLayout.SwipeListener() {
        public void onScrollOverThreshold() {
            TLog.i(LockScreenFateActivity.TAG, "LockScreenFateActivity onScrollOverThreshold");
        }

        public void onEdgeTouch(int edgeFlag) {
        }

        public void onScrollStateChange(int state, float scrollPercent) {
        }
    };

    public static void startActivity(Context context) {
        // USB state is read once, so the recorded event and the stored field agree.
        boolean usbConnected = LockScreenUtil.isUSBConnected(context);
        // Without a network the event is recorded but the launch still goes ahead; onCreate then
        // finishes at once.
        if (!NetworkUtil.isNetworkAvailable())
            LockScreenEventCollector.recordWithRechargeInfo("no_network_trigger", usbConnected);
        newLockScreenIntent = true;
        isUsbConnected = usbConnected;
        Intent intent = new Intent();
        intent.setClass(context, LockScreenFateActivity.class);
        // Both flag values are set on the intent; addFlags ORs the second into the first.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // CLEAR_TOP removes any activities above an existing instance in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A failed launch is logged, not rethrown, and the static flag stays true.
        try {
            context.startActivity(intent);
        } catch (Throwable e) {
            TLog.printStackTrace(e);
            TLog.e(TAG, "startActivity = " + e.getMessage());
        }
        // This is logged at error level on every call, whether or not the launch succeeded.
        TLog.e(TAG, "startActivity");
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen);
        TLog.i(TAG, "LockScreenFateActivity_onCreate");
        // Without a network, initView is skipped and the flag stays set.
        if (NetworkUtil.isNetworkAvailable()) {
            initView();
            // The flag is cleared only after the views exist, so a later onRestart does not treat
            // this launch as new.
            newLockScreenIntent = false;
        } else {
            finish();
        }
    }

    private void initView() {
        // The helper must exist before getSwipeBackLayout is called. onPostCreate, onResume and
        // the findViewById fallback also use it.
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();
        // Swipe mode and edge tracking take SWIPE_MODE_EDGE and EDGE_LEFT from SwipeBackLayout.
        getSwipeBackLayout().setSwipeMode(SwipeBackLayout.SWIPE_MODE_EDGE);
        mHelper.getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        mHelper.setSwipeListener(mSwipeListener);
        TLog.i("LockScreenFateActivity-time", "LockScreenFateActivity");
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        mAdapter = new LockScreenAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        // PAGE_REWARD_LOCK is 0, so the pager opens on its first page.
        viewPager.setCurrentItem(PAGE_REWARD_LOCK);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Together these flags let the window appear above the keyguard and dismiss a non-secure
        // keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    public SwipeBackLayout getActivitySwipeBackLayout() {
        return getSwipeBackLayout();
    }

    protected void onNewIntent(Intent intent) {
        TLog.i(TAG, "LockScreenFateActivity onNewIntent newLockScreenIntent= " + newLockScreenIntent);
        // The flag check runs newIntentProcess once per startActivity, whichever of onNewIntent or
        // onRestart comes first.
        if (newLockScreenIntent) {
            newLockScreenIntent = false;
            newIntentProcess();
        }
        super.onNewIntent(intent);
    }

    private void newIntentProcess() {
        if (!NetworkUtil.isNetworkAvailable()) {
            try {
                // moveTaskToBack(true) hides the task without destroying it; if it throws, the
                // activity finishes instead.
                moveTaskToBack(true);
            } catch (Exception e) {
                finish();
            }
        } else {
            LockScreenEventCollector.recordWithRechargeInfo("restart", isUsbConnected);
            LockScreenEventCollector.customEvent("not_call_refreshFeeds");
            // The pager is reset only when it is on another page, so first-page views are not
            // reselected.
            if (this.viewPager.getCurrentItem() != PAGE_REWARD_LOCK) {
                this.viewPager.setCurrentItem(PAGE_REWARD_LOCK);
                return;
            }
        }
    }

    public void onBackPressed() {
        // Back does not close the activity, because super is never called; it only scrolls the
        // pager to the first page.
        viewPager.setCurrentItem(PAGE_REWARD_LOCK, true);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the menu key so it never reaches super.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        // The home key is only logged and then still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            LockScreenEventCollector.customEvent("native close lock screen by home button");
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onResume() {
        TLog.i(TAG, "LockScreenActivity_onResume");
        setlockScreenContentFragmentCallBack();
        // This resets the slide offset, so a partly swiped page is fully shown again on return.
        mHelper.getSwipeBackLayout().forceSlideViewToZero();
        // FLAG_TRANSLUCENT_STATUS is added to the window on every resume.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onResume();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onDestroy() {
        super.onDestroy();
        TLog.i(TAG, "LockScreenActivity_onDestroy");
    }

    protected void onRestart() {
        if (newLockScreenIntent) {
            // Same one-time handling as onNewIntent, covering a restart that arrives without a new
            // intent.
            newLockScreenIntent = false;
            newIntentProcess();
        }
        super.onRestart();
    }

    protected void onStop() {
        super.onStop();
        TLog.i(TAG, "LockScreenActivity_onStop");
    }

    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }

    public View findViewById(int id) {
        View view = super.findViewById(id);
        // Views missing from the content hierarchy are looked up through the helper. The null
        // check covers calls made before initView creates it.
        if ((view == null) && (mHelper != null)) {
            return mHelper.findViewById(id);
        }
        return view;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    public void scrollToFinishActivity() {
        LockScreenEventCollector.customEvent("native close lock screen by swipe gesture");
        // The window is made translucent first, and then the layout scrolls away and finishes the
        // activity.
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
        TLog.i(TAG, "LockScreenFateActivity scrollToFinishActivity = ");
    }

    private class LockScreenAdapter extends FragmentPagerAdapter {

        LockScreenAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public Fragment getItem(int position) {
            // Positions past the end of fragments get a new empty Fragment, so the pager never
            // indexes out of range.
            return position > fragments.size() - 1 ? new Fragment() : fragments.get(position);
        }

        public int getCount() {
            // The pager shows exactly as many pages as the fragments list holds.
            return fragments.size();
        }
    }

    private void setlockScreenContentFragmentCallBack() {
    }
}
