package com.callanix.vault.photo.wheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.callanix.vault.photo.R;
import com.callanix.vault.photo.database.DatabaseHelper;
import com.callanix.vault.photo.database.SelectionGames;
import com.callanix.vault.photo.gamecenter.luckywheel.ActivityWheel;
import com.callanix.vault.photo.gamecenter.shop.ActivityShop;
import com.callanix.vault.photo.premium.CurrPurchase;
import com.callanix.vault.photo.premium.CustomBillingClient;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.utils.TimeLookup;
import com.callanix.vault.photo.utils.TimeUtils;
import com.callanix.vault.photo.vault.home.ActivityHome;
import com.callanix.vault.photo.vault.vaultsettings.SettingsActivityBase;
import com.instacart.library.truetime.TrueTime;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Wheel, check-in, coins, shop and paywall as the home opens them. TrueTime asks this machine's NTP server (chrony, see
 * README), anchored to each test's clock; connectivity is what the test sets.
 */
@RunWith(RobolectricTestRunner.class)
public class WheelShopTest {

    SelectionGames games;

    @Before
    public void fresh() {
        DatabaseHelper.DATABASE_PATH = Environment.getExternalStorageDirectory() + "/.hiddenclockphotovault/DB/";
        new java.io.File(DatabaseHelper.DATABASE_PATH).mkdirs();
        DatabaseHelper.instance = null;
        SelectionGames.instance = null;
        SelfSharedPref.prefs = null;
        AdsManager.show_Ad_On_Resume = false;
        SelfSharedPref.putBoolean("save_rate", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        games = SelectionGames.getInstance();
        online(true);
        new TimeLookup().doInBackground();
        assertTrue("no NTP server answers on 127.0.0.1 (tools/ntp.sh)", TrueTime.isInitialized());
    }

    @After
    public void unpaid() {
        BillingClient.testPurchases.clear();
        CurrPurchase.current_purchase = null;
    }

    public static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    public static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, intent).setup().get();
        idle(0);
        return a;
    }

    void seed(String key, int value) {
        games.AddGameValue(key, value, TimeUtils.formatTimestamp(System.currentTimeMillis(), TimeUtils.time_format));
    }

    int stored(String key) {
        return games.getGameValue(games.getValueByName(key));
    }

    static void press(View v, int action) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, 10, 10, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    public static Dialog shown(FragmentActivity a) {
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialogWarning");
        return f == null ? null : f.getDialog();
    }

    public static void spin(ActivityWheel wheel) throws InterruptedException {
        press(wheel.powerButton, MotionEvent.ACTION_DOWN);
        Thread.sleep(100);
        press(wheel.powerButton, MotionEvent.ACTION_UP);
        assertNotNull(wheel.pointerImageView.getAnimation());
        // the wheel turns frame by frame (50 ms apart, as drawing steps it) until its animation ends
        for (int i = 0; i < 600 && wheel.isGame; i++) {
            idle(50);
            Animation spin = wheel.pointerImageView.getAnimation();
            if (spin != null) spin.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        }
        idle(0);
        assertFalse(wheel.isGame);
    }

    @Test
    public void holdAndReleaseSpinsTheWheelPaysItsSectorAndCountsDownTheSpins() throws Exception {
        seed(games.DAYS_CHECKED, 0); // today's check-in is done: no check-in dialog
        ActivityWheel wheel = open(ActivityWheel.class, null);
        assertEquals("Spins left today: 10", ((TextView) wheel.findViewById(R.id.spin_chance)).getText().toString());
        int spun = 0;
        do {
            Dialog surprise = shown(wheel);
            if (surprise != null) surprise.findViewById(R.id.no_thanks).performClick();
            spin(wheel);
            spun++;
        } while (wheel.prizeIndex == 5 && spun < 5); // sector 5 is the surprise (opened by an ad), not coins
        assertEquals("Spins left today: " + (10 - spun), ((TextView) wheel.findViewById(R.id.spin_chance)).getText().toString());
        assertEquals(10 - spun, stored(games.SPINS_FOR_TODAY));
        int prize = wheel.prize_value[wheel.prizeIndex];
        Dialog won = shown(wheel);
        assertEquals("+" + prize, ((TextView) won.findViewById(R.id.coinsQuantity)).getText().toString());
        won.findViewById(R.id.ok_btn).performClick();
        idle(3000);
        assertEquals(prize, stored(games.TOTAL_COINS));
        assertEquals(String.valueOf(prize), wheel.coinsCount.getText().toString());
    }

    @Test
    public void noSpinsLeftShowsTheNoSpinsDialogAndTheWheelSpinsOnceSpinsAreBack() throws Exception {
        seed(games.SPINS_FOR_TODAY, 0);
        seed(games.DAYS_CHECKED, 0);
        ActivityController<ActivityWheel> c = Robolectric.buildActivity(ActivityWheel.class).setup();
        ActivityWheel wheel = c.get();
        press(wheel.powerButton, MotionEvent.ACTION_DOWN);
        press(wheel.powerButton, MotionEvent.ACTION_UP);
        Thread.sleep(300);
        for (int i = 0; i < 50 && shown(wheel) == null; i++) {
            idle(20);
        }
        Dialog noSpins = shown(wheel);
        assertNotNull(noSpins);
        noSpins.findViewById(R.id.ok_btn).performClick();
        idle(0);
        assertFalse(noSpins.isShowing());

        seed(games.SPINS_FOR_TODAY, 10); // spins come back in the database; onStart reads them
        c.pause().stop().start().resume();
        spin(wheel);
        assertEquals(9, stored(games.SPINS_FOR_TODAY));
    }

    @Test
    public void leavingAndReturningThenClosingLeavesNoDoubleCoinsPollRunning() {
        seed(games.DAYS_CHECKED, 0);
        ActivityController<ActivityWheel> c = Robolectric.buildActivity(ActivityWheel.class).setup();
        ActivityWheel wheel = c.get();
        List<Runnable> polls = new ArrayList<>(Collections.singletonList(wheel.runnable));
        for (int i = 0; i < 2; i++) {
            c.pause().stop().start().resume();
            polls.add(wheel.runnable);
        }
        c.pause().stop().destroy();
        idle(6000);
        for (Runnable poll : polls) assertFalse(wheel.mHandler.hasCallbacks(poll));
    }

    @Test
    public void checkInMarksTheStreakTilesAndNeedsTheNetwork() {
        seed(games.DAYS_CHECKED, 2);
        ActivityWheel wheel = open(ActivityWheel.class, null);
        wheel.checkDay(2);
        idle(0);
        Dialog checkIn = shown(wheel);
        assertTrue(checkIn.findViewById(R.id.constr_day3).isEnabled());
        assertFalse(checkIn.findViewById(R.id.constr_day4).isEnabled());
        online(false);
        checkIn.findViewById(R.id.checkin_btn).performClick();
        idle(0);
        assertFalse(checkIn.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, stored(games.DAYS_CHECKED));
    }

    @Test
    public void firstCheckInAddsDayOnesCoinsAndMarksTheDay() {
        ActivityWheel wheel = open(ActivityWheel.class, null); // the first visit offers day 1
        shown(wheel).findViewById(R.id.checkin_btn).performClick();
        idle(0);
        Dialog reward = shown(wheel);
        assertEquals("+20", ((TextView) reward.findViewById(R.id.coins_tv)).getText().toString());
        reward.findViewById(R.id.ok_btn).performClick();
        idle(3000);
        assertEquals(20, stored(games.TOTAL_COINS));
        assertEquals("20", wheel.coinsCount.getText().toString());
        assertEquals(1, stored(games.DAYS_CHECKED));
        assertEquals(View.VISIBLE, wheel.img_day_checked_1.getVisibility());
    }

    /** The shop's first VIP item (1 day, 500 coins): its buy button. */
    static Dialog buyVipDay(ActivityShop shop) {
        RecyclerView list = shop.findViewById(R.id.recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.buy_btn).performClick();
        idle(0);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void shopRefusesTooFewCoins() {
        seed(games.TOTAL_COINS, 100);
        ActivityShop shop = open(ActivityShop.class, new Intent().putExtra(ActivityShop.CATEGORY, 0));
        Dialog refused = buyVipDay(shop);
        assertEquals("500", ((TextView) refused.findViewById(R.id.coinsQuantity)).getText().toString());
        assertEquals(100, stored(games.TOTAL_COINS));
    }

    /** Flips the switch of a settings row; true when the app asked for premium instead. */
    static boolean flipAsksForPremium(SettingsActivityBase s, int title) {
        RecyclerView list = s.findViewById(R.id.settings_recycler);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.setings_title)).getText().toString().equals(s.getString(title))) {
                row.findViewById(R.id.settings_switch).performClick();
                idle(0);
                return s.getSupportFragmentManager().findFragmentByTag("dialogWarning") != null;
            }
        }
        throw new AssertionError("no row " + s.getString(title));
    }

    @Test
    public void vipBoughtWithCoinsCountsInsideItsWindowAndNotAfter() {
        seed(games.TOTAL_COINS, 600);
        ActivityShop shop = open(ActivityShop.class, new Intent().putExtra(ActivityShop.CATEGORY, 0));
        buyVipDay(shop).findViewById(R.id.ok_btn).performClick();
        idle(0);
        assertNotNull(shop.getSupportFragmentManager().findFragmentByTag("congratulations"));
        assertEquals(100, stored(games.TOTAL_COINS));
        assertEquals("100", shop.coinsCount.getText().toString());

        assertFalse(flipAsksForPremium(open(SettingsActivityBase.class, new Intent()), R.string.intruder_access));
        assertTrue(SelfSharedPref.getBoolean("constant_intruder_access", false));
        // two days on by the test's clock, which carries the network time forward: the VIP day is over
        ShadowSystemClock.advanceBy(Duration.ofDays(2));
        assertTrue(flipAsksForPremium(open(SettingsActivityBase.class, new Intent()), R.string.intruder_access));
        assertFalse(SelfSharedPref.getBoolean("constant_intruder_access", true));
    }

    @Test
    public void shopWithoutNetworkTimeShowsTheNetworkDialogAndKeepsTheCoins() throws Exception {
        // the setting points TrueTime where no NTP server listens, and the answer the app had is forgotten
        System.setProperty("truetime.ntp.host", "127.0.0.2");
        ThreadPoolExecutor lookups = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 100 && lookups.getActiveCount() > 0; i++) Thread.sleep(10);
        Field answered = TrueTime.class.getDeclaredField("initialized");
        answered.setAccessible(true);
        answered.set(null, false);
        try {
            seed(games.TOTAL_COINS, 600);
            ActivityShop shop = open(ActivityShop.class, new Intent().putExtra(ActivityShop.CATEGORY, 0));
            buyVipDay(shop).findViewById(R.id.ok_btn).performClick();
            idle(0);
            assertEquals(shop.getString(R.string.network_unavailable_please_check_your_internet_connection),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
            assertEquals(600, stored(games.TOTAL_COINS));
        } finally {
            System.setProperty("truetime.ntp.host", "127.0.0.1");
            new TimeLookup().doInBackground();
        }
    }

    ActivityHome home() {
        Intent intent = new Intent().putExtra("Clock", true).putExtra("Loader", true);
        ActivityHome home = open(ActivityHome.class, intent);
        home.findViewById(R.id.premium).performClick();
        idle(0);
        return home;
    }

    @Test
    public void unpaidPaywallOffersReloadAndClosesAfterFiveSeconds() {
        ActivityHome home = home();
        assertEquals(home.getString(R.string.something_went_wrong_reload), ShadowToast.getTextOfLatestToast());
        Dialog paywall = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("PremiumDialogNew")).getDialog();
        assertFalse(paywall.findViewById(R.id.img_close).isEnabled());
        idle(5500);
        assertTrue(paywall.findViewById(R.id.img_close).isEnabled());
        paywall.findViewById(R.id.img_close).performClick();
        idle(0);
        assertFalse(paywall.isShowing());
    }

    @Test
    public void signedPurchaseShowsTheThanksDialogOnTheHome() throws Exception {
        ActivityHome home = home();
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        KeyPair keys = gen.generateKeyPair();
        CustomBillingClient billing = CustomBillingClient.getInstance();
        billing.base64EncodedPublicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        String json = "{\"productIds\":[\"month\"],\"purchaseToken\":\"t1\",\"purchaseState\":0,\"acknowledged\":false}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(json.getBytes("UTF-8"));
        Purchase purchase = new Purchase(json, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
        BillingClient.testPurchases.put(BillingClient.ProductType.SUBS, Collections.singletonList(purchase));
        billing.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(purchase));
        idle(0);
        assertEquals(purchase, CurrPurchase.current_purchase);
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(thanks.isShowing());
        assertNotNull(thanks.findViewById(R.id.ok_btn));
    }
}
