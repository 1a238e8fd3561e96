/*
 * Tests LockScreenWebViewUtil and LockscreenBaiduLimitUtil under Robolectric against a local
 * BackendServer. The link fetch writes the static fields url and m58Url and a fetch time in
 * PrefUtil. For that reason setUp and tearDown put url back to its default, and tearDown resets
 * the Controller switches lockscreen_sorce and baidu_lockscreen_rollback that later tests read.
 * Waiting reuses await from LockScreenUtilTest, which idles the main looper between polls.
 */
package com.daltedex.smartdialer.feeds.lockscreen.baidu;

import static com.daltedex.smartdialer.feeds.lockscreen.LockScreenUtilTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.fastjson.JSONObject;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.server.BackendServer;
import com.daltedex.smartdialer.Controller;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Baidu lock screen's link refresh and its per-day click limits. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenBaiduTest {

    /**
     * Captured at class load, before any test changes the static field, so it can be restored.
     */
    private static final String DEFAULT_URL = LockScreenWebViewUtil.url;
    /**
     * The lock screen link the local server answers with.
     */
    private static final String LOCK_LINK = "http://127.0.0.1:18080/feeds/page?place=lockscreen&sid=lock01";

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    @Before
    public void setUp() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        LockScreenWebViewUtil.url = DEFAULT_URL;
    }

    @After
    public void tearDown() {
        LockScreenWebViewUtil.url = DEFAULT_URL;
        Controller.getInst().update("lockscreen_sorce", "native");
        Controller.getInst().update("baidu_lockscreen_rollback", "false");
    }

    @Test
    public void linksAreFetchedAndThenRefreshedAtMostEveryTwelveHours() throws Exception {
        LockScreenWebViewUtil.getBaiduLink();
        await(() -> LOCK_LINK.equals(LockScreenWebViewUtil.url)
                && "http://127.0.0.1:18080/feeds/page?place=58".equals(LockScreenWebViewUtil.m58Url));
        // Fetch stamp in milliseconds; a fresh one blocks the next refresh.
        long fetched = PrefUtil.getKeyLong("last_get_baidu_url_time", 0);
        assertTrue(System.currentTimeMillis() - fetched < 60000);

        // The field is reset so a skipped refresh is visible: with a fresh stamp,
        // getBaiduUrl(false) must leave it at the default.
        LockScreenWebViewUtil.url = DEFAULT_URL;
        LockScreenWebViewUtil.getBaiduUrl(false);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DEFAULT_URL, LockScreenWebViewUtil.url);

        // Moving the stamp back exactly 12 h, 43,200,000 ms, makes it old enough, so the same call
        // fetches again.
        PrefUtil.setKey("last_get_baidu_url_time", fetched - 12 * 3600 * 1000L);
        LockScreenWebViewUtil.getBaiduUrl(false);
        await(() -> LOCK_LINK.equals(LockScreenWebViewUtil.url));
    }

    @Test
    public void nativePageUnlessTheSourceIsBaiduAndReloadOnlyOnResetOrTimeout() {
        // Only the source value baidu selects the web page; the default, null and other values
        // such as baidusdk keep the native page.
        assertTrue(LockScreenWebViewUtil.isNativeLockScreenOpen());
        Controller.getInst().update("lockscreen_sorce", null);
        assertTrue(LockScreenWebViewUtil.isNativeLockScreenOpen());
        Controller.getInst().update("lockscreen_sorce", "baidu");
        assertFalse(LockScreenWebViewUtil.isNativeLockScreenOpen());
        Controller.getInst().update("lockscreen_sorce", "baidusdk");
        assertTrue(LockScreenWebViewUtil.isNativeLockScreenOpen());

        // Only timeout and connection reset errors trigger a reload; other errors and null do not.
        assertTrue(LockScreenWebViewUtil.needReload("net::ERR_TIMED_OUT"));
        assertTrue(LockScreenWebViewUtil.needReload("net::ERR_CONNECTION_RESET"));
        assertFalse(LockScreenWebViewUtil.needReload("net::ERR_NAME_NOT_RESOLVED"));
        assertFalse(LockScreenWebViewUtil.needReload(null));
    }

    @Test
    public void clickLimitsPerDayDecideTheAction() {
        String sid = "YOUR_APP_ID";
        // The sid is parsed from the URL's query; a URL without a query yields an empty sid.
        assertEquals(sid, LockscreenBaiduLimitUtil.getBaiDuUrlSid(DEFAULT_URL));
        assertEquals("", LockscreenBaiduLimitUtil.getBaiDuUrlSid("https://cpu.baidu.com/no-query"));
        // Limits are read from per-sid keys: two clicks on the same URL trigger refresh, and three
        // clicks in total trigger the total treatment.
        PrefUtil.setKey(LockscreenBaiduLimitUtil.getBaiduLockscreenSetting(sid, "same_click_time"), 2);
        PrefUtil.setKey(LockscreenBaiduLimitUtil.getBaiduLockscreenSetting(sid, "same_click_treatment"), "refresh");
        PrefUtil.setKey(LockscreenBaiduLimitUtil.getBaiduLockscreenSetting(sid, "total_click_time"), 3);

        // Trace: the first click on a is below both limits, so there is no action; the second
        // reaches the same-URL limit of 2 and gives refresh; b brings the total to 3.
        LockscreenBaiduLimitUtil.saveUrlClick("a");
        assertEquals("", LockscreenBaiduLimitUtil.getCurrentLockscreenAction());
        LockscreenBaiduLimitUtil.saveUrlClick("a");
        assertEquals("refresh", LockscreenBaiduLimitUtil.getCurrentLockscreenAction());
        // The total limit wins; with no treatment set it shuts the lock screen down.
        LockscreenBaiduLimitUtil.saveUrlClick("b");
        assertEquals("shutdown", LockscreenBaiduLimitUtil.getCurrentLockscreenAction());

        // With rollback on, no action and no ad detection apply; with it off, only the ad path
        // counts as an ad, not a detail page.
        Controller.getInst().update("baidu_lockscreen_rollback", "true");
        assertEquals("", LockscreenBaiduLimitUtil.getCurrentLockscreenAction());
        assertFalse(LockscreenBaiduLimitUtil.isLockscreenBaiduUrlAd("https://cpu.baidu.com/ad"));
        Controller.getInst().update("baidu_lockscreen_rollback", "false");
        assertTrue(LockscreenBaiduLimitUtil.isLockscreenBaiduUrlAd("https://cpu.baidu.com/ad"));
        assertFalse(LockscreenBaiduLimitUtil.isLockscreenBaiduUrlAd("https://cpu.baidu.com/detail/1"));

        // A new day starts the counts and flags again.
        JSONObject stored = JSONObject.parseObject(PrefUtil.getKeyString("baidu_lockscreen_click_url", ""));
        assertEquals(2, stored.getIntValue("a"));
        stored.put("date", "2000-01-01");
        PrefUtil.setKey("baidu_lockscreen_click_url", stored.toJSONString());
        assertEquals("", LockscreenBaiduLimitUtil.getCurrentLockscreenAction());
        // After the reset, one click gives a total of 1, below every limit.
        LockscreenBaiduLimitUtil.saveUrlClick("a");
        assertEquals("", LockscreenBaiduLimitUtil.getCurrentLockscreenAction());
        assertEquals(1, PrefUtil.getKeyInt("baidu_lockscreen_count_all", 0));
    }
}
