/*
 * A ConstraintLayout that acts as one checkable item and forwards its check state to every
 * Checkable view inside it. After inflation, onFinishInflate walks the whole child tree and
 * records each Checkable. setChecked and toggle then update the layout's own flag and each
 * recorded view.
 */
package com.callanix.vault.photo.files_hidden;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.List;

public class CheckLayout extends ConstraintLayout implements Checkable {


    public boolean isChecked;
    /**
     * Filled once by onFinishInflate; views added to the tree later are not tracked.
     */
    public List checkable_List;


    public CheckLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initialise(attributeSet);
    }


    @Override
    public boolean isChecked() {
        return this.isChecked;
    }

    @Override
    public void setChecked(boolean checked ) {
        this.isChecked = checked;
        // Before onFinishInflate runs the list is empty, so only the layout's own flag changes.
        for (Object element : checkable_List) {
            ((Checkable) element).setChecked(checked);
        }
    }

    @Override
    public void toggle() {
        this.isChecked = !this.isChecked;
        // Each child flips its own state rather than copying the layout's, so states that already
        // differ stay opposite, e.g. layout false and child true become layout true and child
        // false.
        for (Object element : this.checkable_List) {
            ((Checkable) element).toggle();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        final int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            find_Checkable_Children(getChildAt(i));
        }
    }


    public final void initialise(AttributeSet attributeSet ) {
        isChecked = false;
        checkable_List = new ArrayList(5);
    }

    // Collects every Checkable view in the subtree so check state can be forwarded to it
    public final void find_Checkable_Children(View view ) {
        // A Checkable that is also a ViewGroup is recorded and its children are searched too, so
        // nested Checkables each receive the forwarded state.
        if ((view instanceof Checkable)) {
            this.checkable_List.add(view);
        }

        if ((view instanceof ViewGroup)) {
            final ViewGroup viewgroup = (ViewGroup) view;
            final int childCount = viewgroup.getChildCount();

            for (int i = 0; i < childCount; ++i) {
                find_Checkable_Children(viewgroup.getChildAt(i));
            }
        }
    }


}
