/*
 * Static helper around the app's default SharedPreferences, plus theme and attribute lookups.
 * getPrefs creates the preferences lazily from the App instance, and every other member reads or
 * writes through it, using apply, which saves asynchronously. Themes are stored as short names and
 * mapped back to style resources, with any unknown value falling back to the Default style. It
 * also counts daily returns for analytics, records which app packages are locked and resets
 * feedback prompt state when the day of the month moves on.
 */
package com.callanix.vault.photo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.TypedValue;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.App;
import com.callanix.vault.photo.models.AppsModel;

import java.util.Calendar;
import java.util.GregorianCalendar;

public abstract class SelfSharedPref {

    /**
     * Cached instance, filled on the first getPrefs call, so read it through getPrefs rather than
     * directly.
     */
    public static SharedPreferences prefs;
    public static int CAMERA_REQUEST = 10;
    public static int CAMERA_VIDEO_REQUEST = 20;
    public static int MY_IMAGE_CAMERA_PERMISSION_CODE = 11;
    public static int MY_VIDEO_CAMERA_PERMISSION_CODE = 111;
    public static int FINGER_UNLOCK = 1;
    public static int PASSWORD_UNLOCK = 0;
    public static String USER_CONSENT = "user_consent";
    public static int CURRENT_ACCOUNT = 0;

    /**
     * synchronized so that concurrent first calls create the cache only once.
     */
    public static synchronized SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        }
        return prefs;
    }

    /**
     * Resolves a theme attribute with references followed and returns the raw data, which for
     * colour attributes is the packed colour value.
     */
    public static int getThemeColor(Context context, int id) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(id, typedValue, true);
        return typedValue.data;
    }

    /**
     * Maps a style resource to its stored name; any style not listed is stored as "default".
     * Returns false without applying anything when the stored name already matches, so passing
     * BlockI twice returns true, then false.
     */
    public static boolean setBlockThemeToPreference(Context context, int themeRes) {
        String theme;
        if (themeRes == R.style.Default) {
            theme = "default";
        } else if (themeRes == R.style.BlockI) {
            theme = "blocki";
        } else if (themeRes == R.style.BlockII) {
            theme = "blockii";
        } else if (themeRes == R.style.BlockIII) {
            theme = "blockiii";
        } else if (themeRes == R.style.BlockIV) {
            theme = "blockiv";
        } else if (themeRes == R.style.BlockV) {
            theme = "blockv";
        } else if (themeRes == R.style.BlockVI) {
            theme = "blockvi";
        } else if (themeRes == R.style.BlockVII) {
            theme = "blockvii";
        } else if (themeRes == R.style.BlockVIII) {
            theme = "blockviii";
        } else if (themeRes == R.style.BlockIX) {
            theme = "blockix";
        } else {
            theme = "default";
        }

        if (getPrefs().getString("theme", "default").equals(theme))
            return false;

        getPrefs().edit().putString("theme", theme).apply();
        setThemeFromPreferences(context);
        return true;
    }

    public static void setThemeFromPreferences(Context context) {

        int theme = SelfSharedPref.getThemeId();

        context.setTheme(theme);
    }

    /**
     * Reverse of the name mapping in setBlockThemeToPreference; an unset or unknown name yields
     * R.style.Default.
     */
    public static int getThemeId() {
        String theme = SelfSharedPref.getPrefs().getString("theme", "default");

        if (theme.equals("default")) {
            return R.style.Default;
        } else if (theme.equals("blocki")) {
            return R.style.BlockI;
        } else if (theme.equals("blockii")) {
            return R.style.BlockII;
        } else if (theme.equals("blockiii")) {
            return R.style.BlockIII;
        } else if (theme.equals("blockiv")) {
            return R.style.BlockIV;
        } else if (theme.equals("blockv")) {
            return R.style.BlockV;
        } else if (theme.equals("blockvi")) {
            return R.style.BlockVI;
        } else if (theme.equals("blockvii")) {
            return R.style.BlockVII;
        } else if (theme.equals("blockviii")) {
            return R.style.BlockVIII;
        } else if (theme.equals("blockix")) {
            return R.style.BlockIX;
        }

        return R.style.Default;
    }

    /**
     * Zero-based form of getPaletteNumber, always 0 to 4.
     */
    public static int getPaletterIndex() {
        return SelfSharedPref.getPaletteNumber() - 1;
    }

    /**
     * The stored value is a radio button view ID. The five listed IDs map to palette numbers 1 to
     * 5, and anything else, including the unset default, gives 1.
     */
    public static int getPaletteNumber() {

        int colorId = SelfSharedPref.getPrefs().getInt("KEY_COLOR_ACCENT_ID", R.id.radioButton1);
        if (colorId == R.id.radioButton1) {
            return 1;
        } else if (colorId == R.id.radioButton2) {
            return 2;
        } else if (colorId == R.id.radioButton3) {
            return 3;
        } else if (colorId == R.id.radioButton4) {
            return 4;
        } else {
            if (colorId == R.id.radioButton5) {
                return 5;
            }

            return 1;
        }
    }

    public static int getBlockThemeColor(Context context, int id) {

        TypedValue typedValue = new TypedValue();

        context.getTheme().resolveAttribute(id, typedValue, true);

        return typedValue.data;

    }

    /**
     * Uses resourceId rather than data because main_background must point to a drawable resource
     * in the current theme.
     */
    public static Drawable getBackgroundDrawable(Context context) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.main_background, typedValue, true);
        final int drawRes = typedValue.resourceId;
        return context.getResources().getDrawable(drawRes);
    }

    public static int getBlockPuzzleTextColor(Context context) {
        return getBlockThemeColor(context, R.attr.blockPuzzleTextColor);
    }

    /**
     * Counts a return only when more than 24 hours have passed since the last recorded visit. A
     * visit 30 hours after the last raises KEY_RETURN_COUNT from 2 to 3 and reports 3. Visits
     * within 24 hours leave KEY_LAST_VISITED unchanged, so the window is measured from the last
     * counted visit.
     */
    public static void trackRetention() {
        long currentTime = System.currentTimeMillis(); // current time
        long last = getPrefs().getLong("KEY_LAST_VISITED", currentTime); // last time
        long diff = currentTime - last;
        if ((diff) > (1000 * 60 * 60 * 24)) {
            long count = getPrefs().getLong("KEY_RETURN_COUNT", 0) + 1;
            FirebaseEvents.getInstance().trackRetention(count);
            getPrefs().edit().putLong("KEY_LAST_VISITED", currentTime).apply();
            getPrefs().edit().putLong("KEY_RETURN_COUNT", count).apply();
        } else {
            // Equality means no visit was stored yet, since the default is the current time; a
            // larger stored time means the clock moved backwards. Both cases reset the stored time
            // to now.
            if (currentTime == last || last > currentTime)
                getPrefs().edit().putLong("KEY_LAST_VISITED", currentTime).apply();
        }
    }

    public static void removePref(String pref) {
        getPrefs().edit().remove(pref).apply();
    }

    /**
     * Two entries per locked app: the package name under its own key, and the app name under the
     * package name plus "_name".
     */
    public static void saveAppLockPackage(AppsModel obj) {
        getPrefs().edit().putString(obj.package_name, obj.package_name).apply();
        getPrefs().edit().putString(obj.package_name + "_name", obj.app_name).apply();
    }

    /**
     * A package counts as locked when a non-empty value is stored under its name; removing that
     * key with removePref unlocks it.
     */
    public static boolean isAppLocked(String packageName) {
        return !getPrefs().getString(packageName, "").equals("");
    }

    public static void putString(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    public static String getString(String key, String def) {
        return getPrefs().getString(key, def);
    }

    public static void putInt(String key, int value) {
        SelfSharedPref.getPrefs().edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return SelfSharedPref.getPrefs().getInt(key, def);
    }

    public static void putBoolean(String key, Boolean value) {
        SelfSharedPref.getPrefs().edit().putBoolean(key, value).apply();
    }

    public static Boolean getBoolean(String key, boolean def) {
        return SelfSharedPref.getPrefs().getBoolean(key, def);
    }

    public static void putLong(String key, long value) {
        SelfSharedPref.getPrefs().edit().putLong(key, value).apply();
    }

    public static long getLong(String key, long def) {
        return SelfSharedPref.getPrefs().getLong(key, def);
    }

    public static boolean restoreFeedback() {
        // Only the day of the month is compared. With stored day 5, the 7th gives 6 > 5 and resets
        // the counter and the feedback flag, while the 6th gives 5 > 5 and returns false.
        if ((new GregorianCalendar().get(Calendar.DATE) - 1) > SelfSharedPref.getInt("constant_premium_dialog_day", 0)) {
            SelfSharedPref.putInt("constant_premium_dialog_day", new GregorianCalendar().get(Calendar.DATE));
            SelfSharedPref.putInt("constant_premium_dialog_counter", 0);
            SelfSharedPref.putBoolean("set_feedback_done", false);
            return true;
        }
        return false;
    }


}
