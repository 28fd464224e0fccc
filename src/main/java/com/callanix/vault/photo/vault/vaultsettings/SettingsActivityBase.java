/*
 * Settings screen that lists entries built from three resource arrays of titles, icons and types,
 * shown in a vertical list by SettingsListAdapter. When an email is stored, the entry at index 1
 * is removed from all three arrays and the first title becomes the email, keeping the arrays
 * aligned by index. Arrays, toolbar and adapter are built in onCreate and again in every onStart,
 * which also shows an ad banner. Back, from the key or the toolbar home button, always opens
 * ActivityHome and finishes this screen. A lock-type dialog saves the chosen unlock type, and
 * fingerprint unlock requires premium status.
 */
package com.callanix.vault.photo.vault.vaultsettings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.database.SelectionPasswords;
import com.callanix.vault.photo.dialogs.DialogGoPremium;
import com.callanix.vault.photo.generalinfo.ActivityInfo;
import com.callanix.vault.photo.models.PremiumUser;
import com.callanix.vault.photo.premium.CurrPurchase;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.utils.TitleToolbar;
import com.callanix.vault.photo.vault.home.ActivityHome;
import com.google.android.gms.common.util.ArrayUtils;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivityBase extends ActivityBase {

    public RecyclerView settings_recycler;
    public SettingsListAdapter settings_list_adapter;
    /**
     * Index i in titles, icons and types describes the same row, so the three resource arrays must
     * have equal length and order.
     */
    public String[] screen_Titles;
    public Drawable[] screen_Icons;
    public Integer[] screen_Types;
    public ImageView info;

    public String TAG = SettingsActivityBase.class.getCanonicalName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initViews();
        setHeaderInfo();
        setupAdapter();
    }

    //--------------------------------------------------------------------------------------------------
    // Load Lists Items
    // load screen titles
    public final String[] load_Screen_Titles() {
        return getResources().getStringArray(R.array.settings_Titles_New);
    }
    // load screen types
    public final Integer[] load_Screen_Types() {
        // Boxes the int array into Integer[] so deleteIntElementFromArray and the adapter can take
        // it.
        return ArrayUtils.toWrapperArray(getResources().getIntArray(R.array.settings_Types_New));
    }
    // load screen icons
    public final Drawable[] load_Screen_Icons() {

        TypedArray current_Icons = getResources().obtainTypedArray(R.array.settngs_Icons_New);

        Drawable[] icon_array = new Drawable[current_Icons.length()];

        for (int i = 0; i < current_Icons.length(); i++) {
            int resID = current_Icons.getResourceId(i, 0);
            // An entry with no resource id returns the default 0 and leaves a null slot, so icon
            // indices stay aligned with the titles.
            if (resID != 0) {
                icon_array[i] = ContextCompat.getDrawable(this, resID);
            }
        }

        // Recycle only after every getResourceId call, since the TypedArray must not be read
        // afterwards.
        current_Icons.recycle();

        return icon_array;
    }
    //--------------------------------------------------------------------------------------------------

    //--------------------------------------------------------------------------------------------------
    // Initialize Views
    public final void initViews() {

        // data
        screen_Titles = load_Screen_Titles();
        // Each call reloads from resources, so the index-1 removal below always works on full
        // arrays and is never applied twice.
        screen_Icons = load_Screen_Icons();
        screen_Types = load_Screen_Types();

        // if an email is saved, show it as the first title
        String cur_email = SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_email"));
        // A null or empty stored email leaves all three arrays as loaded.
        if (cur_email != null && !cur_email.equals("")) {

            // drop the item at index 1
            screen_Titles = deleteStringElementFromArray(screen_Titles, 1);
            // set value to email
            screen_Titles[0] = cur_email;   // email

            // The same index is removed from icons and types to keep rows aligned; for example,
            // titles A, B, C, D with email x become x, C, D.
            screen_Icons = deleteDrawableElementFromArray(screen_Icons, 1);
            screen_Types = deleteIntElementFromArray(screen_Types, 1);
        }

        settings_recycler = findViewById(R.id.settings_recycler);

        info = findViewById(R.id.info);

        // The listener is set again on each initViews call, replacing the earlier one.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(SettingsActivityBase.this,
                        new Intent(SettingsActivityBase.this, ActivityInfo.class));
            }
        });
    }

    // DELETE ELEMENT FROM TITLES ARRAY
    public String[] deleteStringElementFromArray(String[] arr, int index) {
        // Create another array of size one less
        final List<String> list = new ArrayList<String>();
        // Copies every element except the one at index. An index outside the array returns a
        // full-length copy, and a null array throws. For example, four elements with index 1 give
        // three elements.
        for (int i = 0; i < arr.length; i++) {
            // if the index is the removal element index
            if(i == index) {
                continue;
            }
            list.add(arr[i]);
        }
        return list.toArray(new String[list.size()]);
    }

    // DELETE ELEMENT FROM TYPES ARRAY
    public Integer[] deleteIntElementFromArray(Integer[] arr, int index) {
        // Create another array of size one less
        final List<Integer> list = new ArrayList<Integer>();
        // Same removal as for titles, applied to the types array.
        for (int i = 0; i < arr.length; i++) {
            // if the index is the removal element index
            if(i == index) {
                continue;
            }
            list.add(arr[i]);
        }
        return list.toArray(new Integer[list.size()]);
    }

    // DELETE ELEMENT FROM DRAWABLE ICONS ARRAY
    public Drawable[] deleteDrawableElementFromArray(Drawable[] arr, int index) {
        // Create another array of size one less
        final List<Drawable> list = new ArrayList<Drawable>();
        // Same removal again, for icons; null slots from missing resources are copied as they are.
        for (int i = 0; i < arr.length; i++) {
            // if the index is the removal element index
            if(i == index) {
                continue;
            }
            list.add(arr[i]);
        }
        return list.toArray(new Drawable[list.size()]);
    }

    //--------------------------------------------------------------------------------------------------

    //--------------------------------------------------------------------------------------------------
    // Setup Adapter
    public void setupAdapter() {
        settings_recycler.setNestedScrollingEnabled(false);
        settings_recycler.setLayoutManager(new LinearLayoutManager(this));
        // A new adapter is built from the current arrays on each call, including after a lock-type
        // change.
        settings_list_adapter = new SettingsListAdapter(this, screen_Titles, screen_Icons, screen_Types);
        settings_recycler.setAdapter(settings_list_adapter);
    }

    //--------------------------------------------------------------------------------------------------

    //--------------------------------------------------------------------------------------------------
    // SET HEADER INFO
    public final void setHeaderInfo() {
        // setSupportActionBar must run before getSupportActionBar, which would otherwise return
        // null here.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.settings));
        setup_Toolbar_Btn(R.drawable.ic_back);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home goes through onBackPressed, and the superclass handler still runs afterwards.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back always goes to ActivityHome instead of the previous screen, plays the swipe
        // transition and finishes this activity.
        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(SettingsActivityBase.this,
                new Intent(SettingsActivityBase.this, ActivityHome.class));
        BaseUtilities.getInstance().swipeBackBetweenActivities(SettingsActivityBase.this);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so only onBackPressed handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    //--------------------------------------------------------------------------------------------------
    @Override
    public void onStart() {

        // Rebuilding here picks up an email stored while the screen was in the background.
        super.onStart();

        // init views
        initViews();

        // set header info
        setHeaderInfo();

        // set Adapter
        setupAdapter();


        //show ads banner
        bannerView = findViewById(R.id.bannerView);
        // The banner view is looked up afresh on every start.
        AdsManager.getInstance(this).checkBanner(bannerView);
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    public void showLockTypeDialog() {

        // A one-element array lets the item listener write the choice; it starts at 0, matching
        // the preselected item, so pressing OK without tapping saves type 0.
        final int[] choise = {0};

        new AlertDialog.Builder(this, R.style.MyDialogTheme).setTitle(R.string.lock_type).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Fingerprint needs a purchase, VIP status or the lock-type premium; without any
                // of them the go-premium dialog opens and nothing is saved.
                if (choise[0] == SelfSharedPref.FINGER_UNLOCK) { // fingerprint lock requires premium

                    if (CurrPurchase.current_purchase == null && !PremiumUser.getInstance().getVipPremiumUser() && !PremiumUser.getInstance().getLockTypePremiumUser()) {

                        // show dialog
                        DialogFragment dialogFragment = DialogGoPremium.newInstance(R.layout.dialog_go_premium, SettingsActivityBase.this);
                        // The premium dialog cannot be dismissed by tapping outside or pressing
                        // back.
                        dialogFragment.setCancelable(false);
                        dialogFragment.show(getSupportFragmentManager(), "dialogWarning");

                    }
                    else {
                        // show dialog of lock type info
                        showInfoAlert(getResources().getStringArray(R.array.type_unlock)[choise[0]], getString(R.string.fingerprint_lock_message));

                        // Saved after the info alert is shown; the alert title is the chosen entry
                        // from the same array.
                        SelfSharedPref.putInt("constant_pin_type", choise[0]); // pass type fingerprint to the pin
                    }

                }
                else {
                    // Any other lock type is saved without a premium check.
                    SelfSharedPref.putInt("constant_pin_type", choise[0]);
                }
                // Runs after every OK, even when only the premium dialog was shown and nothing was
                // saved.
                setupAdapter();
            }
        }).setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel closes the dialog without saving the choice.
                dialog.dismiss();
            }
        })
                .setSingleChoiceItems(getResources().getStringArray(R.array.type_unlock), 0, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // Only records the tap; the value is saved when OK is pressed.
                        choise[0] = item;
                        Log.d(TAG, String.valueOf(item));
                    }

                }).show();

    }

    public void showInfoAlert(String title, String message) {

        new AlertDialog.Builder(this, R.style.MyDialogTheme).setTitle(title).setMessage(message).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Logs a debug line, then starts the activity for the intent from the given context; a null
     * intent is ignored.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

}
