/*
 * Runs the vault's home screen: it builds the drawer menu, wallpaper and ads, offers to hide files
 * shared into the app, checks for store updates and rewards coins from the wheel game. onCreate
 * reads the launch extras, loads the views, adds the home fragment and resets premium-only
 * preferences for non-paying users. onStart rebuilds the drawer and menu on every start, registers
 * for EventBus events and, when the "Clock" extra is set, runs the share, update and rate checks.
 * Coin rewards go through a shared coins field that getCoins loads from the games table; addCoins
 * writes the new total one second later, and updateCoins may raise the stored game level.
 */
package com.callanix.vault.photo.vault.home;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.App;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.database.SelectionFolders;
import com.callanix.vault.photo.database.SelectionGames;
import com.callanix.vault.photo.dialogs.DialogWinSurpriseOpened;
import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.events.Message_Event;
import com.callanix.vault.photo.gamecenter.luckywheel.ActivityWheel;
import com.callanix.vault.photo.models.FolderModel;
import com.callanix.vault.photo.models.PremiumUser;
import com.callanix.vault.photo.premium.CurrPurchase;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.AnimUtils;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.MovingFilesHelper;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.utils.TimeLookup;
import com.callanix.vault.photo.utils.TimeUtils;
import com.callanix.vault.photo.vault.hiddenbrowser.NetworkState;
import com.callanix.vault.photo.vault.home.adapter.HomeMenuListAdapter;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.safedk.android.utils.Logger;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityHome extends ActivityBase {
    /**
     * Tag used for log lines and passed to the interstitial call.
     */
    public String TAG = ActivityHome.class.getCanonicalName();
    public Drawable[] screen_Icons;
    public String[] screen_Titles;
    /**
     * Copied from the "Clock" and "Loader" launch extras; clock decides in onStart whether the
     * loading checks run or showUserConsern is called instead.
     */
    public boolean clock, loader;
    /**
     * Static, so the last value read from the "first_time" extra is shared by every instance; it
     * decides whether the showcase overlays are shown and whether the rate check is skipped.
     */
    public static boolean first_time;
    public static SparseIntArray ORIENTATIONS = new SparseIntArray();
    public String currentVersion = "";
    public int RC_SIGN_IN = 111;
    public HomeMenuListAdapter iv_recycler_Adapter;
    public FragmentHome homeFragment;
    public String[] wallpapersTitles;
    public TextView home_vault_text;
    public ImageView invisible_menu;
    public View shine;
    public ConstraintLayout btn_remove_ads;
    public ImageView main_bg;
    public View top_showcase_background;
    public View bottom_showcase_background;
    public Context context;
    public ConstraintLayout layoutItemVip;
    public ImageView gameWheel, imgPremium;
    public DialogWinSurpriseOpened dialogWinSurpriseOpened;
    public Handler dialogDismissHandler;
    /**
     * Cached coin total read by getCoins; addCoins adds to whatever this holds when its delayed
     * task runs, so getCoins must run first for the sum to match the stored total.
     */
    public int coins = 0;
    public RecyclerView recyclerview;
    /**
     * Makes sure the extra drawer listener is added once, even though initViews runs on every
     * onStart.
     */
    private boolean drawerListenerAdded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_new_new);
        context = this;
        // Runs the time lookup task on the shared thread pool so it does not wait behind other
        // AsyncTasks that use the serial executor.
        TimeLookup timgeLookup = new TimeLookup();
        timgeLookup.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        clock = getIntent().getBooleanExtra("Clock", false);
        loader = getIntent().getBooleanExtra("Loader", false);
        // Read before findViews, which uses it to show or hide the showcase overlays.
        first_time = getIntent().getBooleanExtra("first_time", false);
        findViews();
        setHeaderInfo();
        startLockAppService();
        add_Home_Fragment();
        setWallpaper();

        // With no current purchase and no VIP status, the premium-only options are turned off:
        // intruder access, second account unless the fake-account purchase exists, screen
        // animations, and fingerprint unlock, which drops back to password unless the lock-type
        // purchase exists.
        if (CurrPurchase.current_purchase == null && !PremiumUser.getInstance().getVipPremiumUser()){
            SelfSharedPref.putBoolean("constant_intruder_access", false);
            if(!PremiumUser.getInstance().getLockTypePremiumUser() && SelfSharedPref.getInt("constant_pin_type", 0) == SelfSharedPref.FINGER_UNLOCK) {
                SelfSharedPref.putInt("constant_pin_type", SelfSharedPref.PASSWORD_UNLOCK);
            }
            if(!PremiumUser.getInstance().getFakeAccPremiumUser())
                SelfSharedPref.putBoolean("constant_second_account", false);
            SelfSharedPref.putBoolean("constant_screens_animation", false);
        }
        // The win dialog gets this handler; a message's arg1 is the coin amount, which goes
        // through the same delayed addCoins path as other rewards.
        dialogDismissHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                addCoins(msg.arg1);
                return false;
            }
        });
    }

    /*
        This method sets the wallpaper by loading the image according to the saved wallpaper preference
     */
    public void setWallpaper(){

        try {
            wallpapersTitles = load_Images_Titles();

            // The preference defaults to 6 when unset. Value 0 means a user-picked image, 1 means
            // the built-in default, and any other value is an index into the wallpaper titles, so
            // 6 loads the drawable whose name is wallpapersTitles[6].
            if(SelfSharedPref.getInt("wallpapers", 6) == 0 ){
                // An empty stored path means no image was picked, so the default background is
                // used instead.
                if(!SelfSharedPref.getString("wallpaper_path", "").equals("")) {
                    Glide.with(this)
                            .load(SelfSharedPref.getString("wallpaper_path", ""))
                            .into(main_bg);
                }else{
                    Glide.with(this).load(R.drawable.bg_wallpaper_default).into(main_bg);
                }
            }else if(SelfSharedPref.getInt("wallpapers", 6) == 1 ){
                Glide.with(this).load(R.drawable.bg_wallpaper_default).into(main_bg);
            }else {
                // A missing title array falls back to the default background; an index past the
                // array's end throws and ends in the toast below.
                if (wallpapersTitles != null)

                    Glide.with(this)
                            .load(BaseUtilities.getInstance().getDrawableByName(this, wallpapersTitles[SelfSharedPref.getInt("wallpapers", 6)]))
                            .into(main_bg);
                else
                    Glide.with(this).load(R.drawable.bg_wallpaper_default).into(main_bg);

            }
        }catch (Exception e){
            Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
        }catch (OutOfMemoryError e){
            Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
        }
    }



    /*
        In this method we initialize the views from the layout
     */
    public final void findViews() {
        gameWheel = findViewById(R.id.gameWheel);
        imgPremium = findViewById(R.id.premium);
        recyclerview = findViewById(R.id.recyclerview);
        toolbar = findViewById(R.id.toolbar);
        home_vault_text = findViewById(R.id.home_vault_text);
        layoutItemVip = findViewById(R.id.layoutItemVip);
        invisible_menu = findViewById(R.id.invisible_menu);
        btn_remove_ads = findViewById(R.id.btn_remove_ads);
        shine = findViewById(R.id.shine);
        main_bg = findViewById(R.id.main_bg);

        // Starts the shine effect on the remove-ads button as soon as the view is found.
        AnimUtils.getInstance().shineAnimation(shine, this);

        // A current purchase hides the remove-ads button; the button stays visible otherwise.
        if(CurrPurchase.current_purchase != null){
            btn_remove_ads.setVisibility(View.GONE);
        }

        top_showcase_background = findViewById(R.id.top_showcase_background);
        bottom_showcase_background = findViewById(R.id.bottom_showcase_background);

        // The two showcase backgrounds are shown only on a first launch, as given by the launch
        // extra.
        if(first_time){
            bottom_showcase_background.setVisibility(View.VISIBLE);
            top_showcase_background.setVisibility(View.VISIBLE);
        }else{
            top_showcase_background.setVisibility(View.GONE);
            bottom_showcase_background.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on each onStart, so the toggle, adapter and click listener are rebuilt every time the
     * screen comes back.
     */
    public final void initViews() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // setDrawerListener replaces the previous listener, so repeated starts leave one toggle
        // attached, while the guarded addDrawerListener below adds its listener once.
        drawer.setDrawerListener(toggle);
        // Lines the hamburger icon up with the drawer's current open or closed state.
        toggle.syncState();

        if (!drawerListenerAdded) {
        drawerListenerAdded = true;
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) { }
            @Override
            public void onDrawerOpened(@NonNull View drawerView) { /*Not used*/ }
            @Override
            public void onDrawerClosed(@NonNull View drawerView) { /*Not used*/ }
            @Override
            public void onDrawerStateChanged(int newState) { }
        });
        }


        if (gameWheel != null) {
            // The wheel icon follows the stored theme; a missing preference counts as the dark
            // theme.
            if (SelfSharedPref.getInt("constant_dark_theme", R.style.AppThemeDark) == R.style.AppThemeDark) {
                gameWheel.setImageResource(R.drawable.ready_wheel);
            } else {
                gameWheel.setImageResource(R.drawable.ready_wheel_white);

            }
        }
        // Header text takes the stored theme color, or the built-in cyan when none is stored.
        home_vault_text.setTextColor(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde")));
        screen_Icons = load_Screen_Icons();
        screen_Titles = load_Screen_Titles();
        // Nested scrolling is turned off so the menu list scrolls along with its parent instead of
        // on its own.
        recyclerview.setNestedScrollingEnabled(false);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));

        // The adapter gets the titles and icons from the resource arrays, matched by position.
        iv_recycler_Adapter = new HomeMenuListAdapter(this, screen_Titles, screen_Icons);
        recyclerview.setAdapter(iv_recycler_Adapter);
        AnimUtils.getInstance().scaleAnim(imgPremium, 1.2f);
        AnimUtils.getInstance().rotationAnim(gameWheel, 1, 2000);

        // Sets the ads manager to show an interstitial on the next resume before opening the
        // premium screen.
        btn_remove_ads.setOnClickListener(v -> {
            AdsManager.setShowInterstitialOnResume(true);
            goPremium();
        });
    }

    public final void add_Home_Fragment() {
        homeFragment = new FragmentHome();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Added rather than replaced, and called only from onCreate, so one FragmentHome sits in
        // the frame container.
        transaction.add(R.id.frame, homeFragment);
        transaction.commit();
    }

    public final void setHeaderInfo() {
        // Must run after findViews has set toolbar, or there is no action bar to configure.
        setSupportActionBar(toolbar);
        // home_vault_text is the header's title
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        AdsManager.getInstance(this).onResume(this);

        Log.e("Result", "" + new Random().nextInt(5));
    }

    @Override
    public void onBackPressed() {
        // Until the rate flag is saved, Back opens the rate-us dialog instead of leaving; after
        // that it closes this activity and every activity below it in the task.
        if (!SelfSharedPref.getBoolean("save_rate", false)){
            BaseUtilities.getInstance().show_Rate_Us_Dialog(true,this);
        } else {
            finishAffinity();
            finish();
            super.onBackPressed();
        }
    }

    public void hideDrawerMenu() {
        // Closes the drawer on the start side; it does nothing when the drawer is already closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    public final String[] load_Screen_Titles() {
        String[] screen_Titles = getResources().getStringArray(R.array.nav_Titles);
        return screen_Titles;
    }

    /**
     * Entries whose resource id is 0 stay null in the returned array, so the array keeps the same
     * length and positions as the resource list.
     */
    public final Drawable[] load_Screen_Icons() {
        TypedArray iconsId = getResources().obtainTypedArray(R.array.nav_Icons);
        Drawable[] icons = new Drawable[iconsId.length()];

        for (int i = 0; i < iconsId.length(); i++) {
            int id = iconsId.getResourceId(i, 0);
            if (id != 0) {
                icons[i] = ContextCompat.getDrawable(this, id);
            }
        }
        // The TypedArray is recycled once the drawables are read, because the platform pools these
        // arrays.
        iconsId.recycle();

        return icons;
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "onStop: " );
        // Pairs with the registration in onStart, so events are received only while the screen is
        // started.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onPause() {
        Log.e("tag", "onPause");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Offers to hide the files that were shared into the app; closing or cancelling drops every
     * pending path list.
     */
    public final void show_Hide_Files_Dialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog has to be dismissed with a button; showDialog sets this again anyway.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_hide_selected_files);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);
        App.getInstance().changeBackground(btn_cancel,true);
        // Reassigns the shared bannerView field to the dialog's banner, so later uses of
        // bannerView point there until onStart sets it back.
        bannerView = dialog.findViewById(R.id.bannerView);
        AdsManager.getInstance(this).checkBanner(bannerView);
        TextView ok_btn = dialog.findViewById(R.id.ok_btn);
        App.getInstance().changeBackground(ok_btn,true);
        dialog.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears all four shared lists, so the shared files are not offered again on the
                // next start.
                App.stringArrayListPathVideos.clear();
                App.stringArrayListPathImages.clear();
                App.stringArrayListPathAudio.clear();
                App.stringArrayListPathFiles.clear();
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(v -> {
            App.stringArrayListPathVideos.clear();
            App.stringArrayListPathImages.clear();
            App.stringArrayListPathAudio.clear();
            App.stringArrayListPathFiles.clear();
            dialog.dismiss();
        });

        // Only the first non-empty list is hidden per press, in the order images, videos, audio,
        // files. Each type goes into its default folder with type number 1 to 4, which is created
        // if it is not there yet. Hiding runs after the interstitial through the runnable.
        ok_btn.setOnClickListener(v -> {
            Runnable hideRunnable = () -> {
                try {
                    dialog.dismiss();
                    if (App.stringArrayListPathImages.size() > 0) {
                        MovingFilesHelper.getInstance().hideFileFromShare(this, "Default images", 1, App.stringArrayListPathImages);
                    } else if (App.stringArrayListPathVideos.size() > 0) {
                        MovingFilesHelper.getInstance().hideFileFromShare(this, "Default videos", 2, App.stringArrayListPathVideos);

                    } else if (App.stringArrayListPathAudio.size() > 0) {
                        MovingFilesHelper.getInstance().hideFileFromShare(this, "Default audios", 3, App.stringArrayListPathAudio);
                    } else if (App.stringArrayListPathFiles.size() > 0) {
                        MovingFilesHelper.getInstance().hideFileFromShare(this, "Default files", 4, App.stringArrayListPathFiles);
                    }
                } catch (Exception e) {
                    Log.d(TAG,e.toString());
                }
            };
            // The hide runnable is handed to the ads manager, so hiding and dismissing happen only
            // when it runs the runnable.
            AdsManager.getInstance(this).showInterstitial(hideRunnable, TAG, TAG);
        });
        showDialog(dialog);
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
            // Views, menu and full-screen flags are set up again on every start, not only after
            // onCreate.
            initViews();
            hideBottomBar();
            // Guarded because onStart can run again without onStop having unregistered this
            // screen.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // Selections are cleared, and old trash purged, only with storage access.
            if (checkPermission()) {
                unselectAllFiles();
            }

            // Points bannerView back at the screen's own banner, in case a dialog reassigned it.
            bannerView = findViewById(R.id.bannerView);
            AdsManager.getInstance(this).checkBanner(bannerView);

            // With the "Clock" extra set, the share, update and premium checks run; otherwise
            // showUserConsern is called.
            if(clock) {
                setupLoadingScreen();
                if (!first_time) {
                    try {
                        // Stores the day of the month when no date is saved; after that the rate
                        // check runs on any start whose day of month differs from the saved one,
                        // for example saved 12 and today 13. The saved value is not updated here.
                        if (SelfSharedPref.getInt("last_rate_date", 0) == 0) {
                            SelfSharedPref.putInt("last_rate_date", new GregorianCalendar().get(Calendar.DAY_OF_MONTH));
                        } else {
                            if (SelfSharedPref.getInt("last_rate_date", 0) != new GregorianCalendar().get(Calendar.DAY_OF_MONTH)) {
                                checkRateDialog();
                            }
                        }
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }
                }
            }else{
                showUserConsern();
            }


        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    @Subscribe
    public void onEvent(Message_Event event) {
        // Any event whose message text contains "premium" opens the thanks dialog with that text;
        // other messages are ignored.
        if (String.valueOf(event.message).contains("premium")) {
            showThanksDialog(String.valueOf(event.message),true);
        }
    }

    /*
    Shows the dialog that sends the user to the store page to update the app
     */
    public void showUpdateDialog(){
        // Starts cancelable, but showDialog makes it non-cancelable, so only the close or update
        // buttons dismiss it.
        final Dialog dialog = new Dialog(this, R.style.FullscreenDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_update_app);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
        }
        bannerView = dialog.findViewById(R.id.bannerView);
        AdsManager.getInstance(this).checkBanner(bannerView);
        ImageView imgClose = dialog.findViewById(R.id.img_close);
        imgClose.setOnClickListener(v -> dialog.dismiss());

        Button bUpdate = dialog.findViewById(R.id.update_app);
        App.getInstance().changeBackground(bUpdate,true);
        bUpdate.setOnClickListener(v -> {
            dialog.dismiss();
            try {
                // Opens the app's page in the store app; if no activity handles that link, the web
                // store page is opened instead.
                safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ActivityHome.this, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
            } catch (ActivityNotFoundException anfe) {
                safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ActivityHome.this, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
            }
        });
        showDialog(dialog);
    }

    public void showDialog(Dialog dialog) {
        // Shows nothing while the activity is finishing, since showing a dialog on a finishing
        // window can crash. The caller's cancelable setting is replaced with false.
        if (!((ActivityHome) context).isFinishing()) {
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    public void setupLoadingScreen(){
        // Order matters: the hide-files dialog, if any, comes first, the update dialog appears
        // later once the async update info arrives, and the premium step runs last.
        checkShare();
        checkUpdate();
        showPremiumDialog();
    }

    public void checkShare(){
        // The lists are checked in the same order the hide dialog uses; the first non-empty one
        // creates the folders and opens the dialog once.
        if(App.stringArrayListPathImages != null && App.stringArrayListPathImages.size() > 0){
            initFolders();
            show_Hide_Files_Dialog();
        }else if (App.stringArrayListPathVideos != null && App.stringArrayListPathVideos.size() > 0) {
            initFolders();
            show_Hide_Files_Dialog();
        }else if (App.stringArrayListPathAudio != null && App.stringArrayListPathAudio.size() > 0) {
            initFolders();
            show_Hide_Files_Dialog();
        }else if (App.stringArrayListPathFiles != null && App.stringArrayListPathFiles.size() > 0) {
            initFolders();
            show_Hide_Files_Dialog();
        }
    }

    public void checkUpdate(){
        try {
            // Skipped offline; the check is asynchronous and the dialog shows only if an update is
            // available and a flexible update is allowed.
            if(NetworkState.connectionAvailable(context)) {
                AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(context);

                appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo1 -> {
                    if (appUpdateInfo1.updateAvailability()
                            == UpdateAvailability.UPDATE_AVAILABLE) {
                        // Offer the update.
                        if (appUpdateInfo1.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                            showUpdateDialog();
                        }
                    }
                });
            }
        }catch (Exception e){
            Log.d(TAG,e.toString());
        }
    }

    /*
        This method gives the final and immersive touch to the app hiding the top and bottom bars from the phone.
     */
    public final void hideBottomBar() {
        // Called on every start, because the system may bring the bars back while the activity is
        // in the background.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Sticky immersive mode lets a swipe show the bars briefly; they hide again by themselves.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
    }

    public void homeOnclick(View view){
        AdsManager.setShowInterstitialOnResume(true);
        // Both the VIP row and the premium icon open the premium screen; the wheel opens the lucky
        // wheel game. Any other id only sets the interstitial flag.
        switch (view.getId()) {
            case R.id.layoutItemVip:
            case R.id.premium:
                goPremium();
                AdsManager.setShowInterstitialOnResume(true);
                BaseUtilities.getInstance().swipeBetweenActivities(ActivityHome.this);
                break;
            case R.id.gameWheel:
                try {
                    safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(this, new Intent(this, ActivityWheel.class));
                    AdsManager.setShowInterstitialOnResume(true);
                    BaseUtilities.getInstance().swipeBetweenActivities(ActivityHome.this);
                } catch (Exception e) {
                    Log.d(TAG,e.toString());
                }
                break;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showWinDialogAfterQureka(EventBusEvents.ShowDialogAfterQureka showDialog) {
        // Posted on the main thread; an event of this type always shows the fixed after-event
        // reward.
        showWinSurprizeOpenDialog(false,true);
    }

    public void showWinSurprizeOpenDialog(boolean isBig , boolean isAfterQureak) {
        // Runs on the UI thread because the dialog and the Handler used by addCoins both need the
        // main looper.
        runOnUiThread(() -> {
            try {
                // Calls onResume directly, which runs the ads manager's resume step again while
                // the dialog is opened.
                onResume();
                Random rand =new Random();
                // A random reward is 50 to 250, since nextInt(201) gives 0 to 200. A big win fixes
                // it at 100, and the after-event flag overrides both with 200.
                int coins = rand.nextInt(201) + 50;
                if(isBig)
                    coins = 100;
                if(isAfterQureak)
                    coins = 200;
                // Loads the stored total into the coins field, which addCoins adds to; the local
                // coins above holds only this reward.
                getCoins();
                // The dialog is created once and reused, so the amount passed at creation stays in
                // the dialog even when later rewards differ.
                if (dialogWinSurpriseOpened==null){
                    dialogWinSurpriseOpened = DialogWinSurpriseOpened.newInstance(R.layout.dialog_win_superprize_open,coins,this,dialogDismissHandler);
                }
                dialogWinSurpriseOpened.setCancelable(true);
                // Calling show on a dialog already on screen would add it again, so a visible
                // dialog is left as it is.
                if (!dialogWinSurpriseOpened.isVisible())
                    dialogWinSurpriseOpened.show(getSupportFragmentManager(), "dialogWarning");
                // The reward is credited here whatever the dialog shows.
                addCoins(coins);

            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
        });
    }

    public void addCoins(int coin){
        // Uses the looper of the calling thread, so it must be called from a thread that has one,
        // such as the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reads the coins field when the task runs, one second later, not when it was
                // posted; for example, a total of 300 plus a reward of 120 stores 420.
                updateCoins(coins + coin);
            }
        },1000  );
    }

    public void showPremiumDialog() {
    }

    public void getCoins() {
        // Reads the TOTAL_COINS row and turns the cursor into an int through the games table.
        Cursor c = SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().TOTAL_COINS);
        coins = SelectionGames.getInstance().getGameValue(c);
    }

    public void updateCoins(int coin) {
        // The new total is stored first; the level check below works on that same total.
        SelectionGames.getInstance().updateCoins(coin);
        Cursor cursor = SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().GAME_LEVEL);
        int level = SelectionGames.getInstance().getGameValue(cursor);
        // Each range raises the level only when the stored level is lower, so levels never go
        // down. For example, 1500 coins with level 2 stores level 3. Totals equal to a bound, such
        // as 1000, or at least 200000 match no branch.
        if (coin > 500 && coin < 1000) {
            if (level < 2)
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().GAME_LEVEL, 2, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
        } else if (coin > 1000 && coin < 2000) {
            if (level < 3)
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().GAME_LEVEL, 3, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
        } else if (coin > 2000 && coin < 5000) {
            if (level < 4)
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().GAME_LEVEL, 4, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
        } else if (coin > 5000 && coin < 10000) {
            if (level < 5)
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().GAME_LEVEL, 5, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
        } else if (coin > 10000 && coin < 20000) {
            if (level < 6)
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().GAME_LEVEL, 6, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
        } else if (coin > 20000 && coin < 30000) {
            if (level < 7)
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().GAME_LEVEL, 7, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
        } else if (coin > 30000 && coin < 50000) {
            if (level < 8)
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().GAME_LEVEL, 8, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
        } else if (coin > 50000 && coin < 100000) {
            if (level < 9)
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().GAME_LEVEL, 9, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
        } else if (coin > 100000 && coin < 200000) {
            if (level < 10)
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().GAME_LEVEL, 10, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
        }
    }

    /*
        Logs the call and starts the given intent, skipping a null one
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context p0, Intent p1) {
        // Logs the call before starting the activity.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored instead of being passed on.
        if (p1 == null) {
            return;
        }
        // Starts the activity through the given context; the caller is expected to catch a missing
        // target.
        p0.startActivity(p1);
    }
}
