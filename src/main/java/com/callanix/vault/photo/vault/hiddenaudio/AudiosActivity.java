/*
 * Music screen with two pager tabs, audios and albums, on a layout shared with other media screens
 * and built on ActivityBase helpers. onCreate finds the toolbar and tabs, sets the header and then
 * sets up the pager, whose scroll callback resets the toolbar and bottom sheets and binds either
 * the file views (tab 0, using the folder named AUDIOS of type 3) or the folder views (tab 1). The
 * activity listens on EventBus only between onStart and onStop. A MovedFiles event shows an
 * interstitial and then returns to the cursor view and refreshes the banner; a CreateFolder event
 * hides the selection menu. A touch outside the open folder panel closes it, and the back key goes
 * to setBackRecoverData.
 */
package com.callanix.vault.photo.vault.hiddenaudio;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.applovin.mediation.ads.MaxAdView;
import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.database.SelectionFolders;
import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.models.FolderModel;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.AnimUtils;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.utils.TitleToolbar;
import com.callanix.vault.photo.vault.hiddenaudio.adapter.AudiosPageAdapter;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AudiosActivity extends ActivityBase {

    /**
     * Used as the log tag and as both tag arguments passed to showInterstitial.
     */
    public String TAG = AudiosActivity.class.getCanonicalName();

    public AudiosPageAdapter mSectionsPagerAdapter;
    public ViewPager mViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view must be set before findViews looks up toolbar and tabs.
        setContentView(R.layout.activity_images_videos_audio_files_fragments);
        findViews();
        // Runs after findViews because toolbar is assigned there.
        setHeaderInfo(toolbar, null, getString(R.string.music), false);
        setupFragments();
    }

    public void findViews() {
        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.tabs);
        // The indicator takes the saved theme color, falling back to the fixed default when none
        // is stored.
        tabLayout.setSelectedTabIndicatorColor(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde")));
        checkCaser();
    }

    public void setupFragments() {
        // Create an adapter that knows which fragment should be shown on each page
        mSectionsPagerAdapter = new AudiosPageAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // These two listeners link the pager and the tabs in both directions, so a swipe moves the
        // tab indicator and a tab tap changes the page.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) { }

            @Override
            public void onPageScrollStateChanged(int state) { }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                try {
                    setup_Toolbar_Btn(R.drawable.ic_back);
                    showBottomSheetFiles(false, true);
                    showBottomSheetFolder(false, true);
                    switch (position) {
                        case 0: {
                            // The file tab is bound to the folder named AUDIOS with type 3. When
                            // no such folder exists, folderModel stays null and findFilesViews
                            // receives null.
                            Cursor cur_folders = SelectionFolders.getInstance().searchFolder("AUDIOS", 3);
                            FolderModel folderModel = null;
                            if (cur_folders != null && cur_folders.getCount() > 0) {
                                folderModel = new FolderModel(cur_folders);
                            }
                            if (cur_folders != null) {
                                cur_folders.close();
                            }

                            findFilesViews(getWindow().getDecorView().findViewById(android.R.id.content), folderModel);

                            openActivityAfterFab();
                            break;
                        }
                        case 1:
                            // Any other position is ignored, and there are only two tabs.
                            findFoldersViews(getWindow().getDecorView().findViewById(android.R.id.content));
                            break;
                    }
                } catch (Exception e) {
                    // Any failure during the per-scroll setup is only logged, so the swipe itself
                    // goes on.
                    Log.d(TAG, e.toString());
                }
            }
        });

        // An intent with "back" set to true opens on the albums tab. A failure, for example from a
        // missing tab, is ignored.
        if (getIntent().getBooleanExtra("back", false)) {
            try {
                tabLayout.getTabAt(1).select();
            } catch (Exception e) {
            }
        }

        try {
            // The titles are set after setAdapter so the tabs exist; a failure leaves the default
            // titles.
            tabLayout.getTabAt(0).setText(R.string.audios);
            tabLayout.getTabAt(1).setText(getString(R.string.albums));
        } catch (Exception ignored) {}
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check avoids registering twice, which EventBus rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        bannerView = findViewById(R.id.bannerView);
        // The banner is looked up and checked again on every start.
        AdsManager.getInstance(this).checkBanner(bannerView);

        if (fragment_folder_constr != null)
            fragment_folder_constr.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        Log.e("TAG", "onStop: " );
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(EventBusEvents.MovedFiles event) {
        AdsManager.getInstance(AudiosActivity.this).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    onBackPressedInCursor(new Runnable() {
                        @Override
                        public void run() {
                            AdsManager.getInstance(AudiosActivity.this).checkBanner(bannerView);
                            AnimUtils.getInstance().slideDown(fragment_folder_constr);
                            showBottomSheetFiles(false, false);
                        }
                    }, false, 3);
                }catch (Exception e){}
            }
        }, TAG, TAG);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createFolderEvent(EventBusEvents.CreateFolder event) {
        showMenuItemSelect(false);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (fragment_folder_constr != null && fragment_folder_constr.getVisibility() == View.VISIBLE) {
            Rect outRect = new Rect();
            fragment_folder_constr.getGlobalVisibleRect(outRect);

            // A touch outside the folder panel closes it
            if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                AnimUtils.getInstance().slideDown(fragment_folder_constr);
                return true;
            }
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and handed to setBackRecoverData; every other key keeps the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setBackRecoverData(this);
            return true;
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
