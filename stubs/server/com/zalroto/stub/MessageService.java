/*
 * Part of the stand-in backend (see StubServer): the message service's endpoints.
 */
package com.zalroto.stub;

final class MessageService {
    private MessageService() {
    }

    static void register(StubServer s) {
    }
}
