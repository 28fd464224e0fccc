/*
 * Process-wide application object that installs MultiDex, then on creation brings up Firebase,
 * AppLovin ads, crash handling, Fresco, remote config and billing, and keeps a static reference to
 * itself for other code. It registers an AppLifecycleObserver with the process lifecycle and
 * implements the LifeCycleDelegate background and foreground callbacks. On return to the
 * foreground it may show an interstitial ad or route through LoaderActivity, and reverify then
 * sends the user to Start_Activity when the re-verify preference is on. Two flags, isQureka and
 * notShowAdOnResume, are set by other code and cleared on each foreground pass. It also formats
 * file sizes and tints view backgrounds with the saved theme color.
 */
package com.callanix.vault.photo.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.base.ActivityFilesFromFolder;
import com.callanix.vault.photo.base.MyErrorActivity;
import com.callanix.vault.photo.clock.Start_Activity;
import com.callanix.vault.photo.clock.clock_activities.ClockActivity;
import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.lifecycle.LifeCycleDelegate;
import com.callanix.vault.photo.premium.CustomBillingClient;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.AppLifecycleObserver;
import com.callanix.vault.photo.utils.FirebaseEvents;
import com.callanix.vault.photo.utils.RemoteConfig;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.utils.TimeLookup;
import com.callanix.vault.photo.vault.folders.ActivityFolders;
import com.callanix.vault.photo.vault.home.LoaderActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class App extends MultiDexApplication implements LifeCycleDelegate {
    public String TAG = App.class.getCanonicalName();
    /**
     * Set at the start of the onCreate body, before any other setup, so getInstance and get return
     * it to code run during later init; it is null before that.
     */
    public static App mInstance;

    public AppLifecycleObserver appLifecycleObserver;

    /**
     * Static raw-typed lists shared by all code in the process for its whole life; this class only
     * creates them.
     */
    public static List stringArrayListPathImages = new ArrayList();
    public static List stringArrayListPathVideos = new ArrayList();
    public static List stringArrayListPathAudio = new ArrayList();
    public static List stringArrayListPathFiles = new ArrayList();

    //Firebase
    public static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * True between onAppBackgroundedOwn and the next onAppForegroundedOwn; static so it can be
     * read without an instance.
     */
    public static boolean appBackground = false;
    /**
     * Stored once by init and null until then; getContext and reverify read it.
     */
    public Context appContext;

    /**
     * Set through setQureka; when true at background the moment is recorded, and when true at
     * foreground it can post the dialog event. Cleared on every foreground.
     */
    public boolean isQureka = false;
    /**
     * When true, the next foreground skips the ad and loader handling; reset on every foreground
     * and by reverify.
     */
    public boolean notShowAdOnResume = false;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate, so classes in secondary dex files can load during
        // startup.
        MultiDex.install(App.this);
        android.support.multidex.MultiDex.install(App.this);
    }

    /**
     * Body of onCreate, run after the DexBridge hook; as a static method it reaches
     * Application.onCreate through super$onCreate, which has to run first.
     */
    public static void safedk_App_onCreate_d7d8ea8779fa1bbec89ba2a5aa35d38c(App app) {
        app.super$onCreate();

        App app1 = app;
        mInstance = app;

        // Firebase must be initialized before FirebaseAnalytics.getInstance on the next line.
        FirebaseApp.initializeApp(app1);
        com.callanix.vault.photo.app.App.mFirebaseAnalytics = FirebaseAnalytics.getInstance(app1);

        // From API 28 each non-main process needs its own WebView data directory suffix, set
        // before any WebView is created in that process, because processes cannot share one
        // directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (!app.getPackageName().equals(processName)) { //check if not primary process, If it is not primary process set the new directory path to differentiate between primary and secondary processes.
                WebView.setDataDirectorySuffix(processName);
            }
        }

        // The mediation provider is set before initializeSdk; the interstitial and rewarded ads
        // are created only in the callback, once the SDK reports it is ready.
        AppLovinSdk.getInstance(app1).setMediationProvider("max");
        AppLovinSdk.initializeSdk(app1, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                Log.d(app.TAG, "onSdkInitialized: AppLovin SDK is initialized");
                AdsManager.createInterstitialAd();
                AdsManager.createRewardedAd();
            }
        });

        // A second crash within 2000 ms of the previous one is not routed to MyErrorActivity
        // again. Restart names Start_Activity: the launcher may be an icon alias, which is no class.
        CaocConfig.Builder.create()
                .enabled(true)
                .minTimeBetweenCrashesMs(2000)
                .errorActivity(MyErrorActivity.class)
                .restartActivity(Start_Activity.class)
                .apply();

        // A VmPolicy built with no detections replaces any previous one, so no VM-level StrictMode
        // checks are active.
        StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder().build();
        StrictMode.setVmPolicy(policy);
        // The observer is given this app first, then added to the process-wide lifecycle so it
        // sees whole-app background and foreground changes.
        app.appLifecycleObserver = new AppLifecycleObserver();
        app.appLifecycleObserver.LifeCycleRecognitionHelper(app);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(app.appLifecycleObserver);
        // Runs on the shared thread pool so it does not wait behind other AsyncTasks on the serial
        // executor.
        new TimeLookup().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        SelfSharedPref.trackRetention();

        RemoteConfig.init();

        Fresco.initialize(app1);

        app.setupBillingConnection();

        // Same per-process check, this time against the fixed package string, with any Error from
        // the call caught and logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                if (!"com.callanix.vault.photo".equals(Application.getProcessName())) { //check if not primary process, If it is not primary process set the new directory path to differentiate between primary and secondary processes.
                    WebView.setDataDirectorySuffix(Application.getProcessName());
                }
            } catch (Error e) {
                Log.d(app.TAG, e.toString());
            }
        }
    }

    /**
     * Creates the billing client with this app and then opens its connection, in that order, on
     * the shared CustomBillingClient instance.
     */
    public void setupBillingConnection() {
        CustomBillingClient.getInstance().newBillingClient(this);
        CustomBillingClient.getInstance().newBillingConnection();
    }

    /**
     * Both accessors return the same static field, which is null before onCreate runs.
     */
    public static synchronized com.callanix.vault.photo.app.App getInstance() {
        return mInstance;
    }

    public static com.callanix.vault.photo.app.App get() {
        return mInstance;
    }

    /**
     * Divides by 1024 per step and picks the largest unit whose value is above 1, printed with two
     * decimals. Example: 1536 gives k = 1.5, so "1.50 KB"; 500 gives k below 1, so "500.00 Bytes";
     * exactly 1024 gives k = 1.0, which is not above 1, so "1024.00 Bytes".
     */
    public synchronized String get_File_Size(long size) {
        String hrSize;

        double k = size / 1024.0;
        double m = ((size / 1024.0) / 1024.0);
        double g = (((size / 1024.0) / 1024.0) / 1024.0);
        double t = ((((size / 1024.0) / 1024.0) / 1024.0) / 1024.0);

        DecimalFormat dec = new DecimalFormat("0.00");

        if (t > 1) {
            hrSize = dec.format(t).concat(" TB");
        } else if (g > 1) {
            hrSize = dec.format(g).concat(" GB");
        } else if (m > 1) {
            hrSize = dec.format(m).concat(" MB");
        } else if (k > 1) {
            hrSize = dec.format(k).concat(" KB");
        } else {
            hrSize = dec.format(size).concat(" Bytes");
        }
        return hrSize;
    }

    /**
     * Only the first call stores a context; later calls, even with a different one, are ignored.
     */
    public void init(Context appContext) {
        if (this.appContext == null) {
            this.appContext = appContext;
        }
    }

    public Context getContext() {
        return appContext;
    }

    /**
     * Records the background time in seconds only when isQureka is set; the foreground check
     * compares against it.
     */
    @Override
    public void onAppBackgroundedOwn(Activity activity) {
        App.appBackground = true;

        if (isQureka) {
            SelfSharedPref.putLong("constant_app_time_background", new Date().getTime() / 1000);
        }
    }

    @Override
    public void onAppForegroundedOwn(Activity activity) {
        App.appBackground = false;

        // Skipped entirely when another screen set notShowAdOnResume before the app left the
        // foreground.
        if (!isNotShowAdOnResume()) {
            try {
                // On these two screens the interstitial is requested whether or not one is loaded,
                // with reverify passed as the callback.
                if (activity instanceof ActivityFolders || activity instanceof ActivityFilesFromFolder) {
                    AdsManager.getInstance(activity).showInterstitial(() -> {
                        reverify(activity);
                    }, "on_app_resume", "on_app_resume");

                } else {
                    // Elsewhere the ad is shown only if loaded; otherwise the current screen is
                    // replaced by LoaderActivity.
                    if (AdsManager.getInstance().isInterstitialReady()) {
                        AdsManager.getInstance(activity).showInterstitial(() -> {
                            reverify(activity);
                        }, "on_app_resume", "on_app_resume");

                    } else {
                        FirebaseEvents.getInstance().log_Firebase_Event("LOADER", "LOADER");
                        // The reverify extra and the 2500 timeLoader go to the loader, and
                        // interstitial-on-resume is turned off before leaving.
                        Intent intent = new Intent(activity, LoaderActivity.class);
                        intent.putExtra("reverify", true);
                        AdsManager.setShowInterstitialOnResume(false);
                        // The cast fails for activities that are not ActivityBase, skipping the loader
                        ((ActivityBase) activity).timeLoader = 2500;
                        // The loader comes back to this screen, or goes to the clock when re-verify is on.
                        ActivityBase.activityToGoAfterLoader = activity.getClass();

                        // NEW_TASK together with finish() swaps the current screen for the loader.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        
                        com.callanix.vault.photo.app.App.safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity, intent);
                        activity.finish();

                        // Clearing isQureka here means the dialog check below does not fire on
                        // this path.
                        getInstance().setNotShowAdOnResume(false);
                        getInstance().setQureka(false);
                    }
                }

            } catch (Exception e) {
                // Any failure, including the cast, is logged and the rest of the foreground
                // handling still runs.
                Log.d(TAG, e.toString());
            }
        }

        if (isQureka) {
            // Compares seconds since the stored time: stored 1000 and now 1012 gives 12, above 10,
            // so the event is posted, while now 1010 does not. If isQureka was false at
            // background, the stored time is the previous foreground's.
            if (((new Date().getTime() / 1000) - SelfSharedPref.getLong("constant_app_time_background", 0)) > 10) {
                EventBus.getDefault().post(new EventBusEvents.ShowDialogAfterQureka());
            }
        }

        // Stored on every foreground, so the next comparison starts from now unless a background
        // write replaces it.
        SelfSharedPref.putLong("constant_app_time_background", new Date().getTime() / 1000);
        isQureka = false;
        setNotShowAdOnResume(false);
    }

    /**
     * Paints the view's background with the saved theme color, or the fixed default when none is
     * saved. Shape and color drawables get a fill; a gradient gets either a 3 px stroke plus
     * matching text color, or a fill when shouldStrokify is false. Other or null backgrounds are
     * left unchanged.
     */
    public void changeBackground(View view, boolean shouldStrokify) {
        try {
            Drawable drawable = view.getBackground();
            if (drawable instanceof ShapeDrawable) {
                ((ShapeDrawable) drawable).getPaint().setColor(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde")));

            } else if (drawable instanceof GradientDrawable) {
                if (shouldStrokify) {
                    ((GradientDrawable) drawable).setStroke(3, SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde")));
                    // Button is itself a TextView, so both branches set the text color the same
                    // way.
                    if (view instanceof Button) {
                        ((Button) view).setTextColor(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde")));
                    } else if (view instanceof TextView) {
                        ((TextView) view).setTextColor(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde")));
                    }
                } else {
                    ((GradientDrawable) drawable).setColor(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde")));
                }

            } else if (drawable instanceof ColorDrawable) {
                ((ColorDrawable) drawable).setColor(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde")));
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    public void setQureka(boolean qureka) {
        isQureka = qureka;
    }

    /**
     * Starts Start_Activity in a new, cleared task only when the re-verify preference is on and
     * the current screen is not the clock; notShowAdOnResume is reset either way.
     */
    public void reverify(Activity activity) {
        if (SelfSharedPref.getBoolean("constant_re_verify", false)) {
            if (!(activity instanceof ClockActivity)) {
                Intent intent = new Intent(getContext(), Start_Activity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                com.callanix.vault.photo.app.App.safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(this, intent);
            }
        }
        setNotShowAdOnResume(false);
    }

    public boolean isNotShowAdOnResume() {
        return notShowAdOnResume;
    }

    public void setNotShowAdOnResume(boolean notShowAdOnResume) {
        this.notShowAdOnResume = notShowAdOnResume;
    }

    /**
     * Logs the call, then starts the intent from the given activity; a null intent is ignored.
     */
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(android.app.Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }

        activity.startActivity(intent);
    }

    /**
     * Same as above but from a Context; starting from the app context needs FLAG_ACTIVITY_NEW_TASK
     * on the intent, as reverify sets.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }

        context.startActivity(intent);
    }

    /**
     * Logs and runs the DexBridge hook before the real setup in the static body.
     */
    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/callanix/vault/photo/app/App;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);

        safedk_App_onCreate_d7d8ea8779fa1bbec89ba2a5aa35d38c(this);
    }

    /**
     * Lets the static body call Application.onCreate, which it cannot reach through super.
     */
    private void super$onCreate() {
        super.onCreate();
    }
}
