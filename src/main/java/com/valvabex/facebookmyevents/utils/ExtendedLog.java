package com.valvabex.facebookmyevents.utils;

import android.util.Log;

/**
 * Log.v for messages of any length: a long message is logged in pieces that fit one log line each.
 */
public class ExtendedLog {

    private static final int MAX_LINE = 4000;

    public static void v(String tag, String message) {
        for (int start = 0; start < message.length(); start += MAX_LINE)
            Log.v(tag, message.substring(start, Math.min(message.length(), start + MAX_LINE)));
    }
}
