package com.teltavo.plauncher;

public class DeviceInfoHelper {
    /**
     * Returns the screen's width in pixels.
     */
    public static int getScreenWidth(Launcher launcher) {
        return launcher.getResources().getDisplayMetrics().widthPixels;
    }
}
