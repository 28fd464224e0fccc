/*
 * Shows a full-width, borderless pause dialog for the block puzzle, puts the activity's banner ad
 * in it, and passes taps on its home, palette, reset and continue buttons to one listener set from
 * outside. Every button tap and every cancel goes through onClick, which forwards the view and
 * then dismisses. The listener therefore sees each choice once, and the dialog does not stay open
 * after one.
 */
package com.callanix.vault.photo.gamecenter.blockpuzzle;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.applovin.mediation.ads.MaxAdView;
import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.utils.AdsManager;

public class BlockPauseDialog extends DialogFragment implements View.OnClickListener {
    public View.OnClickListener onClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The window is changed here, before the fragment sets the returned view as the dialog's
        // content, because requestFeature is only accepted before content is set.
        getDialog().getWindow().requestFeature(STYLE_NO_TITLE);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(lp);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A transparent background removes the default dialog frame so only the inflated layout's
        // own background shows. setLayout below then makes the width full screen and the height
        // fit the content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.WinDialogAnimation;
        getDialog().getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        View view = inflater.inflate(R.layout.dialog_block_pause, null);

        ((ActivityBase) getActivity()).bannerView = view.findViewById(R.id.bannerView);
        // Gives the banner view to the hosting activity and asks the ads manager to fill it. The
        // host must be an ActivityBase or the cast throws.
        AdsManager.getInstance(getActivity()).checkBanner(((ActivityBase) getActivity()).bannerView);

        setCancelable(true);

        // Each button is null-checked, so a layout that lacks one of them still inflates and wires
        // the rest.
        View homeButton = view.findViewById(R.id.homeButton);
        if (homeButton != null) {
            homeButton.setOnClickListener(this);
        }
        View paletteButton = view.findViewById(R.id.paletteButton);
        if (paletteButton != null) {
            paletteButton.setOnClickListener(this);
        }

        View resetButton = view.findViewById(R.id.resetButton);
        if (resetButton != null) {
            resetButton.setOnClickListener(this);
        }

        View continueButton = view.findViewById(R.id.continueButton);
        if (continueButton != null) {
            continueButton.setOnClickListener(this);
        }

        view.findViewById(R.id.themeMainLayout);
        return view;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a tap still closes the dialog.
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }

        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A back press or outside tap reaches the listener with a null view, so the listener must
        // check for null to tell a cancel apart from a button.
        onClick(null);
    }
}
