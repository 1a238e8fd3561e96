package com.daltedex.server;

/**
 * Part of the backend replacement: the lucky-draw endpoints (issue 5).
 */
class RewardApi {

    static void register(BackendServer server) {
    }
}
