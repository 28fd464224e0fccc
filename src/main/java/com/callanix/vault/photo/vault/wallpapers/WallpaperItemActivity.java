/*
 * Shows one built-in wallpaper, chosen by the index in the "wallpaper_position" extra, with a
 * button to apply it. The button opens a non-cancelable success dialog that holds this activity's
 * handler. When message 1 arrives, an interstitial is shown, and its completion callback saves the
 * index, clears any custom image path and reopens the wallpaper grid with set_wallpaper true
 * before closing this screen.
 */
package com.callanix.vault.photo.vault.wallpapers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.dialogs.DialogSucced;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.utils.TitleToolbar;
import com.makeramen.roundedimageview.RoundedImageView;

public class WallpaperItemActivity extends ActivityBase {

    public Button set_wallpaper;
    public RoundedImageView wallpaper_img;
    /**
     * Defaults to the first wallpaper when the extra is absent. It indexes the titles array, so a
     * value outside that array's range throws in initViews.
     */
    public int wallpaper_position = 0;
    public TitleToolbar toolbar;
    public String[] wallpapersTitles;
    public String TAG = WallpaperItemActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_item);

        if (getIntent().getExtras() != null) {
            wallpaper_position = getIntent().getIntExtra("wallpaper_position", 0);
        }

        initViews();
        setHeaderInfo();

    }

    public final void initViews() {
        wallpaper_img = findViewById(R.id.wallpaper_img);
        set_wallpaper = findViewById(R.id.set_wallpaper);

        // The title at the chosen index is used as a drawable name to load the preview image.
        wallpapersTitles = this.load_Images_Titles();
        String imagetittle = wallpapersTitles[wallpaper_position];
        wallpaper_img.setImageDrawable(BaseUtilities.getInstance().getDrawableByName(this, imagetittle));

        set_wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping apply only opens the dialog; the preferences are written later, once the
                // ad callback runs.
                showSuccessDialog();
            }
        });
    }

    public final void setHeaderInfo() {
        toolbar = findViewById(R.id.toolbar);
        // The custom toolbar becomes the action bar with a back icon; onOptionsItemSelected
        // handles the resulting home taps.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.wallpaper));
        setup_Toolbar_Btn(R.drawable.ic_back);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The banner is looked up and checked on every start, so it is checked again each time the
        // screen becomes visible.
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
     * Receives messages from the success dialog; only what = 1 is handled.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    AdsManager.getInstance(WallpaperItemActivity.this).showInterstitial(new Runnable() {
                        @Override
                        public void run() {
                            // An empty path plus the stored index marks a built-in choice.
                            // WallpapersActivity.showSuccessDialog writes the opposite pair, a
                            // path and index 0, for a picked image.
                            SelfSharedPref.putString("wallpaper_path", "");
                            SelfSharedPref.putInt("wallpapers", wallpaper_position);
                            Intent intent = new Intent(WallpaperItemActivity.this, WallpapersActivity.class);
                            // With this extra set, the grid screen runs its rate-dialog check as
                            // soon as it is created.
                            intent.putExtra("set_wallpaper", true);
                            startActivity(intent);
                            // Finishing removes this preview from the back stack.
                            finish();
                        }
                    }, TAG, TAG);

                    break;
            }
            // Returning false lets the Handler's own handleMessage run too; it is not overridden
            // here, so nothing further happens.
            return false;
        }
    });

    public void showSuccessDialog() {
        FragmentManager fm = getSupportFragmentManager();
        String msg = this.getString(R.string.set_successful);

        DialogFragment alertDialog = DialogSucced.newInstance(R.layout.dialog_succeed, msg, handler, WallpaperItemActivity.this);
        // Because the dialog is not cancelable, it can be closed only through its own controls.
        alertDialog.setCancelable(false);
        alertDialog.show(fm, "dialogWarning");
    }
}
