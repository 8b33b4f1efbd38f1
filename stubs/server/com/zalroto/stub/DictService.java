/*
 * Part of the stand-in backend (see StubServer): the dict service's endpoints.
 */
package com.zalroto.stub;

final class DictService {
    private DictService() {
    }

    static void register(StubServer s) {
    }
}
