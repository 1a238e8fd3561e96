package com.daltedex.dialer.base.account;

import com.daltedex.dialer.base.pref.PrefUtil;

import java.util.UUID;

/**
 * The user's account: a token made on first use and kept in the preferences, which the backend
 * keys its per-user state on.
 */
public class AccountUtil {

    private static final String KEY_AUTH_TOKEN = "account_auth_token";

    /**
     * Synchronized so two first calls can't each make and store a different token. From then on
     * the stored token is returned.
     */
    public static synchronized String getAuthToken() {
        String token = PrefUtil.getKeyString(KEY_AUTH_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            PrefUtil.setKey(KEY_AUTH_TOKEN, token);
        }
        return token;
    }
}
