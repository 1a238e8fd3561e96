package com.daltedex.dialer.base.baseutil.net;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.flash.matrix_wallpaper.R;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the modules' backend services (Retrofit with Gson and RxJava 1) on the base URL of the
 * app's setting {@code server_base_url}.
 */
public class NetHandler {

    private static Retrofit sRetrofit;

    public static synchronized <T> T createService(Class<T> service) {
        // Built once, on first use. The base URL is read then and reused by later calls. Retrofit
        // rejects a base URL that doesn't end in "/".
        if (sRetrofit == null) {
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(BaseUtil.getAppContext().getString(R.string.server_base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return sRetrofit.create(service);
    }
}
