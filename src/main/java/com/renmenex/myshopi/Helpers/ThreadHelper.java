/*
 * Runs static methods by name on a single background thread, so queued calls run one at a time in
 * submission order.
 */
package com.renmenex.myshopi.Helpers;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

public final class ThreadHelper
{
    private static ExecutorService executor;

    static {

        executor = Executors.newFixedThreadPool(1);
    }

    /**
     * Lets queued calls finish, waits up to 5 seconds, then installs a fresh pool. Calls still
     * running after the wait continue on the old thread.
     */
    public static void resetExecutor()
    {
        executor.shutdown();
        try
        {
            executor.awaitTermination(5, TimeUnit.SECONDS);
        }
        catch(InterruptedException e)
        {
            e.printStackTrace();
        }

        executor = Executors.newFixedThreadPool(1);
    }

    public static void invokeStatic(Class target, String methodName) {
        submitInvoke(target, methodName);
    }

    public static void invokeStaticWithArg(Class target, String methodName, Object arg1) {
        submitInvoke(target, methodName, new Object[] { arg1 });
    }

    private static void submitInvoke(Class target, String methodName, Object... args) {
        try {
            executor.execute(new ReflectiveCall(target, methodName, args));
        } catch (RejectedExecutionException e) {
            Log.w("Thread_Helper - execute", "RejectedExecutionException", e);
        }
    }
}
