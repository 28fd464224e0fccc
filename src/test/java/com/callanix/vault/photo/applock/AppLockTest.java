package com.callanix.vault.photo.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.andrognito.patternlockview.PatternLockView;
import com.callanix.vault.photo.R;
import com.callanix.vault.photo.getfiles_hidden.GetInstalledApps;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.vault.applock.ActivityAppsLockSettings;
import com.callanix.vault.photo.vault.applock.ActivityListApps;
import com.callanix.vault.photo.vault.applock.ActivitySetAppsLockPassword;
import com.callanix.vault.photo.vault.applock.ActivitySetAppsLockPatern;
import com.callanix.vault.photo.vault.applock.service.LockAppsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.TimeUnit;

/** App lock: choosing apps, its permission steps, setting a pattern or PIN, lock settings, and the lock service. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {
    private static final String BANK = "com.example.bank";
    private Application app;

    @Before
    public void setUp() {
        SelfSharedPref.prefs = null;
        GetInstalledApps.allAppsModels.clear();
        ActivityListApps.app_package = "";
        app = RuntimeEnvironment.getApplication();
        // One launchable app installed besides this one.
        PackageInfo info = new PackageInfo();
        info.packageName = BANK;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = BANK;
        info.applicationInfo.nonLocalizedLabel = "Bank";
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = BANK;
        launcher.activityInfo.name = BANK + ".Main";
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(BANK), launcher);
    }

    private void permissions(boolean usageAccess, boolean drawOver) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                app.getApplicationInfo().uid, app.getPackageName(), usageAccess ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
        ShadowSettings.setCanDrawOverlays(drawOver);
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the app list and waits for the installed apps, loaded in the background; returns the Bank row. */
    private View bankRow(ActivityListApps list) throws InterruptedException {
        for (int i = 0; i < 100 && list._lock_appsList_adapter == null; i++) {
            Thread.sleep(50);
            idle(0);
        }
        RecyclerView r = list.recyclerview;
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 1080, 1920);
        View row = r.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Bank", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
        return row;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Draws through the dots (ids row * 3 + column) on the 3x3 grid, as a finger would. */
    private static void draw(PatternLockView view, int... dots) {
        long t = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int i = 0; i < dots.length; i++) {
            x = (dots[i] % 3 + 0.5f) * view.getWidth() / 3f;
            y = (dots[i] / 3 + 0.5f) * view.getHeight() / 3f;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void type(View root, String digits) {
        for (char c : digits.toCharArray()) {
            root.findViewById(new int[]{0, R.id.txt_1, R.id.txt_2, R.id.txt_3, R.id.txt_4, R.id.txt_5, R.id.txt_6, R.id.txt_7, R.id.txt_8, R.id.txt_9}[c - '0']).performClick();
        }
        idle(500); // the PIN field reports a full PIN when its pop-in animation ends
    }

    @Test
    public void permissionStepsAskForUsageAccessThenDrawOverApps() throws Exception {
        permissions(false, false);
        ActivityListApps list = Robolectric.buildActivity(ActivityListApps.class).setup().get();
        bankRow(list).performClick();

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(text(sheet.getWindow().getDecorView(), R.id.permission_descr).contains("usage access"));
        sheet.findViewById(R.id.permit_btn).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // Granted in Settings: the poller brings the list back with the second step.
        permissions(true, false);
        idle(1000);
        Intent back = shadowOf(app).getNextStartedActivity();
        assertTrue(back.getBooleanExtra("start_permission_popup", false));
        ActivityController<ActivityListApps> again = Robolectric.buildActivity(ActivityListApps.class, back).setup();
        sheet = ShadowDialog.getLatestDialog();
        assertTrue(text(sheet.getWindow().getDecorView(), R.id.permission_descr).contains("display over other apps"));
        sheet.findViewById(R.id.permit_btn).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());

        // Coming back to the list does not open the sheet a second time.
        int shown = ShadowDialog.getShownDialogs().size();
        again.pause().stop().restart().start().resume();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void tappingAnAppLocksAndUnlocksIt() throws Exception {
        permissions(true, true);
        SelfSharedPref.putString("save_password", "1234");
        ActivityListApps list = Robolectric.buildActivity(ActivityListApps.class).setup().get();
        View row = bankRow(list);
        assertEquals(list.getString(R.string.unlock_mode_password), text(list.getWindow().getDecorView(), R.id.app_lock_patern_settings_descr));

        row.performClick();
        assertTrue(SelfSharedPref.isAppLocked(BANK));
        row.performClick();
        assertFalse(SelfSharedPref.isAppLocked(BANK));
    }

    @Test
    public void patternIsSavedOnlyWhenConfirmed() {
        permissions(true, true);
        ActivitySetAppsLockPatern screen = Robolectric.buildActivity(ActivitySetAppsLockPatern.class).setup().get();
        PatternLockView grid = screen.findViewById(R.id.patter_lock_view);

        draw(grid, 0, 3, 6);
        assertEquals(screen.getString(R.string.draw_pattern_dots_error), screen.draw_title.getText().toString());
        draw(grid, 0, 3, 6, 7, 8);
        assertEquals(screen.getString(R.string.confirm_pattern), screen.draw_title.getText().toString());
        draw(grid, 0, 3, 6, 7);
        assertEquals(screen.getString(R.string.confirm_pattern_error), screen.draw_title.getText().toString());
        assertEquals("", SelfSharedPref.getString("save_patern", ""));

        draw(grid, 0, 3, 6, 7, 8);
        assertEquals("03678", SelfSharedPref.getString("save_patern", ""));
        assertEquals(ActivityListApps.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void patternCanBeDrawnAfterUsageAccessIsGrantedInSettings() {
        permissions(false, true);
        ActivityController<ActivitySetAppsLockPatern> controller = Robolectric.buildActivity(ActivitySetAppsLockPatern.class).setup();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        permissions(true, true);
        controller.pause().stop().restart().start().resume();
        draw(controller.get().findViewById(R.id.patter_lock_view), 0, 3, 6, 7, 8);
        assertEquals(controller.get().getString(R.string.confirm_pattern), controller.get().draw_title.getText().toString());
    }

    @Test
    public void pinIsSavedOnlyWhenConfirmedAndBackCancels() {
        SelfSharedPref.putString("save_patern", "03678");
        Intent fromSettings = new Intent(app, ActivitySetAppsLockPassword.class).putExtra("set_password", true);
        ActivitySetAppsLockPassword screen = Robolectric.buildActivity(ActivitySetAppsLockPassword.class, fromSettings).setup().get();
        View root = screen.getWindow().getDecorView();

        type(root, "1234");
        assertEquals(View.VISIBLE, screen.okButton.getVisibility());
        screen.okButton.performClick();
        assertEquals(screen.getString(R.string.confirm_password), screen.draw_title.getText().toString());
        type(root, "1235");
        screen.okButton.performClick();
        assertEquals(screen.getString(R.string.confirm_app_lock_password_error), screen.draw_title.getText().toString());
        type(root, "1234");
        screen.okButton.performClick();
        assertEquals("1234", SelfSharedPref.getString("save_password", ""));
        assertEquals("", SelfSharedPref.getString("save_patern", ""));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());

        ActivitySetAppsLockPassword other = Robolectric.buildActivity(ActivitySetAppsLockPassword.class, fromSettings).setup().get();
        other.findViewById(R.id.back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
        assertTrue(other.isFinishing());
    }

    @Test
    public void lockSettingsSwitchToPinAndConfirm() {
        SelfSharedPref.putString("save_patern", "03678");
        ActivityController<ActivityAppsLockSettings> controller = Robolectric.buildActivity(ActivityAppsLockSettings.class).setup();
        ActivityAppsLockSettings settings = controller.get();
        assertEquals(settings.getString(R.string.change_unlock_pattern), settings.app_app_lock_change_patern_title.getText().toString());

        settings.findViewById(R.id.password_constr).performClick();
        Intent pin = shadowOf(settings).getNextStartedActivity();
        assertEquals(ActivitySetAppsLockPassword.class.getName(), pin.getComponent().getClassName());
        assertTrue(pin.getBooleanExtra("set_password", false));

        // The PIN screen saves a PIN and returns RESULT_OK.
        controller.pause().stop();
        SelfSharedPref.putString("save_password", "1234");
        SelfSharedPref.removePref("save_patern");
        controller.restart().start();
        shadowOf(settings).receiveResult(pin, Activity.RESULT_OK, new Intent());
        controller.resume();
        idle(0);
        DialogFragment done = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("dialogWarning");
        assertEquals(settings.getString(R.string.unlock_code_changed), text(done.getDialog().getWindow().getDecorView(), R.id.dialog_text));
        assertEquals(settings.getString(R.string.change_unlock_password), settings.app_app_lock_change_patern_title.getText().toString());
    }

    /** Starts the list as the app does; it starts the lock service, which is run here with its intent. */
    private LockAppsService startService() throws Exception {
        permissions(true, true);
        SelfSharedPref.putString(BANK, BANK);
        Robolectric.buildActivity(ActivityListApps.class).setup();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(LockAppsService.class.getName(), start.getComponent().getClassName());
        return Robolectric.buildService(LockAppsService.class, start).create().startCommand(0, 1).get();
    }

    private static boolean shown(LockAppsService service) {
        return ((ShadowWindowManagerImpl) Shadow.extract(service.mWindowManager)).getViews().contains(service.mFloatingView);
    }

    private void bankComesToFront() {
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(BANK, System.currentTimeMillis(), UsageEvents.Event.ACTIVITY_RESUMED);
        idle(300);
    }

    @Test
    public void serviceLocksTheAppUntilTheRightPin() throws Exception {
        SelfSharedPref.putString("save_password", "1234");
        LockAppsService service = startService();
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(service.notificationId);
        assertEquals("Clock", n.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(n.contentIntent);

        bankComesToFront();
        assertTrue(shown(service));
        type(service.mFloatingView, "1235");
        assertEquals(app.getString(R.string.app_lock_password_error), service.draw_descr.getText().toString());
        assertTrue(shown(service));
        type(service.mFloatingView, "1234");
        assertFalse(shown(service));
    }

    @Test
    public void destroyedServiceLocksNothing() throws Exception {
        permissions(true, true);
        SelfSharedPref.putString("save_password", "1234");
        SelfSharedPref.putString(BANK, BANK);
        LockAppsService service = Robolectric.buildService(LockAppsService.class).create().startCommand(0, 1).startCommand(0, 2).destroy().get();
        bankComesToFront();
        assertNull(service.mFloatingView);
    }

    @Test
    public void serviceLocksTheAppUntilTheRightPattern() throws Exception {
        SelfSharedPref.putString("save_patern", "03678");
        LockAppsService service = startService();
        bankComesToFront();
        assertTrue(shown(service));
        idle(0);

        draw(service.mPatternLockView, 0, 1, 2, 5);
        assertEquals(app.getString(R.string.draw_pattern_error), service.draw_descr.getText().toString());
        assertTrue(shown(service));
        draw(service.mPatternLockView, 0, 3, 6, 7, 8);
        assertFalse(shown(service));
    }
}
