package com.callanix.vault.photo.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A ConstraintLayout used as a button (bottom-sheet actions, lock-setup steps, check-in days).
 * Disabled it is dimmed and ignores clicks, and its children follow its enabled state.
 */
public class CustomConstraitLayout extends ConstraintLayout {

    public static final float DISABLED_ALPHA = 0.4f;

    public CustomConstraitLayout(Context context) {
        super(context);
    }

    public CustomConstraitLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomConstraitLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // android:enabled="false" from XML does not go through setEnabled.
        if (!isEnabled()) {
            setEnabled(false);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : DISABLED_ALPHA);
        setChildrenEnabled(this, enabled);
    }

    public void setChildrenEnabled(ViewGroup group, boolean enabled) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            child.setEnabled(enabled);
            if (child instanceof ViewGroup && !(child instanceof CustomConstraitLayout)) {
                setChildrenEnabled((ViewGroup) child, enabled);
            }
        }
    }
}
