/*
 * Lets the user pick a board theme and an accent color in a full-width, full-screen dialog, and
 * reports each change to the host activity. onCreateView inflates theme_dialog, hands its banner
 * view to the host's ads and binds two ConstraintRadioGroups to this fragment as listener. It then
 * checks the buttons that match the saved preferences. onCheckedChanged saves each choice and
 * calls back through ThemeChangeListener, recoloring the dialog after a theme pick.
 * radioButtonIdToThemeId and checkButtonByPreference map between radio ids and style ids in both
 * directions.
 */
package com.callanix.vault.photo.dialogs;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.ConstraintRadioGroup;
import com.callanix.vault.photo.utils.SelfSharedPref;

public class DialogBlockTheme extends DialogFragment implements ConstraintRadioGroup.OnCheckedChangeListener {

    /**
     * Found in onCreateView; onCheckedChanged recolors the two labels and the button, so they must
     * be assigned before any check event.
     */
    public TextView textSelectColor, textSelectBackground;
    /**
     * radiogroup is radioGroup1 (accent colors) and radiogroup2 is radioGroup2 (themes);
     * onCheckedChanged tells them apart by view id.
     */
    public ConstraintRadioGroup radiogroup, radiogroup2;
    public Button buttonThemeOk;
    public View themeMainLayout ;



    /**
     * Callbacks to the host activity: onThemeChanged after a theme is saved, onColorAccentChanged
     * after an accent id is saved, and onThemeDialogDismiss when the dialog closes.
     */
    public interface ThemeChangeListener {
        void onColorAccentChanged();
        void onThemeChanged();
        void onThemeDialogDismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before any content is set on the dialog, so this comes
        // before the layout is inflated and returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(attributes);
        // FLAG_FULLSCREEN, together with the immersive sticky UI flags below, keeps the status and
        // navigation bars hidden while the dialog shows.
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.WinDialogAnimation;

        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE);

        // After inflating, the host's bannerView field is pointed at this dialog's banner before
        // AdsManager checks it, so the cast requires an ActivityBase host.
        View rootView = inflater.inflate(R.layout.theme_dialog, null);

        ((ActivityBase)getActivity()).bannerView = rootView.findViewById(R.id.bannerView);
        AdsManager.getInstance(getActivity()).checkBanner(((ActivityBase)getActivity()).bannerView);


        textSelectColor = rootView.findViewById(R.id.textSelectColor);
        textSelectBackground= rootView.findViewById(R.id.textSelectBackground);
        buttonThemeOk= rootView.findViewById(R.id.buttonThemeOk);

        radiogroup = rootView.findViewById(R.id.radioGroup1);
        radiogroup.setOnCheckedChangeListener(this);


        radiogroup2 = rootView.findViewById(R.id.radioGroup2);
        radiogroup2.setOnCheckedChangeListener(this);

        themeMainLayout = rootView.findViewById(R.id.themeMainLayout);
        // Calls check on both radio groups, so they must already be found; the views that
        // onCheckedChanged recolors are also assigned by this point.
        checkButtonByPreference();

        rootView.findViewById(R.id.buttonThemeOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss() leads to onDismiss, which notifies the host.
                dismiss();
            }
        });

        return rootView;
    }

    @Override
    public void onCheckedChanged(ConstraintRadioGroup group, int checkedId) {
       // Branches on the group's view id, so a group with any other id changes nothing.
       int groupId = group.getId();
       // Theme branch: the radio id is mapped to a style id, saved, and the host notified, then
       // the dialog recolors itself from that style. For example, radioButton23 maps to
       // R.style.BlockII, and that style's textColorPrimary colors both labels and the OK button.
       // Unlike onDismiss, both branches cast the host to ThemeChangeListener without checking.
       if (groupId == R.id.radioGroup2) {
               SelfSharedPref.setBlockThemeToPreference(getActivity(),radioButtonIdToThemeId(checkedId));
               ((ThemeChangeListener)getActivity()).onThemeChanged();
               int color = getPrimaryColorFromStyle(radioButtonIdToThemeId(checkedId));
               textSelectColor.setTextColor(color);
               textSelectBackground.setTextColor(color);
               BaseUtilities.getInstance().changeColorNumbersButton(buttonThemeOk,color);
               // The background is fetched from SelfSharedPref after the theme was saved above.
               themeMainLayout.setBackground(SelfSharedPref.getBackgroundDrawable(getActivity()));
       } else if (groupId == R.id.radioGroup1) {
               // Accent branch: stores the raw radio button id, not a color, and
               // checkButtonByPreference later checks that same id directly.
               SelfSharedPref.putInt("KEY_COLOR_ACCENT_ID",checkedId);
               ((ThemeChangeListener)getActivity()).onColorAccentChanged();
       }
    }


    /**
     * Maps radioButton21 through radioButton30, in order, to Default and then BlockI through
     * BlockIX; any other id falls back to R.style.Default.
     */
    public static int radioButtonIdToThemeId(int radioId){
        if (radioId == R.id.radioButton21)
            return R.style.Default;
        else   if (radioId== R.id.radioButton22)
            return R.style.BlockI;
        else   if (radioId== R.id.radioButton23)
            return R.style.BlockII;
        else   if (radioId== R.id.radioButton24)
            return R.style.BlockIII;
        else   if (radioId== R.id.radioButton25)
            return R.style.BlockIV;
        else   if (radioId== R.id.radioButton26)
            return R.style.BlockV;
        else   if (radioId== R.id.radioButton27)
            return R.style.BlockVI;
        else   if (radioId== R.id.radioButton28)
            return R.style.BlockVII;
        else   if (radioId== R.id.radioButton29)
            return R.style.BlockVIII;
        else   if (radioId== R.id.radioButton30)
            return R.style.BlockIX;
        else
            return R.style.Default;

    }

    /**
     * Inverse of radioButtonIdToThemeId: the saved theme id selects its radio button, and an
     * unrecognized id selects radioButton21, the Default entry.
     */
    public void checkButtonByPreference(){
        int themeId = SelfSharedPref.getThemeId();
        if (themeId == R.style.Default)
            radiogroup2.check(R.id.radioButton21);
        else if (themeId == R.style.BlockI)
            radiogroup2.check(R.id.radioButton22);
        else if (themeId == R.style.BlockII)
            radiogroup2.check(R.id.radioButton23);
        else if (themeId == R.style.BlockIII)
            radiogroup2.check(R.id.radioButton24);
        else if (themeId == R.style.BlockIV)
            radiogroup2.check(R.id.radioButton25);
        else if (themeId == R.style.BlockV)
            radiogroup2.check(R.id.radioButton26);
        else if (themeId == R.style.BlockVI)
            radiogroup2.check(R.id.radioButton27);
        else if (themeId == R.style.BlockVII)
            radiogroup2.check(R.id.radioButton28);
        else if (themeId == R.style.BlockVIII)
            radiogroup2.check(R.id.radioButton29);
        else if (themeId == R.style.BlockIX)
            radiogroup2.check(R.id.radioButton30);
        else
            radiogroup2.check(R.id.radioButton21);

        // The accent group checks the stored radio id, or radioButton1 when none has been saved.
        radiogroup.check(SelfSharedPref.getInt("KEY_COLOR_ACCENT_ID",R.id.radioButton1));

    }

    /**
     * Reads textColorPrimary from the given style through the BlockBoardView styleable and falls
     * back to white when the style does not set it. The fragment must be attached, since
     * getActivity() supplies obtainStyledAttributes.
     */
    public int getPrimaryColorFromStyle(int style) {
        TypedArray themeArray = getActivity().obtainStyledAttributes(style,
                R.styleable.BlockBoardView);
        int primaryColor =  themeArray.getColor(R.styleable.BlockBoardView_textColorPrimary, Color.WHITE);
        // The TypedArray is recycled once the color is read, so it must not be touched after this
        // line.
        themeArray.recycle();
        return primaryColor;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
            // Checked with instanceof here, so a host without the listener simply gets no dismiss
            // callback.
            Activity activity = getActivity();
            if (activity instanceof ThemeChangeListener) {
                ((ThemeChangeListener)activity).onThemeDialogDismiss();
            }

    }

}
