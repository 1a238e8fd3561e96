/*
 * Refreshes the feed URLs kept in preferences from the network. fetchConfig starts three
 * independent requests: a config request whose JSON may carry home and lock-screen feed URLs and a
 * list of wake-up apps, and two getBaiduUrl requests for the home and wake-up places. Each runs
 * off the main thread and delivers its result on the main thread, where they write the same
 * preference keys. The value left in home_feeds_url or lockscreen_feeds_url is therefore whichever
 * response arrives last. Failures only log and leave stored values unchanged.
 */
package com.daltedex.smartdialer.commercial.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.feeds.lockscreen.baidu.BaiduLinkResponse;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.google.gson.JsonObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommercialConfigUtil {

    public static final String TAG = "CommercialConfigUtil";

    /**
     * Returns as soon as the requests are started; nothing here waits for their results or orders
     * them.
     */
    public static void fetchConfig() {
        NetHandler.getInst().fetchMatrixConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<JsonObject>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        TLog.e(TAG, "config result error : " + e.getMessage());
                    }

                    @Override
                    public void onNext(BaseResponse<JsonObject> response) {
                        if (response != null) {
                            TLog.e(TAG, "response : " + response);
                            // The Gson object is turned back into text and reparsed with fastjson
                            // so its keys can be read with containsKey and getString.
                            JSONObject result = JSONObject.parseObject(response.result.toString());
                            // Each key is written only when present, so a config that omits a key
                            // keeps the value stored earlier.
                            if (result.containsKey("home_url")) {
                                PrefUtil.setKey("home_feeds_url", result.getString("home_url"));
                            }
                            if (result.containsKey("lockscreen_url")) {
                                PrefUtil.setKey("lockscreen_feeds_url", result.getString("lockscreen_url"));
                            }
                            if (result.containsKey("lockscreen")) {
                                // The array is stored as its JSON text: for example, ["a","b"] is
                                // kept as that exact string in the preference.
                                PrefUtil.setKey("lockscreen_wakeup_apps", result.getJSONArray("lockscreen").toJSONString());
                            }
                        }
                    }
                });
        // These start right after the config request, not after its result. They may overwrite the
        // URLs the config response sets, or be overwritten by it, depending on arrival order.
        getBaiduUrl(PLACE_HOME);
        getBaiduUrl(PLACE_WAKEUP);
    }

    /**
     * Place suffixes sent with the link request; the callback in getBaiduUrl stores a URL only for
     * PLACE_HOME and PLACE_WAKEUP.
     */
    public static final String PLACE_HOME = "_home";
    public static final String PLACE_LOCK_SCREEN = "_lockscreen";
    public static final String PLACE_WAKEUP = "_wakeup";

    private static void getBaiduUrl(final String place) {
        NetHandler.getInst().fetchBaiduLinkInfo(place)
                .subscribeOn(BackgroundExecutor.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaiduLinkResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(BaiduLinkResponse baiduLinkResponse) {
                        // A reply changes anything only if it has result code 2000, a non-null
                        // result and a non-empty url. Any other reply is ignored apart from the
                        // log.
                        if (baiduLinkResponse != null && baiduLinkResponse.getResult_code() == 2000) {
                            if (baiduLinkResponse.getResult() != null) {
                                String url = baiduLinkResponse.getResult().getUrl();
                                TLog.i(TAG, place + "  getBaiduUrl success url: " + url);
                                if (!TextUtils.isEmpty(url)) {
                                    if (PLACE_HOME.equals(place)) {
                                        PrefUtil.setKey("home_feeds_url", url);
                                    } else if (PLACE_WAKEUP.equals(place)) {
                                        PrefUtil.setKey("lockscreen_feeds_url", url);
                                    }
                                }
                            }
                        }
                    }
                });
    }

}
