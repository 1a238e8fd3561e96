package com.daltedex.server;

/**
 * Part of the backend replacement: the lock-screen config endpoint (issue 10).
 */
class LockScreenApi {

    static void register(BackendServer server) {
    }
}
