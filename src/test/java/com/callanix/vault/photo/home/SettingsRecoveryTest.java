package com.callanix.vault.photo.home;

import static com.callanix.vault.photo.home.HomeTest.next;
import static com.callanix.vault.photo.home.HomeTest.open;
import static com.callanix.vault.photo.home.HomeTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.backup_zip.ActivityBaseBackup;
import com.callanix.vault.photo.clock.Security_Question_Activity;
import com.callanix.vault.photo.database.DatabaseHelper;
import com.callanix.vault.photo.database.SelectionPasswords;
import com.callanix.vault.photo.generalinfo.ActivityInfo;
import com.callanix.vault.photo.generalinfo.PrPolicy;
import com.callanix.vault.photo.models.ContactsModel;
import com.callanix.vault.photo.models.CurrentFirebaseUser;
import com.callanix.vault.photo.models.NotesModel;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.vault.home.ActivityHome;
import com.callanix.vault.photo.vault.vaultsettings.SettingsActivityBase;
import com.callanix.vault.photo.vault.vaultsettings.email.ActivitySendVerification;
import com.callanix.vault.photo.vault.vaultsettings.email.ActivitySetEmail;
import com.callanix.vault.photo.vault.vaultsettings.email.ActivityTroubleLogin;
import com.callanix.vault.photo.vault.vaultsettings.summary.ActivitySummary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Settings rows, the account summary and the recovery e-mail screens, as reached from the unlocked home. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRecoveryTest {
    @Before
    public void freshVault() {
        new HomeTest().freshVault();
        CurrentFirebaseUser.user = null;
    }

    /** Settings as drawer row 10 of the unlocked home opens it. */
    private static SettingsActivityBase settings() {
        ActivityHome home = HomeTest.unlock();
        row(home, R.id.recyclerview, 10).performClick();
        return open(SettingsActivityBase.class, shadowOf(home).getNextStartedActivity());
    }

    private static View settingsRow(SettingsActivityBase s, int title) {
        RecyclerView list = s.findViewById(R.id.settings_recycler);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(s, R.id.settings_recycler, i);
            if (((TextView) row.findViewById(R.id.setings_title)).getText().toString().equals(s.getString(title))) return row;
        }
        throw new AssertionError("no row " + s.getString(title));
    }

    private static void flip(SettingsActivityBase s, int title) {
        settingsRow(s, title).findViewById(R.id.settings_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void premiumDialogShown(FragmentActivity a) {
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("dialogWarning"));
        a.getSupportFragmentManager().beginTransaction().remove(a.getSupportFragmentManager().findFragmentByTag("dialogWarning")).commitNow();
    }

    @Test
    public void switchesStoreTheirKeys() {
        SettingsActivityBase s = settings();
        assertEquals(16, ((RecyclerView) s.findViewById(R.id.settings_recycler)).getAdapter().getItemCount());
        assertTrue((s.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        flip(s, R.string.prohibit_screenshots);
        assertFalse(SelfSharedPref.getBoolean("constant_screenshot_prohib", true));
        Intent restart = shadowOf(s).getNextStartedActivity();   // the screen restarts with the new setting
        assertEquals(SettingsActivityBase.class.getName(), restart.getComponent().getClassName());
        s = open(SettingsActivityBase.class, restart);
        assertEquals(0, s.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);

        flip(s, R.string.dark_theme);
        assertEquals(R.style.AppThemeBlue, SelfSharedPref.getInt("constant_dark_theme", 0));
        s = open(SettingsActivityBase.class, shadowOf(s).getNextStartedActivity());
        flip(s, R.string.re_verify);
        assertTrue(SelfSharedPref.getBoolean("constant_re_verify", false));
        flip(s, R.string.shake_to_exit);
        assertTrue(SelfSharedPref.getBoolean("constant_lock_shake", false));
        flip(s, R.string.enable_recently_deleted);
        assertFalse(SelfSharedPref.getBoolean("constant_recently_deleted", true));
        flip(s, R.string.enable_recently_deleted);
        assertTrue(SelfSharedPref.getBoolean("constant_recently_deleted", false));
        assertEquals(s.getString(R.string.recycler_bin_description), message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void premiumRowsAskForPremiumWhileUnpaid() {
        SettingsActivityBase s = settings();
        int[] premiumSwitches = {R.string.fake_account, R.string.animation_between_screens, R.string.intruder_access};
        String[] keys = {"constant_second_account", "constant_screens_animation", "constant_intruder_access"};
        for (int i = 0; i < keys.length; i++) {
            flip(s, premiumSwitches[i]);
            premiumDialogShown(s);
            assertFalse(SelfSharedPref.getBoolean(keys[i], true));
            assertFalse(((CompoundButton) settingsRow(s, premiumSwitches[i]).findViewById(R.id.settings_switch)).isChecked());
        }

        // unlock type: the spinner opens the lock type dialog; fingerprint needs premium, password is stored
        long t = SystemClock.uptimeMillis();
        settingsRow(s, R.string.unlock_type).findViewById(R.id.settings_spiner_icons)
                .dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        AlertDialog lockType = (AlertDialog) ShadowDialog.getLatestDialog();
        lockType.getListView().performItemClick(null, 1, 1);
        lockType.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        premiumDialogShown(s);
        assertEquals(SelfSharedPref.PASSWORD_UNLOCK, SelfSharedPref.getInt("constant_pin_type", 0));

        // clock icon: the first six are free, the rest need premium
        Spinner icons = settingsRow(s, R.string.change_clock_icon).findViewById(R.id.settings_spiner_icons);
        icons.setSelection(8);
        settingsRow(s, R.string.change_clock_icon);
        shadowOf(Looper.getMainLooper()).idle();
        premiumDialogShown(s);
        assertEquals(0, SelfSharedPref.getInt("constant_app_icon", 0));
        icons = settingsRow(s, R.string.change_clock_icon).findViewById(R.id.settings_spiner_icons);
        icons.setSelection(2);
        settingsRow(s, R.string.change_clock_icon);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, SelfSharedPref.getInt("constant_app_icon", 0));
        PackageManager pm = s.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(new ComponentName(s, "com.callanix.vault.photo.clock.StartIcon3")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(s, "com.callanix.vault.photo.clock.StartIcon1")));
    }

    @Test
    public void themeColourAndArrowRows() {
        SettingsActivityBase s = settings();
        settingsRow(s, R.string.app_main_color).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        GridLayout swatches = findGrid(chooser.getWindow().getDecorView());
        swatches.getChildAt(0).performClick();   // red
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xfff44336, SelfSharedPref.getInt("constant_theme_color", 0));
        Intent restart = shadowOf(s).getNextStartedActivity();   // restarts with the colour
        assertEquals(SettingsActivityBase.class.getName(), restart.getComponent().getClassName());
        s = open(SettingsActivityBase.class, restart);

        Object[][] arrows = {{R.string.setting_email_not_set, ActivitySummary.class}, {R.string.setting_set_email, ActivitySetEmail.class},
                {R.string.backup_now, ActivityBaseBackup.class}};
        for (Object[] a : arrows) {
            settingsRow(s, (Integer) a[0]).performClick();
            assertEquals(((Class<?>) a[1]).getName(), next(s));
        }
        settingsRow(s, R.string.share_app).performClick();
        assertEquals(Intent.ACTION_CHOOSER, next(s));
        settingsRow(s, R.string.rate_us).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(s.getSupportFragmentManager().findFragmentByTag("dialogRateUs"));

        s.findViewById(R.id.info).performClick();
        ActivityInfo info = open(ActivityInfo.class, shadowOf(s).getNextStartedActivity());
        ViewGroup topics = info.findViewById(R.id.container);
        topics.getChildAt(topics.getChildCount() - 1).performClick();
        PrPolicy policy = open(PrPolicy.class, shadowOf(info).getNextStartedActivity());
        assertTrue(((TextView) policy.findViewById(R.id.txtInformtation)).getText().length() > 100);

        s.onBackPressed();
        assertEquals(ActivityHome.class.getName(), next(s));
    }

    private static String message(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private static GridLayout findGrid(View v) {
        if (v instanceof GridLayout) return (GridLayout) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridLayout g = findGrid(((ViewGroup) v).getChildAt(i));
                if (g != null) return g;
            }
        }
        return null;
    }

    @Test
    public void recoveryEmailIsSaved() {
        SettingsActivityBase s = settings();
        settingsRow(s, R.string.setting_set_email).performClick();
        ActivitySetEmail setEmail = open(ActivitySetEmail.class, shadowOf(s).getNextStartedActivity());
        EditText email = setEmail.findViewById(R.id.et_email);
        email.setText("not an address");
        setEmail.findViewById(R.id.btn_submit).performClick();
        assertEquals(setEmail.getString(R.string.enter_email_adress), ShadowToast.getTextOfLatestToast());

        email.setText("Owner@Example.com");
        setEmail.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(setEmail.getSupportFragmentManager().findFragmentByTag("dialogWarning"));   // the 11:22 hint
        assertEquals("owner@example.com", SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_email")));
        assertEquals("owner@example.com", CurrentFirebaseUser.user.email);

        // settings now shows the address instead of "set recovery e-mail"
        s = open(SettingsActivityBase.class, new Intent());
        assertEquals(15, ((RecyclerView) s.findViewById(R.id.settings_recycler)).getAdapter().getItemCount());
        View first = row(s, R.id.settings_recycler, 0);
        assertEquals("owner@example.com", ((TextView) first.findViewById(R.id.setings_title)).getText().toString());
        assertEquals(s.getString(R.string.setting_email_done), ((TextView) first.findViewById(R.id.setings_descr)).getText().toString());
    }

    @Test
    public void failedCodeSubmitLeavesTheScreenUsable() {
        SelectionPasswords.getInstance().AddPrefs("constant_email", "owner@example.com");
        ActivitySendVerification send = open(ActivitySendVerification.class, null);
        ((EditText) send.findViewById(R.id.et_verification_code)).setText("123456");
        send.findViewById(R.id.btn_submit).performClick();   // no signed-in user: the submit fails
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, send.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Test
    public void troubleLoggingInMailsTheAdmin() throws Exception {
        SelectionPasswords.getInstance().AddPrefs("constant_email", "owner@example.com");
        ActivityTroubleLogin trouble = open(ActivityTroubleLogin.class, null);
        assertEquals("owner@example.com", ((EditText) trouble.findViewById(R.id.et_email)).getText().toString());
        trouble.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(trouble.getString(R.string.we_sent_to_your_email), message(ShadowDialog.getLatestDialog()));
        String outbox = new String(Files.readAllBytes(new File(trouble.getFilesDir(), "outbox.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(outbox, outbox.contains("owner@example.com"));
    }

    @Test
    public void summaryCountsTheVault() {
        DatabaseHelper.getInstance().addNote(new NotesModel("n1", "Groceries", "milk", 1L, 2L, 0));
        DatabaseHelper.getInstance().AddContact(new ContactsModel("Ann", "555"), RuntimeEnvironment.getApplication(), "");
        SettingsActivityBase s = settings();
        settingsRow(s, R.string.setting_email_not_set).performClick();
        ActivitySummary summary = open(ActivitySummary.class, shadowOf(s).getNextStartedActivity());
        assertEquals(summary.getString(R.string.total, 2), ((TextView) summary.findViewById(R.id.privacy_quantity)).getText().toString());
        assertEquals(2, ((ViewGroup) summary.findViewById(R.id.progress_linear)).getChildCount());
        assertTrue(summary.findViewById(R.id.set_recovery_constr).isShown());
        assertEquals(summary.getString(R.string.not_member), ((TextView) summary.findViewById(R.id.vip_member_descr)).getText().toString());

        summary.findViewById(R.id.reset_sec_quest_constr).performClick();
        Intent question = shadowOf(summary).getNextStartedActivity();
        assertEquals(Security_Question_Activity.class.getName(), question.getComponent().getClassName());
        assertEquals("change", question.getStringExtra("type"));
        summary.findViewById(R.id.cloud_constr).performClick();
        assertEquals(ActivityBaseBackup.class.getName(), next(summary));
        summary.findViewById(R.id.reset_password_constr).performClick();
        assertTrue(shadowOf(summary).getNextStartedActivity().getBooleanExtra("change_password", false));
        summary.findViewById(R.id.vip_member_constr).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(summary.getSupportFragmentManager().findFragmentByTag("PremiumDialogNew"));
    }

    @Test
    public void summaryBarShowsNotesWithoutContacts() {
        DatabaseHelper.getInstance().addNote(new NotesModel("n1", "Groceries", "milk", 1L, 2L, 0));
        ActivitySummary summary = open(ActivitySummary.class, null);
        ViewGroup bar = summary.findViewById(R.id.progress_linear);
        assertEquals(1, bar.getChildCount());
        assertEquals(summary.getColor(R.color.color_notes), ((ColorDrawable) bar.getChildAt(0).getBackground()).getColor());
    }
}
