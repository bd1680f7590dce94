/*
 * Logs each message at debug level under the fixed CallVoiceChanger tag.
 */
package com.nortenex.callvoicechanger;

import android.util.Log;

/**
 * Writes the app's debug messages to the Android log.
 */
public class DebugLog {
    public static void log(String message) {
        Log.d("CallVoiceChanger", message);
    }
}
