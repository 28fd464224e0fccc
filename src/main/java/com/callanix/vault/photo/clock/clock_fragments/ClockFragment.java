/*
 * Runs a clock face that also works as a PIN pad. The user taps the center point to free the hour
 * and minute hands, drags them, and taps again. The shown hour and minute digits, joined into a
 * string such as "0315", are then checked as a password or saved as a new one. onViewCreated reads
 * launch extras from the host activity's intent to choose a mode (first setup, change, reset or
 * second account), and the center click handler moves the shared fields move, confirmPassword,
 * changePassword and password through the choose, confirm and unlock steps. A match goes through
 * startIntent and goToVault, which pick account 0 or 1 and open the home screen after an
 * interstitial ad or through a loader screen. A long press on the center can instead start
 * fingerprint login, whose results come back through the BiometricCallback methods.
 */
package com.callanix.vault.photo.clock.clock_fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.an.biometric.BiometricCallback;
import com.an.biometric.BiometricManager;
import com.selteria.clock.Clock;
import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.camera.Camera;
import com.callanix.vault.photo.clock.Security_Question_Activity;
import com.callanix.vault.photo.clock.clock_activities.ClockActivity;
import com.callanix.vault.photo.clock.myclock.ClockCenterPoint;
import com.callanix.vault.photo.clock.myclock.ClocksHands;
import com.callanix.vault.photo.database.SelectionPasswords;
import com.callanix.vault.photo.dialogs.DialogGoPremium;
import com.callanix.vault.photo.dialogs.DialogSuccessSmile;
import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.premium.CurrPurchase;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.FirebaseEvents;
import com.callanix.vault.photo.utils.Notify;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.vault.home.ActivityHome;
import com.callanix.vault.photo.vault.home.LoaderActivity;

import java.util.Calendar;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifImageView;

/**
 * The host activity must be a ClockActivity that is also an ActivityBase, because the handlers
 * cast requireActivity() to both. It supplies tempPassword, viewPager and the set and confirm
 * password dialogs.
 */
public class ClockFragment extends Fragment implements BiometricCallback {

    /**
     * Root view inflated in onCreateView. findViews reads every child view from it, so it must be
     * assigned before any other setup runs.
     */
    public View view ;
    public ConstraintLayout main_constr;
    public TextView mTextAlarm, txt_theme_switcher,txt_analog_switcher;
    public ClocksHands secondHand, minuteHand,hourHand;
    public TextView hourText, minText,dotstext;
    public ClockCenterPoint clockCenterPoint;
    //minute, second and hour hand drawables
    public Drawable minhand, secHand,hrHand;
    //hands are can be moved or not
    public boolean move=false;
    /**
     * Value the next entry is compared with. Empty means the next entry is a new password being
     * chosen. It is loaded in onViewCreated and cleared once the current password is confirmed in
     * a change flow.
     */
    public String   password="";

    public SwitchCompat analog_switcher;
    public SwitchCompat clock_theme_switcher;
    public ConstraintLayout analog_clock_constr;
    public LinearLayout linear_digital_alarm;
    public Clock analog_clock;
    public Calendar mCalendar;
    //last touch position on the hour hand
    public float i, j;
    /**
     * Pivot of the hour hand in its own coordinates. It is read on each touch and passed to
     * getAngle together with i and j.
     */
    public float pivx, pivy;

    /**
     * Set once a new password has been picked, so the next matching entry saves it instead of
     * unlocking.
     */
    public boolean confirmPassword =false;

    public View inside_showcase_background;

    public GifImageView hand_gif_swipe ,hand_gif_center;
    public LinearLayout digital_clock;

    public TextView text_set_confirm_password ;

    /**
     * Time in milliseconds of the last intruder photo. startIntent takes no new photo until more
     * than 1000 ms have passed since it.
     */
    public long previousEvent = 0;

    /**
     * True while a change flow waits for the current password. A match then clears password so the
     * user can pick a new one.
     */
    public boolean changePassword=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view =  inflater.inflate(R.layout.fragment_clock, container, false);

        // Views must be bound here, before checkTheme and the tooltip check use them.
        findViews();

        // checkTheme sets the theme switch before onViewCreated attaches its listener, so this
        // first setChecked writes no preference and posts no event.
        checkTheme();

        // Shows the first-run hint only when no password is saved and the activity holds no
        // temporary one.
        checkToShowTooltips();
        return view;
    }
/**
 * Digits read from hourText and minText at the last submitting click. startIntent compares these
 * fields, not its argument, for its unlock checks.
 */
public String hr="",min="";
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //set clock hands and dots
        createClock();

        // The time is captured once here. updateTextAnalogTime shows this snapshot, and nothing in
        // this class refreshes it.
        mCalendar = Calendar.getInstance();
        updateTextAnalogTime();
        // Default target is the saved primary password. The launch extras below may replace it.
        password= BaseUtilities.getInstance().getCalcAppPrefs("constant_password");

        // The launch extras are tested in this order and only the first one set is used. Each
        // branch ends with autoCenterClick, so the hands are already free when the screen appears.
        if(requireActivity().getIntent().getBooleanExtra("constant_setup_second_password",false)){
            ((ClockActivity)requireActivity()).show_Set_Password_Dialog(false);
            // password holds the saved second password. If that is empty, the next entry takes the
            // choose-new path in the click handler.
            password =  SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_second_passw"));
            autoCenterClick();
        }else  if(requireActivity().getIntent().getBooleanExtra("change_password",false)){
            // The current primary password must be entered first. changePassword sends that match
            // to the clearing branch instead of unlocking.
            password =  SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_password"));
            set_Password_Success(getString(R.string.confirm), getString(R.string.please_enter_your_current_password),false);
            changePassword=true;
            autoCenterClick();
        }else  if(requireActivity().getIntent().getBooleanExtra("verification_code",false)){
            //clear password and ask for new one
            SelectionPasswords.getInstance().AddPrefs("constant_password","");
            // The primary password is cleared in both preference stores used here, so the user
            // must choose a new one.
            SelfSharedPref.putString("constant_password","");
            password ="";
            ((ClockActivity)requireActivity()).show_Set_Password_Dialog(false);
            autoCenterClick();

        }else  if(requireActivity().getIntent().getBooleanExtra("change_second_password",false)){
            // This branch reads the second password through BaseUtilities, while the
            // second-password setup branch reads it through SelectionPasswords.
            password = BaseUtilities.getInstance().getCalcAppPrefs("constant_second_passw");
            set_Password_Success(getString(R.string.confirm), getString(R.string.please_enter_your_current_password),false);
            changePassword=true;
            autoCenterClick();
        }

        // The listener below fires only on changes, so the starting layout is set here from the
        // switch's current state.
        if (analog_switcher.isChecked()) {
            linear_digital_alarm.setVisibility(View.GONE);
            analog_clock_constr.setVisibility(View.VISIBLE);
        } else {
            linear_digital_alarm.setVisibility(View.VISIBLE);
            analog_clock_constr.setVisibility(View.GONE);
        }
        analog_switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    linear_digital_alarm.setVisibility(View.GONE);
                    analog_clock_constr.setVisibility(View.VISIBLE);
                } else {
                    linear_digital_alarm.setVisibility(View.VISIBLE);
                    analog_clock_constr.setVisibility(View.GONE);
                }
            }
        });
        clock_theme_switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Saves the choice so checkTheme and createClock pick the same theme next time
                    // they run.
                    SelfSharedPref.putBoolean("constant_clock_theme", true);
                } else {
                    SelfSharedPref.putBoolean("constant_clock_theme", false);
                }
                // Posting SettingsChanged on the default bus lets other subscribers react. This
                // fragment does not recolor its own views here.
                EventBus.getDefault().post(new EventBusEvents.SettingsChanged());
            }
        });


        // Long-press detector for fingerprint unlock. It runs alongside the click listener below
        // and does not replace it.
        clockCenterPoint.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                    // A long press counts only when the saved unlock type is fingerprint. Other
                    // types fall through to the click listener.
                    if(SelfSharedPref.getInt("constant_pin_type", 0) == SelfSharedPref.FINGER_UNLOCK){
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                        {
                            // Whole seconds since the epoch. Because of truncation, a 2500 ms wait
                            // measures as 2 or 3 seconds (10.1 s to 12.6 s gives 2; 10.9 s to 13.4
                            // s gives 3), and both pass the check below.
                            final long timestart = Calendar.getInstance().getTimeInMillis() / 1000;
                            Handler handler=new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // isPressed is false once the finger is lifted, so a short tap
                                    // never opens the prompt.
                                    if (view.isPressed()) {
                                        //Calendar Instance for getting time in milliseconds
                                        Calendar cal = Calendar.getInstance();
                                        //current time in milliseconds
                                        long currenttime =cal.getTimeInMillis();
                                        //since we are storing the time in seconds
                                        currenttime = currenttime/1000;
                                        //the tag tells whether the view is still pressed or was released
                                        if ((Boolean)view.getTag()){
                                            //TIME INTERVAL
                                            long settime = 2;
                                            //Timer difference between pressed and current time
                                            long timedelay = currenttime - timestart;
                                            //Checks if the time delay is at least 2
                                            if(timedelay >= settime){
                                                //setTag is to used for identifying view is pressed or released
                                                view.setTag(false);
                                                // The tag was cleared just above, so this press
                                                // cannot trigger again. Any exception while building
                                                // or starting the prompt is reported as fingerprint
                                                // not available.
                                                try
                                                {

                                                    mBiometricManager = new BiometricManager.BiometricBuilder(requireContext())
                                                            .setTitle(getString(R.string.biometric_title))
                                                            .setSubtitle(getString(R.string.biometric_subtitle))
                                                            .setDescription(getString(R.string.biometric_description))
                                                            .setNegativeButtonText(getString(R.string.biometric_negative_button_text))
                                                            .build();
                                                    // Results come back through this fragment's
                                                    // BiometricCallback methods.
                                                    mBiometricManager.authenticate(ClockFragment.this);

                                                }
                                                catch (Exception e)
                                                {
                                                    Toast.makeText(requireContext(),getString(R.string.biometric_error_fingerprint_not_available), Toast.LENGTH_LONG).show();
                                                    Log.d("TAG", e.toString());
                                                }

                                            }
                                        }
                                    }
                                }
                            }, 2500);
                            // Set after the runnable is posted, but long before the runnable reads
                            // it 2500 ms later.
                            view.setTag(true);
                        }
                    }
                // Returning false leaves the event unconsumed, so the view's own press handling
                // and the click listener still run.
                return false;
            }
        });
        // Each click either frees the hands or submits the shown time as a four-digit string. For
        // example, hour text "03" and minute text "15" give "0315". Paging is turned off first so
        // drags move the hands instead of switching pages.
        clockCenterPoint.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ClockActivity)getActivity()).viewPager.setPagingEnabled(false);

                // Saved passwords are read fresh on every click, so values stored earlier in the
                // same flow are seen.
                String prefPassword = BaseUtilities.getInstance().getCalcAppPrefs("constant_password");
                String passwordSecond = BaseUtilities.getInstance().getCalcAppPrefs("constant_second_passw");

                // First click: unlock the hands and reset the display to 12:00. No check is made
                // yet.
                if (!move) {

                    move = true;
                    moveHands();
                    // showSwipeHand shows the hint only while no primary password is saved.
                    showSwipeHand(R.string.clock_swipe_to_set_password);
                } else {
                    hr=hourText.getText().toString();
                    min=minText.getText().toString();
                    // Choose-new mode. The entry may not equal either saved password or the
                    // reserved security-question code.
                    if(password.isEmpty()) {
                        if (prefPassword.equals(hr + min)) {
                            ((ActivityBase) requireActivity()).showErrorDialog(getString(R.string.use_other_password));
                        } else if (passwordSecond.equals(hr + min)) {
                            ((ActivityBase) requireActivity()).showErrorDialog(getString(R.string.use_other_password));
                        } else if ((hr + min).equals(getString(R.string.change_password_numbers))) {
                            ((ActivityBase) requireActivity()).showErrorDialog(getString(R.string.use_other_password));
                        } else {
                            // Kept in the field for the confirm step, and on the activity so
                            // checkToShowTooltips knows setup is in progress.
                            password = hr + min;
                            ((ClockActivity) requireActivity()).tempPassword = hr + min;

                            // The hands are reset to 12:00 for the confirmation entry. move stays
                            // true, so the next click submits.
                            move = true;
                            moveHands();
                            confirmPassword = true;
                            changePassword = false;
                            ((ClockActivity) requireActivity()).show_Confirm_Password_Dialog(false);
                            showSwipeHand(R.string.clock_confirm_password);
                        }
                    }else if ((hr+min).equals(getString(R.string.change_password_numbers))){

                        startActivity(new Intent(requireContext(), Security_Question_Activity.class).putExtra("type","forgot_pass"));

                    }  else if (password.equals(hr + min) || (passwordSecond.equals(hr + min))) {
                        if (changePassword) {
                            // Only the old password of the flow named by the extra clears
                            // password. The next click then takes the empty-password path, which
                            // sets confirmPassword on and changePassword off.
                            if (requireActivity().getIntent().getBooleanExtra("change_password",false) && password.equals(hr + min)) {
                                //if old password intered
                                password = "";
                                ((ClockActivity) requireActivity()).show_Set_Password_Dialog(false);
                            }else if(requireActivity().getIntent().getBooleanExtra("change_second_password",false)&&
                                    SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_second_passw")).equals(hr + min)){
                                password = "";
                                ((ClockActivity) requireActivity()).show_Set_Password_Dialog(false);
                            }
                            else {
                                ((ActivityBase) requireActivity()).showErrorDialog(getString(R.string.password_not_much_previous));
                                // Returning here skips the reset at the end, so the hands stay
                                // free for another try.
                                return;
                            }
                        } else if (confirmPassword) {
                            // Needed because the outer test also accepts the saved second
                            // password, which may differ from the chosen one.
                            if (!password.equals(hr + min)) {
                                ((ActivityBase) requireActivity()).showErrorDialog(getString(R.string.password_not_much_previous));
                                return;
                            }
                            // The new value is saved under the key that the launch extra names.
                            // CURRENT_ACCOUNT is set to 0 for the primary account and 1 for the
                            // second account.
                            if (requireActivity().getIntent().getBooleanExtra("change_password",false)) {
                                SelfSharedPref.CURRENT_ACCOUNT = 0;
                                // min.toString() binds to min only, so the stored value equals
                                // hr+min.
                                SelectionPasswords.getInstance().AddPrefs("constant_password", hr+min.toString());
                                SelfSharedPref.putString("constant_password", hr+min);
                                set_Password_Success(getString(R.string.success), getString(R.string.password_has_been_set_successfully, hr+min), true);
                            }else if(requireActivity().getIntent().getBooleanExtra("change_second_password",false)&&
                                    (hr+min).equals(password)){
                                // Also turns the second account on, which startIntent requires
                                // before it accepts the second password.
                                SelfSharedPref.putBoolean("constant_second_account", true);
                                SelfSharedPref .CURRENT_ACCOUNT =1;
                                SelfSharedPref.putString("constant_second_passw", hr+min);
                                SelectionPasswords.getInstance().AddPrefs("constant_second_passw", hr+min.toString());
                                set_Password_Success(getString(R.string.success), getString(R.string.password_has_been_set_successfully, hr+min), true);
                            }else if(requireActivity().getIntent().getBooleanExtra("constant_setup_second_password",false)){
                                SelfSharedPref.putBoolean("constant_second_account", true);
                                SelfSharedPref .CURRENT_ACCOUNT =1;
                                SelfSharedPref.putString("constant_second_passw", hr+min);
                                SelectionPasswords.getInstance().AddPrefs("constant_second_passw", hr+min.toString());
                                set_Password_Success(getString(R.string.success), getString(R.string.password_has_been_set_successfully, hr+min), true);
                            }else if(requireActivity().getIntent().getBooleanExtra("verification_code",false)){
                                SelfSharedPref .CURRENT_ACCOUNT =0;
                                SelfSharedPref.putString("constant_password", hr+min);
                                SelectionPasswords.getInstance().AddPrefs("constant_password", hr+min.toString());
                                set_Password_Success(getString(R.string.success), getString(R.string.password_has_been_set_successfully, hr+min), true);
                            }

                            else{
                                // Plain first-time setup. It is refused if SelectionPasswords
                                // already holds a primary password.
                                if(!SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_password")).isEmpty()){
                                    ((ActivityBase) requireActivity()).showErrorDialog(getString(R.string.password_not_much_previous));
                                    return;
                                }
                                SelfSharedPref .CURRENT_ACCOUNT =0;
                                SelfSharedPref.putString("constant_password", hr+min);
                                SelectionPasswords.getInstance().AddPrefs("constant_password", hr+min.toString());
                                set_Password_Success(getString(R.string.success), getString(R.string.password_has_been_set_successfully, hr+min), true);
                            }
                        } else {
                            // No set or change flow is active, so a match is an unlock attempt.
                            startIntent(hr+min);
                        }
                        // After a match the hands return to ticking, and the next click frees them
                        // again.
                        move = false;
                        createClock();
                    } else {
                        // startIntent still runs its own checks on a non-matching entry, including
                        // the security code and the intruder photo.
                        startIntent(hr+min);
                    }
                }
            }
        });
        TouchListener();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Starts drag mode. The second hand is hidden, the digits reset to 12:00, and the free-hand
     * drawables are handed to ClocksHands. createClock undoes this.
     */
    public void moveHands(){
        minuteHand.RotateMinHandler(minhand);
        secondHand.setVisibility(View.GONE);
        hourHand.RotatehourHandler(hrHand);
        hourText.setText(12+"");
        minText.setText( "00");
    }

    /**
     * Binds every view used by this fragment from the inflated root. This must run before any
     * other method touches a view.
     */
    public void findViews(){

        main_constr=view.findViewById(R.id.main_constr);
        mTextAlarm=view.findViewById(R.id.text_alarm);
        txt_analog_switcher=view.findViewById(R.id.txt_analog_switcher);
        txt_theme_switcher=view.findViewById(R.id.txt_theme_switcher);
        minuteHand=view.findViewById(R.id.min1);
        secondHand=view.findViewById(R.id.sec);
        hourHand=view.findViewById(R.id.hour);
        hourText = view.findViewById(R.id.hourtext);
        dotstext= view.findViewById(R.id.dotstext);
        minText = view.findViewById(R.id.mintext);
        clockCenterPoint =view.findViewById(R.id.clockcenter);
        analog_switcher = view.findViewById(R.id.analog_switcher);
        clock_theme_switcher = view.findViewById(R.id.clock_theme_switcher);
        analog_clock_constr = view.findViewById(R.id.analog_clock_constr);
        linear_digital_alarm = view.findViewById(R.id.linear_digital_alarm);
        analog_clock = view.findViewById(R.id.analog_clock);
        inside_showcase_background = view.findViewById(R.id.inside_showcase_background);
        hand_gif_center= view.findViewById(R.id.hand_gif_center);
        hand_gif_swipe  = view.findViewById(R.id.hand_gif_swipe);
        digital_clock= view.findViewById(R.id.digital_clock);
        text_set_confirm_password= view.findViewById(R.id.text_set_confirm_password);
    }

    /**
     * The theme defaults to dark when no choice is saved. Background, digit colors and switch
     * labels all follow the same flag.
     */
    public void checkTheme(){
        if(SelfSharedPref.getBoolean("constant_clock_theme", true)){
            clock_theme_switcher.setChecked(true);
            main_constr.setBackgroundResource(R.color.dark_main_background);
            hourText.setTextColor(ContextCompat.getColor(requireContext(),R.color.dark_main_text_color));
            minText.setTextColor(ContextCompat.getColor(requireContext(),R.color.dark_main_text_color));
            txt_theme_switcher.setTextColor(ContextCompat.getColor(requireContext(),R.color.dark_main_text_color));
            txt_analog_switcher.setTextColor(ContextCompat.getColor(requireContext(),R.color.dark_main_text_color));
            dotstext.setTextColor(ContextCompat.getColor(requireContext(),R.color.dark_main_text_color));
        }else{
            clock_theme_switcher.setChecked(false);
            main_constr.setBackgroundResource(R.color.white);
            hourText.setTextColor(ContextCompat.getColor(requireContext(),R.color.light_main_text_color));
            minText.setTextColor(ContextCompat.getColor(requireContext(),R.color.light_main_text_color));
            txt_analog_switcher.setTextColor(ContextCompat.getColor(requireContext(),R.color.light_main_text_color));
            txt_theme_switcher.setTextColor(ContextCompat.getColor(requireContext(),R.color.light_main_text_color));
            dotstext.setTextColor(ContextCompat.getColor(requireContext(),R.color.light_main_text_color));
        }
    }

    /**
     * Shows the captured time in 24-hour form with two digits each. For example, 9:05 becomes
     * "09:05".
     */
    public final void updateTextAnalogTime() {
        mTextAlarm.setText(String.format(Locale.getDefault(), "%02d:%02d",
                mCalendar.get(Calendar.HOUR_OF_DAY),
                mCalendar.get(Calendar.MINUTE)));
    }
    //Create min,sec dots and set the default times
    public void createClock() {

        // Hand drawables follow the saved theme and default to the white hands used on the dark
        // background. The second hand uses one drawable for both themes.
        if(SelfSharedPref.getBoolean("constant_clock_theme", true)){
             minhand = ResourcesCompat.getDrawable( getResources(),R.drawable.hands_min_white, null);
             hrHand= ResourcesCompat.getDrawable(getResources(), R.drawable.hands_hour_white, null);
        }else{
             minhand = ResourcesCompat.getDrawable( getResources(),R.drawable.hands_min, null);
             hrHand= ResourcesCompat.getDrawable(getResources(), R.drawable.hands_hour, null);
        }

        secHand = ResourcesCompat.getDrawable( getResources(),R.drawable.hands_sec, null);

        // Shown again because moveHands hides it.
        secondHand.setVisibility(View.VISIBLE);

        // Each hand gets its drawable. The minute and hour hands also get the TextView that holds
        // their digits.
        minuteHand.MinRotate(10,minhand,minText);
        secondHand.SecRotate(10,secHand);
        hourHand.HourRotate(10,hrHand,hourText);
    }

    /**
     * Drag handling for the two free hands. Both ignore movement unless move is true, and both
     * return true so they keep getting the rest of the gesture. The hour hand updates its digits
     * while moving and snaps on release. The minute hand updates its digits live and never snaps.
     */
    public final void TouchListener() {

        hourHand.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Every touch on a hand refreshes the setup hint, even when move is false.
                showCenterHand();
                // Touch coordinates are in the hand's own frame, which already includes its
                // rotation. So the angle from getAngle is measured from where the hand points now.
                i = event.getX();
                j = event.getY();
                pivx = view.getPivotX();
                pivy = view.getPivotY();
                switch (event.getAction()) {


                    case MotionEvent.ACTION_UP:
                        // Snaps the rotation to the nearest multiple of 30 degrees, with ties at
                        // 15, 45 and so on going down. For example, 100 becomes 90, 110 becomes
                        // 120 and 350 becomes 360. An angle of exactly 0 matches no range and is
                        // left unchanged. hourText is not touched here.
                        if(move) {
                            //snap hand to a full hour position
                            //making it work like clock
                            float angle = view.getRotation();

                            if (angle > 0.0f && angle <= 15) {
                                hourHand.setRotation(0);
                            }
                            if (angle > 15 && angle <= 30) {
                                hourHand.setRotation(30);
                            }

                            if (angle > 30 && angle <= 45) {
                                hourHand.setRotation(30);
                            }
                            if (angle > 45 && angle <= 60) {
                                hourHand.setRotation(60);
                            }
                            if (angle > 60 && angle <= 75) {
                                hourHand.setRotation(60);
                            }
                            if (angle > 75 && angle <= 90) {
                                hourHand.setRotation(90);
                            }
                            if (angle > 90 && angle <= 105) {
                                hourHand.setRotation(90);
                            }
                            if (angle > 105 && angle <= 120) {
                                hourHand.setRotation(120);
                            }
                            if (angle > 120 && angle <= 135) {
                                hourHand.setRotation(120);
                            }
                            if (angle > 135 && angle <= 150) {
                                hourHand.setRotation(150);
                            }
                            if (angle > 150 && angle <= 165) {
                                hourHand.setRotation(150);
                            }
                            if (angle > 165 && angle <= 180) {
                                hourHand.setRotation(180);
                            }
                            if (angle > 180 && angle <= 195) {
                                hourHand.setRotation(180);
                            }
                            if (angle > 195 && angle <= 210) {
                                hourHand.setRotation(210);
                            }
                            if (angle > 210 && angle <= 225) {
                                hourHand.setRotation(210);
                            }
                            if (angle > 225 && angle <= 240) {
                                hourHand.setRotation(240);
                            }
                            if (angle > 240 && angle <= 255) {
                                hourHand.setRotation(240);
                            }
                            if (angle > 255 && angle <= 270) {
                                hourHand.setRotation(270);
                            }
                            if (angle > 270 && angle <= 285) {
                                hourHand.setRotation(270);
                            }
                            if (angle > 285 && angle <= 300) {
                                hourHand.setRotation(300);
                            }
                            if (angle > 300 && angle <= 315) {
                                hourHand.setRotation(300);
                            }
                            if (angle > 315 && angle <= 330) {
                                hourHand.setRotation(330);
                            }
                            if (angle > 330 && angle <= 345) {
                                hourHand.setRotation(330);
                            }
                            if (angle > 345 && angle <= 360) {
                                hourHand.setRotation(360);
                            }
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:

                            if(move) {
                                //rotate hand with the finger and show the hour it points to
                                int newDir = getAngle(pivx, pivy, i, j);

                                // Negative results are wrapped into a positive turn. For example,
                                // a touch directly below gives -180, which becomes 180.
                                newDir = (newDir < 0) ? newDir + 360 : newDir;

                                // The modulo wraps sums past a full turn. For example, 300 plus 90
                                // is 390, which becomes 30.
                                view.setRotation((view.getRotation() + newDir) % 360);

                                float angle = view.getRotation();

                                // Each 30-degree sector centered on an hour mark shows that hour's
                                // two-digit text. For example, 100 degrees shows "03". These
                                // ranges match the snapping on release.
                                if (angle > 0.0f && angle <= 15) {
                                    hourText.setText("12");
                                }
                                if (angle > 15 && angle <= 30) {
                                    hourText.setText("01");
                                }

                                if (angle > 30 && angle <= 45) {
                                    hourText.setText("01");
                                }
                                if (angle > 45 && angle <= 60) {
                                    hourText.setText("02");
                                }
                                if (angle > 60 && angle <= 75) {
                                    hourText.setText("02");
                                }
                                if (angle > 75 && angle <= 90) {
                                    hourText.setText("03");
                                }
                                if (angle > 90 && angle <= 105) {
                                    hourText.setText("03");
                                }
                                if (angle > 105 && angle <= 120) {
                                    hourText.setText("04");
                                }
                                if (angle > 120 && angle <= 135) {
                                    hourText.setText("04");
                                }
                                if (angle > 135 && angle <= 150) {
                                    hourText.setText("05");
                                }
                                if (angle > 150 && angle <= 165) {
                                    hourText.setText("05");
                                }
                                if (angle > 165 && angle <= 180) {
                                    hourText.setText("06");
                                }
                                if (angle > 180 && angle <= 195) {
                                    hourText.setText("06");
                                }
                                if (angle > 195 && angle <= 210) {
                                    hourText.setText("07");
                                }
                                if (angle > 210 && angle <= 225) {
                                    hourText.setText("07");
                                }
                                if (angle > 225 && angle <= 240) {
                                    hourText.setText("08");
                                }
                                if (angle > 240 && angle <= 255) {
                                    hourText.setText("08");
                                }
                                if (angle > 255 && angle <= 270) {
                                    hourText.setText("09");
                                }
                                if (angle > 270 && angle <= 285) {
                                    hourText.setText("09");
                                }
                                if (angle > 285 && angle <= 300) {
                                    hourText.setText("10");
                                }
                                if (angle > 300 && angle <= 315) {
                                    hourText.setText("10");
                                }
                                if (angle > 315 && angle <= 330) {
                                    hourText.setText("11");
                                }
                                if (angle > 330 && angle <= 345) {
                                    hourText.setText("11");
                                }
                                if (angle > 345 && angle <= 360) {
                                    hourText.setText("12");
                                }
                            }
                            break;
                }
                return true ;

            }
        });



        // The minute hand follows the finger the same way as the hour hand but is not snapped on
        // release.
        minuteHand.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(final View view, final MotionEvent event) {
                showCenterHand();

                float pivotX = view.getPivotX();
                float pivotY = view.getPivotY();
                float x = event.getX();
                float y = event.getY();
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        view.setRotation(view.getRotation());
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if(move) {
                            final float initialAngle = view.getRotation();
                            float newAngle = getAngle(pivotX, pivotY, x, y);

                            if (newAngle < 0) {
                                newAngle = 360.0f + newAngle;
                            }

                            final float finalAngle = initialAngle + newAngle;
                            view.setRotation(finalAngle % 360);

                            // The rotation maps linearly to 0 through 59 minutes. For example,
                            // 93.5 degrees times 60 is 5610, and 5610/360 gives 15 by integer
                            // division.
                            int ministamp = (int) (view.getRotation() * (60.0f)) / 360;
                            // Padded to two digits so hr+min always has four characters. For
                            // example, 5 becomes "05".
                            minText.setText(ministamp < 10 ? "0" + String.valueOf(ministamp) : String.valueOf(ministamp));
                        }
                        return true;
                }
                return true;
            }




        });
    }

    /**
     * Returns the clockwise angle in whole degrees from straight up to the point (x,y) around the
     * center, with screen y growing downward. Directly up gives 0, right gives 90, left gives -90
     * and down gives -180. Callers add 360 to negative results.
     */
    public final int getAngle(float xCenter, float yCenter, float x, float y) {

        float Xx = xCenter - x;
        float Yy = yCenter - y;
        return (int) Math.toDegrees(Math.atan2(Yy, Xx)) - 90;
    }

    /**
     * Any exception from opening the home screen or scheduling the reminder notification is shown
     * as a no-app-found toast.
     */
    public void goToVault(){
        try{
            startHome();
            Notify.setUpNotifyByString(requireContext(), getString(R.string.notifications_reminders));
        } catch (Exception e) {
            Toast.makeText(requireContext(), getString(R.string.no_app_found), Toast.LENGTH_SHORT).show();
        }
    }

    public void startHome(){
        // When an interstitial is ready, the home screen opens only from the ad's completion
        // runnable. Otherwise LoaderActivity opens at once.
        if (AdsManager.getInstance(requireActivity()).isInterstitialReady()) {
            AdsManager.getInstance(requireActivity()).showInterstitial(new Runnable() {
                @Override
                public void run() {
                    FirebaseEvents.getInstance().log_Firebase_Event("home", "home");
                    Intent in = new Intent(requireContext(), ActivityHome.class);
                    in.putExtra("Clock", true);
                    startActivity(in);
                    BaseUtilities.getInstance().swipeBetweenActivities(requireActivity());
                    requireActivity().finish();
                }
            }, "home", "home");
        } else {
            ActivityBase activityBase = (ActivityBase) requireActivity();
            // LoaderActivity reads this static field to learn which screen to open after it.
            ActivityBase.activityToGoAfterLoader = ActivityHome.class;
            startActivity(new Intent(requireContext(), LoaderActivity.class));
            BaseUtilities.getInstance().swipeBetweenActivities(requireActivity());
            requireActivity().finish();
        }
    }

    /**
     * Unlocks with the primary or second password and may take an intruder photo. The unlock
     * checks compare the hr and min fields, while the photo check compares passwordEntered. From
     * the click handler the two hold the same digits.
     */
    public void startIntent(String passwordEntered){

        String pass = BaseUtilities.getInstance().getCalcAppPrefs("constant_password");
        String passwordSecond = BaseUtilities.getInstance().getCalcAppPrefs("constant_second_passw");
        if (passwordEntered.equals(getString(R.string.change_password_numbers))) {
            startActivity(new Intent(requireContext(), Security_Question_Activity.class).putExtra("type","forgot_pass"));
        } else if (SelfSharedPref.getInt("constant_pin_type", SelfSharedPref.PASSWORD_UNLOCK) == SelfSharedPref.PASSWORD_UNLOCK
                && pass.equalsIgnoreCase(hr+min)) {
            SelfSharedPref.CURRENT_ACCOUNT = 0;
            goToVault();
        } else if (SelfSharedPref.getBoolean("constant_second_account", false)
                && passwordSecond.equalsIgnoreCase(hr+min)) {
            SelfSharedPref.CURRENT_ACCOUNT = 1;
            goToVault();
        }



        // Runs even after a successful goToVault call above. Its only condition on the entry is
        // that it differs from the primary password.
        if (SelfSharedPref.getBoolean("constant_intruder_access", false)
                && SelfSharedPref.getInt("constant_pin_type", SelfSharedPref.PASSWORD_UNLOCK) == SelfSharedPref.PASSWORD_UNLOCK
                && !pass.equalsIgnoreCase(passwordEntered)) {
            long currentTime = java.util.Calendar.getInstance().getTimeInMillis();
            // At most one photo per 1000 ms. previousEvent is updated only when a photo is
            // actually taken.
            if (currentTime - previousEvent > 1000) {//one second
                // Photos are taken only while CurrPurchase holds a current purchase.
                if (CurrPurchase.current_purchase != null) {
                    previousEvent = java.util.Calendar.getInstance().getTimeInMillis();
                    Camera.getInstance(requireActivity()).takePicture();
                }
            }
        }
    }

    /**
     * Shows a non-cancelable result dialog. The finish flag is passed on to DialogSuccessSmile
     * unchanged.
     */
    public void set_Password_Success(String title, String message,boolean finish) {
        DialogFragment dialogWarning = DialogSuccessSmile.newInstance(
                R.layout.dialog_successfully_smile,
                title,message,finish
        );
        dialogWarning.setCancelable(false);
        dialogWarning.show(((ActivityBase) requireActivity()).getSupportFragmentManager(), "dialogWarning");
    }


    /**
     * Posted on the center view with a 500 ms delay, so the simulated click runs on the main
     * thread after onViewCreated returns. With move false, it frees the hands.
     */
    public final void autoCenterClick(){
        clockCenterPoint.postDelayed(new Runnable() {
            @Override
            public void run() {
                clockCenterPoint.performClick();
            }
        }, 500);
    }

    /**
     * The three not-supported callbacks open showLockTypeDialog so the user can pick another
     * unlock type. The other failure callbacks only show toasts.
     */
    @Override
    public void onSdkVersionNotSupported() {
        showLockTypeDialog(getString(R.string.biometric_error_sdk_not_supported));
    }

    @Override
    public void onBiometricAuthenticationNotSupported() {
        showLockTypeDialog(getString(R.string.biometric_error_hardware_not_supported));
    }

    @Override
    public void onBiometricAuthenticationNotAvailable() {
        showLockTypeDialog(getString(R.string.biometric_error_fingerprint_not_available));
    }

    @Override
    public void onBiometricAuthenticationPermissionNotGranted() {
        Toast.makeText(requireContext(),getString(R.string.biometric_error_permission_not_granted), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBiometricAuthenticationInternalError(String error) {
        Toast.makeText(requireContext(),error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAuthenticationFailed() {
        Toast.makeText(requireContext(),getString(R.string.biometric_failure), Toast.LENGTH_LONG).show();

    }

    @Override
    public void onAuthenticationCancelled() {
        Toast.makeText(requireContext(),getString(R.string.biometric_cancelled), Toast.LENGTH_LONG).show();

    }

    /**
     * CURRENT_ACCOUNT is not set on this path, so goToVault runs with whatever value it already
     * holds.
     */
    @Override
    public void onAuthenticationSuccessful() {
        goToVault();
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        Toast.makeText(requireContext(),helpString, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        Toast.makeText(requireContext(),errString, Toast.LENGTH_LONG).show();
    }


    /**
     * Built fresh on each qualifying long press.
     */
    public BiometricManager mBiometricManager;
    public void showLockTypeDialog(String title){
        // A one-element array lets the anonymous list listener store the choice where the OK
        // listener can read it.
        final int[] choice = new int[]{0};
        new AlertDialog.Builder(requireContext(), R.style.MyDialogTheme)
                .setTitle(title) // making title
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int intDialogSelectedItem = choice[0];
                        // Switching to fingerprint unlock requires a current purchase. Without
                        // one, the premium dialog is shown and the pin type is left unchanged.
                        if(intDialogSelectedItem == SelfSharedPref.FINGER_UNLOCK){
                            if(CurrPurchase.current_purchase !=null){
                                SelfSharedPref.putInt("constant_pin_type", intDialogSelectedItem);
                            }else{
                                DialogFragment dialogWarning = DialogGoPremium.newInstance(
                                        R.layout.dialog_go_premium,
                                        requireActivity());
                                dialogWarning.setCancelable(false);
                                dialogWarning.show(((ActivityBase) requireActivity()).getSupportFragmentManager(), "dialogWarning");
                            }
                        }else{
                            // Any other choice is saved directly. If no item is tapped, index 0 is
                            // saved.
                            SelfSharedPref.putInt("constant_pin_type", intDialogSelectedItem);
                        }
                    }
                }) // action when OK button is pressed
                // making cancel button
                .setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setSingleChoiceItems(
                        getResources().getStringArray(R.array.type_unlock), // sets list of items
                        0, // making 0th element as default selected element
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which)
                            {
                                // Only records the selection. Nothing is saved until OK is
                                // pressed.
                                choice[0] = which;
                                Log.d("TAG", String.valueOf(which));
                            }
                        })
                .show();
    }


    /**
     * First-run hint shown before any interaction, pointing at the center point. The background
     * dim is visible and the swipe animation is hidden.
     */
    public void checkToShowTooltips(){
        String prefPassword = BaseUtilities.getInstance().getCalcAppPrefs("constant_password");
        if(prefPassword.isEmpty()&&((ClockActivity)requireActivity()).tempPassword.isEmpty()){
            inside_showcase_background.setVisibility(View.VISIBLE);
            hand_gif_center.setVisibility(View.VISIBLE);
            hand_gif_swipe.setVisibility(View.INVISIBLE);
            text_set_confirm_password.setVisibility(View.VISIBLE);
            text_set_confirm_password.setText(R.string.clock_press_center);
        }
    }
    /**
     * Called on every hand touch while no primary password is saved. It removes the dim, points
     * back at the center, and shows the confirm or finish text depending on confirmPassword.
     */
    public void showCenterHand(){
        String prefPassword = BaseUtilities.getInstance().getCalcAppPrefs("constant_password");
        if(prefPassword.isEmpty()){
            inside_showcase_background.setVisibility(View.INVISIBLE);
            hand_gif_center.setVisibility(View.VISIBLE);
            hand_gif_swipe.setVisibility(View.INVISIBLE);
            text_set_confirm_password.setElevation(12.0f);
            if(confirmPassword){
                text_set_confirm_password.setText(R.string.clock_confirm_password);
            }else{
                text_set_confirm_password.setText(R.string.clock_finish_setup_password);
            }
        }
    }

    /**
     * Hint shown after the hands are freed, only while no primary password is saved. The
     * elevations keep the dim background at 10, the hands, digital clock and text at 12, and the
     * center point on top at 13, so the hands stay visible and touchable above the dim.
     */
    public void showSwipeHand(int string_id){
        String prefPassword = BaseUtilities.getInstance().getCalcAppPrefs("constant_password");
        if(prefPassword.isEmpty()){
            inside_showcase_background.setVisibility(View.VISIBLE);
            hand_gif_center.setVisibility(View.INVISIBLE);
            hand_gif_swipe.setVisibility(View.VISIBLE);
            clockCenterPoint.setElevation(13.0f);
            inside_showcase_background.setElevation(10.0f);
            hourHand.setElevation(12.0f);
            minuteHand.setElevation(12.0f);
            digital_clock.setElevation(12.0f);
            text_set_confirm_password.setElevation(12.0f);
            text_set_confirm_password.setText(string_id);
        }
    }
}
