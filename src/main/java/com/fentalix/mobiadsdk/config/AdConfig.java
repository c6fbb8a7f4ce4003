package com.fentalix.mobiadsdk.config;

/**
 * Screen orientations an app activates with.
 */
public class AdConfig {
    //竖屏
    public static final int VERTICAL = 1;
    //横屏
    public static final int LANDSCAPE = 2;
}
