package com.a.a;

import android.util.Log;

/**
 * Stand-in for the kit of a hosted crash-reporting service that no registry serves. Its log call
 * writes the line to the Android log with the given priority and tag.
 */
public class h {
    public static void a(int priority, String tag, String msg) {
        Log.println(priority, tag, String.valueOf(msg));
    }
}
