package com.lanmerel.xiyue;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * Lets work done on other threads (HTTP, image loads) post back to the main looper.
 */
public final class MainLooper {

    private MainLooper() {
    }

    /** Runs the main looper until the condition holds, for up to 5 s. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
