/*
 * A dialog fragment that shows a full-width, centred, immersive picker with three field-size
 * buttons and a banner ad. Each button click is passed to the listener given to
 * setOnClickListener, and then the dialog closes. Cancelling calls the same path with a null view,
 * so the listener has to accept null. The listener is read at click time, and when none is set the
 * dialog only dismisses.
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

public class FieldTypeDialog extends DialogFragment implements View.OnClickListener{
    public View.OnClickListener onClickListener;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Remove the dialog's title
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        //Set the dialog position
        getDialog().getWindow().setGravity(Gravity.CENTER);

        // The window's width is widened to match its parent after gravity is set, so the picker
        // spans the screen and stays centred vertically.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        //Cover the entire screen horizontally
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        //Set new params
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().setFlags(1024,1024);
        // The sticky immersive flags hide the status and navigation bars while the dialog is
        // shown, so they don't reappear over the game.
        int flags = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getDialog().getWindow().getDecorView().setSystemUiVisibility(flags);

        //Inflate the dialog with custom view
        View view = inflater.inflate(R.layout.dialog_2048_field_type, null);

        // Cancelable, so back or an outside tap triggers onCancel below.
        setCancelable(true);

        ((ActivityBase)getActivity()).bannerView = view.findViewById(R.id.bannerView);
        // The banner view is stored on the hosting activity before the ads manager checks it, so
        // the activity must be an ActivityBase.
        AdsManager.getInstance(getActivity()).checkBanner(((ActivityBase)getActivity()).bannerView);

        // Buttons missing from the layout are skipped. All present buttons share this fragment's
        // onClick, so the listener must tell them apart by the view it receives.
        View buttonField4x4 = view.findViewById(R.id.Field4x4);
        if(buttonField4x4 != null){
            buttonField4x4.setOnClickListener(this);
        }
        View buttonField5x5 = view.findViewById(R.id.Field5x5);
        if(buttonField5x5 != null){
            buttonField5x5.setOnClickListener(this);
        }
        View buttonField6x6 = view.findViewById(R.id.Field6x6);
        if(buttonField6x6 != null){
            buttonField6x6.setOnClickListener(this);
        }

        View mainLayout = view.findViewById(R.id.themeMainLayout);
        if(mainLayout != null) {
            // The theme background is taken from the saved preferences each time the view is
            // created.
            mainLayout.setBackground(SelfSharedPref.getBackgroundDrawable(inflater.getContext()));
        }

        return view;
    }

    public void setOnClickListener(View.OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick (View v) {
        if(onClickListener != null) {
            onClickListener.onClick(v);
        }
        // Dismisses after the listener runs, so the listener still sees the dialog's views.
        dismiss();
    }

    @Override
    public void onCancel (DialogInterface dialog) {
        // A cancel reaches the listener as a click with a null view.
        onClick(null);
    }
}
