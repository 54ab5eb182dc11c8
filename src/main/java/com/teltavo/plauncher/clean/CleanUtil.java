/*
 * Reads the system's currently available memory in bytes through ActivityManager.MemoryInfo; the
 * clean animation samples it before and after.
 */
package com.teltavo.plauncher.clean;

import android.app.ActivityManager;
import android.content.Context;

public class CleanUtil {
    public static long getAvailMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }
}
