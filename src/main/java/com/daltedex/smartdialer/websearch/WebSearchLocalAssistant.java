package com.daltedex.smartdialer.websearch;

import com.daltedex.dialer.base.account.AccountUtil;

/**
 * The user's credentials as the web search and feeds requests send them.
 */
public class WebSearchLocalAssistant {

    /**
     * Not cached here; each call asks AccountUtil again.
     */
    public static String getAuthToken() {
        return AccountUtil.getAuthToken();
    }
}
