package com.daltedex.smartdialer.utils;

import android.content.Intent;

import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.commercial.web.BrowserActivity;

/**
 * Intents that open the app's own pages.
 */
public class IntentUtil {

    /** Opens the link in the in-app browser; sid is the Baidu page id its usage is recorded under. */
    public static Intent viewLinkInOurWebPage(String url, String sid, boolean isFromBaidu, boolean showWhenLocked, boolean newTask) {
        // Built on the application context, so it names no calling activity.
        final Intent intent = new Intent(TPApplication.getAppContext(), BrowserActivity.class)
                .putExtra(BrowserActivity.EXTRA_URL, url)
                .putExtra(BrowserActivity.KEY_BAIDU_SID, sid)
                .putExtra(BrowserActivity.KEY_IS_FROM_BAIDU, isFromBaidu)
                .putExtra(BrowserActivity.EXTRA_SHOW_WHEN_LOCKED, showWhenLocked);
        if (newTask) {
            // Needed when the intent is started from a context that is not an activity, such as
            // the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
