/*
 * Shows a three-column grid of built-in wallpaper thumbnails and also accepts an image picked
 * through the system content picker. A picked image is resolved to a file path and checked against
 * a size limit, then saved with wallpaper index 0 before a success dialog appears. The dialog's
 * message 1 shows an interstitial, then the rate dialog. Arriving with set_wallpaper true, as
 * WallpaperItemActivity sends, shows the rate dialog at once. Back and the toolbar home button
 * both open the home screen and finish this one.
 */
package com.callanix.vault.photo.vault.wallpapers;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.dialogs.DialogSucced;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.utils.TitleToolbar;
import com.callanix.vault.photo.vault.home.ActivityHome;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class WallpapersActivity extends ActivityBase {

    public RecyclerView recyclerView;
    public TitleToolbar toolbar;
    public Drawable[] wallpapersImages;
    public Wallpapers_List_Adapter wallpapers_list_adapter;
    /**
     * Opens the content picker; its result goes to the callback registered in onCreate.
     */
    public ActivityResultLauncher<String> launcher;
    public boolean set_wallpaper;

    /**
     * Path of the last picked image; it is checked for null after each lookup.
     */
    public String selectedImagePath = "";
    public String TAG = WallpapersActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallpapers);

        // Registered in onCreate because result launchers must be registered before the activity
        // is started.
        launcher = registerForActivityResult(new ActivityResultContracts.GetContent(),
                new ActivityResultCallback<Uri>() {
                    @Override
                    public void onActivityResult(Uri imageUri) {
                        try {

                            // A cancelled pick gives the callback a null URI; any exception raised
                            // while resolving it is caught below.
                            selectedImagePath = BaseUtilities.getInstance().getPathFromUri(WallpapersActivity.this, imageUri);

                            if (selectedImagePath != null) {
                                // A true result means the file is within the allowed size, so the
                                // choice is saved and the dialog shown. Otherwise only a toast
                                // appears and nothing is stored.
                                if (BaseUtilities.getInstance().maxSizeImage(selectedImagePath)) {
                                    showSuccessDialog();
                                } else {
                                    Toast.makeText(WallpapersActivity.this, R.string.large_image_size, Toast.LENGTH_LONG).show();
                                }
                                Log.d("selectedImagePath: ", selectedImagePath);
                            }
                            Log.d("selectedImagePath: ", String.valueOf(selectedImagePath));

                        } catch (Exception e) {
                            // Errors show a generic toast and are logged to Crashlytics rather
                            // than ending the callback with an uncaught exception.
                            Toast.makeText(WallpapersActivity.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                            Log.d("Exeption: ", e.toString());
                            FirebaseCrashlytics.getInstance().log(e.toString());
                        }
                    }
                });

        if (getIntent().getExtras() != null) {
            set_wallpaper = getIntent().getBooleanExtra("set_wallpaper", false);
        }

        // Coming back from a built-in wallpaper choice triggers the rate-dialog check right away.
        if (set_wallpaper) checkRateDialog();



    }

    /**
     * Must run before setupAdapter, which needs recyclerView and the loaded small-size thumbnails.
     */
    public final void initViews() {
        recyclerView = findViewById(R.id.recyclerview);
        wallpapersImages = this.load_Wallpapers_Images(R.array.wallpapers_images_small_size);
        setHeaderInfo(toolbar, null, getString(R.string.pictures), false);
    }

    public final void setHeaderInfo() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.wallpaper));
        setup_Toolbar_Btn(R.drawable.ic_back);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Home does not pop back; it starts the home screen and finishes this one, the same as
            // the back key in onKeyDown.
            startActivity(new Intent(this, ActivityHome.class));
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    public void setupAdapter() {
        recyclerView.setNestedScrollingEnabled(false);
        // Builds a new three-column grid and adapter over the thumbnails on each call, with nested
        // scrolling turned off.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(mLayoutManager);
        wallpapers_list_adapter = new Wallpapers_List_Adapter(this, wallpapersImages);
        recyclerView.setAdapter(wallpapers_list_adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Order matters: initViews loads the views and images, setHeaderInfo sets up the action
        // bar, and setupAdapter then uses what initViews loaded.
        initViews();
        setHeaderInfo();
        setupAdapter();

        bannerView = findViewById(R.id.bannerView);
        AdsManager.getInstance(this).checkBanner(bannerView);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Handles message 1 from the success dialog by showing an interstitial and then the
     * rate-dialog check; other messages are ignored.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    AdsManager.getInstance(WallpapersActivity.this).showInterstitial(new Runnable() {
                        @Override
                        public void run() {
                            checkRateDialog();
                        }
                    }, TAG, TAG);

                    break;
            }
            return false;
        }
    });

    public void showSuccessDialog() {

        // Saved before the dialog is shown, so the picked path and index 0 are stored whatever
        // happens in the dialog afterwards.
        SelfSharedPref.putString("wallpaper_path", selectedImagePath);
        SelfSharedPref.putInt("wallpapers", 0);

        FragmentManager fm = getSupportFragmentManager();
        String msg = this.getString(R.string.set_successful);

        DialogFragment alertDialog = DialogSucced.newInstance(R.layout.dialog_succeed, msg, handler, WallpapersActivity.this);
        alertDialog.setCancelable(false);
        alertDialog.show(fm, "dialogWarning");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true and replaced by a move to the home screen, instead of
        // returning to the previous screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, ActivityHome.class));
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
