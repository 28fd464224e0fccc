/*
 * A host activity for the files section, with a TabLayout and a ViewPager holding a files page and
 * an albums page from FilesPageAdapter. On each scroll callback it resets the toolbar and both
 * bottom sheets, then binds the views for the current page. Page 0 looks up the folder searched
 * for as "FILES" with type 4, and page 1 binds folder views. The back key goes to
 * setBackRecoverData. A MovedFiles event shows an interstitial and then refreshes the files list
 * through onBackPressedInCursor.
 */
package com.callanix.vault.photo.vault.files;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.database.SelectionFolders;
import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.models.FolderModel;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.AnimUtils;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.utils.TitleToolbar;
import com.callanix.vault.photo.vault.files.adapters.FilesPageAdapter;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityFiles extends ActivityBase {
    public String TAG = ActivityFiles.class.getCanonicalName();
    public ViewPager mViewPager;
    public FilesPageAdapter mSectionsPagerAdapter;
    public TitleToolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_videos_audio_files_fragments);
        findViews();
        setHeaderInfo(toolbar, null, getString(R.string.files), false);
        setupFragments();
    }

    public void findViews() {
        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.tabs);
        // The tab indicator takes the theme color saved in shared preferences, with a fixed
        // fallback color when none is stored.
        tabLayout.setSelectedTabIndicatorColor(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde")));
        checkCaser();

    }

    public void setupFragments() {
        mSectionsPagerAdapter = new FilesPageAdapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // The two listeners keep tab selection and pager page in step in both directions.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        tabLayout.setScrollPosition(1, 0f, false);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires many times during a swipe, so the toolbar reset,
                // bottom-sheet hiding and database lookup repeat on every frame, not once per page
                // change.
                try {
                    setup_Toolbar_Btn(R.drawable.ic_back);
                    showBottomSheetFiles(false, true);
                    showBottomSheetFolder(false, true);
                    switch (position) {
                        case 0:
                            Cursor folder = SelectionFolders.getInstance().searchFolder("FILES", 4);
                            FolderModel folderModel = null;
                            // folderModel stays null when no matching folder exists. The cursor is
                            // closed right after the model is built from it.
                            if (folder != null && folder.getCount() > 0) {
                                folderModel = new FolderModel(folder);
                            }
                            if (folder != null) {
                                folder.close();
                            }
                            findFilesViews(ActivityFiles.this.getWindow().getDecorView().findViewById(android.R.id.content), folderModel);
                            break;
                        case 1:
                            findFoldersViews(ActivityFiles.this.getWindow().getDecorView().findViewById(android.R.id.content));
                            break;
                    }
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        boolean isSearch = getIntent().getBooleanExtra("back", false);
        // The "back" extra opens the albums tab directly. If that tab is missing, the error is
        // ignored.
        if (isSearch) {
            try {
                tabLayout.getTabAt(1).select();
            } catch (Exception ignored) {
            }
        }
        try {
            // getTabAt returns null when the tab does not exist. The resulting exception is
            // caught, so a shorter tab list only skips the relabelling.
            tabLayout.getTabAt(0).setText(R.string.filess);
            tabLayout.getTabAt(1).setText(getString(R.string.albums));
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed here and passed to setBackRecoverData, so the default finish does not
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setBackRecoverData(ActivityFiles.this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        bannerView = findViewById(R.id.bannerView);
        AdsManager.getInstance(this).checkBanner(bannerView);
        // The folder panel starts hidden each time the activity becomes visible.
        if (fragment_folder_constr != null) {
            fragment_folder_constr.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        Log.e("TAG", "onStop: ");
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
        AdsManager.getInstance(this).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    // This runs after the interstitial. The last argument is 4, the same type used
                    // for the "FILES" folder lookup. Its callback restores the banner, closes the
                    // folder panel and hides the files bottom sheet.
                    onBackPressedInCursor(new Runnable() {
                        @Override
                        public void run() {
                            AdsManager.getInstance(ActivityFiles.this).checkBanner(bannerView);
                            AnimUtils.getInstance().slideDown(fragment_folder_constr);
                            showBottomSheetFiles(false, false);
                        }
                    }, false, 4);
                } catch (Exception ignored) {
                }
            }
        }, TAG, TAG);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createFolderEvent(EventBusEvents.CreateFolder event) {
        showMenuItemSelect(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (fragment_folder_constr != null) {
            if (fragment_folder_constr.getVisibility() == View.VISIBLE) {
                Rect outRect = new Rect();
                fragment_folder_constr.getGlobalVisibleRect(outRect);
                // A touch outside the visible folder panel slides it down and is consumed.
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    AnimUtils.getInstance().slideDown(fragment_folder_constr);
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
