/*
 * Shows the list of backup and restore options. onCreate loads parallel title, description and
 * icon arrays from resources and hands them to BackupLisrAdapter, which handles row taps and
 * Google sign-in. The sign-in intent that the adapter starts comes back here with request code 1.
 * A successful result goes to the same adapter instance so the Drive operation can continue. The
 * banner ad is refreshed on every start.
 */
package com.callanix.vault.photo.backup_zip;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.ads.MaxAdView;
import com.callanix.vault.photo.R;
import com.callanix.vault.photo.backup_zip.adapter.BackupLisrAdapter;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.BaseUtilities;

public class ActivityBaseBackup extends ActivityBase {

    /**
     * Parallel arrays: index i of titles, descriptions and icons describes row i. The adapter
     * treats row 0 as backup and row 1 as restore.
     */
    public String[] screen_Titles;
    public String[] screen_Description;
    public Drawable[] screen_Icons;
    public RecyclerView recyclerview;
    public ImageView ic_back;
    public BackupLisrAdapter backupLisrAdapter;
    public String TAG = ActivityBaseBackup.class.getCanonicalName();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);

        recyclerview = findViewById(R.id.recyclerview);
        ic_back = findViewById(R.id.ic_back);
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves through the normal back handling, then applies the app's transition
                // between activities.
                onBackPressed();
                BaseUtilities.getInstance().swipeBackBetweenActivities(ActivityBaseBackup.this);
            }
        });
        screen_Titles = load_Screen_Titles();
        screen_Description = load_Screen_Description();

        screen_Icons = load_Screen_Icons();


        recyclerview.setNestedScrollingEnabled(false);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));

        backupLisrAdapter = new BackupLisrAdapter(this, screen_Titles, screen_Description,  screen_Icons);
        recyclerview.setAdapter(backupLisrAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Looked up on every start instead of once in onCreate. AdsManager then decides what the
        // banner shows.
        bannerView = findViewById(R.id.bannerView);
        AdsManager.getInstance(this).checkBanner(bannerView);
    }

    @Override
    public void onStop() {
        super.onStop();

    }


    public final String[] load_Screen_Titles() {
        return getResources().getStringArray(R.array.backup_Titles);
    }

    public final String[] load_Screen_Description() {
        return getResources().getStringArray(R.array.backup_Description);
    }

    public final Drawable[] load_Screen_Icons() {
        Drawable[] drawableIcons;

        // Obtaining data
        TypedArray typedArray = getResources().obtainTypedArray(R.array.backup_Icons);

        // An entry whose resource id resolves to 0 leaves its slot null, so that row shows no
        // icon.
        drawableIcons = new Drawable[typedArray.length()];

        for (int i = 0; i < typedArray.length(); i++) {
            int id = typedArray.getResourceId(i, 0);
            if (id != 0) {
                drawableIcons[i] = ContextCompat.getDrawable(this, id);
            }
        }

        // Recycling
        typedArray.recycle();

        return drawableIcons;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // Request code 1 is the code BackupLisrAdapter.requestSignIn uses. Only a RESULT_OK result
        // with data is forwarded, so a cancelled sign-in never reaches handleSignInResult.
        switch (requestCode) {
            case 1:
                // Called after user is signed in.
                if (resultCode == RESULT_OK && resultData != null) {
                    if  (backupLisrAdapter != null) {
                        backupLisrAdapter.handleSignInResult(resultData);
                    }
                }
                break;

        }

        // Runs for every request code, including 1, so the base class still receives each result.
        super.onActivityResult(requestCode, resultCode, resultData);
    }
}
