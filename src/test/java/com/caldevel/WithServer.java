package com.caldevel;

import com.caldevel.stubserver.ReplacementServer;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A test of the app against a fresh replacement server that the app is pointed at. */
@RunWith(RobolectricTestRunner.class)
public abstract class WithServer {

    protected ReplacementServer server;

    @Before
    public void startServer() {
        server = AppRun.startServer();
    }

    @After
    public void stopServer() {
        // JUnit runs this after every test, failed ones too, so each test's server is stopped
        // before the next test starts its own.
        server.stop();
    }

    /** From now on the server answers every service call with this status and body. */
    protected void answer(int status, String body) {
        server.route("/api/service", ex -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count: a body of "é" is one
            // character but two bytes.
            ex.sendResponseHeaders(status, bytes.length);
            ex.getResponseBody().write(bytes);
        });
    }
}
