package com.callanix.vault.photo.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.App;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.camera.Camera;
import com.callanix.vault.photo.clock.clock_activities.ClockActivity;
import com.callanix.vault.photo.clock.clock_fragments.AlarmFragment;
import com.callanix.vault.photo.clock.clock_fragments.StopwatchFragment;
import com.callanix.vault.photo.clock.clock_fragments.TimerFragment;
import com.callanix.vault.photo.database.DatabaseHelper;
import com.callanix.vault.photo.database.SelectionPasswords;
import com.callanix.vault.photo.models.CurrentFirebaseUser;
import com.callanix.vault.photo.models.User;
import com.callanix.vault.photo.premium.CurrPurchase;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.FirebaseData;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.vault.home.ActivityHome;
import com.callanix.vault.photo.vault.home.LoaderActivity;
import com.callanix.vault.photo.vault.vaultsettings.email.ActivitySendVerification;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The clock from the launcher: setting the PIN, unlocking, the fake vault, recovery, PIN changes and the clock's own tabs. */
@RunWith(RobolectricTestRunner.class)
public class ClockTest {

    @Before
    public void freshPhone() {
        DatabaseHelper.DATABASE_PATH = Environment.getExternalStorageDirectory() + "/.hiddenclockphotovault/DB/";
        DatabaseHelper.instance = null;
        SelfSharedPref.prefs = null;
        SelfSharedPref.CURRENT_ACCOUNT = 0;
        ActivityBase.activityToGoAfterLoader = null;
        App.stringArrayListPathImages.clear();
        // the phone's primary storage, and the all-files access the app asks for
        ShadowEnvironment.addExternalDir("storage");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        AdsManager.show_Ad_On_Resume = false;
    }

    static void store(String key, String value) {
        SelectionPasswords.getInstance().AddPrefs(key, value);
        SelfSharedPref.putString(key, value);
    }

    static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** Start_Activity as Android starts it, then the clock it opens (tabs come after 100 ms, the auto tap after 500 ms). */
    static ClockActivity launch(Intent intent) {
        Start_Activity start = Robolectric.buildActivity(Start_Activity.class, intent).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(ClockActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        ClockActivity clock = Robolectric.buildActivity(ClockActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        return clock;
    }

    static void tapCentre(ClockActivity clock) {
        clock.findViewById(R.id.clockcenter).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
    }

    /** A finger dragged on the hand to the absolute clock angle; the hand gets it in its own (rotated) frame. */
    static void drag(View hand, float degrees) {
        double relative = Math.toRadians(degrees - hand.getRotation());
        float r = 100, x = hand.getPivotX() + (float) (r * Math.sin(relative)), y = hand.getPivotY() - (float) (r * Math.cos(relative));
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, action == MotionEvent.ACTION_DOWN ? hand.getPivotX() : x,
                    action == MotionEvent.ACTION_DOWN ? hand.getPivotY() - r : y, 0);
            hand.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Hands (already armed) set to "hhmm", then the centre tapped to submit. */
    static void enter(ClockActivity clock, String pin) {
        drag(clock.findViewById(R.id.hour), Integer.parseInt(pin.substring(0, 2)) * 30 + 5);
        drag(clock.findViewById(R.id.min1), Integer.parseInt(pin.substring(2)) * 6 + 3);
        assertEquals(pin, text(clock, R.id.hourtext) + text(clock, R.id.mintext));
        tapCentre(clock);
    }

    static String text(Object in, int id) {
        View v = in instanceof Dialog ? ((Dialog) in).findViewById(id) : in instanceof View ? ((View) in).findViewById(id) : ((android.app.Activity) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    static String next(android.app.Activity a) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The unlock through LoaderActivity (no interstitial is ever ready). */
    static void assertOpensVault(ClockActivity clock, int account) {
        assertEquals(LoaderActivity.class.getName(), next(clock));
        assertEquals(ActivityHome.class, ActivityBase.activityToGoAfterLoader);
        assertEquals(account, SelfSharedPref.CURRENT_ACCOUNT);
        assertTrue(clock.isFinishing());
    }

    /** The success dialog's OK opens the vault home. */
    static void okOnSuccess(ClockActivity clock, String pin) {
        Dialog success = ShadowDialog.getLatestDialog();
        assertEquals(clock.getString(R.string.password_has_been_set_successfully, pin), text(success, R.id.text_password_result));
        success.findViewById(R.id.ok_btn).performClick();
        Intent home = shadowOf(clock).getNextStartedActivity();
        assertEquals(ActivityHome.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("first_time", false));
    }

    @Test
    public void firstRunSetsThePinTwiceThenTheVaultOpens() {
        ClockActivity clock = launch(launcher());
        assertTrue(clock.findViewById(R.id.toolbar_my).isShown());
        assertEquals(clock.getString(R.string.set_app_password), text(ShadowDialog.getLatestDialog(), R.id.text_status));
        assertEquals(clock.getString(R.string.clock_press_center), text(clock, R.id.text_set_confirm_password));

        tapCentre(clock);
        enter(clock, "0345");
        assertEquals(clock.getString(R.string.confirm_password), text(ShadowDialog.getLatestDialog(), R.id.text_status));
        assertEquals("", BaseUtilities.getInstance().getCalcAppPrefs("constant_password"));
        enter(clock, "0345");
        assertEquals("0345", SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_password")));
        okOnSuccess(clock, "0345");
    }

    @Test
    public void rightPinOpensTheVaultWrongPinShowsNothing() {
        store("constant_password", "0345");
        ClockActivity clock = launch(launcher());
        Dialog before = ShadowDialog.getLatestDialog();
        tapCentre(clock);
        enter(clock, "0346");
        assertNull(next(clock));
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getLatestToast());
        assertFalse(clock.isFinishing());
        enter(clock, "0345");
        assertOpensVault(clock, 0);
    }

    @Test
    public void secondPinFromTheSettingOpensTheFakeVault() {
        store("constant_password", "0345");
        SelfSharedPref.putBoolean("constant_second_account", true); // what the fake-account switch writes before it starts the clock
        ClockActivity clock = launch(new Intent().putExtra("constant_setup_second_password", true));
        for (String taken : new String[]{"0345", clock.getString(R.string.change_password_numbers)}) {
            enter(clock, taken); // the main PIN and the reserved code are refused
            assertEquals(clock.getString(R.string.use_other_password), text(ShadowDialog.getLatestDialog(), R.id.dialog_text));
        }
        enter(clock, "0715");
        enter(clock, "0715");
        assertEquals("0715", BaseUtilities.getInstance().getCalcAppPrefs("constant_second_passw"));
        okOnSuccess(clock, "0715");

        SelfSharedPref.CURRENT_ACCOUNT = 0;
        clock = launch(launcher());
        tapCentre(clock);
        enter(clock, "0715");
        assertOpensVault(clock, 1);
    }

    @Test
    public void reservedCodeOpensTheSecurityQuestionWhichShowsThePinsThenSetsANewOne() {
        store("constant_password", "0345");
        String question = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.questions)[2];
        store("constant_question", question);
        store("constant_answer", "Lisbon");
        ClockActivity clock = launch(launcher());
        tapCentre(clock);
        enter(clock, clock.getString(R.string.change_password_numbers));
        Intent intent = shadowOf(clock).getNextStartedActivity();
        assertEquals("forgot_pass", intent.getStringExtra("type"));

        Security_Question_Activity sq = Robolectric.buildActivity(Security_Question_Activity.class, intent).setup().get();
        ((Spinner) sq.findViewById(R.id.spin_questions)).setSelection(2);
        ((EditText) sq.findViewById(R.id.et_answer)).setText("Porto");
        sq.findViewById(R.id.btn_ok).performClick();
        assertEquals(sq.getString(R.string.security_question_incorrect), ShadowToast.getTextOfLatestToast());
        ((EditText) sq.findViewById(R.id.et_answer)).setText(" lisbon");
        sq.findViewById(R.id.btn_ok).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals(sq.getString(R.string.your_main_pw_is, "0345"), text(shown, R.id.et_file_name));
        shown.findViewById(R.id.ok_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(sq.isFinishing());

        clock = launch(shadowOf(sq).getNextStartedActivity());
        enter(clock, "0610");
        enter(clock, "0610");
        assertEquals("0610", BaseUtilities.getInstance().getCalcAppPrefs("constant_password"));
        okOnSuccess(clock, "0610");
    }

    @Test
    public void forgottenPinByEmailedCodeSetsANewOne() throws Exception {
        store("constant_password", "0345");
        store("constant_email", "owner@example.com");
        FirebaseData.getInstance().addFirebaseUser(new User("", "", "", "owner@example.com", "", "0345", "", ""));
        CurrentFirebaseUser.user = null;   // a new start: the clock looks the account up by the recovery address
        ClockActivity clock = launch(launcher());
        tapCentre(clock);
        enter(clock, clock.getString(R.string.change_password_numbers));
        Security_Question_Activity sq = Robolectric.buildActivity(Security_Question_Activity.class, shadowOf(clock).getNextStartedActivity()).setup().get();
        sq.findViewById(R.id.havent_set_sec_question).performClick();
        ActivitySendVerification verify = Robolectric.buildActivity(ActivitySendVerification.class, shadowOf(sq).getNextStartedActivity()).setup().get();
        assertEquals("owner@example.com", text(verify, R.id.current_email));
        verify.findViewById(R.id.btn_send_verification_code).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(verify.findViewById(R.id.btn_send_verification_code).isEnabled());   // the 60-second wait to resend

        String outbox = new String(Files.readAllBytes(new File(verify.getFilesDir(), "outbox.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(outbox, outbox.startsWith("To: owner@example.com\n"));
        Matcher code = Pattern.compile("\\b\\d{6}\\b").matcher(outbox);
        assertTrue(outbox, code.find());
        EditText field = verify.findViewById(R.id.et_verification_code);
        field.setText((code.group().charAt(0) == '1' ? "2" : "1") + code.group().substring(1));
        verify.findViewById(R.id.btn_submit).performClick();
        assertEquals(verify.getString(R.string.verification_code_incorect), ShadowToast.getTextOfLatestToast());
        assertEquals("", field.getText().toString());
        assertFalse(verify.isFinishing());
        field.setText(code.group());
        verify.findViewById(R.id.btn_submit).performClick();
        assertTrue(verify.isFinishing());

        clock = launch(shadowOf(verify).getNextStartedActivity());
        assertEquals(clock.getString(R.string.set_app_password), text(ShadowDialog.getLatestDialog(), R.id.text_status));
        enter(clock, "0610");
        enter(clock, "0610");
        okOnSuccess(clock, "0610");
        clock = launch(launcher());
        tapCentre(clock);
        enter(clock, "0345");
        assertNull(next(clock));
        enter(clock, "0610");
        assertOpensVault(clock, 0);
    }

    @Test
    public void mainAndSecondPinAreChangedFromTheVault() {
        store("constant_password", "0345");
        store("constant_second_passw", "0715");
        SelfSharedPref.putBoolean("constant_second_account", true);
        // drawer "change password", first choice
        ClockActivity clock = launch(new Intent().putExtra("change_password", true));
        assertEquals(clock.getString(R.string.please_enter_your_current_password), text(ShadowDialog.getLatestDialog(), R.id.text_password_result));
        enter(clock, "0345");
        tapCentre(clock);
        enter(clock, "0920");
        enter(clock, "0715"); // the fake vault's PIN does not confirm the new one
        assertEquals("0345", BaseUtilities.getInstance().getCalcAppPrefs("constant_password"));
        enter(clock, "0920");
        assertEquals("0920", BaseUtilities.getInstance().getCalcAppPrefs("constant_password"));

        // second choice: the fake vault's PIN
        clock = launch(new Intent().putExtra("change_second_password", true));
        enter(clock, "0715");
        tapCentre(clock);
        enter(clock, "1005");
        enter(clock, "1005");
        assertEquals("1005", BaseUtilities.getInstance().getCalcAppPrefs("constant_second_passw"));
        assertEquals("0920", BaseUtilities.getInstance().getCalcAppPrefs("constant_password"));
    }

    static <T extends Fragment> T tab(ClockActivity clock, int index, Class<T> type) {
        ((TabLayout) clock.findViewById(R.id.tab_layout_my)).getTabAt(index).select();
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        for (Fragment f : clock.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type.getSimpleName());
    }

    @Test
    public void alarmStopwatchAndTimerTabsDoTheirJobs() {
        store("constant_password", "0345");
        ClockActivity clock = launch(launcher());
        Context app = RuntimeEnvironment.getApplication();

        View alarm = tab(clock, 1, AlarmFragment.class).getView();
        alarm.findViewById(R.id.button_start_alarm).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        assertEquals(clock.getString(R.string.alarm_notification) + " 07:30", text(alarm, R.id.text_alarm));
        assertNotNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());

        View stopwatch = tab(clock, 2, StopwatchFragment.class).getView();
        stopwatch.findViewById(R.id.button_start_stopwatch).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        stopwatch.findViewById(R.id.button_reset_lap_stopwatch).performClick(); // Lap
        stopwatch.findViewById(R.id.button_stop_resume_stopwatch).performClick(); // Stop
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("00:03", text(stopwatch, R.id.chronometer_stopwatch));
        assertEquals(1, ((RecyclerView) stopwatch.findViewById(R.id.recycler_view_stopwatch_laps)).getAdapter().getItemCount());

        View timer = tab(clock, 3, TimerFragment.class).getView();
        timer.findViewById(R.id.text_timer).performClick();
        AlertDialog duration = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) duration.findViewById(R.id.number_picker_seconds)).setValue(5);
        duration.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        timer.findViewById(R.id.button_start_timer).performClick();
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertEquals("00:00:03", text(timer, R.id.text_timer));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Notification rang = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(TimerFragment.TIMER_NOTIFICATION_ID);

        // its tap opens the clock on the Timer tab and takes the notification away
        ClockActivity opened = Robolectric.buildActivity(ClockActivity.class, shadowOf(rang.contentIntent).getSavedIntent()).setup().get();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(3, opened.viewPager.getCurrentItem());
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(TimerFragment.TIMER_NOTIFICATION_ID));
    }

    @Test
    public void fingerprintAndIntruderPhotoStayPremium() throws Exception {
        store("constant_password", "0345");
        SelfSharedPref.putInt("constant_pin_type", SelfSharedPref.FINGER_UNLOCK);
        SelfSharedPref.putBoolean("constant_intruder_access", true);
        boolean[] photo = {false};
        Camera.instance = new Camera() {
            @Override
            public void takePicture() {
                photo[0] = true;
            }
        };
        ClockActivity clock = launch(launcher());
        // a 2.5 s press on the centre; the code times it on the wall clock
        View centre = clock.findViewById(R.id.clockcenter);
        long t = SystemClock.uptimeMillis();
        centre.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, centre.getWidth() / 2f, centre.getHeight() / 2f, 0));
        Thread.sleep(2100);
        ShadowLooper.idleMainLooper(2600, TimeUnit.MILLISECONDS);
        AlertDialog lockType = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(clock.getString(R.string.biometric_error_hardware_not_supported), shadowOf(lockType).getTitle().toString());
        shadowOf(lockType).clickOnItem(SelfSharedPref.FINGER_UNLOCK);
        lockType.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(CurrPurchase.current_purchase);
        assertNotNull(clock.getSupportFragmentManager().findFragmentByTag("dialogWarning")); // go premium
        assertEquals(SelfSharedPref.FINGER_UNLOCK, SelfSharedPref.getInt("constant_pin_type", 0));

        SelfSharedPref.putInt("constant_pin_type", SelfSharedPref.PASSWORD_UNLOCK);
        tapCentre(clock);
        enter(clock, "0100");
        assertFalse(photo[0]);
    }

    @Test
    public void sharedPictureIsOfferedForHidingAfterUnlock() throws Exception {
        store("constant_password", "0345");
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/beach.jpg");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        ClockActivity clock = launch(new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture)));
        assertEquals(picture.getPath(), App.stringArrayListPathImages.get(0));
        tapCentre(clock);
        enter(clock, "0345");
        assertOpensVault(clock, 0);

        LoaderActivity loader = Robolectric.buildActivity(LoaderActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class, shadowOf(loader).getNextStartedActivity()).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertNotNull(offer.findViewById(R.id.btn_cancel));
        assertFalse(home.isFinishing());
    }
}
