/*
 * Decides whether each stored premium entry is active by comparing network time from TrueTime
 * against the entry's start and end dates, and ends entries that fall outside that window. Each of
 * the four get*PremiumUser checks reads one key through SelectionPremium and returns true only
 * when now lies strictly between start and end; otherwise it deletes the entry. The VIP,
 * fake-account and lock-type checks also run an end method that resets settings in SelfSharedPref
 * unless CurrPurchase holds a current purchase. The end methods call the checks for other keys, so
 * one check can end several entries.
 */
package com.callanix.vault.photo.models;

import android.database.Cursor;
import android.util.Log;

import com.callanix.vault.photo.app.App;
import com.callanix.vault.photo.database.SelectionPremium;
import com.callanix.vault.photo.premium.CurrPurchase;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.utils.TimeUtils;
import com.instacart.library.truetime.TrueTime;

import java.util.Date;

/**
 * Checks and ends time-limited premium entries for VIP, FAKE_ACC, LOCK_TYPE and NO_ADS, which are stored
 * through SelectionPremium.
 */
public class PremiumUser {

    /**
     * Log tag used when a Cursor read, date parse or time lookup throws.
     */
    public final String TAG = PremiumUser.class.getCanonicalName();

    /**
     * These three fields are filled only by the constructors; the check methods read the database
     * directly and do not use them.
     */
    public String premium_user_key;
    public String premium_start_day;
    public String premium_end_day;
    /**
     * Lazily created shared instance returned by getInstance. It is built with the empty
     * constructor, so its three fields stay null.
     */
    public static PremiumUser instance;

  public PremiumUser() {
  }

    /**
     * Moves to the first row and reads its key and both dates. A null or empty Cursor leaves all
     * three fields null, and a missing column is logged rather than thrown.
     */
    public PremiumUser(Cursor cursor) {
        try {

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                this.premium_user_key = cursor.getString(cursor.getColumnIndexOrThrow("premium_key"));
                this.premium_start_day = cursor.getString(cursor.getColumnIndexOrThrow("premium_start_day"));
                this.premium_end_day = cursor.getString(cursor.getColumnIndexOrThrow("premium_end_day"));
                }
            }



        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    public PremiumUser(String premium_user_key,  String premium_start_day, String premium_end_day) {
        this.premium_user_key = premium_user_key;
        this.premium_start_day = premium_start_day;
        this.premium_end_day = premium_end_day;
    }


    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static PremiumUser getInstance() {

    if (instance == null) {
        instance = new PremiumUser();
    }

    return instance;
  }

    /**
     * Always deletes the VIP entry first, whatever the purchase state.
     */
    public void vipEnd() {
        SelectionPremium.getInstance().deletePremiumByKey(SelectionPremium.getInstance().VIP);
        // With a current purchase nothing else changes. Without one, defaults are restored:
        // intruder access and screen animations off, app icon 0 and PIN type PASSWORD_UNLOCK.
        if (CurrPurchase.current_purchase == null) {
            SelfSharedPref.putBoolean("constant_intruder_access", false);
            SelfSharedPref.putBoolean("constant_screens_animation", false);
            SelfSharedPref.putInt("constant_app_icon", 0);
            SelfSharedPref.putInt("constant_pin_type", SelfSharedPref.PASSWORD_UNLOCK);
            // Turns the second account off only when the fake-account entry is not active; that
            // check may itself end the fake-account entry.
            if (!getFakeAccPremiumUser()) {
                SelfSharedPref.putBoolean("constant_second_account", false);
            }

            // Switches the launcher icon back to index 0, matching the constant_app_icon value
            // just stored.
            BaseUtilities.getInstance().changeAppIconDynamically(App.getInstance().getContext(), 0);
        }
    }

    /**
     * After deleting the entry, runs the VIP check only for its side effect. The result is unused,
     * but an out-of-window VIP entry gets ended as well.
     */
    public void fakeAccEnd() {
        SelectionPremium.getInstance().deletePremiumByKey(SelectionPremium.getInstance().FAKE_ACC);
        getVipPremiumUser();
    }

    /**
     * Resets the PIN type to 0 only when VIP is not active and there is no current purchase; in
     * any other case the stored PIN type is left unchanged.
     */
    public void lockTypeEnd() {
        SelectionPremium.getInstance().deletePremiumByKey(SelectionPremium.getInstance().LOCK_TYPE);
        if (!getVipPremiumUser()) {
            if (CurrPurchase.current_purchase == null) {
                SelfSharedPref.putInt("constant_pin_type", 0);
            }
        }
    }

    /**
     * Returns true only when a VIP entry exists, both its dates are set, and the TrueTime clock
     * lies strictly between them. For example, with start 10:00, end 11:00 and now 11:00, before()
     * fails, so vipEnd runs and false is returned. A missing entry or a null date returns false
     * without ending anything. Any exception from parsing or the time source is logged and also
     * gives false.
     */
    public boolean getVipPremiumUser() {

        // Set to true only when the entry is inside its window; every other path returns false.
        boolean isExpired = false;

        try {
            Cursor dbVIP = SelectionPremium.getInstance().getPremiumByName(SelectionPremium.getInstance().VIP);
            if (dbVIP != null && dbVIP.getCount() > 0) {
                String s_startDay = dbVIP.getString(dbVIP.getColumnIndexOrThrow("premium_start_day"));
                String s_endDay = dbVIP.getString(dbVIP.getColumnIndexOrThrow("premium_end_day"));


                if (s_startDay != null && s_endDay != null) {
                    Date startDay = TimeUtils.stringToDate(s_startDay, TimeUtils.time_format);
                    Date endDay = TimeUtils.stringToDate(s_endDay, TimeUtils.time_format);
                    Date currentDate = TrueTime.now();

                    // Both comparisons are strict, so a current time equal to the start or end
                    // date counts as outside the window.
                    if (currentDate.after(startDay) && currentDate.before(endDay)) {
                        isExpired = true;
                    } else {
                        vipEnd();
                    }
                }

            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        return isExpired;
    }

    /**
     * Same window rule for the fake-account entry. Outside the window, fakeAccEnd runs, which also
     * re-checks VIP.
     */
    public boolean getFakeAccPremiumUser() {

        boolean isExpired = false;

        try {
            Cursor dbSecondAcc = SelectionPremium.getInstance().getPremiumByName(SelectionPremium.getInstance().FAKE_ACC);
            if (dbSecondAcc != null && dbSecondAcc.getCount() > 0) {
                String s_startDay = dbSecondAcc.getString(dbSecondAcc.getColumnIndexOrThrow("premium_start_day"));
                String s_endDay = dbSecondAcc.getString(dbSecondAcc.getColumnIndexOrThrow("premium_end_day"));


                if (s_startDay != null && s_endDay != null) {
                    Date startDay = TimeUtils.stringToDate(s_startDay, TimeUtils.time_format);
                    Date endDay = TimeUtils.stringToDate(s_endDay, TimeUtils.time_format);

                    Date currentDate = TrueTime.now();

                    if (currentDate.after(startDay) && currentDate.before(endDay)) {
                        isExpired = true;
                    } else {
                        fakeAccEnd();
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        return isExpired;
    }

    /**
     * Same window rule for the lock-type entry. Outside the window, lockTypeEnd runs and may reset
     * the PIN type.
     */
    public boolean getLockTypePremiumUser() {

        boolean isExpired = false;

        try {
            Cursor dbLockType = SelectionPremium.getInstance().getPremiumByName(SelectionPremium.getInstance().LOCK_TYPE);
            if (dbLockType != null && dbLockType.getCount() > 0) {
                String s_startDay = dbLockType.getString(dbLockType.getColumnIndexOrThrow("premium_start_day"));
                String s_endDay = dbLockType.getString(dbLockType.getColumnIndexOrThrow("premium_end_day"));


                if (s_startDay != null && s_endDay != null) {
                    Date startDay = TimeUtils.stringToDate(s_startDay, TimeUtils.time_format);
                    Date endDay = TimeUtils.stringToDate(s_endDay, TimeUtils.time_format);
                    Date currentDate = TrueTime.now();

                    if (currentDate.after(startDay) && currentDate.before(endDay)) {
                        isExpired = true;
                    } else {
                        lockTypeEnd();
                    }
                }

            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        return isExpired;
    }

    /**
     * Same window rule for the shop's "No ads"; outside the window its entry is deleted.
     */
    public boolean getNoAdsPremiumUser() {

        boolean isExpired = false;

        try {
            Cursor dbNoAds = SelectionPremium.getInstance().getPremiumByName(SelectionPremium.getInstance().NO_ADS);
            if (dbNoAds != null && dbNoAds.getCount() > 0) {
                String s_startDay = dbNoAds.getString(dbNoAds.getColumnIndexOrThrow("premium_start_day"));
                String s_endDay = dbNoAds.getString(dbNoAds.getColumnIndexOrThrow("premium_end_day"));

                if (s_startDay != null && s_endDay != null) {
                    Date startDay = TimeUtils.stringToDate(s_startDay, TimeUtils.time_format);
                    Date endDay = TimeUtils.stringToDate(s_endDay, TimeUtils.time_format);
                    Date currentDate = TrueTime.now();

                    if (currentDate.after(startDay) && currentDate.before(endDay)) {
                        isExpired = true;
                    } else {
                        // Unlike the other keys, ending No ads only deletes the entry and resets
                        // no preferences.
                        SelectionPremium.getInstance().deletePremiumByKey(SelectionPremium.getInstance().NO_ADS);
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        return isExpired;
    }
}
