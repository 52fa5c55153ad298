/*
 * Application entry point that stores itself in a static field on create and installs itself as
 * the default handler for uncaught exceptions. It also lazily builds one shared SignUpStaticState,
 * which activities and services reach through getInstance().getMainComponent().
 */
package com.evberio.android.app;

import android.app.Application;

import com.evberio.android.app.manager.SignUpStaticState;

public class SmartwatchApplication extends Application implements Thread.UncaughtExceptionHandler {
    private static SmartwatchApplication sInstance;
    private SignUpStaticState mainComponent = null;

    @Override
    public void onCreate() {
        super.onCreate();
        Thread.setDefaultUncaughtExceptionHandler(this);
        sInstance = this;
    }

    public static SmartwatchApplication getInstance() {
        return sInstance;
    }

    public synchronized SignUpStaticState getMainComponent() {
        if (mainComponent == null) {
            mainComponent = new SignUpStaticState(this);
            mainComponent.init();
        }
        return mainComponent;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A crash can arrive before any caller has asked for the component, so it is created here
        // first to have something to pass the exception to.
        if (mainComponent == null) {
            getMainComponent();
        }
        mainComponent.handleUncaughtException(ex);
    }
}
