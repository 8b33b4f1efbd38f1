/*
 * Part of the stand-in backend (see StubServer): the shop service's endpoints.
 */
package com.zalroto.stub;

final class ShopService {
    private ShopService() {
    }

    static void register(StubServer s) {
    }
}
