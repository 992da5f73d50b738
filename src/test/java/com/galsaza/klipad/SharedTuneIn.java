/*
 * Keeps one TuneIn stub per sandbox's copy of this class, started lazily from
 * stubs/tunein-catalog.json, and publishes its base URL as the tunein.api.base system property on
 * first use.
 */
package com.galsaza.klipad;

import java.io.File;
import java.io.IOException;

import stubs.TuneInApiStub;

/**
 * One TuneIn stand-in per Robolectric sandbox, set before UrlConstants reads tunein.api.base (once
 * per sandbox). The app's launcher tests run with NATIVE graphics, a sandbox apart from the TuneIn
 * module's own tests and their stand-in.
 */
final class SharedTuneIn {
    private static TuneInApiStub stub;

    /**
     * Synchronized so that two callers cannot start two stubs; every later call returns the same
     * stub and leaves the property as it is.
     */
    static synchronized TuneInApiStub get() throws IOException {
        if (stub == null) {
            stub = new TuneInApiStub(new File("stubs/tunein-catalog.json")).start();
            System.setProperty("tunein.api.base", stub.baseUrl());
        }
        return stub;
    }
}
