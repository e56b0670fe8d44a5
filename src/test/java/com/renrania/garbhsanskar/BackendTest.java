package com.renrania.garbhsanskar;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;

/** Base of the tests that run the app against the backend replacement, fresh for each test. */
public abstract class BackendTest {

    BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void stopBackend() {
        server.stop();
    }
}
