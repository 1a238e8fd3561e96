/*
 * Drives the in-app browser activity through Robolectric's WebView shadow. Instead of loading real
 * pages, the tests call the activity's web client, chrome client and download listener callbacks
 * directly. Each test opens the activity from a given intent and takes the WebView as the first
 * child of the body frame. It then fires page start, title, URL override, SSL error or download
 * events and checks the results: started intents, toasts, download requests, view visibility and
 * whether the activity is finishing. The last test counts usage records from StatRecorder log
 * lines, so it depends on ShadowLog capturing them.
 */
package com.daltedex.smartdialer.commercial.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltedex.module_ots.R;
import com.daltedex.ots.util.LockScreenWebViewUtil;
import com.daltedex.smartdialer.utils.IntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    /**
     * setup() runs create, start and resume, so the views and the WebView's clients are installed
     * by the time the controller is returned.
     */
    private static ActivityController<BrowserActivity> open(Intent intent) {
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup();
    }

    private static WebView webView(BrowserActivity activity) {
        // Assumes the WebView is the first child of the body frame; any other layout would give a
        // ClassCastException or null here.
        return (WebView) ((FrameLayout) activity.findViewById(R.id.body)).getChildAt(0);
    }

    @Test
    public void opensTheLinkUnderItsHeaderBackWalksHistoryAndCloseCloses() {
        // The lock screen ad's way in.
        Intent intent = IntentUtil.viewLinkInOurWebPage("https://example.com/a", "", false, true, false);
        BrowserActivity activity = open(intent).get();
        WebView page = webView(activity);
        assertEquals("https://example.com/a", shadowOf(page).getLastLoadedUrl());
        // FLAG_SHOW_WHEN_LOCKED is tested as a bit because other window flags may be set at the
        // same time.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        View close = activity.findViewById(R.id.funcbar_back_close);
        // Before any navigation the close button is hidden, and for this way in the settings entry
        // and the icon layout are hidden as well.
        assertEquals(View.GONE, close.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.setting).getVisibility());
        assertEquals(View.GONE, activity.findViewById(com.flash.matrix_wallpaper.R.id.fuwuhao_icon_layout).getVisibility());

        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "Page A");
        assertEquals("Page A", ((TextView) activity.findViewById(com.compat.R.id.text)).getText().toString());

        // Once history exists and a new page start is reported, the close button shows up.
        // funcbar_back then goes back inside the WebView instead of finishing the activity.
        shadowOf(page).setCanGoBack(true);
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://example.com/b", null);
        assertEquals(View.VISIBLE, close.getVisibility());
        activity.findViewById(R.id.funcbar_back).performClick();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // With no history left, the same back button finishes the activity.
        shadowOf(page).setCanGoBack(false);
        activity.findViewById(R.id.funcbar_back).performClick();
        assertTrue(activity.isFinishing());

        // Without a URL extra the page loads about:blank, and the close button finishes the
        // activity directly.
        BrowserActivity other = open(new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)).get();
        assertEquals("about:blank", shadowOf(webView(other)).getLastLoadedUrl());
        other.findViewById(R.id.funcbar_back_close).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void linksDialStayOrOpenOutsideAndCertificateErrorsCancel() {
        BrowserActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra(BrowserActivity.EXTRA_URL, "https://example.com/")).get();
        WebView page = webView(activity);
        WebViewClient client = shadowOf(page).getWebViewClient();

        // A tel: link returns true, so the WebView does not load it, and it starts a DIAL intent
        // carrying the same URI.
        assertTrue(client.shouldOverrideUrlLoading(page, "tel:10086"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // An https link returns false, so the WebView loads it itself and no activity is started.
        assertFalse(client.shouldOverrideUrlLoading(page, "https://example.com/next"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A non-web scheme such as market: is handed to outside apps as a VIEW intent.
        assertTrue(client.shouldOverrideUrlLoading(page, "market://details?id=x"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // A one-element array lets the anonymous handler record the call. The SslError argument is
        // null, so only the call to cancel() is checked.
        final boolean[] cancelled = {false};
        client.onReceivedSslError(page, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
    }

    @Test
    public void apkDownloadsGoToTheDownloadServiceOthersOutsideAndFailuresToast() {
        BrowserActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)).get();
        android.webkit.DownloadListener listener = shadowOf(webView(activity)).getDownloadListener();

        // An .apk URL, given with empty user agent, disposition and MIME type and a length of 10,
        // becomes one DownloadManager request and shows the download hint toast.
        listener.onDownloadStart("https://example.com/app.apk", "", "", "", 10);
        DownloadManager service = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(service).getRequestCount());
        assertEquals(activity.getString(com.flash.matrix_wallpaper.R.string.preinstall_download_hint), ShadowToast.getTextOfLatestToast());

        // Any other file is handed to an outside app as a VIEW intent on the download URL.
        listener.onDownloadStart("https://example.com/doc.pdf", "", "", "", 10);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/doc.pdf", view.getDataString());

        // No app can open it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checking on and nothing able to handle the VIEW intent, the listener shows
        // the failure string followed by the URL. The request count stays at 1 from the .apk case.
        listener.onDownloadStart("https://example.com/doc.xyz", "", "", "", 10);
        assertEquals(activity.getString(com.flash.matrix_wallpaper.R.string.url_download_failed) + "https://example.com/doc.xyz",
                ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(service).getRequestCount());
    }

    @Test
    public void leavingABaiduPageRecordsItsUsageOncePerLoad() {
        // The cookie's BAIDUID value up to the colon, UUID123, is what later appears as land_uuid.
        String url = "https://cpu.baidu.com/1022/sid42?scid=7";
        CookieManager.getInstance().setCookie(url, "BAIDUID=UUID123:FG=1");
        // The home feed popup's way in.
        LockScreenWebViewUtil.startWebview(RuntimeEnvironment.getApplication(), url, true, 0, "sid42");
        // startWebview only queues an intent on the application. Here that intent is built into a
        // real activity, so the test follows the same path as the popup.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<BrowserActivity> controller = open(intent);

        // Pausing writes the usage record. Its JSON payload is logged under the
        // usage_ad_general_ad_data tag with the URL, the sid, the uuid and a type of 0.
        controller.pause();
        List<ShadowLog.LogItem> plain = ShadowLog.getLogsForTag("usage_ad_general_ad_data");
        assertTrue(plain.get(0).msg.contains("\"land_url\":\"" + url + "\""));
        assertTrue(plain.get(0).msg.contains("\"land_sid\":\"sid42\""));
        assertTrue(plain.get(0).msg.contains("\"land_uuid\":\"UUID123\""));
        assertTrue(plain.get(0).msg.contains("\"land_type\":0"));
        assertEquals(1, records());

        // A second pause with no new load adds no record, so the count stays at 1.
        controller.resume().pause();
        assertEquals(1, records());

        controller.resume();
        WebView page = webView(controller.get());
        // Passing a new Baidu URL through shouldOverrideUrlLoading counts as a new load, so the
        // next pause records again and the count becomes 2.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://cpu.baidu.com/1022/sid42/detail");
        controller.pause();
        assertEquals(2, records());
    }

    /**
     * Counts only the StatRecorder lines for the usage path that carry key, data and the
     * baidu_union type, so other StatRecorder output does not change the result.
     */
    private static int records() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatRecorder")) {
            if (item.msg.startsWith("usage_ad_general_ad_data usage_ad_general_ad_data ")
                    && item.msg.contains("key=") && item.msg.contains("data=") && item.msg.contains("ad_data_type=baidu_union")) {
                n++;
            }
        }
        return n;
    }
}
