package com.daltedex.feedsnews.model.api;

import com.daltedex.dialer.base.baseutil.net.NetHandler;

/**
 * Makes the feeds module's backend services (Retrofit with RxJava 1 on the app's server).
 */
public class FeedsServiceGenerator {

    private static final FeedsServiceGenerator INSTANCE = new FeedsServiceGenerator();

    public static FeedsServiceGenerator getInstance() {
        return INSTANCE;
    }

    public <T> T createService(Class<T> service) {
        // Shares NetHandler's single Retrofit, so the same base URL and adapters as other modules.
        return NetHandler.createService(service);
    }
}
