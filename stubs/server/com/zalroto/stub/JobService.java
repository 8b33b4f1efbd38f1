/*
 * Part of the stand-in backend (see StubServer): the job service's endpoints.
 */
package com.zalroto.stub;

final class JobService {
    private JobService() {
    }

    static void register(StubServer s) {
    }
}
