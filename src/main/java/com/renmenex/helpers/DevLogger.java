/*
 * Writes every log call to Android's log under tags with a "Dev: " prefix. Warnings go out at
 * warning level and messages and tagged exceptions at error level, while untagged exceptions are
 * printed as a stack trace.
 */
package com.renmenex.helpers;

import android.util.Log;

final class DevLogger implements LogSink {


    @Override
    public final void logMessage(String message) {
        Log.e("Dev: myShopi", message);
    }

    @Override
    public final void logException(Exception e) {
        e.printStackTrace();
    }

    @Override
    public final void logTagged(String tag, String message) {
        Log.e("Dev: " + tag, message);
    }


    @Override
    public final void logTaggedException(String tag, String message, Exception e) {
        Log.e("Dev: " + tag, message, e);
    }

    @Override
    public final void logWarning(String tag, String message, Exception e) {
        Log.w("Dev: " + tag, message, e);
    }

}
