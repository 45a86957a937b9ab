package com.ixdelin.mobile.module;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixdelin.backend.BackendServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Starts the backend stand-in on a free loopback port and points the app's api_base_url at it.
 */
public final class TestBackend {

    private TestBackend() {
    }

    public static BackendServer start() throws IOException {
        BackendServer server = BackendServer.start();
        // This must be set before code under test sends a request, or the request misses the local
        // server.
        RuntimeEnvironment.getApplication().getApplicationInfo().metaData.putString("api_base_url", server.getBaseUrl());
        return server;
    }

    /**
     * Runs the main looper until the condition holds (a backend reply has been handed to the main
     * thread), for five seconds at most.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Idling before the first check runs work already posted, so a reply that has arrived
            // passes without waiting.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The deadline is checked after the condition, so a condition that holds at the last
            // moment still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no reply from the backend in time");
            }
            Thread.sleep(10);
        }
    }
}
