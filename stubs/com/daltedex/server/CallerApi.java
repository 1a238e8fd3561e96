package com.daltedex.server;

/**
 * Part of the backend replacement: the caller-show and reward endpoints (issues 4 and 5).
 */
class CallerApi {

    static void register(BackendServer server) {
    }
}
