/*
 * Part of the stand-in backend (see StubServer): the app's own Application, with the stand-in
 * started first, so that UrlApi's bases point at it when the app first reads them. Robolectric
 * creates it (robolectric.properties: application=…) for the tests and the start run.
 */
package com.zalroto.stub;

import com.zalroto.android.base.LLApplication;

public class StubApplication extends LLApplication {
    @Override
    public void onCreate() {
        StubServer.start();
        super.onCreate();
    }
}
