/*
 * Puts an empty-state message, an icon above a "no item found" text, into a full-screen
 * RelativeLayout that is centred and attached to the activity's root view as soon as the object is
 * built, and starts it hidden; show and hide then switch the text view's visibility.
 */
package com.callanix.vault.photo.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callanix.vault.photo.R;

public class TextViewNoFiles {

    public RelativeLayout rl;
    public ViewGroup layout;
    public TextView textView;
    public RelativeLayout.LayoutParams params;

    public TextViewNoFiles(Context context) {

        // The context is cast to Activity, so any other kind of Context throws ClassCastException;
        // the message goes into the window's root view rather than into the content frame.
        layout = (ViewGroup)((Activity)context)
                .findViewById(android.R.id.content).getRootView();
        textView = new TextView(context);
        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );


        Drawable my_img = context.getResources().getDrawable(R.drawable.no_files_icon);
        // setCompoundDrawables draws a drawable at its own bounds, so without explicit bounds
        // (here 260 by 250 pixels) the icon would take no space.
        my_img.setBounds(0, 0, 260, 250);
        textView.setCompoundDrawables(null, my_img, null, null);
        textView.setText(R.string.no_item_found);
        textView.setTextColor(context.getColor(R.color.light_grey_color));

        rl = new RelativeLayout(context);
        rl.setGravity(Gravity.CENTER);
        rl.addView(textView);
        layout.addView(rl, params);

        hide();

    }

    public void show(){
        textView.setVisibility(View.VISIBLE);
    }

    public void hide(){
        textView.setVisibility(View.INVISIBLE);
        layout.removeView(textView);
    }

}
