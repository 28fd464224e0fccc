/*
 * Asks the user for consent and records the answer in two places: the AppLovin privacy settings
 * and the SelfSharedPref USER_CONSENT flag. The close icon and OK both count as acceptance, and
 * cancel counts as refusal. The remove-ads button accepts and then hands off to the host's
 * goPremium. The privacy-policy link opens PrPolicy and leaves the dialog open.
 */
package com.callanix.vault.photo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.generalinfo.PrPolicy;
import com.callanix.vault.photo.utils.AnimUtils;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.safedk.android.utils.Logger;

public class DialogUserConsent extends DialogFragment {
    public Dialog dialog;
    /**
     * Static and set by newInstance and again when the dialog is created; cleared when this
     * fragment is destroyed. It is used for the consent calls, the shine animation and the
     * policy intent, and it is not restored from arguments.
     */
    public static Activity activity;

    public static DialogUserConsent newInstance(int layout, Activity act) {

        DialogUserConsent fragment = new DialogUserConsent();
        Bundle arguments = new Bundle();
        arguments.putInt("layout", layout);
        activity = act;
        fragment.setArguments(arguments);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Taking the attached activity makes the static field name this fragment's real host,
        // rather than whatever was passed to newInstance.
        activity = getActivity();
        if (getArguments() != null) {

            Integer layout = getArguments().getInt("layout", 0);

            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }

            // The layout must contain shine, img_close, privacy_policy, ok_btn, btn_cancel and
            // btn_remove_ads, because each is used without a null check.
            AnimUtils.getInstance().shineAnimation(dialog.findViewById(R.id.shine), activity);

            dialog.findViewById(R.id.img_close).setOnClickListener(v -> accept());

            dialog.findViewById(R.id.privacy_policy).setOnClickListener(v -> safedk_Fragment_startActivity_d519b2d71bdac81b1d20f350086c68e6(this, new Intent(activity, PrPolicy.class)));

            dialog.findViewById(R.id.ok_btn).setOnClickListener(v -> accept());

            dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> decline());

            dialog.findViewById(R.id.btn_remove_ads).setOnClickListener(v -> goPremium());
            dialog.show();
        }
        return dialog;
    }

    @Override
    public void onDestroy() {
        // The field is cleared only while it still holds this fragment's own host, so a newer
        // dialog that set it for another activity keeps its reference.
        if (activity == getActivity()) {
            activity = null;
        }
        super.onDestroy();
    }

    /**
     * Writes consent to the SDK first, then to the preference, then dismisses. accept and decline
     * differ only in the boolean.
     */
    public void accept(){
        AppLovinPrivacySettings.setHasUserConsent(true, activity);
        SelfSharedPref.putBoolean(SelfSharedPref.USER_CONSENT, true);
        dialog.dismiss();
    }

    public void decline(){
        AppLovinPrivacySettings.setHasUserConsent(false, activity);
        SelfSharedPref.putBoolean(SelfSharedPref.USER_CONSENT, false);
        dialog.dismiss();
    }

    /**
     * Stores consent as true, as accept does, then calls goPremium on the host. The host must be
     * an ActivityBase or the cast throws ClassCastException, and the dialog is dismissed only
     * after that call returns.
     */
    public void goPremium(){
        AppLovinPrivacySettings.setHasUserConsent(true, activity);
        SelfSharedPref.putBoolean(SelfSharedPref.USER_CONSENT, true);
        ((ActivityBase)activity).goPremium();
        dialog.dismiss();
    }

    // Logs the call and starts the activity unless the intent is null
    public static void safedk_Fragment_startActivity_d519b2d71bdac81b1d20f350086c68e6(Fragment p0, Intent p1) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (p1 == null) {
            return;
        }
        p0.startActivity(p1);
    }
}
