/*
 * Abstract overlay base whose subclasses override the empty onCloseSystemDialogs hook. The
 * receiver exists only while the view is attached: it is registered in onAttachedToWindow and
 * removed in onDetachedFromWindow, so each attach must be matched by a detach.
 */
package com.callanix.vault.photo.lockapps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.widget.FrameLayout;

/**
 * Root of the lock overlay. While it is attached to a window it listens for the system dialogs
 * closing (home key, gestures) and hands the reason to onCloseSystemDialogs.
 */
public abstract class LockAppsFrameLayout extends FrameLayout {

    /**
     * Public and final so that the same instance is registered and later unregistered. Broadcasts
     * without a reason extra are dropped.
     */
    public final BroadcastReceiver closeSystemDialogsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            if (reason != null) {
                onCloseSystemDialogs(reason);
            }
        }
    };

    public LockAppsFrameLayout(Context context) {
        super(context);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Context.RECEIVER_EXPORTED exists from API 33, so older versions use the overload without
        // flags.
        if (Build.VERSION.SDK_INT >= 33) {
            getContext().registerReceiver(closeSystemDialogsReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            getContext().registerReceiver(closeSystemDialogsReceiver, filter);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Must pair with the registration in onAttachedToWindow, because unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        getContext().unregisterReceiver(closeSystemDialogsReceiver);
        super.onDetachedFromWindow();
    }

    public void onCloseSystemDialogs(String reason) {
    }
}
