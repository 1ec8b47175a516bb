/*
 * Stand-in for the Appodeal SDK's log settings (the level the app sets).
 */
package com.appodeal.ads.utils;

public class Log {
    public enum LogLevel {
        /**
         * Only verbose here; the SDK's LogLevel also has none and debug.
         */
        verbose
    }
}
