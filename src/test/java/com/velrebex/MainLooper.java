/*
 * Helpers for Robolectric tests whose results are posted to the main looper from other threads.
 * Both helpers alternate idling the shadowed main looper with short sleeps, so background threads
 * get time to post. They fail the test through assertTrue when the condition still does not hold.
 */
package com.velrebex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the main looper, where the libraries deliver their results, until a condition holds.
 */
public class MainLooper {

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The 20-second cap keeps a result that never arrives from hanging the test; the assert
        // below then fails it.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // A short sleep gives worker threads time to post before the next idle.
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Lets the main looper's clock reach delayMillis, checking that nothing arrived a millisecond
     * before, then waits for it to arrive.
     */
    public static void idleThroughDelay(long delayMillis, BooleanSupplier arrived) throws InterruptedException {
        // With delayMillis 300, the clock first moves to 299 ms, and the 1 ms step below then
        // reaches exactly 300.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delayMillis - 1));
        // Lets work off the main thread finish and post, so a result that arrived too early would
        // be caught by the check below.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(arrived.getAsBoolean());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        idleUntil(arrived);
    }
}
