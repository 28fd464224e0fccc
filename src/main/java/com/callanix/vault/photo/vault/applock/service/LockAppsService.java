/*
 * Watches which app is in the foreground through AppChecker and, when SelfSharedPref marks that
 * package as locked, covers the screen with a full-screen overlay window. The overlay asks for a
 * pattern if "save_patern" holds a value, and for a four-digit PIN otherwise. lastAppPN remembers
 * the package last covered, so each entry into a locked app shows the overlay once. It resets when
 * a package whose name contains "launcher" or "home" comes to the front. The overlay is removed
 * from the WindowManager when the entry matches the stored value, or when a home key or gesture
 * closes system dialogs. A start intent with action "com.photo.vault.STOP_RUNING" stops the
 * service.
 */
package com.callanix.vault.photo.vault.applock.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.bumptech.glide.Glide;
import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.App;
import com.callanix.vault.photo.clock.Start_Activity;
import com.callanix.vault.photo.lockapps.LockAppsFrameLayout;
import com.callanix.vault.photo.models.AppsModel;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.rvalerio.fgchecker.AppChecker;

import java.io.Serializable;
import java.util.List;

/**
 * A started service (onBind returns null) that holds the overlay's views in fields, so the
 * listeners created for one overlay act on whichever overlay was inflated last.
 */
public class LockAppsService extends Service implements Serializable, View.OnClickListener {
    /**
     * Package the overlay was last shown for; empty means none. Example: locked app A comes to the
     * front, the overlay shows and this becomes A; more polls reporting A show nothing new; after
     * the launcher comes up this is cleared, so returning to A locks it again.
     */
    public String lastAppPN = "";
    /**
     * The inflated overlay root, added to mWindowManager; it stays set after removal, which is why
     * removals are wrapped in try/catch.
     */
    public View mFloatingView;
    public boolean noDelay;

    /**
     * Overlay root whose onCloseSystemDialogs override dismisses the overlay on home key or
     * gesture.
     */
    public LockAppsFrameLayout wrapper;
    public WindowManager mWindowManager;

    public PatternLockView mPatternLockView;
    public PatternLockViewListener mPatternLockViewListener;

    public TextView draw_title;
    public TextView draw_descr;
    public ImageView draw_image;

    public PinEntryEditText pinEntry;
    public Button txt_1;
    public Button txt_2;
    public Button txt_3;
    public Button txt_4;
    public Button txt_5;
    public Button txt_6;
    public Button txt_7;
    public Button txt_8;
    public Button txt_9;
    public ImageView delete_pin_button;
    public Button okButton;
    /**
     * Four-digit PIN captured by the pin listener and compared in okButtonClick; the OK button
     * compares whatever value was last stored here.
     */
    public String code = "";
    public Context context;
    /**
     * Set in onCreate and cleared to null on each stop path, so other code can tell whether the
     * service is alive.
     */
    public static LockAppsService instance;

    public static NotificationCompat.Builder notificationBuilder;
    /**
     * The same id is used for notify and startForeground, so both refer to one notification.
     */
    public final int notificationId = 154335583;
    public static NotificationManager notificationManager;
    public long lastTime = -99999 ;
    private AppChecker appChecker;
    /**
     * Overwritten with the real package name on every start command; the literal is only a
     * default.
     */
    public String CURRENT_PACKAGE_NAME = "com.hidden.vault.clock";

    public LockAppsService() {
        super();
    }

    @Override
    public void onCreate() {
        context = this;
        instance = this;
        // Only on API 26+ is the service made foreground, through sendNotification.
        if (Build.VERSION.SDK_INT >= 26) {
            sendNotification();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called on every start command; scheduleMethod returns early once a checker exists, so
        // polling is started only once.
        scheduleMethod();
        CURRENT_PACKAGE_NAME = getApplicationContext().getPackageName();
        Log.e("Current PN",""+CURRENT_PACKAGE_NAME);
        if (intent != null && intent.getAction() != null) {
            // The stop action comes from the intent built in sendNotification; instance is cleared
            // before stopping so it never points at a stopping service.
            if ("com.photo.vault.STOP_RUNING".equals(intent.getAction())) {
                try {
                    instance = null;
                    stopForeground(true);
                    stopSelf();
                } catch (Exception e) {
                    Log.d("TAG", e.toString());
                }
            }
        }
        // The system does not recreate the service after killing it; it runs again only when
        // started again.
        return Service.START_NOT_STICKY;
    }

    /**
     * Creates and starts the single AppChecker; onDestroy stops it and sets it to null, so a later
     * start creates a new one.
     */
    public final void scheduleMethod() {
        if (appChecker != null) {
            return;
        }
        appChecker = new AppChecker();
        appChecker.whenAny(new AppChecker.Listener() {
            @Override
            public void onForeground(String process) {
                // Only locked packages not already covered open an overlay; an exception from
                // building it (for example, the overlay cannot be added) is only logged.
                if (SelfSharedPref.isAppLocked(process)) {
                    if (!lastAppPN.equals(process)) {
                        lastAppPN = process;
                        try {
                            String pat = SelfSharedPref.getString("save_patern", "");
                            // A stored pattern takes precedence: the PIN overlay is used only when
                            // "save_patern" is empty.
                            if (!pat.equals("")) {
                                startFloatingPatternView(lastAppPN);
                            } else {
                                startFloatingPasswordView(lastAppPN);
                            }
                        } catch (Exception e) {
                            Log.d("Exeption: ", "" + e.toString());
                        }

                    }
                } else {


                    // Unlocked apps leave lastAppPN alone unless they look like a home screen, so
                    // switching to another unlocked app and back does not lock again.
                    if (process != null) {
                        if (process.contains("launcher") || process.contains("home")) {
                            lastAppPN = "";
                        }
                    }

                }
            }
        }).timeout(300).start(this);
    }


    /**
     * Builds the ongoing notification on the "lock_apps" channel, whose id matches the builder's;
     * the channel is created before notify, with low importance. Any exception is only logged, and
     * the service then keeps running without foreground status.
     */
    public void sendNotification() {
            try {

                Intent exitNotificationIntent = new Intent(this, Start_Activity.class).setAction("notification_cancelled");
                // Tapping the notification opens Start_Activity with the extra
                // "notification_clicked"; the other two intents are built but not attached here.
                Intent StartNotificationIntent = new Intent(this, Start_Activity.class).putExtra("notification_clicked", true);
                Intent StopIntent = new Intent(this, LockAppsService.class)
                        .setAction("com.photo.vault.STOP_RUNING");
                notificationBuilder = new NotificationCompat.Builder(this, "lock_apps")
                        .setOngoing(true)
                        .setSmallIcon(R.drawable.clock)
                        .setContentTitle(getString(R.string.fcm_message))
                        .setContentText(getString(R.string.app_lock_notification_text)).setAutoCancel(true)
                        .setContentIntent(PendingIntent.getActivity(this, 0, StartNotificationIntent, PendingIntent.FLAG_IMMUTABLE));

                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= 26) {
                    String channelId = "lock_apps";
                    NotificationChannel channel = new NotificationChannel(channelId, "Channel human readable title", NotificationManager.IMPORTANCE_LOW);
                    notificationManager.createNotificationChannel(channel);
                }
                notificationManager.notify(notificationId, notificationBuilder.build());
                // Promotes the service to foreground with the same notification id, so no second
                // notification appears.
                startForeground(notificationId, notificationBuilder.getNotification());
            } catch (Exception e) {
                Log.d("TAG", e.toString());
            }

    }

    /**
     * Looks up the label and icon of app_package off the main thread and fills title and image
     * when found; if nothing matches, the views keep what the caller set.
     */
    public void getAppByPackage(String app_package, TextView title, ImageView image) {
        class GetAppAsync extends AsyncTask<AppsModel, Integer, AppsModel> {


            public String TAG = getClass().getSimpleName();

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                Log.d(TAG + " PreExceute", "On pre Exceute......");
            }

            @Override
            public AppsModel doInBackground(AppsModel... params) {
                AppsModel appsModel = null;
                try {
                    PackageManager pm = App.get().getPackageManager();
                    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                    // Cream lista cu aplicatiile instalate
                    List<PackageInfo> applications = pm.getInstalledPackages(PackageManager.GET_META_DATA);
                    for (int i = 0; i < applications.size(); i++) {
                        PackageInfo packageInfo = applications.get(i);
                        String app_name = packageInfo.applicationInfo.loadLabel(App.getInstance().getPackageManager()).toString();
                        Drawable drawable = packageInfo.applicationInfo.loadIcon(App.getInstance().getPackageManager());
                        String package_name = packageInfo.applicationInfo.packageName;
                        // Either system flag set means the bitmask result is non-zero, so that
                        // branch skips the launch-intent check.
                        if ((packageInfo.applicationInfo.flags & (ApplicationInfo.FLAG_UPDATED_SYSTEM_APP | ApplicationInfo.FLAG_SYSTEM)) > 0) {
                            if (app_package.equals(package_name)) {
                                appsModel = new AppsModel(app_name, "descr", package_name, BaseUtilities.getInstance().getBitmapFromDrawable(drawable));
                            }
                        } else if (pm.getLaunchIntentForPackage(package_name) == null) {
                            //ignore
                        } else {
                            if (app_package.equals(package_name)) {
                                appsModel = new AppsModel(app_name, "descr", package_name, BaseUtilities.getInstance().getBitmapFromDrawable(drawable));
                            }

                        }

                    }
                } catch (Exception ex) {
                    // An exception stops the scan and returns whatever match was found before it,
                    // possibly null.
                    Log.e("Get All Images : ", ex.toString());
                }


                return appsModel;
            }

            @Override
            public void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                Log.d(TAG + " onProgressUpdate", "You are in progress update ... " + values[0]);

            }

            @Override
            public void onPostExecute(AppsModel result) {
                if (result != null) {
                    if (result.app_name != null) {
                        title.setText(result.app_name);
                    }
                    if (result.icon != null) {
                        Glide.with(LockAppsService.this).load(result.icon).into(image);
                    }
                }
            }
        }
        GetAppAsync get_apps_pakets = new GetAppAsync();

        // Uses the shared thread pool so the scan runs in parallel with other AsyncTasks instead
        // of queuing behind them.
        get_apps_pakets.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Adds a full-screen pattern overlay. API 26+ needs TYPE_APPLICATION_OVERLAY, older versions
     * use TYPE_PHONE; either way addView needs overlay permission. FLAG_NOT_FOCUSABLE keeps key
     * focus away from the window, and FLAG_LAYOUT_NO_LIMITS lets it extend past the screen bounds.
     */
    public void startFloatingPatternView(String app_package) {
        int type;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                type,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        wrapper = new LockAppsFrameLayout(this) {

            @Override
            public void onCloseSystemDialogs(String reason) {
                System.out.println("System dialog " + reason);
                // Only these two close reasons dismiss the overlay; if removal throws, the whole
                // service is stopped instead.
                if (reason.equals("homekey") || reason.equals("fs_gesture")) {
                    try {
                        if (mFloatingView != null && mWindowManager != null) {
                            mWindowManager.removeView(mFloatingView);
                        }
                    } catch (Exception ex) {
                        try {
                            instance = null;
                            stopForeground(true);
                            stopSelf();
                        } catch (Exception e) {
                            Log.d("TAG", e.toString());
                        }
                    }
                }
            }
        };
        LayoutInflater inflater = LayoutInflater.from(this);
        // The previous overlay must be removed before mFloatingView is reassigned on the next
        // line, or it would stay on screen with no reference to remove it.
        removeFloatingView();
        // Inflating with a root attaches the layout to wrapper and returns wrapper, so the added
        // view is the one that receives onCloseSystemDialogs.
        mFloatingView = inflater.inflate(R.layout.activity_patern_lock_app, wrapper);
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mWindowManager.addView(mFloatingView, params);
        draw_title = mFloatingView.findViewById(R.id.draw_title);
        draw_descr = mFloatingView.findViewById(R.id.draw_descr);
        draw_image = mFloatingView.findViewById(R.id.draw_image);

        mPatternLockView = (PatternLockView) mFloatingView
                .findViewById(R.id.patter_lock_view);
        // Must follow the findViewById calls, since it uses the title, description and pattern
        // views.
        checkPatternStatus(app_package);

    }

    /**
     * Shows the stored app name at once, starts the async lookup that may replace it with the
     * installed label and icon, then attaches the unlock listener to the pattern view.
     */
    public void checkPatternStatus(String app_package) {
        try {
            draw_title.setText(SelfSharedPref.getString(app_package + "_name", ""));
            getAppByPackage(app_package, draw_title, draw_image);
        } catch (Exception e) {
            Log.d("TAG", e.toString());
        }
        mPatternLockViewListener = new PatternLockViewListener() {
            @Override
            public void onStarted() {
                Log.d(getClass().getName(), "Pattern drawing started");
                draw_descr.setTextColor(ContextCompat.getColor(LockAppsService.this, R.color.dark_main_text_color));
                draw_descr.setText(getString(R.string.release_finger));
            }

            @Override
            public void onProgress(List<PatternLockView.Dot> progressPattern) {

                Log.d(getClass().getName(), "Pattern progress: " + progressPattern.size());
            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                Log.d(getClass().getName(), "Pattern complete: " + pattern.size());
                // The string form has one character per dot, so a pattern of fewer than four dots
                // is rejected and cleared without comparing it.
                if (PatternLockUtils.patternToString(mPatternLockView, pattern).length() < 4) {
                    draw_descr.setText(getString(R.string.draw_pattern_dots_error));
                    draw_descr.setTextColor(ContextCompat.getColor(LockAppsService.this, R.color.clock_error_color));
                    mPatternLockView.clearPattern();
                } else if (SelfSharedPref.getString("save_patern", "").equals(PatternLockUtils.patternToString(mPatternLockView, pattern))) {

                    try {
                        if (mFloatingView != null) {
                            mWindowManager.removeView(mFloatingView);
                        }
                    } catch (Exception ex) {
                        Log.e("Error", ex.toString());
                    }
                } else {
                    mPatternLockView.clearPattern();
                    draw_descr.setText(getString(R.string.draw_pattern_error));
                    draw_descr.setTextColor(ContextCompat.getColor(LockAppsService.this, R.color.clock_error_color));
                }


            }

            @Override
            public void onCleared() {
                Log.d(getClass().getName(), "Pattern has been cleared");
            }
        };
        this.mPatternLockView.addPatternLockListener(mPatternLockViewListener);
    }

    /**
     * Same overlay setup as the pattern view but without FLAG_LAYOUT_NO_LIMITS, with the PIN
     * layout and keypad.
     */
    public void startFloatingPasswordView(String app_package) {
        int type;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        wrapper = new LockAppsFrameLayout(this) {

            @Override
            public void onCloseSystemDialogs(String reason) {
                System.out.println("System dialog " + reason);
                if (reason.equals("homekey") || reason.equals("fs_gesture")) {
                    try {
                        if (mFloatingView != null && mWindowManager != null) {
                            mWindowManager.removeView(mFloatingView);
                        }
                    } catch (Exception ex) {
                        try {
                            instance = null;
                            stopForeground(true);
                            stopSelf();
                        } catch (Exception e) {
                            Log.d("TAG", e.toString());
                        }
                    }
                }
            }
        };
        LayoutInflater inflater = LayoutInflater.from(this);
        removeFloatingView();
        mFloatingView = inflater.inflate(R.layout.activity_password_lock_app, wrapper);
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mWindowManager.addView(mFloatingView, params);

        // Must run after the overlay is inflated, since it looks up the keypad inside
        // mFloatingView.
        initPinButtons();
        pinEntry = mFloatingView.findViewById(R.id.txt_pin_entry);
        draw_title = mFloatingView.findViewById(R.id.draw_title);
        draw_descr = mFloatingView.findViewById(R.id.draw_descr);
        draw_image = mFloatingView.findViewById(R.id.draw_image);

        checkPasswordStatus(app_package);
        // The listener is attached only after pinEntry is found in the new overlay.
        checkPin();

    }

    public void checkPasswordStatus(String app_package) {
        try {
            draw_title.setText(SelfSharedPref.getString(app_package + "_name", ""));
            getAppByPackage(app_package, draw_title, draw_image);
        } catch (Exception e) {
            Log.d("TAG", e.toString());
        }
    }

    /**
     * Attaches a listener to the PIN field. A four-character PIN is stored in code and checked at
     * once; any other length clears code and hides OK.
     */
    public void checkPin() {
        if (pinEntry != null) {
            pinEntry.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
                @Override
                public void onPinEntered(CharSequence str) {
                    if (str.toString().length() == 4) {
                        code = str.toString();
                        okButtonClick();
                    } else {
                        code = "";
                        okButton.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.delete_pin_button) {
            // backspace button pressed
            int length = pinEntry.getText().length();
            // An empty field is left alone rather than deleting a negative range.
            if (length > 0) {
                pinEntry.getText().delete(length - 1, length);
            }
        } else if (v.getId() == R.id.btn_ok) {
            okButtonClick();
        } else {
            draw_descr.setText(getString(R.string.insert_app_lock_password));
            draw_descr.setTextColor(ContextCompat.getColor(context, R.color.dark_main_text_color));
            // digit was pressed
            Button b = (Button) v;
            String msg = b.getText().toString();
            // Appends the digit's label to the field, so it accepts text only through these
            // buttons.
            pinEntry.setText(pinEntry.getText().toString() + msg);
        }
        if (pinEntry.getText().toString().length() > 0) {
            delete_pin_button.setVisibility(View.VISIBLE);
        } else {
            delete_pin_button.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Compares code with "save_password". A match removes the overlay; a mismatch clears the field
     * and shows an error. An exception in the comparison shows a numbers-only toast.
     */
    public void okButtonClick() {
        try {
            String pat = SelfSharedPref.getString("save_password", "");
            if (pat.equals(code)) {
                try {
                    if (mFloatingView != null) {
                        mWindowManager.removeView(mFloatingView);
                    }
                } catch (Exception ex) {
                    Log.e("Error", ex.toString());
                }
            } else {
                pinEntry.setText("");
                draw_descr.setText(getString(R.string.app_lock_password_error));
                draw_descr.setTextColor(ContextCompat.getColor(context, R.color.clock_error_color));
            }
        } catch (Exception e) {
            Toast.makeText(LockAppsService.this, R.string.just_numbers_avalible, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Finds the delete, OK and nine digit buttons in the current overlay and routes their clicks
     * to onClick; it has to run again for every new overlay.
     */
    public void initPinButtons() {

        delete_pin_button = mFloatingView.findViewById(R.id.delete_pin_button);
        delete_pin_button.setOnClickListener(this);
        okButton = mFloatingView.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);

        txt_1 = mFloatingView.findViewById(R.id.txt_1);
        txt_1.setOnClickListener(this);
        txt_2 = mFloatingView.findViewById(R.id.txt_2);
        txt_2.setOnClickListener(this);
        txt_3 = mFloatingView.findViewById(R.id.txt_3);
        txt_3.setOnClickListener(this);
        txt_4 = mFloatingView.findViewById(R.id.txt_4);
        txt_4.setOnClickListener(this);
        txt_5 = mFloatingView.findViewById(R.id.txt_5);
        txt_5.setOnClickListener(this);
        txt_6 = mFloatingView.findViewById(R.id.txt_6);
        txt_6.setOnClickListener(this);
        txt_7 = mFloatingView.findViewById(R.id.txt_7);
        txt_7.setOnClickListener(this);
        txt_8 = mFloatingView.findViewById(R.id.txt_8);
        txt_8.setOnClickListener(this);
        txt_9 = mFloatingView.findViewById(R.id.txt_9);
        txt_9.setOnClickListener(this);


    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Stops polling so no overlay is opened after the service is destroyed.
        if (appChecker != null) {
            appChecker.stop();
            appChecker = null;
        }
        super.onDestroy();
    }

    /**
     * removeView throws for a view that is not attached, for example after an unlock already
     * removed it; that error is only logged so a new overlay can still be added.
     */
    private void removeFloatingView() {
        try {
            if (mFloatingView != null && mWindowManager != null) {
                mWindowManager.removeView(mFloatingView);
            }
        } catch (Exception ex) {
            Log.e("Error", ex.toString());
        }
    }


}
