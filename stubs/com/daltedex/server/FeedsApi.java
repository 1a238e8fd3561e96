package com.daltedex.server;

/**
 * Part of the backend replacement: the news feed endpoints (issue 11).
 */
class FeedsApi {

    static void register(BackendServer server) {
    }
}
