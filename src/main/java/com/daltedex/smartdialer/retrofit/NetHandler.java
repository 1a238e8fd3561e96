package com.daltedex.smartdialer.retrofit;

import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.feeds.lockscreen.baidu.BaiduLinkResponse;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.flash.matrix_wallpaper.R;
import com.google.gson.JsonObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The dialer's backend calls: the matrix config and the feed links, on the base URL of the app's
 * setting {@code server_base_url}.
 */
public class NetHandler {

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
        mService = new Retrofit.Builder()
                .baseUrl(TPApplication.getAppContext().getString(R.string.server_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ConfigService.class);
    }

    public static synchronized NetHandler getInst() {
        if (sInst == null) {
            sInst = new NetHandler();
        }
        return sInst;
    }

    public Observable<BaseResponse<JsonObject>> fetchMatrixConfig() {
        return mService.fetchMatrixConfig();
    }

    /** The feed link for one place of the app: "_home", "_wakeup" or "_lockscreen". */
    public Observable<BaiduLinkResponse> fetchBaiduLinkInfo(String place) {
        return mService.fetchBaiduLinkInfo(place);
    }

    public Observable<BaiduLinkResponse> fetch58LinkInfo() {
        return mService.fetch58LinkInfo();
    }
}
