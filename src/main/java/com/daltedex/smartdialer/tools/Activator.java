package com.daltedex.smartdialer.tools;

import com.daltedex.dialer.base.pref.PrefUtil;

import java.util.UUID;

/**
 * The install's identity.
 */
public class Activator {
    private static final String KEY_IDENTIFIER = "activator_unique_identifier";

    /** A random id made on the first call and kept in the preferences. */
    public static String getUniqueIdentifier() {
        String id = PrefUtil.getKeyString(KEY_IDENTIFIER, "");
        // An empty value means no id has been made yet. Once stored, the same id is returned until
        // the preferences are cleared.
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            PrefUtil.setKey(KEY_IDENTIFIER, id);
        }
        return id;
    }
}
