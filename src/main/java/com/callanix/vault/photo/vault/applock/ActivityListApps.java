/*
 * Shows the installed apps that can be locked and lets the user toggle a lock on each, with
 * dedicated rows for the system settings app and the Play store. Every onStart calls initAdapter,
 * which reuses the static list cached in GetInstalledApps or starts a background load with this
 * activity as listener. onFilesLoaded then keeps the list for search, binds the two special rows
 * and attaches the list adapter. Toggling or opening lock settings needs usage access and overlay
 * permission; when either is missing, showPermissionDialog sends the user to system settings and a
 * Handler poll relaunches this activity once access is granted. Typing in the search box filters
 * the kept list by app name and pushes the result to the adapter.
 */
package com.callanix.vault.photo.vault.applock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.App;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.getfiles_hidden.GetInstalledApps;
import com.callanix.vault.photo.listeners.AppsLoadedListener;
import com.callanix.vault.photo.listeners.SearchListener;
import com.callanix.vault.photo.models.AppsModel;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.vault.applock.adapter.LockAppsListAdapter;
import com.callanix.vault.photo.vault.home.ActivityHome;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;

public class ActivityListApps extends ActivityBase implements AppsLoadedListener, SearchListener {

    /**
     * Holds the package name given to the last showPermissionDialog call. It is static, so after
     * the polls relaunch this activity in a cleared task, onStart can pass it to the dialog again.
     */
    public static String app_package = "";
    public final int SET_PATTERN = 33;
    public final int SET_PASSWORD = 44;
    public final int DRAW_OVER_APPS_PERMISSION = 111;
    /**
     * onActivityResult compares the request code against this value; no other shown code reads
     * these four constants.
     */
    public final int USAGE_ACCESS_PERMISSION = 222;
    /**
     * The full, unfiltered list from onFilesLoaded. search always filters from this list, so
     * earlier filtered results never shrink what later searches can find.
     */
    public ArrayList _apps_models;
    public LockAppsListAdapter _lock_appsList_adapter;
    /**
     * Assigned in listOfAppsOnClick before initSearchApps runs. The TextWatcher dispatches each
     * change through this field, so it must be set before the first keystroke.
     */
    public SearchListener search_listener;
    /**
     * Set from the start_patternt intent extra in onStart, which then opens pattern setup.
     */
    public boolean start_patternt = false;
    public String TAG = ActivityListApps.class.getCanonicalName();
    /**
     * Set from the start_permission_popup extra in onStart, which then reopens the permission
     * dialog.
     */
    public boolean start_permission_popup = false;
    /**
     * Created in initHandlers. Both permission polls run on it and are removed from it in
     * onDestroy.
     */
    public Handler handler;
    public Runnable checkSettingAccessUsage, checkSettingDrawOver;
    //Lock advanced Apps Views
    //Play market
    public ConstraintLayout app_lock_play_market;
    //Settings
    public ConstraintLayout app_lock_settings;
    public TextView app_lock_advanced_txt;
    //Apps
    public TextView app_lock_applications_txt;
    //pattern settings
    public ConstraintLayout search_off_constr, search_on_constr, app_lock_patern_settings;
    public ImageView img_app_lock_settings, img_app_lock_play_market;
    public TextView app_lock_settings_title, app_lock_play_market_title, app_lock_settings_descr, app_lock_play_market_descr, app_lock_patern_settings_descr;
    public ImageView app_lock_play_market_status, img_app_lock_settings_status;
    public RecyclerView recyclerview;
    public EditText searchEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_of_apps);

        findViews();
        initHandlers();
    }

    @Override
    public void initHandlers() {
        super.initHandlers();
        {
            // The no-argument constructor binds to the looper of the calling thread. Here that is
            // the main thread, so the polls can start activities and touch views.
            handler = new Handler();
            //Check access usage permission
            checkSettingAccessUsage = new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "run: 1");
                    if (isAccessGranted()) {
                        Log.d(TAG, "run: 3");
                        Intent i = new Intent(ActivityListApps.this, ActivityListApps.class);
                        Log.d(TAG, "run: 4");
                        // NEW_TASK together with CLEAR_TASK drops the existing task, so the
                        // relaunched copy is the only instance. finish() then ends this one.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        i.putExtra("start_permission_popup", true);
                        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ActivityListApps.this, i);
                        finish();
                    } else {
                        handler.postDelayed(this, 200);
                    }
                }
            };
            //Check draw over apps permission
            checkSettingDrawOver = new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "run: 1");

                    if (Settings.canDrawOverlays(ActivityListApps.this)) {
                        Log.d(TAG, "run: 3");

                        Intent i = new Intent(ActivityListApps.this, ActivityListApps.class);
                        Log.d(TAG, "run: 4");

                        // Empty strings for both keys mean that neither a pattern nor a password
                        // has been saved.
                        if (SelfSharedPref.getString("save_patern", "").equals("") && SelfSharedPref.getString("save_password", "").equals(""))
                            i.putExtra("start_patternt", true);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ActivityListApps.this, i);
                        finish();
                    } else {
                        handler.postDelayed(this, 200);
                    }
                }
            };
        }
    }

    /**
     * Caches every view reference used later. It must run after setContentView, as onCreate does,
     * or findViewById returns null.
     */
    public final void findViews() {
        {
            app_lock_play_market = findViewById(R.id.app_lock_play_market);
            app_lock_settings = findViewById(R.id.app_lock_settings);
            app_lock_advanced_txt = findViewById(R.id.app_lock_advanced_txt);
            img_app_lock_settings = findViewById(R.id.img_app_lock_settings);
            img_app_lock_play_market = findViewById(R.id.img_app_lock_play_market);
            app_lock_settings_title = findViewById(R.id.app_lock_settings_title);
            app_lock_play_market_title = findViewById(R.id.app_lock_play_market_title);
            app_lock_play_market_descr = findViewById(R.id.app_lock_play_market_descr);
            app_lock_settings_descr = findViewById(R.id.app_lock_settings_descr);
            app_lock_play_market_status = findViewById(R.id.app_lock_play_market_status);
            img_app_lock_settings_status = findViewById(R.id.img_app_lock_settings_status);
            app_lock_patern_settings_descr = findViewById(R.id.app_lock_patern_settings_descr);
            app_lock_patern_settings = findViewById(R.id.app_lock_patern_settings);
            app_lock_applications_txt = findViewById(R.id.app_lock_applications_txt);
            search_off_constr = findViewById(R.id.search_off_constr);
            search_on_constr = findViewById(R.id.search_on_constr);
            recyclerview = findViewById(R.id.recyclerview);
            searchEditText = findViewById(R.id.searchEditText);
        }
    }

    /**
     * Binds the Settings and Play store rows from the advanced-apps list. A package name
     * containing "settings" fills the settings row, and one containing "com.android.vending" fills
     * the Play row; any other entry is skipped. If several entries match the same test, the last
     * one binds the row. On null or empty input the method returns at once and the rows keep their
     * layout visibility.
     */
    public void initAdvancedApps(ArrayList allAppsModels) {
        try {
            if (allAppsModels == null || allAppsModels.size() <= 0) return;

            for (int i = 0; i < allAppsModels.size(); i++) {
                final AppsModel appsModel = (AppsModel) allAppsModels.get(i);

                // Because this is a substring test, a package such as com.android.settings
                // matches. It is also checked first, so a name containing both strings goes to the
                // settings row.
                if (appsModel.package_name.contains("settings")) {
                    app_lock_advanced_txt.setVisibility(View.VISIBLE);
                    app_lock_settings.setVisibility(View.VISIBLE);
                    // On load failure the clock drawable is set. Returning true there keeps Glide
                    // from replacing it with its error drawable.
                    Glide.with(getApplicationContext()).load(appsModel.icon).listener(new RequestListener<Drawable>() {
                        @Override public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            img_app_lock_settings.setImageResource(R.drawable.clock);
                            return true;
                        }

                        @Override public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into(img_app_lock_settings);
                    app_lock_settings_title.setText(appsModel.app_name);
                    app_lock_settings_descr.setText(appsModel.app_description);

                    // The status icon mirrors the stored lock state. A locked app gets ic_hide
                    // tinted with the saved theme color, or the default when none is saved. An
                    // unlocked app gets ic_unhide in grey.
                    if (SelfSharedPref.isAppLocked(appsModel.package_name)) {
                        img_app_lock_settings_status.setImageResource(R.drawable.ic_hide);
                        img_app_lock_settings_status.setImageTintList(ColorStateList.valueOf(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde"))));
                    } else {
                        img_app_lock_settings_status.setImageResource(R.drawable.ic_unhide);
                        img_app_lock_settings_status.setImageTintList(ColorStateList.valueOf(Color.parseColor("#8F8F8F")));
                    }

                    // A final copy for the click listener to capture. The loop variable changes on
                    // each pass, but this reference does not.
                    final AppsModel finalAppsModel = appsModel;
                    app_lock_settings.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A toggle needs both permissions; without either one the permission
                            // dialog opens for this package. With both granted but no credential
                            // saved, the tap opens pattern setup instead of locking anything.
                            // Otherwise the lock flips inside the interstitial callback.
                            if (isAccessGranted()) {
                                if (Settings.canDrawOverlays(ActivityListApps.this)) {
                                    if (SelfSharedPref.getString("save_password", "").equals("") && SelfSharedPref.getString("save_patern", "").equals("")) {
                                        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ActivityListApps.this, new Intent(ActivityListApps.this, ActivitySetAppsLockPatern.class));
                                    } else {
                                        AdsManager.getInstance(ActivityListApps.this).showInterstitial(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The lock state is read again when the callback
                                                // runs, not when the row was bound, so successive
                                                // taps alternate correctly. removePref deletes the
                                                // package's lock entry and saveAppLockPackage stores
                                                // it, and the icon and tint change to match.
                                                if (SelfSharedPref.isAppLocked(finalAppsModel.package_name)) {
                                                    BaseUtilities.getInstance().imageViewAnimatedChange(ActivityListApps.this, img_app_lock_settings_status, R.drawable.ic_unhide);
                                                    SelfSharedPref.removePref(finalAppsModel.package_name);
                                                    img_app_lock_settings_status.setImageTintList(ColorStateList.valueOf(Color.parseColor("#8F8F8F")));
                                                } else {
                                                    BaseUtilities.getInstance().imageViewAnimatedChange(ActivityListApps.this, img_app_lock_settings_status, R.drawable.ic_hide);
                                                    SelfSharedPref.saveAppLockPackage(finalAppsModel);
                                                    img_app_lock_settings_status.setImageTintList(ColorStateList.valueOf(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde"))));
                                                }
                                            }
                                        }, TAG, TAG);
                                    }
                                } else showPermissionDialog(finalAppsModel.package_name);
                            } else showPermissionDialog(finalAppsModel.package_name);
                        }
                    });


                } else if (appsModel.package_name.contains("com.android.vending")) {
                    // Play store row, bound and gated exactly like the settings row above.
                    app_lock_advanced_txt.setVisibility(View.VISIBLE);
                    app_lock_play_market.setVisibility(View.VISIBLE);
                    Glide.with(getApplicationContext()).load(appsModel.icon).listener(new RequestListener<Drawable>() {
                        @Override public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            img_app_lock_play_market.setImageResource(R.drawable.clock);
                            return true;
                        }

                        @Override public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into(img_app_lock_play_market);
                    app_lock_play_market_title.setText(appsModel.app_name);
                    app_lock_play_market_descr.setText(appsModel.app_description);


                    if (SelfSharedPref.isAppLocked(appsModel.package_name)) {
                        app_lock_play_market_status.setImageResource(R.drawable.ic_hide);
                        app_lock_play_market_status.setImageTintList(ColorStateList.valueOf(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde"))));
                    } else {
                        app_lock_play_market_status.setImageResource(R.drawable.ic_unhide);
                        app_lock_play_market_status.setImageTintList(ColorStateList.valueOf(Color.parseColor("#8F8F8F")));
                    }
                    // A final copy captured by the Play row listener, for the same reason as
                    // finalAppsModel above.
                    final AppsModel finalAppsModel1 = appsModel;
                    app_lock_play_market.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (isAccessGranted()) {
                                if (Settings.canDrawOverlays(ActivityListApps.this)) {
                                    if (SelfSharedPref.getString("save_password", "").equals("") && SelfSharedPref.getString("save_patern", "").equals("")) {
                                        Intent intent = new Intent(ActivityListApps.this, ActivitySetAppsLockPatern.class);
                                        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ActivityListApps.this, intent);
                                    } else {
                                        AdsManager.getInstance(ActivityListApps.this).showInterstitial(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Reads the lock state at callback time and flips
                                                // it, just as the settings row does.
                                                if (SelfSharedPref.isAppLocked(finalAppsModel1.package_name)) {
                                                    BaseUtilities.getInstance().imageViewAnimatedChange(ActivityListApps.this, app_lock_play_market_status, R.drawable.ic_unhide);
                                                    SelfSharedPref.removePref(finalAppsModel1.package_name);
                                                    app_lock_play_market_status.setImageTintList(ColorStateList.valueOf(Color.parseColor("#8F8F8F")));

                                                } else {
                                                    BaseUtilities.getInstance().imageViewAnimatedChange(ActivityListApps.this, app_lock_play_market_status, R.drawable.ic_hide);
                                                    SelfSharedPref.saveAppLockPackage(finalAppsModel1);
                                                    app_lock_play_market_status.setImageTintList(ColorStateList.valueOf(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde"))));
                                                }
                                            }
                                        }, TAG, TAG);
                                    }
                                } else showPermissionDialog(finalAppsModel1.package_name);
                            } else showPermissionDialog(finalAppsModel1.package_name);
                        }
                    });
                }
            }
            for (AppsModel appsModel : (ArrayList<AppsModel>) allAppsModels) {
            }
        } catch (Exception e) {
            // Any exception while binding, such as a ClassCastException from an entry that is not
            // an AppsModel, ends with this toast. Rows bound before the failure stay as they are.
            Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Runs on every onStart, so returning to this screen builds a new adapter. If the static cache
     * already holds apps, onFilesLoaded is called synchronously with it. Otherwise a
     * GetInstalledApps task starts on the thread pool. The static listener is assigned before the
     * task runs, so results sent through it reach this instance.
     */
    public void initAdapter() {
        BaseUtilities.getInstance().showProgressDialog(this);

        recyclerview.setLayoutManager(mLayoutManager);
        // Calling dispatchRemoveFinished at once and returning false makes removed rows vanish
        // with no fade and leaves no pending remove animation.
        DefaultItemAnimator animator = new DefaultItemAnimator() {
            @Override
            public boolean animateRemove(RecyclerView.ViewHolder holder) {
                dispatchRemoveFinished(holder);
                return false;
            }
        };
        recyclerview.setItemAnimator(animator);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // A non-empty cache means an earlier load finished; its advanced list is reused along with
        // the full list.
        if (GetInstalledApps.allAppsModels.size() > 0) {
            GetInstalledApps.apps_loaded_listener = this;
            onFilesLoaded(GetInstalledApps.allAppsModels, GetInstalledApps.advancedApps);
        } else {
            GetInstalledApps getInstalledApps = new GetInstalledApps();
            GetInstalledApps.apps_loaded_listener = this;
            getInstalledApps.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onFilesLoaded(ArrayList allAppsModels, ArrayList advancedApps) {
        if (allAppsModels != null && allAppsModels.size() > 0) {
            this._apps_models = allAppsModels;
            BaseUtilities.getInstance().hideProgressDialog();
            initAdvancedApps(advancedApps);
            app_lock_applications_txt.setVisibility(View.VISIBLE);
            app_lock_patern_settings.setVisibility(View.VISIBLE);
            _lock_appsList_adapter = new LockAppsListAdapter(ActivityListApps.this, allAppsModels);
            recyclerview.setAdapter(_lock_appsList_adapter);
        } else {
            showNoFiles(recyclerview,this);
        }
    }

    /**
     * Records the package, then builds a bottom sheet that explains the first missing permission.
     * Usage access comes first. Once usage access is granted the text covers the overlay
     * permission instead, and the first status row shows its image in place of its text.
     */
    public void showPermissionDialog(String package_name) {
        app_package = package_name;
        final BottomSheetDialog shareDialog = new BottomSheetDialog(this, R.style.SheetDialog);
        shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shareDialog.setContentView(R.layout.dialog_user_access_permissions);
        shareDialog.setCancelable(true);
        shareDialog.setCanceledOnTouchOutside(true);

        TextView status1 = shareDialog.findViewById(R.id.text_1_status);
        TextView status2 = shareDialog.findViewById(R.id.text_2_status);
        ImageView img1 = shareDialog.findViewById(R.id.img_1_status);
        ImageView img2 = shareDialog.findViewById(R.id.img_2_status);

        TextView permission_descr = shareDialog.findViewById(R.id.permission_descr);
        View grey_divider = shareDialog.findViewById(R.id.grey_line);

        Button permit_btn = shareDialog.findViewById(R.id.permit_btn);
        ConstraintLayout secondStatusConstr = shareDialog.findViewById(R.id.second_status_constr);

        if (!isAccessGranted()) {
            // With no saved theme, the default equals AppThemeDark, so the dark-theme text colors
            // are used.
            if (SelfSharedPref.getInt("constant_dark_theme", R.style.AppThemeDark) == R.style.AppThemeDark) {
                // Only the middle sentence is accent-colored. The outer parts are white on the
                // dark theme and black otherwise.
                permission_descr.setText(Html.fromHtml("<font color=#FFFFFF>" + getString(R.string.permission_usage_access_1) + "</font> <font color=#07ccde>" + getString(R.string.permission_usage_access_2) + "</font> <font color=#FFFFFF>" + getString(R.string.permission_usage_access_3) + "</font>"));
            } else {
                permission_descr.setText(Html.fromHtml("<font color=#ff000000>" + getString(R.string.permission_usage_access_1) + "</font> <font color=#07ccde>" + getString(R.string.permission_usage_access_2) + "</font> <font color=#ff000000>" + getString(R.string.permission_usage_access_3) + "</font>"));
            }
        } else {
            if (SelfSharedPref.getInt("constant_dark_theme", R.style.AppThemeDark) == R.style.AppThemeDark) {
                permission_descr.setText(Html.fromHtml("<font color=#FFFFFF>" + getString(R.string.permission_draw_over_apps_1) + "</font> <font color=#07ccde>" + getString(R.string.permission_draw_over_apps_2) + "</font> <font color=#FFFFFF>" + getString(R.string.permission_draw_over_apps_3) + "</font>"));
            } else {
                permission_descr.setText(Html.fromHtml("<font color=#ff000000>" + getString(R.string.permission_draw_over_apps_1) + "</font> <font color=#07ccde>" + getString(R.string.permission_draw_over_apps_2) + "</font> <font color=#ff000000>" + getString(R.string.permission_draw_over_apps_3) + "</font>"));
            }

            status1.setVisibility(View.INVISIBLE);
            img1.setVisibility(View.VISIBLE);
        }

        // The button acts on whichever permission is still missing when it is tapped. With both
        // already granted, it only dismisses the sheet.
        permit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the app-wide flag through App before the user leaves for system settings.
                App.getInstance().setNotShowAdOnResume(true);

                if (!isAccessGranted()) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the back
                    // stack and the recents list.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                    {
                        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ActivityListApps.this, intent);
                        // Removing the poll before posting it keeps repeated taps from starting
                        // parallel polling loops.
                        handler.removeCallbacks(checkSettingAccessUsage);
                        handler.postDelayed(checkSettingAccessUsage, 1000);
                    }
                } else {
                    if (!Settings.canDrawOverlays(ActivityListApps.this)) {
                        // The package: URI opens this app's own entry on the overlay permission
                        // page.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                        {
                            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ActivityListApps.this, intent);
                            // Same single-loop guard as for the usage poll; the first check runs
                            // one second after the settings screen opens.
                            handler.removeCallbacks(checkSettingDrawOver);
                            handler.postDelayed(checkSettingDrawOver, 1000);
                        }
                    }
                }

                shareDialog.dismiss();
            }
        });

        shareDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == USAGE_ACCESS_PERMISSION) {
                showPermissionDialog(app_package);
            }
        } else {
            showPermissionDialog(app_package);
        }
    }

    /**
     * A saved pattern takes precedence over a saved password. With neither saved, the description
     * line is hidden.
     */
    public void checkLockType() {
        if (!SelfSharedPref.getString("save_patern", "").equals("")) {
            app_lock_patern_settings_descr.setText(R.string.unlock_mode_patern);
        } else if (!SelfSharedPref.getString("save_password", "").equals("")) {
            app_lock_patern_settings_descr.setText(R.string.unlock_mode_password);
        } else {
            app_lock_patern_settings_descr.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on every start, not only the first. Extras from the held intent act once and are then
     * removed, and the adapter is rebuilt.
     */
    @Override
    public void onStart() {
        super.onStart();

        start_permission_popup = getIntent().getBooleanExtra("start_permission_popup", false);
        // Removing the extra means a later onStart of this same instance, for example after
        // returning from pattern setup, does not reopen the dialog.
        getIntent().removeExtra("start_permission_popup");
        if (start_permission_popup) {
            showPermissionDialog(app_package);
        }

        start_patternt = getIntent().getBooleanExtra("start_patternt", false);
        getIntent().removeExtra("start_patternt");
        if (start_patternt) {
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(this, new Intent(this, ActivitySetAppsLockPatern.class));
        }

        // bannerView is an inherited field. It is looked up again on each start before the ad
        // manager checks it.
        bannerView = findViewById(R.id.bannerView);
        AdsManager.getInstance(ActivityListApps.this).checkBanner(bannerView);

        // Loading the list, refreshing the lock mode label and starting the lock service all
        // repeat on every start.
        initAdapter();
        checkLockType();
        startLockAppService();
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(checkSettingAccessUsage);
            handler.removeCallbacks(checkSettingDrawOver);
        }
        if (GetInstalledApps.apps_loaded_listener == this) {
            GetInstalledApps.apps_loaded_listener = null;
        }
        super.onDestroy();
    }


    /**
     * Dispatches by view id: open search, close search, go back to the home screen, or open the
     * lock settings row.
     */
    public void listOfAppsOnClick(View view) {
        int id = view.getId();

        if (id == R.id.img_Search) {
            search_on_constr.setVisibility(View.VISIBLE);
            search_off_constr.setVisibility(View.INVISIBLE);
            search_listener = ActivityListApps.this;
            initSearchApps();
        } else if (id == R.id.img_delete_search) {
            search_on_constr.setVisibility(View.INVISIBLE);
            search_off_constr.setVisibility(View.VISIBLE);
            BaseUtilities.getInstance().hideKeyboard(ActivityListApps.this, searchEditText);
            // Clearing the text fires the watcher with an empty string. Every name contains "", so
            // search restores all apps whose name is not null.
            searchEditText.getText().clear();
        } else if (id == R.id.img_Back) {
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(this, new Intent(this, ActivityHome.class));
            finish();
        } else if (id == R.id.app_lock_patern_settings) {
            if (isAccessGranted()) {
                if (Settings.canDrawOverlays(this)) {
                    if (SelfSharedPref.getString("save_patern", "").equals("") && SelfSharedPref.getString("save_password", "").equals("")) {
                        if (SelfSharedPref.getString("save_patern", "").equals("")) {
                            Intent intent = new Intent(this, ActivitySetAppsLockPatern.class);
                            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(this, intent);
                        } else {
                            Intent intent = new Intent(this, ActivitySetAppsLockPassword.class);
                            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(this, intent);
                        }
                    } else {
                        Intent intent = new Intent(this, ActivityAppsLockSettings.class);
                        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(this, intent);
                    }
                } else showPermissionDialog(app_package);
            } else showPermissionDialog(app_package);
        }
    }

    @Override
    public void onSearchChanged(CharSequence search_text) {
        search(String.valueOf(search_text));
    }

    /**
     * Shows the field and keyboard, then attaches a watcher that passes each change to
     * search_listener and a touch handler for the clear icon. Each call adds a new watcher.
     */
    public void initSearchApps() {
        searchEditText.setVisibility(View.VISIBLE);
        BaseUtilities.getInstance().showKeyboard(searchEditText, this);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                search_listener.onSearchChanged(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Worked case: with getRight() at 1000 and a 60-pixel clear icon, a release at raw
                // X 940 or more clears the text and consumes the touch. If there is no right
                // drawable, the null access throws and is only logged. Returning false leaves the
                // event for the EditText's own cursor and focus handling.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        // index 2 is the right compound drawable (the clear icon)
                        if (event.getRawX() >= searchEditText.getRight() - searchEditText.getCompoundDrawables()[2].getBounds().width()) {
                            searchEditText.getText().clear();
                            return true;
                        }
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }
                }
                return false;
            }
        });
    }

    /**
     * Case-insensitive substring match on app_name; apps with a null name never match. For
     * example, "MA" becomes "ma" and matches "Maps" and "Gmail". Before the list has loaded
     * nothing happens, and the result goes to the adapter only once one exists.
     */
    public final void search(String s) {
        if (_apps_models != null && _apps_models.size() > 0) {
            ArrayList<AppsModel> newAppsModels = new ArrayList();
            for (Object file : _apps_models) {
                AppsModel appsModel = (AppsModel) file;
                if (appsModel.app_name != null && appsModel.app_name.toLowerCase().contains(s.toLowerCase())) {
                    newAppsModels.add(appsModel);
                }
            }
            if (_lock_appsList_adapter != null)
                _lock_appsList_adapter.addApps(newAppsModels);
        }
    }

    /**
     * Logs the call, silently ignores a null intent, and otherwise starts the activity from the
     * given context. Every navigation in this class goes through it.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context p0, Intent p1) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (p1 == null) {
            return;
        }
        p0.startActivity(p1);
    }
}
