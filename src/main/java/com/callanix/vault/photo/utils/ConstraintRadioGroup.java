package com.callanix.vault.photo.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A RadioGroup for buttons placed freely in a ConstraintLayout: the RadioButtons (any
 * CompoundButton, at any depth) inside it allow one checked at a time, and the listener hears
 * each new checked id, whether from a tap or from check().
 */
public class ConstraintRadioGroup extends ConstraintLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(ConstraintRadioGroup group, int checkedId);
    }

    public int checkedId = View.NO_ID;
    public OnCheckedChangeListener onCheckedChangeListener;
    public boolean updating = false;

    public final CompoundButton.OnCheckedChangeListener childListener = (button, isChecked) -> {
        if (updating || !isChecked) return;
        setCheckedId(button.getId());
    };

    public ConstraintRadioGroup(Context context) {
        super(context);
    }

    public ConstraintRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onViewAdded(View view) {
        super.onViewAdded(view);
        registerButtons(view);
    }

    public void registerButtons(View view) {
        if (view instanceof CompoundButton) {
            CompoundButton button = (CompoundButton) view;
            if (button.getId() == View.NO_ID) {
                button.setId(View.generateViewId());
            }
            button.setOnCheckedChangeListener(childListener);
            if (button.isChecked()) {
                setCheckedId(button.getId());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                registerButtons(group.getChildAt(i));
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    /**
     * Checks the button with this id and unchecks the others.
     */
    public void check(int id) {
        if (id != View.NO_ID && id == checkedId) return;
        if (id == View.NO_ID) {
            setCheckedId(View.NO_ID);
            return;
        }
        View view = findViewById(id);
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setChecked(true);
        }
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    public void setCheckedId(int id) {
        if (id == checkedId) return;
        int previous = checkedId;
        checkedId = id;
        if (previous != View.NO_ID) {
            View view = findViewById(previous);
            if (view instanceof CompoundButton) {
                updating = true;
                ((CompoundButton) view).setChecked(false);
                updating = false;
            }
        }
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, id);
        }
    }
}
