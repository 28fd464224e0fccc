package com.callanix.vault.photo.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.App;
import com.callanix.vault.photo.clock.Start_Activity;
import com.callanix.vault.photo.database.SelectionPasswords;
import com.callanix.vault.photo.dialogs.DialogRateUs;
import com.callanix.vault.photo.models.CurrentFirebaseUser;
import com.google.firebase.functions.FirebaseFunctions;

import org.json.JSONObject;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

/**
 * App-wide helpers reached through getInstance(): screen transitions, the progress and "no items"
 * overlays, keyboard, alerts, rate/feedback dialogs, e-mail requests and launcher icon switching.
 */
public class BaseUtilities {

    public static final String TAG = BaseUtilities.class.getCanonicalName();

    /**
     * Largest picture file accepted as a wallpaper.
     */
    public static final long MAX_WALLPAPER_BYTES = 10L * 1024 * 1024;

    /**
     * Launcher icons in the order of the "change clock icon" spinner; index i is the
     * activity-alias clock.StartIcon(i + 1) of Start_Activity.
     */
    public static final int[] LAUNCHER_ICONS = {R.mipmap.ic_launcher, R.mipmap.ic_launcher_2,
            R.mipmap.ic_launcher_3, R.mipmap.ic_launcher_4, R.mipmap.ic_launcher_5,
            R.mipmap.ic_launcher_6, R.mipmap.ic_launcher_7, R.mipmap.ic_launcher_8,
            R.mipmap.ic_launcher_9, R.mipmap.ic_launcher_10, R.mipmap.ic_launcher_11,
            R.mipmap.ic_launcher_12, R.mipmap.ic_launcher_13, R.mipmap.ic_launcher_14,
            R.mipmap.ic_launcher_15};

    public static BaseUtilities instance;

    /**
     * Set when the storage permission request came from a FAB, read after the grant.
     */
    public boolean isFabPermission = false;

    public ProgressBarHandler progressBarHandler;
    public TextViewNoFiles textViewNoFiles;

    public static synchronized BaseUtilities getInstance() {
        if (instance == null) {
            instance = new BaseUtilities();
        }
        return instance;
    }

    // ---------------------------------------------------------------- transitions

    public boolean screensAnimationOn() {
        return SelfSharedPref.getBoolean("constant_screens_animation", true);
    }

    public void swipeBetweenActivities(Activity activity) {
        if (screensAnimationOn()) {
            activity.overridePendingTransition(R.anim.right_to_left_open_translate, R.anim.right_to_left_close_translate);
        }
    }

    public void swipeBackBetweenActivities(Activity activity) {
        if (screensAnimationOn()) {
            activity.overridePendingTransition(R.anim.left_to_right_open_translate, R.anim.left_to_right_close_translate);
        }
    }

    public void swipeFromBottomBetweenActivities(Activity activity) {
        if (screensAnimationOn()) {
            activity.overridePendingTransition(R.anim.anim_slide_in_bottom, R.anim.anim_slide_out_top);
        }
    }

    public void swipeFromTopBetweenActivities(Activity activity) {
        if (screensAnimationOn()) {
            activity.overridePendingTransition(R.anim.anim_slide_in_top, R.anim.anim_slide_out_bottom);
        }
    }

    public void restartActivity(Activity activity) {
        activity.recreate();
    }

    // ---------------------------------------------------------------- overlays

    /**
     * Full-screen spinner over the activity; touches are blocked while it shows.
     */
    public void showProgressDialog(Activity activity) {
        activity.runOnUiThread(() -> {
            if (progressBarHandler == null || progressBarHandler.context != activity) {
                progressBarHandler = new ProgressBarHandler(activity);
            }
            progressBarHandler.show();
        });
    }

    public void hideProgressDialog() {
        final ProgressBarHandler handler = progressBarHandler;
        if (handler != null) {
            ((Activity) handler.context).runOnUiThread(handler::hide);
        }
    }

    /**
     * The "no item found" view over the activity.
     */
    public void showTextError(Activity activity) {
        if (textViewNoFiles == null || textViewNoFiles.textView.getContext() != activity) {
            textViewNoFiles = new TextViewNoFiles(activity);
        }
        textViewNoFiles.show();
    }

    public void hideTextError() {
        if (textViewNoFiles != null) {
            textViewNoFiles.hide();
        }
    }

    /**
     * Coach mark: the hand animation and its dimmed background.
     */
    public void showHandCaser(GifImageView hand, View background) {
        if (hand != null) hand.setVisibility(View.VISIBLE);
        if (background != null) background.setVisibility(View.VISIBLE);
    }

    public void hideHandCaser(GifImageView hand, View background) {
        if (hand != null) hand.setVisibility(View.GONE);
        if (background != null) background.setVisibility(View.GONE);
    }

    // ---------------------------------------------------------------- keyboard

    public void showKeyboard(EditText editText, Activity activity) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideKeyboard(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    // ---------------------------------------------------------------- dialogs

    /**
     * One OK button; with finishOnOk the OK also closes the screen.
     */
    public void showAlert(String title, String message, Activity activity, boolean finishOnOk) {
        if (activity == null || activity.isFinishing()) return;
        new AlertDialog.Builder(activity, R.style.MyDialogTheme)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (finishOnOk) {
                            activity.finish();
                        }
                    }
                })
                .show();
    }

    public void show_Rate_Us_Dialog(boolean isExit, Activity activity) {
        if (activity.isFinishing()) return;
        DialogRateUs dialogRateUs = DialogRateUs.newInstance(R.layout.dialog_rate_3_steps, isExit, activity);
        dialogRateUs.show(((FragmentActivity) activity).getSupportFragmentManager(), "dialogRateUs");
    }

    /**
     * Asks what to improve. Sending a non-empty text logs it as the "feedback" event, thanks the
     * user and marks feedback as done, which keeps the rate dialog away (until restoreFeedback).
     */
    public void showFeedbackDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) return;
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_send_feedback);

        final EditText et_content = dialog.findViewById(R.id.et_content);
        TextView ok_btn = dialog.findViewById(R.id.ok_btn);
        TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);

        ok_btn.setOnClickListener(v -> {
            String text = et_content.getText().toString().trim();
            if (text.isEmpty()) {
                et_content.setError(activity.getString(R.string.field_required));
                return;
            }
            try {
                FirebaseEvents.getInstance().log_Firebase_Event("feedback", text);
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
            SelfSharedPref.putBoolean("set_feedback_done", true);
            hideKeyboard(activity, et_content);
            Toast.makeText(activity, R.string.thanks_for_feedback, Toast.LENGTH_LONG).show();
            dialog.dismiss();
        });
        btn_cancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    public void changeColorNumbersButton(Button button, int color) {
        button.setTextColor(color);
        Drawable background = button.getBackground();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setStroke(3, color);
        }
    }

    // ---------------------------------------------------------------- images

    /**
     * Fades the image out, swaps in the new drawable and fades it back in.
     */
    public void imageViewAnimatedChange(Context context, final ImageView imageView, final int drawableRes) {
        final Animation animOut = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        final Animation animIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        animOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView.setImageResource(drawableRes);
                imageView.startAnimation(animIn);
            }
        });
        imageView.startAnimation(animOut);
    }

    public Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The launcher icon currently chosen in settings.
     */
    public Bitmap getIcon192(Context context) {
        int index = SelfSharedPref.getInt("constant_app_icon", 0);
        if (index < 0 || index >= LAUNCHER_ICONS.length) index = 0;
        return getBitmapFromDrawable(ContextCompat.getDrawable(context, LAUNCHER_ICONS[index]));
    }

    /**
     * A drawable of this app by resource name, null when there is none.
     */
    public Drawable getDrawableByName(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (id == 0) return null;
        return ContextCompat.getDrawable(context, id);
    }

    /**
     * True when the picture file is small enough to be used as a wallpaper.
     */
    public boolean maxSizeImage(String path) {
        File file = new File(path);
        return file.isFile() && file.length() <= MAX_WALLPAPER_BYTES;
    }

    // ---------------------------------------------------------------- files

    /**
     * File system path of a file:// or content:// Uri (documents, media store, downloads), or
     * null when it has none.
     */
    public String getPathFromUri(Context context, Uri uri) {
        if (uri == null) return null;
        try {
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
            if (DocumentsContract.isDocumentUri(context, uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                String authority = uri.getAuthority();
                if ("com.android.externalstorage.documents".equals(authority)) {
                    String[] split = docId.split(":", 2);
                    if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                        return Environment.getExternalStorageDirectory() + File.separator + split[1];
                    }
                    return null;
                } else if ("com.android.providers.downloads.documents".equals(authority)) {
                    if (docId.startsWith("raw:")) {
                        return docId.substring(4);
                    }
                    try {
                        Uri contentUri = ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                        return getDataColumn(context, contentUri, null, null);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                } else if ("com.android.providers.media.documents".equals(authority)) {
                    String[] split = docId.split(":", 2);
                    Uri contentUri;
                    if ("image".equals(split[0])) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(split[0])) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(split[0])) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    } else {
                        contentUri = MediaStore.Files.getContentUri("external");
                    }
                    return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                }
                return null;
            }
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                return getDataColumn(context, uri, null, null);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return null;
    }

    public String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- settings and system

    /**
     * The value stored under key in prefs_table, else in SharedPreferences; "" when neither has
     * one. Whichever side is missing a value is filled from the other.
     */
    public String getCalcAppPrefs(String key) {
        String dbValue = "";
        try {
            dbValue = SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName(key));
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        if (dbValue == null) dbValue = "";
        String prefValue = SelfSharedPref.getString(key, "");
        if (prefValue == null) prefValue = "";

        if (!dbValue.isEmpty()) {
            if (prefValue.isEmpty()) {
                SelfSharedPref.putString(key, dbValue);
            }
            return dbValue;
        }
        if (!prefValue.isEmpty()) {
            SelectionPasswords.getInstance().AddPrefs(key, prefValue);
        }
        return prefValue;
    }

    /**
     * FLAG_SECURE (no screenshots, blank in recents) while "prohibit screenshots" is on.
     */
    public void checkIfScreenshotProhibed(Activity activity) {
        if (SelfSharedPref.getBoolean("constant_screenshot_prohib", true)) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Shows launcher icon index (alias clock.StartIcon(index + 1) of Start_Activity) and hides
     * the other 14.
     */
    public void changeAppIconDynamically(Context context, int index) {
        if (index < 0 || index >= LAUNCHER_ICONS.length) return;
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(launcherComponent(context, index),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        for (int i = 0; i < LAUNCHER_ICONS.length; i++) {
            if (i != index) {
                pm.setComponentEnabledSetting(launcherComponent(context, i),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        }
    }

    public ComponentName launcherComponent(Context context, int index) {
        String name = Start_Activity.class.getPackage().getName() + ".StartIcon" + (index + 1);
        return new ComponentName(context.getPackageName(), name);
    }

    public boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return false;
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Package of the app that handles the system settings screen.
     */
    public String querySettingPkgName() {
        ResolveInfo info = App.getInstance().getPackageManager()
                .resolveActivity(new Intent(Settings.ACTION_SETTINGS), PackageManager.MATCH_DEFAULT_ONLY);
        if (info != null && info.activityInfo != null) {
            return info.activityInfo.packageName;
        }
        return "com.android.settings";
    }

    /**
     * Layout weight of a summary bar segment: its share of total, scaled to the segment count.
     */
    public float weightCalculation(int segments, int total, int qnt) {
        if (total == 0) return 0f;
        return (float) qnt / total * segments;
    }

    // ---------------------------------------------------------------- e-mail

    public boolean isEmailValid(String email) {
        return email != null && !email.trim().isEmpty() && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * Asks the mail backend (the httpSendEmail function) to send a verification code to email;
     * the code is then checked through the getVerificationCode function.
     */
    public void httpSendEmail(String email) {
        try {
            JSONObject json = new JSONObject();
            json.put("email", email);
            if (CurrentFirebaseUser.user != null) {
                json.put("uid", CurrentFirebaseUser.user.id);
            }
            FirebaseFunctions.getInstance().getHttpsCallable("httpSendEmail").call(json);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * "Trouble logging in" mail to the admin inbox (the httpSendEmailToAdmin function) with the
     * account's e-mail, password and security question/answer.
     */
    public void httpSendEmailToAdmin(String email, String dbKey, String secQuestion, String secAnswer) {
        try {
            JSONObject json = new JSONObject();
            json.put("email", email);
            json.put("db_key", dbKey);
            json.put("question", secQuestion);
            json.put("answer", secAnswer);
            FirebaseFunctions.getInstance().getHttpsCallable("httpSendEmailToAdmin").call(json);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }
}
