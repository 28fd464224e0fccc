/*
 * Callbacks that receive the Activity when the app goes to the background or returns to the
 * foreground.
 */
package com.callanix.vault.photo.lifecycle;

import android.app.Activity;

public interface LifeCycleDelegate {
    void onAppBackgroundedOwn(Activity activity);

    void onAppForegroundedOwn(Activity activity);
}
