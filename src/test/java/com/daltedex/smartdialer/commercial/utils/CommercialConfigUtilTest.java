/*
 * Checks how the app's config sync, run against the local backend server, writes the feed URLs and
 * the wake-up app list into preferences. Each test first waits for the sync that starts with the
 * app to log its three entries under CommercialConfigUtil's tag, so that sync cannot later
 * overwrite values the test writes. The second test swaps two backend routes and makes RxJava's IO
 * scheduler run immediately, so fetchConfig finishes on the calling thread. The @After hook resets
 * the RxJava hooks and registers the server returned by BackendServer.start with ConfigApi again.
 */
package com.daltedex.smartdialer.commercial.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.server.BackendServer;
import com.daltedex.server.ConfigApi;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class CommercialConfigUtilTest {

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    /**
     * Waits (bounded) until the sync the app starts has stored its three answers, so that it cannot
     * overwrite what a test stores later.
     */
    public static void awaitStartSync() {
        // Polls at most 500 times, idling the main looper and sleeping 10 ms each round, so it
        // gives up after about 5 s. The assertion after the loop then fails if the count is not
        // exactly three.
        for (int i = 0; i < 500 && ShadowLog.getLogsForTag(CommercialConfigUtil.TAG).size() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        assertEquals(3, ShadowLog.getLogsForTag(CommercialConfigUtil.TAG).size());
    }

    @After
    public void restoreBackend() {
        RxJavaHooks.reset();
        ConfigApi.register(BackendServer.start());
    }

    @Test
    public void appStartStoresTheFeedUrlsAndWakeupApps() {
        awaitStartSync();
        JSONObject data = BackendServer.data("config");
        JSONObject matrix = data.getJSONObject("matrix_config");
        JSONObject links = data.getJSONObject("links");
        // The matrix config and the place links race for the same keys.
        String home = PrefUtil.getKeyString("home_feeds_url", "");
        // Either source passes. The first argument is the failure message, so a failure shows the
        // stored URL.
        assertTrue(home, home.equals(matrix.getString("home_url")) || home.equals(links.getString("_home")));
        String lock = PrefUtil.getKeyString("lockscreen_feeds_url", "");
        assertTrue(lock, lock.equals(matrix.getString("lockscreen_url")) || lock.equals(links.getString("_wakeup")));
        JSONArray apps = JSON.parseArray(PrefUtil.getKeyString("lockscreen_wakeup_apps", "[]"));
        // The stored string is parsed back with fastjson and must equal the backend's lockscreen
        // array element by element.
        assertEquals(matrix.getJSONArray("lockscreen"), apps);
    }

    @Test
    public void omittedKeysEmptyLinksAndFailedCodesKeepTheStoredValues() {
        awaitStartSync();
        BackendServer server = BackendServer.start();
        // This matrix answer carries only lockscreen_url, so home_url and the lockscreen app list
        // are both omitted.
        server.route("/matrix/config", request ->
                JSON.parseObject("{\"result_code\":2000,\"result\":{\"lockscreen_url\":\"http://new/lock\"}}"));
        // Place _home gets a success code with an empty url, and every other place gets code 4004
        // with a url. Per the test name, neither answer may replace a stored value.
        server.route("/link/baidu", request -> JSON.parseObject("_home".equals(request.param("place"))
                ? "{\"result_code\":2000,\"result\":{\"url\":\"\"}}"
                : "{\"result_code\":4004,\"result\":{\"url\":\"http://new/wakeup\"}}"));
        // These values are written after the start sync has settled, so only the fetchConfig call
        // below can change them.
        PrefUtil.setKey("home_feeds_url", "http://old/home");
        PrefUtil.setKey("lockscreen_wakeup_apps", "[]");

        // With the IO scheduler replaced by an immediate one, fetchConfig's network work runs
        // synchronously here. The main-looper idle then drains anything posted back to the main
        // thread.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        CommercialConfigUtil.fetchConfig();
        shadowOf(Looper.getMainLooper()).idle();

        // Home keeps its old value because the matrix omits home_url and _home's url is empty.
        // Lock takes the matrix value because _wakeup came back with a failing code. The app list
        // stays [] because the matrix omits lockscreen.
        assertEquals("http://old/home", PrefUtil.getKeyString("home_feeds_url", ""));
        assertEquals("http://new/lock", PrefUtil.getKeyString("lockscreen_feeds_url", ""));
        assertEquals("[]", PrefUtil.getKeyString("lockscreen_wakeup_apps", ""));
    }
}
