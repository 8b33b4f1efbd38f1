/*
 * Part of the stand-in backend (see StubServer): the resume service's endpoints.
 */
package com.zalroto.stub;

final class ResumeService {
    private ResumeService() {
    }

    static void register(StubServer s) {
    }
}
