/*
 * Discards every log call. AppLogger uses it outside a development environment, so logging then
 * costs only the forwarding call.
 */
package com.renmenex.helpers;

public final class NullLogSink implements LogSink {
    @Override
    public final void logMessage(String message) {}

    @Override
    public final void logException(Exception e) {}


    @Override
    public final void logTagged(String tag, String message) {}


    @Override
    public final void logTaggedException(String tag, String message, Exception e) {}

    @Override
    public final void logWarning(String tag, String message, Exception e) {}
}
