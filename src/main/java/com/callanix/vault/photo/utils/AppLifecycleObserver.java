package com.callanix.vault.photo.utils;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.callanix.vault.photo.lifecycle.LifeCycleDelegate;

/**
 * Observes the process lifecycle (ProcessLifecycleOwner) and tells the delegate (App) when the app
 * goes to the background and comes back, with the last activity that registered itself.
 */
public class AppLifecycleObserver implements LifecycleObserver {

    public LifeCycleDelegate lifeCycleDelegate;
    public Activity currentActivity;
    /**
     * ON_START also arrives when the process starts; only a start after a stop is a return to the
     * app.
     */
    public boolean wasStopped = false;

    public AppLifecycleObserver() {
    }

    public void LifeCycleRecognitionHelper(LifeCycleDelegate delegate) {
        this.lifeCycleDelegate = delegate;
    }

    public void ActivityRecognitionHelper(Activity activity) {
        this.currentActivity = activity;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        wasStopped = true;
        if (lifeCycleDelegate != null) {
            lifeCycleDelegate.onAppBackgroundedOwn(currentActivity);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        if (!wasStopped) return;
        wasStopped = false;
        if (lifeCycleDelegate != null) {
            lifeCycleDelegate.onAppForegroundedOwn(currentActivity);
        }
    }
}
