package com.callanix.vault.photo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.base.MyErrorActivity;
import com.callanix.vault.photo.clock.Start_Activity;
import com.callanix.vault.photo.clock.clock_activities.ClockActivity;
import com.callanix.vault.photo.database.SelectionPasswords;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.vault.home.ActivityHome;
import com.callanix.vault.photo.vault.home.LoaderActivity;

import cat.ereza.customactivityoncrash.provider.CaocInitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** What the libraries' start-up providers do for the app: the crash screen and the re-verify on return. */
@RunWith(RobolectricTestRunner.class)
public class AppLifecycleTest {

    private Thread.UncaughtExceptionHandler before;

    @Before
    public void freshVault() {
        new HomeTest().freshVault();
        ActivityBase.activityToGoAfterLoader = null;
        before = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void handlerBack() {
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    /** Android creates each provider the manifest names before App.onCreate; here it comes before the first screen. */
    static void startProvider(Class<? extends ContentProvider> type) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            if (info.name.equals(type.getName())) {
                Robolectric.buildContentProvider(type).create(info);
                return;
            }
        }
        fail(type.getName() + " is not in the manifest");
    }

    /** The process ends at Process.killProcess (the library's handler and its restart both kill it): here nothing after it runs either. */
    @Implements(Process.class)
    public static class ShadowKilledProcess extends ShadowProcess {
        static class Killed extends RuntimeException {
        }

        @Implementation
        protected static void killProcess(int pid) {
            throw new Killed();
        }
    }

    @Test
    @Config(shadows = ShadowKilledProcess.class)
    public void exceptionOnAScreenOpensTheCrashScreenWhoseRestartOpensTheStart() throws Exception {
        startProvider(CaocInitProvider.class);
        // the clock's icon changed in the settings; the host refuses a start the package manager cannot resolve, as Android does
        Context app = RuntimeEnvironment.getApplication();
        BaseUtilities.getInstance().changeAppIconDynamically(app, 1);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), 0);
        assertEquals(1, launchers.size());
        assertEquals("com.callanix.vault.photo.clock.StartIcon2", launchers.get(0).activityInfo.name);
        ActivityHome home = HomeTest.open(ActivityHome.class, new Intent().putExtra("Clock", true));
        RuntimeException crash = assertThrows(RuntimeException.class, () -> home.runOnUiThread(() -> {
            throw new IllegalStateException("crash");
        }));
        // On Android the main thread dies of it and its default handler (the library's) takes it.
        assertThrows(ShadowKilledProcess.Killed.class,
                () -> Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Looper.getMainLooper().getThread(), crash));
        assertTrue(home.isFinishing());
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyErrorActivity.class.getName(), shown.getComponent().getClassName());

        MyErrorActivity error = Robolectric.buildActivity(MyErrorActivity.class, shown).setup().get();
        assertThrows(ShadowKilledProcess.Killed.class,
                () -> error.findViewById(R.id.customactivityoncrash_error_activity_restart_button).performClick());
        assertEquals(Start_Activity.class.getName(), HomeTest.next(error));
    }

    /** The vault to the background (the process stops 700 ms after the last pause) and back; the screen its loader opens. */
    static Intent leaveAndReturn(ActivityController<ActivityHome> home) {
        home.pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        home.restart().resume();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(LoaderActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("reverify", false));
        home.pause().stop().destroy();
        ActivityController<LoaderActivity> loader = Robolectric.buildActivity(LoaderActivity.class, intent).setup();
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        loader.pause().stop().destroy();
        return shadowOf(loader.get()).getNextStartedActivity();
    }

    @Test
    public void reVerifyAsksForThePinWhenTheAppComesBack() throws Exception {
        startProvider(ProcessLifecycleOwnerInitializer.class);
        SelectionPasswords.getInstance().AddPrefs("constant_password", "0345");
        SelfSharedPref.putString("constant_password", "0345");
        // unlocked: the loader the clock opened shows the vault
        ActivityBase.activityToGoAfterLoader = ActivityHome.class;
        ActivityController<LoaderActivity> loader = Robolectric.buildActivity(LoaderActivity.class).setup();
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        loader.pause();
        ActivityController<ActivityHome> home = Robolectric.buildActivity(ActivityHome.class, shadowOf(loader.get()).getNextStartedActivity()).setup();
        loader.stop().destroy();

        // re-verify off: the vault comes back
        Intent back = leaveAndReturn(home);
        assertEquals(ActivityHome.class.getName(), back.getComponent().getClassName());
        assertEquals(0, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        home = Robolectric.buildActivity(ActivityHome.class, back).setup();

        // on (what its switch in the settings writes): the clock, which asks for the PIN
        SelfSharedPref.putBoolean("constant_re_verify", true);
        back = leaveAndReturn(home);
        assertEquals(Start_Activity.class.getName(), back.getComponent().getClassName());
        // in a cleared task: Back on the clock does not show the vault's screens
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                back.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        Start_Activity start = Robolectric.buildActivity(Start_Activity.class, back).setup().get();
        Intent clock = shadowOf(start).getNextStartedActivity();
        assertEquals(ClockActivity.class.getName(), clock.getComponent().getClassName());
        ClockActivity shown = Robolectric.buildActivity(ClockActivity.class, clock).setup().get();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(shown.findViewById(R.id.clockcenter).isShown());
    }
}
