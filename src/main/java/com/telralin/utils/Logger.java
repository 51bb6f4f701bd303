/*
 * Writes error messages to logcat under one fixed tag.
 */
package com.telralin.utils;

import android.util.Log;

public class Logger {

    private static final String TAG = "Telralin";

    public static void Error(String message) {
        Log.e(TAG, message);
    }
}
