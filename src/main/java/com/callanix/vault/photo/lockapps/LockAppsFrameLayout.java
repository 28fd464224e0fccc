package com.callanix.vault.photo.lockapps;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class LockAppsFrameLayout extends FrameLayout {

    public LockAppsFrameLayout(Context context) {
        super(context);
    }

    /**
     * Does nothing by default; subclasses override it to react to system dialogs closing.
     */
    public void onCloseSystemDialogs(String reason) {
    }
}
