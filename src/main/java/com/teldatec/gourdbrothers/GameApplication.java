package com.teldatec.gourdbrothers;

import android.app.Application;

/**
 * The game's application; agents reach the application context through {@link #instance}.
 */
public class GameApplication extends Application {
    public static GameApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
