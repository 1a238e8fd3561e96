package com.daltedex.smartdialer.retrofit;

import com.daltedex.smartdialer.feeds.lockscreen.baidu.BaiduLinkResponse;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.google.gson.JsonObject;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The dialer's backend calls: the matrix config and the feed links, on the modules' shared backend
 * (base URL from the app's setting {@code server_base_url}).
 */
public class NetHandler {

    /**
     * Retrofit interface. Its paths are relative to the shared backend's base URL.
     */
    interface ConfigService {
        @GET("matrix/config")
        Observable<BaseResponse<JsonObject>> fetchMatrixConfig();

        @GET("link/baidu")
        Observable<BaiduLinkResponse> fetchBaiduLinkInfo(@Query("place") String place);

        @GET("link/58")
        Observable<BaiduLinkResponse> fetch58LinkInfo();
    }

    private static NetHandler sInst;
    private final ConfigService mService;

    private NetHandler() {
        mService = com.daltedex.dialer.base.baseutil.net.NetHandler.createService(ConfigService.class);
    }

    /**
     * Synchronized so that concurrent first calls create only one service.
     */
    public static synchronized NetHandler getInst() {
        if (sInst == null) {
            sInst = new NetHandler();
        }
        return sInst;
    }

    /**
     * Each returned Observable sends its request only when it is subscribed.
     */
    public Observable<BaseResponse<JsonObject>> fetchMatrixConfig() {
        return mService.fetchMatrixConfig();
    }

    /** The feed link for one place of the app: "_home", "_wakeup" or "_lockscreen". */
    public Observable<BaiduLinkResponse> fetchBaiduLinkInfo(String place) {
        // place goes into the query as given, e.g. ?place=_lockscreen.
        return mService.fetchBaiduLinkInfo(place);
    }

    public Observable<BaiduLinkResponse> fetch58LinkInfo() {
        return mService.fetch58LinkInfo();
    }
}
