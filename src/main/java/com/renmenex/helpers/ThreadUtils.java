/*
 * Sleeps the current thread; an interrupt is printed and swallowed, which ends the sleep early.
 */
package com.renmenex.helpers;

public final class ThreadUtils {
    public static void sleepMillis(long timeMs) {
        try {
            Thread.sleep(timeMs);
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
