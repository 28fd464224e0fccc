package com.callanix.vault.photo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.clock.Security_Question_Activity;
import com.callanix.vault.photo.clock.Start_Activity;
import com.callanix.vault.photo.database.DatabaseHelper;
import com.callanix.vault.photo.database.SelectionPremium;
import com.callanix.vault.photo.gamecenter.block2048.Activity2048;
import com.callanix.vault.photo.gamecenter.blockpuzzle.BlockPuzzleActivity;
import com.callanix.vault.photo.gamecenter.dropnumbers.DropNumberActivityBase;
import com.callanix.vault.photo.gamecenter.shop.ActivityShop;
import com.callanix.vault.photo.generalinfo.ActivityInfo;
import com.callanix.vault.photo.generalinfo.PrPolicy;
import com.callanix.vault.photo.models.PremiumUser;
import com.callanix.vault.photo.spy.SpyActivity;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.Notify;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.utils.TimeUtils;
import com.callanix.vault.photo.vault.applock.ActivityListApps;
import com.callanix.vault.photo.vault.files.ActivityFiles;
import com.callanix.vault.photo.vault.hiddenaudio.AudiosActivity;
import com.callanix.vault.photo.vault.hiddenbrowser.browser.ActivityBrowser;
import com.callanix.vault.photo.vault.hiddencontacts.ActivytyContacts;
import com.callanix.vault.photo.vault.hiddenimages.ActivityImages;
import com.callanix.vault.photo.vault.hiddennotes.NotesListActivyty;
import com.callanix.vault.photo.vault.hiddenvideo.VideosActivity;
import com.callanix.vault.photo.vault.home.ActivityHome;
import com.callanix.vault.photo.vault.home.LoaderActivity;
import com.callanix.vault.photo.vault.mediadownloader.DownloaderActivity;
import com.callanix.vault.photo.vault.trash_bin.ActivityTrash;
import com.callanix.vault.photo.vault.vaultsettings.SettingsActivityBase;
import com.callanix.vault.photo.vault.wallpapers.WallpapersActivity;
import com.instacart.library.truetime.TrueTime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The vault home as the clock opens it after the right PIN: tiles, drawer, wallpaper, and what is shown around it. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void freshVault() {
        DatabaseHelper.DATABASE_PATH = Environment.getExternalStorageDirectory() + "/.hiddenclockphotovault/DB/";
        DatabaseHelper.instance = null;
        SelfSharedPref.prefs = null;
        SelfSharedPref.CURRENT_ACCOUNT = 0;
        ActivityHome.first_time = false;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir("storage");
        AdsManager.show_Ad_On_Resume = false;
        // the home opened before today: no daily rate prompt, no consent prompt
        SelfSharedPref.putBoolean("save_rate", true);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** What ClockFragment.startHome does with no interstitial ready: LoaderActivity, then the home with its extras. */
    static ActivityHome unlock() {
        ActivityBase.activityToGoAfterLoader = ActivityHome.class;
        LoaderActivity loader = open(LoaderActivity.class, null);
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(loader).getNextStartedActivity();
        assertEquals(ActivityHome.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("Clock", false) && next.getBooleanExtra("Loader", false));
        assertTrue(loader.isFinishing());
        return open(ActivityHome.class, next);
    }

    static String next(Activity a) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    static View row(Activity a, int listId, int position) {
        RecyclerView r = a.findViewById(listId);
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 1080, 6000);
        return r.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void unlockedHomeShowsItsTilesAndDrawer() {
        ActivityHome home = unlock();
        for (int id : new int[]{R.id.pictures_constr, R.id.video_constr, R.id.audio_constr, R.id.file_constr, R.id.app_lock_constr,
                R.id.wallpaper_constr, R.id.dowloader_constr, R.id.browser_search, R.id.game2048, R.id.gameZop}) {
            assertTrue(home.findViewById(id).isShown());
        }
        assertNotNull(home.getSupportActionBar());   // the toolbar is the action bar
        assertEquals(13, ((RecyclerView) home.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertEquals("Settings", ((TextView) row(home, R.id.recyclerview, 10).findViewById(R.id.title)).getText().toString());
        assertNotNull(((ImageView) home.findViewById(R.id.fourth_app)).getDrawable());
        // the in-app update check (stand-in: no update) offers nothing
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void tilesOpenTheirScreens() {
        ActivityHome home = unlock();
        // Interstitial never ready: through the loader, which opens the target after the (not shown) ad.
        Object[][] viaLoader = {{R.id.pictures_constr, ActivityImages.class}, {R.id.video_constr, VideosActivity.class},
                {R.id.file_constr, ActivityFiles.class}, {R.id.app_lock_constr, ActivityListApps.class},
                {R.id.wallpaper_constr, WallpapersActivity.class}, {R.id.dowloader_constr, DownloaderActivity.class},
                {R.id.browser_search, ActivityBrowser.class}, {R.id.third_app, ActivityBrowser.class}};
        for (Object[] t : viaLoader) {
            ActivityBase.activityToGoAfterLoader = null;
            home.findViewById((Integer) t[0]).performClick();
            assertEquals(LoaderActivity.class.getName(), next(home));
            assertEquals(t[1], ActivityBase.activityToGoAfterLoader);
        }
        Object[][] direct = {{R.id.audio_constr, AudiosActivity.class}, {R.id.game2048, Activity2048.class},
                {R.id.gameBlockPuzzle, BlockPuzzleActivity.class}, {R.id.gameDropdownBlock, DropNumberActivityBase.class},
                {R.id.first_app, ActivytyContacts.class}, {R.id.second_app, SettingsActivityBase.class}, {R.id.fourth_app, ActivityShop.class}};
        for (Object[] t : direct) {
            home.findViewById((Integer) t[0]).performClick();
            assertEquals(((Class<?>) t[1]).getName(), next(home));
        }
        home.findViewById(R.id.gameZop).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals("https://www.gamezop.com/?id=YOUR_GAMEZOP_ID", web.getDataString());

        // the loader finishes the way the tile asked
        ActivityBase.activityToGoAfterLoader = ActivityImages.class;
        LoaderActivity loader = open(LoaderActivity.class, null);
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(ActivityImages.class.getName(), next(loader));
    }

    @Test
    public void firstRunCoachLeadsToImages() {
        // as the clock's success dialog opens the home right after the first PIN is set
        ActivityHome home = open(ActivityHome.class, new Intent().putExtra("Clock", true).putExtra("first_time", true));
        assertTrue(home.findViewById(R.id.top_showcase_background).isShown());
        assertTrue(home.findViewById(R.id.tap_tv).isShown());
        home.findViewById(R.id.pictures_constr).performClick();
        assertEquals(ActivityImages.class.getName(), next(home));
    }

    @Test
    public void drawerRowsOpenTheirScreens() {
        ActivityHome home = unlock();
        Object[][] rows = {{0, ActivytyContacts.class}, {1, ActivityBrowser.class}, {2, NotesListActivyty.class},
                {3, Start_Activity.class}, {4, Security_Question_Activity.class}, {8, SpyActivity.class},
                {9, ActivityInfo.class}, {10, SettingsActivityBase.class}, {11, ActivityTrash.class}};
        for (Object[] r : rows) {
            row(home, R.id.recyclerview, (Integer) r[0]).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) r[1]).getName(), intent.getComponent().getClassName());
            if ((Integer) r[0] == 3) assertTrue(intent.getBooleanExtra("change_password", false));
            if ((Integer) r[0] == 4) assertEquals("change", intent.getStringExtra("type"));
        }
        row(home, R.id.recyclerview, 5).performClick();
        assertEquals(Intent.ACTION_CHOOSER, next(home));
        row(home, R.id.recyclerview, 7).performClick();
        assertEquals("https://t.me/example_channel", shadowOf(home).getNextStartedActivity().getDataString());
        row(home, R.id.recyclerview, 6).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("dialogRateUs"));
    }

    @Test
    public void backToClockLeavesNoVaultBehind() {
        // with another clock icon, and the host refusing a start it cannot resolve
        BaseUtilities.getInstance().changeAppIconDynamically(RuntimeEnvironment.getApplication(), 2);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ActivityHome home = unlock();
        row(home, R.id.recyclerview, 12).performClick();
        Intent clock = shadowOf(home).getNextStartedActivity();
        assertEquals(Start_Activity.class.getName(), clock.getComponent().getClassName());
        assertEquals(1, clock.getIntExtra("constant_back_to_clock", 0));
        assertTrue((clock.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /** The resource Glide decoded into the home background. */
    static String background(ActivityHome home) throws InterruptedException {
        ImageView view = home.findViewById(R.id.main_bg);
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getDescription();
    }

    @Test
    public void homeBackgroundFollowsTheWallpaperSetting() throws Exception {
        assertTrue(background(unlock()).contains("drawable/wallpaper_6"));   // nothing chosen yet
        SelfSharedPref.putInt("wallpapers", 3);
        assertTrue(background(unlock()).contains("drawable/wallpaper_3"));
    }

    @Test
    public void backOffersRatingThenFeedback() {
        SelfSharedPref.putBoolean("save_rate", false);
        ActivityHome home = unlock();
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog rate = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("dialogRateUs")).getDialog();
        assertTrue(rate.findViewById(R.id.btn_exit).isShown());
        rate.findViewById(R.id.btn_cancel).performClick();   // not happy: asks for feedback
        rate.findViewById(R.id.ok_btn).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        ((EditText) feedback.findViewById(R.id.et_content)).setText("More themes please");
        feedback.findViewById(R.id.ok_btn).performClick();
        assertTrue(SelfSharedPref.getBoolean("set_feedback_done", false));
        assertEquals(home.getString(R.string.thanks_for_feedback), ShadowToast.getTextOfLatestToast());

        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        rate = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("dialogRateUs")).getDialog();
        rate.findViewById(R.id.ok_btn).performClick();   // happy
        rate.findViewById(R.id.ok_btn).performClick();   // rate on the store
        assertEquals("market://details?id=com.callanix.vault.photo", shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(SelfSharedPref.getBoolean("save_rate", false));
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void returningHomeAsksAdConsentOnce() {
        ActivityHome home = open(ActivityHome.class, new Intent());   // as Settings' back opens it
        DialogFragment consent = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("userConsentDialog");
        consent.getDialog().findViewById(R.id.privacy_policy).performClick();
        assertEquals(PrPolicy.class.getName(), next(home));
        consent.getDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue(SelfSharedPref.getBoolean(SelfSharedPref.USER_CONSENT, false));
        assertTrue(AppLovinPrivacySettings.hasUserConsent(home));
        ActivityHome again = open(ActivityHome.class, new Intent());
        assertNull(again.getSupportFragmentManager().findFragmentByTag("userConsentDialog"));
    }

    @Test
    public void premiumShowsThePaywallWhichCannotLoadProducts() {
        ActivityHome home = unlock();
        home.findViewById(R.id.premium).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("PremiumDialogNew"));
        assertEquals(home.getString(R.string.something_went_wrong_reload), ShadowToast.getTextOfLatestToast());
        assertTrue(home.findViewById(R.id.btn_remove_ads).isShown());
    }

    /** The shop's "No ads" row (stored here as the shop stores it) hides the banner inside its window of network time. */
    @Test
    public void noAdsFromTheShopHidesTheBannerWhileItRuns() throws Exception {
        TrueTime.build().initialize();   // the NTP server on this machine
        long now = TrueTime.now().getTime(), day = 86_400_000L;
        SelectionPremium premium = SelectionPremium.getInstance();
        premium.addPremium(new PremiumUser(premium.NO_ADS, TimeUtils.formatTimestamp(now - 2 * day, TimeUtils.time_format), TimeUtils.formatTimestamp(now - day, TimeUtils.time_format)));
        assertEquals(View.VISIBLE, open(ActivityTrash.class, null).findViewById(R.id.bannerView).getVisibility());
        assertEquals(0, premium.getPremiumByName(premium.NO_ADS).getCount());   // the ended window is dropped

        premium.addPremium(new PremiumUser(premium.NO_ADS, TimeUtils.formatTimestamp(now, TimeUtils.time_format), TimeUtils.formatTimestamp(now + day, TimeUtils.time_format)));
        assertEquals(View.GONE, open(ActivityTrash.class, null).findViewById(R.id.bannerView).getVisibility());
    }

    @Test
    public void remindersAreScheduledAndShown() {
        Context app = RuntimeEnvironment.getApplication();
        // as ClockFragment.goToVault does after the right PIN: one reminder a day for a week
        Notify.setUpNotifyByString(app, app.getString(R.string.notifications_reminders));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(7, shadowOf(alarms).getScheduledAlarms().size());
        long first = shadowOf(alarms).getNextScheduledAlarm().triggerAtTime;
        assertTrue(first > System.currentTimeMillis() + 12 * 3600_000L && first < System.currentTimeMillis() + 48 * 3600_000L);

        new Notify().onReceive(app, new Intent(app, Notify.class));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(1893114);
        String title = String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE));
        assertTrue(title.equals(app.getString(R.string.clock_notific_title)) || title.equals(app.getString(R.string.clock_notific_title2)));
        assertEquals(Start_Activity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
