/*
 * Shows hidden videos in a two-page ViewPager tied to a TabLayout: page 0 holds the video files
 * and page 1 holds the albums, and onPageScrolled rebinds the views of the current page. onCreate
 * sets the layout and looks up the toolbar and tabs before setupFragments runs, because
 * setupFragments needs tabLayout. The activity listens on EventBus only between onStart and
 * onStop, and a MovedFiles event shows an interstitial before running the inherited back-in-cursor
 * flow. It also closes the folder sheet on touches outside it, sends the back key to
 * setBackRecoverData, and handles the video-camera permission and result through the
 * MovingFilesHelper singleton.
 */
package com.callanix.vault.photo.vault.hiddenvideo;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.Constants;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.database.SelectionFolders;
import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.events.Message_Event;
import com.callanix.vault.photo.models.FolderModel;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.AnimUtils;
import com.callanix.vault.photo.utils.MovingFilesHelper;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.utils.TitleToolbar;
import com.callanix.vault.photo.vault.hiddenvideo.adapter.VideosPageAdapter;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideosActivity extends ActivityBase {

    /**
     * Used as the log tag and as both tag arguments to showInterstitial.
     */
    public String TAG = VideosActivity.class.getCanonicalName();

    public VideosPageAdapter mSectionsPagerAdapter;

    public ViewPager mViewPager;
    public TitleToolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_videos_audio_files_fragments);

        // findViews must run first, because it assigns the inherited tabLayout that setupFragments
        // wires to the pager.
        findViews();

        setHeaderInfo(toolbar, null, getString(R.string.vieos), false);

        setupFragments();

    }

    public void setupFragments() {
        mSectionsPagerAdapter = new VideosPageAdapter(getSupportFragmentManager());

        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        // These two listeners keep the tab indicator and the pager page in step, in both
        // directions.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        // Moves the indicator to the albums tab position without selecting that tab.
        tabLayout.setScrollPosition(1, 0f, false);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Runs on every scroll frame, so each call resets the back button, hides both bottom
            // sheets and rebinds the views for the page at position.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                try {
                    setup_Toolbar_Btn(R.drawable.ic_back);
                    showBottomSheetFiles(false, true);
                    showBottomSheetFolder(false, true);
                    switch (position) {
                        case 0:
                            // Looks up the VIDEOS folder with type 2; when none is found,
                            // findFilesViews receives a null model. The cursor is closed right
                            // after the model is built from it.
                            Cursor cursor_Folder = SelectionFolders.getInstance().searchFolder("VIDEOS", 2);
                            FolderModel model;
                            if (cursor_Folder != null && cursor_Folder.getCount() > 0) {
                                model = new FolderModel(cursor_Folder);
                            } else
                                model = null;
                            if (cursor_Folder != null)
                                cursor_Folder.close();
                            findFilesViews(getWindow().getDecorView().findViewById(android.R.id.content), model);

                            openActivityAfterFab();
                            break;
                        case 1:
                            findFoldersViews(getWindow().getDecorView().findViewById(android.R.id.content));
                            break;
                    }
                } catch (Exception e) {
                    // Any failure during the rebind is only logged, so the scroll still goes on.
                    Log.d(TAG, e.toString());
                }
            }
        });

        // A true "back" extra opens the albums tab; if the tab is missing, getTabAt returns null
        // and the exception that follows is ignored.
        if (getIntent().getBooleanExtra("back", false)) {
            try {
                tabLayout.getTabAt(1).select();
            } catch (Exception e) {

            }
        }

        try {
            // Tab labels are set after the wiring, and exceptions from missing tabs are ignored
            // here as well.
            tabLayout.getTabAt(0).setText(R.string.videos);
            tabLayout.getTabAt(1).setText(getString(R.string.albums));

        } catch (Exception e) {

        }
    }

    public void findViews() {
        toolbar = findViewById(R.id.toolbar);

        tabLayout = findViewById(R.id.tabs);
        // The tab indicator takes the saved theme color, with the same default color that the rows
        // use.
        tabLayout.setSelectedTabIndicatorColor(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde")));

        checkCaser();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The header and the banner are refreshed on every start, and the folder sheet is hidden
        // if it has already been set up.
        setHeaderInfo(toolbar, null, getString(R.string.vieos), false);

        bannerView = findViewById(R.id.bannerView);
        AdsManager.getInstance(this).checkBanner(bannerView);

        if (fragment_folder_constr != null)
            fragment_folder_constr.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onStop() {
        super.onStop();

        // Unregistering here pairs with the registration in onStart, so a stopped activity
        // receives no events.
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
        // The back flow runs inside the runnable given to showInterstitial. Its own callback then
        // refreshes the banner, slides the folder sheet down and hides the files sheet, and any
        // exception from that flow is ignored.
        AdsManager.getInstance(VideosActivity.this).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    onBackPressedInCursor(new Runnable() {
                        @Override
                        public void run() {
                            AdsManager.getInstance(VideosActivity.this).checkBanner(bannerView);
                            AnimUtils.getInstance().slideDown(fragment_folder_constr);
                            showBottomSheetFiles(false, false);
                        }
                    }, false, 2);
                } catch (Exception e) {

                }
            }
        }, TAG, TAG);
    }

    @Subscribe
    public void onEvent(Message_Event event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createFolderEvent(EventBusEvents.CreateFolder event) {
        showMenuItemSelect(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the folder sheet is visible, a touch outside its on-screen rectangle slides the
        // sheet down and is consumed, so the views beneath never receive it; touches inside pass
        // through as usual.
        if (fragment_folder_constr != null && fragment_folder_constr.getVisibility() == View.VISIBLE) {
            Rect outRect = new Rect();
            fragment_folder_constr.getGlobalVisibleRect(outRect);
            if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                AnimUtils.getInstance().slideDown(fragment_folder_constr);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed and handed to setBackRecoverData; every other key keeps
        // its default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setBackRecoverData(this);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty grantResults, as from a cancelled request, or a denial shows a toast. A grant
        // creates the camera folder with type 2 and then launches the video camera.
        if (requestCode == SelfSharedPref.MY_VIDEO_CAMERA_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                MovingFilesHelper.getInstance().createCameraFolder(2);
                MovingFilesHelper.getInstance().launch_video_camera(this);
            } else
                Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Only a successful result for the video request is imported, using the file names and
            // video_file kept on the MovingFilesHelper singleton. Any exception, including one
            // from reading video_file, is logged and reported with a toast.
            if (requestCode == SelfSharedPref.CAMERA_VIDEO_REQUEST && resultCode == RESULT_OK) {
                MovingFilesHelper.getInstance().addFileFromCamera(2, Constants.VIDEO_EXPORT_PATH, Constants.CREATED_VIDEO_PATH, MovingFilesHelper.getInstance().videoFileName, MovingFilesHelper.getInstance().encrypted_VideoFileName, "video/mp4", MovingFilesHelper.getInstance().video_file.length(), null);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            Toast.makeText(this, "unable to add captured file", Toast.LENGTH_LONG).show();
        }
    }

}
