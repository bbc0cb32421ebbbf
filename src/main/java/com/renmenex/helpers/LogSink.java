/*
 * The five logging calls AppLogger forwards; DevLogger writes them out and NullLogSink drops them.
 */
package com.renmenex.helpers;

interface LogSink {
    void logMessage(String message);
    void logException(Exception e);
    void logTagged(String tag, String message);
    void logTaggedException(String tag, String message, Exception e);
    void logWarning(String tag, String message, Exception e);
}
