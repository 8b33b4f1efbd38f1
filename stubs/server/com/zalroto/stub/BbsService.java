/*
 * Part of the stand-in backend (see StubServer): the bbs service's endpoints.
 */
package com.zalroto.stub;

final class BbsService {
    private BbsService() {
    }

    static void register(StubServer s) {
    }
}
