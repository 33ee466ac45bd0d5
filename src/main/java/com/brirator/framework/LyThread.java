/*
 * Runs a task on the Android main thread. When the caller is already on that thread, the task runs
 * directly and finishes before the call returns.
 */
package com.brirator.framework;

import android.os.Handler;
import android.os.Looper;

public class LyThread {
    /**
     * Runs at once when called on the main thread, else posts to the main looper.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            // From any other thread the task is only queued, so it runs after this call has
            // returned.
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
