/*
 * Part of the stand-in backend (see StubServer): the wallet service's endpoints.
 */
package com.zalroto.stub;

final class WalletService {
    private WalletService() {
    }

    static void register(StubServer s) {
    }
}
