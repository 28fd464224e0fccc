/*
 * Toolbar whose title is drawn by its own full-size TextView, styled with the theme's
 * titleTextAppearance, instead of the built-in title; setTitle writes only to that view and
 * onLayout keeps it to one line ending in an ellipsis.
 */
package com.callanix.vault.photo.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.R;
import androidx.appcompat.widget.Toolbar;

public class TitleToolbar extends Toolbar {

    public TextView title_View;
    public TitleToolbar(Context context, @Nullable AttributeSet attrs) {
        // Passes toolbarStyle as the default style attribute so the theme's toolbar style still
        // applies.
        this(context, attrs, R.attr.toolbarStyle);
    }
    public TitleToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        title_View = new TextView(getContext());

        // Only titleTextAppearance is read; a resource id of 0 means the attribute is unset and
        // the view keeps its default look, and the TypedArray is recycled in finally even if
        // styling throws.
        final TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, new int[] { R.attr.titleTextAppearance }, defStyleAttr, 0);
        try {
            final int textAppearance = ta.getResourceId(0, 0);
            if (textAppearance > 0) {
                title_View.setTextAppearance(context, textAppearance);
            }
            addView(title_View, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.START));
        } finally {
            ta.recycle();
        }
    }
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // setLines requests a new layout, so running it on every pass would lay the toolbar out
        // again frame after frame; it is done only when the bounds change.
        if (changed) {
            title_View.setSingleLine(false);
            title_View.setEllipsize(TextUtils.TruncateAt.END);
            title_View.setLines(1);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        title_View.setText(title);
    }
}
