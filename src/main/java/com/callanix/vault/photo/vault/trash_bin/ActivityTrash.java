/*
 * Hosts a four-tab recycle bin screen in which a ViewPager fed by TrashPageAdapter is linked both
 * ways to the tab strip. Each page scroll resets the toolbar button, hides the trash bottom sheet,
 * calls SelectionFiles.selecteUnselectAllFiles(0), and loads the trash folder matching that page,
 * with positions 0 to 3 mapping to type codes 1 to 4. While started, the activity handles EventBus
 * reload and moved-files events by calling onBackPressedInCursor and sliding the folder panel
 * away. Touches outside that panel close it, and the back key goes to setBackRecoverData.
 */
package com.callanix.vault.photo.vault.trash_bin;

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
import com.callanix.vault.photo.database.SelectionFiles;
import com.callanix.vault.photo.database.SelectionFolders;
import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.models.FolderModel;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.AnimUtils;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.utils.TitleToolbar;
import com.callanix.vault.photo.vault.trash_bin.adapter.TrashPageAdapter;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityTrash extends ActivityBase {

    public String TAG = ActivityTrash.class.getCanonicalName();

    public TrashPageAdapter mSectionsPagerAdapter;
    public ViewPager mViewPager;
    public TitleToolbar toolbar;

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        setContentView(R.layout.activity_trash_images_videos_audio_files_fragments);

        // Must run before setupFragments, which attaches listeners to tabLayout and would hit a
        // null reference otherwise.
        findViews();
        setHeaderInfo(toolbar, null, getString(R.string.recycler_bin), false);
        setupFragments();

    }


    public void findViews() {

        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setSelectedTabIndicatorColor(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde")));

    }

    public void setupFragments() {
        // Create the adapter that will return a fragment for each section of the activity.
        mSectionsPagerAdapter = new TrashPageAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        // These two listeners keep tabs and pages in step in both directions, so swiping moves the
        // tab indicator and tapping a tab moves the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires repeatedly while a swipe is in progress, so these resets
                // and the folder lookup below run many times per swipe, not once per page change.
                setup_Toolbar_Btn(R.drawable.ic_back);
                showBottomSheetTrash(false);
                SelectionFiles.getInstance().selecteUnselectAllFiles(0);
                // Position picks the folder name and type code, e.g. position 2 loads AUDIOS with
                // type 3; any position above 3 leaves the views unchanged.
                switch (position) {
                    case 0:
                        setupView("IMAGES", 1);
                        break;
                    case 1:
                        setupView("VIDEOS", 2);
                        break;
                    case 2:
                        setupView("AUDIOS", 3);
                        break;
                    case 3:
                        setupView("FILES", 4);
                        break;
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }


    @Override
    public void onStart() {
        super.onStart();
        // The guard prevents a restart from registering twice, and onStop undoes it so no events
        // are handled while the screen is stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The banner view is looked up again on every start before the ad check uses it, and the
        // folder panel is reset to invisible each time.
        bannerView = findViewById(R.id.bannerView);
        AdsManager.getInstance(this).checkBanner(bannerView);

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
    public void reloadAdapterEvent(EventBusEvents.ReloadAdapter reloadAdapter) {

        onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                AdsManager.getInstance(ActivityTrash.this).checkBanner(bannerView);
                AnimUtils.getInstance().slideDown(fragment_folder_constr);
                showBottomSheetTrash(false);
            }
        }, false, 7);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(EventBusEvents.MovedFiles movedFiles) {
        // The refresh is deferred into the interstitial callback, so it happens only when
        // AdsManager runs that Runnable; any exception from it is logged rather than thrown out of
        // the event handler.
        AdsManager.getInstance(this).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    onBackPressedInCursor(new Runnable() {
                        @Override
                        public void run() {
                            AdsManager.getInstance(ActivityTrash.this).checkBanner(bannerView);
                            AnimUtils.getInstance().slideDown(fragment_folder_constr);
                            showBottomSheetTrash(false);
                        }
                    }, false, 7);

                } catch (Exception e) {
                    Log.e(TAG, "movedFilesEvent: refresh failed", e);
                }
            }
        }, TAG, TAG);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // A touch outside the visible folder panel closes it and returns true, so the touch is
        // consumed and never reaches the views underneath; touches inside, or with the panel
        // hidden, dispatch normally.
        if (fragment_folder_constr != null && fragment_folder_constr.getVisibility() == View.VISIBLE) {
            Rect outRect = new Rect();
            fragment_folder_constr.getGlobalVisibleRect(outRect);
            if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                AnimUtils.getInstance().slideDown(fragment_folder_constr);
                return true;
            }

        }

        return super.dispatchTouchEvent(event);
    }

    public void setupView(String folderName, int fileType) {

        // The cursor is closed on every path before the views are built, and folderModel stays
        // null when the search returns no cursor or no rows.
        Cursor cursor = SelectionFolders.getInstance().searchFolder(folderName, fileType);
        FolderModel folderModel = null;
        if (cursor != null && cursor.getCount() > 0) {
            folderModel = new FolderModel(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        findTrashFilesViews(getWindow().getDecorView().findViewById(android.R.id.content),
                folderModel);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true stops the default back handling, so the activity is not finished here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setBackRecoverData(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
