/*
 * Puts a full-screen, centred progress spinner over an Activity's root view and toggles it. The
 * constructor builds the overlay and attaches it hidden. show makes it visible and stops the
 * window from taking touches, and hide reverses both, so every show needs a matching hide to
 * restore input.
 */
package com.callanix.vault.photo.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import net.bohush.geometricprogressview.GeometricProgressView;

public class ProgressBarHandler {

    public GeometricProgressView mProgressBar;
    public Context context;


    /**
     * The Context must be an Activity, since it is cast here to find the content root and later to
     * reach the window.
     */
    public ProgressBarHandler(Context c) {
        ViewGroup viewGroup = (ViewGroup) ((Activity) c)
                .findViewById(android.R.id.content).getRootView();
        context = c;
        mProgressBar = new GeometricProgressView(c, null, android.R.attr.progressBarStyleLarge);
        // Colour comes from the stored theme colour preference, with a fixed cyan used when unset.
        mProgressBar.setColor(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde")));
        mProgressBar.setNumberOfAngles(10);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout rl = new RelativeLayout(c);
        rl.setGravity(Gravity.CENTER);
        rl.addView(mProgressBar);
        viewGroup.addView(rl, params);
        // Starts hidden with touches enabled, so creating the handler alone does not block input.
        hide();

    }

    public void show() {
        // While the spinner shows, FLAG_NOT_TOUCHABLE makes the whole window ignore touches.
        mProgressBar.setVisibility(View.VISIBLE);
        ((Activity) context).getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public void hide() {
        mProgressBar.setVisibility(View.INVISIBLE);
        ((Activity) context).getWindow()
                .clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
}
