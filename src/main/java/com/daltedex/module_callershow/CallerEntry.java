package com.daltedex.module_callershow;

import android.content.Context;
import android.content.Intent;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.module_callershow.reward.RewardActivity;
import com.daltedex.smartdialer.TPDTabActivity;
import com.daltedex.smartdialer.commercial.web.BrowserActivity;

/**
 * The caller-show module's entry: its context, the user's token and the pages it opens in the
 * app around it.
 */
public class CallerEntry {

    /**
     * One shared instance; startTPDTabActivity is the only method here that needs it, as it is not
     * static.
     */
    public static final CallerEntry sInst = new CallerEntry();

    public static Context getAppContext() {
        return BaseUtil.getAppContext();
    }

    public static String getToken() {
        return AccountUtil.getAuthToken();
    }

    /** Opens the app's main tab page. */
    public void startTPDTabActivity() {
        start(new Intent(getAppContext(), TPDTabActivity.class));
    }

    /** Opens the lucky-draw earn page. */
    public static void goToEarnPage() {
        start(new Intent(getAppContext(), RewardActivity.class));
    }

    /** Opens the URL in the in-app browser. */
    public static void goToH5Page(String url) {
        start(new Intent(getAppContext(), BrowserActivity.class).putExtra(BrowserActivity.EXTRA_URL, url));
    }

    /**
     * The application context is not an Activity, so starting a page from it needs
     * FLAG_ACTIVITY_NEW_TASK; every page opened here goes through this.
     */
    private static void start(Intent intent) {
        getAppContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
