package com.quabenia.yzltclient;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.ApiServer;

/** Starts the stand-in API server (stubs/) once for the whole run and points baseURL at it, before any test touches BaseURL. */
public class StandIn {

    public static ApiServer server = start(0);

    static {
        System.setProperty("baseURL", server.url + "api/");
    }

    private static ApiServer start(int port) {
        try {
            return new ApiServer(port, new File(System.getProperty("basedir"), "stubs"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the test with nothing listening at baseURL. */
    public static void withoutServer(Runnable test) {
        int port = server.port();
        server.stop();
        try {
            test.run();
        } finally {
            server = start(port);
        }
    }

    /** Runs the main looper, its clock going on, until the condition holds: the requests answer on threads of their own. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }
}
