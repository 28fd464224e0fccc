/*
 * Shows a fullscreen pause menu whose home, palette, reset and continue buttons all lead to one
 * onClick. That method passes the pressed view to the listener registered through
 * setOnClickListener and then dismisses the dialog. A cancel (back press or outside touch) takes
 * the same path with a null view. While inflating, it also puts the layout's banner view on the
 * host activity and asks AdsManager to check it, so the host must be an ActivityBase.
 */
package com.callanix.vault.photo.gamecenter.dropnumbers;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.SelfSharedPref;

public class DialogDropNumberPause extends DialogFragment implements View.OnClickListener {
    public View.OnClickListener onClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before the dialog's content is added, so this runs
        // first.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setGravity(Gravity.CENTER);

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);

        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Immersive sticky mode lets the hidden system bars reappear only briefly after an edge
        // swipe, then hides them again.
        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        View v = inflater.inflate(R.layout.drop_number_pause_dialog, null);

        ((ActivityBase) getActivity()).bannerView = v.findViewById(R.id.bannerView);
        AdsManager.getInstance(getActivity()).checkBanner(((ActivityBase) getActivity()).bannerView);

        setCancelable(true);

        Button okButton = v.findViewById(R.id.homeButton);
        if (okButton != null) {
            okButton.setOnClickListener(this);
        }

        Button paletteButton = v.findViewById(R.id.paletteButton);
        if (paletteButton != null) {
            paletteButton.setOnClickListener(this);
        }

        // Reset button
        Button resetButton = v.findViewById(R.id.resetButton);
        if (resetButton != null) {
            resetButton.setOnClickListener(this);
        }
        // Continue button
        Button instButton = v.findViewById(R.id.continueButton);
        if (instButton != null) {
            instButton.setOnClickListener(this);
        }
        View themeMainLayout = v.findViewById(R.id.themeMainLayout);
        if (themeMainLayout != null) {
            // The background is applied only when the layout contains this container.
            Drawable drawable = SelfSharedPref.getBackgroundDrawable(inflater.getContext());
            themeMainLayout.setBackground(drawable);
        }
        return v;
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        onClickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        // With no listener registered, a click only dismisses the dialog.
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
        // Dismisses after notifying, so the listener runs while the dialog is still showing.
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Passes null as the view so the listener can tell a cancel from a button press.
        onClick(null);
    }
}
