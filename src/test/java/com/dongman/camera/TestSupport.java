package com.dongman.camera;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dongman.server.AppServer;

import java.util.function.BooleanSupplier;

/** Shared by the tests: the server replacement, and waiting on the app's worker threads. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the server replacement at the address the surefire settings give the app. */
    public static void startServer() {
        AppServer.ensureStarted();
    }

    /** Runs the main looper until the condition holds: worker threads post their results there. */
    public static void waitFor(BooleanSupplier condition) {
        // The wait gives up with a test failure after 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Each round runs the results posted so far, then sleeps 20 ms so the workers can go
            // on.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // One more run, so tasks posted together with the awaited result have also run.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
