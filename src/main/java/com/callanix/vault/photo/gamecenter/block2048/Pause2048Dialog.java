/*
 * A dialog fragment for the pause menu: a full-width, centred, immersive window with a banner ad
 * and buttons for home, palette, field type, reset and continue. Each button click goes to the
 * listener set through setOnClickListener and then closes the dialog. Cancelling sends a null view
 * down the same path, so the listener must handle null. No action is taken here; the listener
 * decides what each button does.
 */
package com.callanix.vault.photo.gamecenter.block2048;

import android.app.DialogFragment;
import android.content.DialogInterface;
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

// Popup window implemented by extending the DialogFragment.

public class Pause2048Dialog extends DialogFragment implements View.OnClickListener {
    public View.OnClickListener onClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Remove the dialog's title
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        //Set the dialog position
        getDialog().getWindow().setGravity(Gravity.CENTER);

        // The window is widened to match its parent after gravity is set, so the menu spans the
        // screen and stays centred vertically.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        //Cover the entire screen horizontally
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        //Set new params
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().setFlags(1024,1024);
        // The sticky immersive flags keep the status and navigation bars hidden while the menu is
        // open.
        int flags = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getDialog().getWindow().getDecorView().setSystemUiVisibility(flags);
        //Inflate the dialog with custom view
        View dialogView = inflater.inflate(R.layout.dialog_2048_pause, null);
        ((ActivityBase)getActivity()).bannerView = dialogView.findViewById(R.id.bannerView);
        // The banner view is stored on the hosting activity before the ads manager checks it, so
        // the host must be an ActivityBase.
        AdsManager.getInstance(getActivity()).checkBanner(((ActivityBase)getActivity()).bannerView);

        // Cancelable, so back or an outside tap reaches onCancel, which reports it as a click with
        // a null view.
        setCancelable(true);

        // Buttons missing from the layout are skipped. All present buttons share this fragment's
        // onClick, so the listener must tell them apart by the view passed in.
        View buttonHome = dialogView.findViewById(R.id.homeButton);
        if(buttonHome != null){
            buttonHome.setOnClickListener(this);
        }

        View buttonPalette = dialogView.findViewById(R.id.paletteButton);
        if(buttonPalette != null){
            buttonPalette.setOnClickListener(this);
        }

        View buttonFieldType = dialogView.findViewById(R.id.fieldTypeButton);
        if(buttonFieldType != null){
            buttonFieldType.setOnClickListener(this);
        }

        View buttonReset = dialogView.findViewById(R.id.resetButton);
        if(buttonReset != null){
            buttonReset.setOnClickListener(this);
        }

        View buttonContinue = dialogView.findViewById(R.id.continueButton);
        if(buttonContinue != null){
            buttonContinue.setOnClickListener(this);
        }

        View mainLayout = dialogView.findViewById(R.id.themeMainLayout);
        if(mainLayout != null) {
            // The theme background is read from the saved preferences each time the view is
            // created.
            mainLayout.setBackground(SelfSharedPref.getBackgroundDrawable(inflater.getContext()));
        }

        return dialogView;
    }

    public void setOnClickListener(View.OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick (View v) {
        if(onClickListener != null) {
            onClickListener.onClick(v);
        }
        // Dismisses after the listener returns, so the listener still runs while the dialog is
        // attached.
        dismiss();
    }

    @Override
    public void onCancel (DialogInterface dialog) {
        // The listener receives null here and can treat it like continue or ignore it.
        onClick(null);
    }
}
