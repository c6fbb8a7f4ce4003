package com.ss.android.common.applog;

import android.content.Context;
import android.os.SystemClock;

/**
 * Stand-in for the TeaAgent app analytics SDK: logs each session's length from onResume to onPause.
 */
public class TeaAgent {
    private static long resumedAt;

    public static void onResume(Context context) {
        resumedAt = SystemClock.elapsedRealtime();
        System.out.println("TeaAgent: session start " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        System.out.println("TeaAgent: session end " + context.getClass().getSimpleName()
                + " " + (SystemClock.elapsedRealtime() - resumedAt) + " ms");
    }
}
