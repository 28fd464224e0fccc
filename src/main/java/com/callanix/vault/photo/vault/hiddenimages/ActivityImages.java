/*
 * Hosts a two-tab pager of images and albums, with the tab strip and pager kept in sync in both
 * directions. Each scroll of the pager resets the toolbar and both bottom sheets, then binds the
 * shared file or folder views for the current page. The activity listens on the default EventBus
 * only between onStart and onStop: moved files trigger an interstitial and a return to the list,
 * and a created folder clears the menu selection. A floating folder panel closes on any touch
 * outside it. Camera permission and capture results are routed into MovingFilesHelper, which
 * stores the new photo.
 */
package com.callanix.vault.photo.vault.hiddenimages;

import android.app.Activity;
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

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.applovin.mediation.ads.MaxAdView;
import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.Constants;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.database.SelectionFolders;
import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.models.FolderModel;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.AnimUtils;
import com.callanix.vault.photo.utils.MovingFilesHelper;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.utils.TitleToolbar;
import com.callanix.vault.photo.vault.hiddenimages.adapter.ImagesPageAdapter;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityImages extends ActivityBase {


    public ViewPager mViewPager;
    public ImagesPageAdapter mSectionsPagerAdapter;
    public TitleToolbar toolbar;
    public boolean homeFlag = true;
    public String TAG = ActivityImages.class.getCanonicalName();

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_videos_audio_files_fragments);

        findViews();
        setupFragments();
    }

    public void findViews() {
        toolbar = findViewById(R.id.toolbar);

        tabLayout = findViewById(R.id.tabs);




        // Tab indicator uses the saved theme color, falling back to #07ccde.
        tabLayout.setSelectedTabIndicatorColor(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde")));



        checkCaser();
    }


    public void setupFragments() {
        mSectionsPagerAdapter = new ImagesPageAdapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // These two listeners mirror each other: swiping the pager selects the tab, and tapping a
        // tab moves the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires many times during one swipe, so this reset and rebinding
                // runs repeatedly. Any exception is only logged so scrolling continues.
                try {
                    setup_Toolbar_Btn(R.drawable.ic_back);
                    showBottomSheetFiles(false, true);
                    showBottomSheetFolder(false, true);
                    switch (i) {
                        case 0:
                            // Page 0 needs the "IMAGES" folder row. When the search returns no
                            // rows, null is passed and the file views are bound without a folder.
                            Cursor cursor = SelectionFolders.getInstance().searchFolder("IMAGES", 1);
                            FolderModel folderModel = null;
                            if (cursor != null && cursor.getCount() > 0)
                                folderModel = new FolderModel(cursor);
                            if (cursor != null)
                                cursor.close();
                            findFilesViews(getWindow().getDecorView().findViewById(android.R.id.content), folderModel);
                            openActivityAfterFab();
                            break;
                        case 1:
                            // Page 1 binds the album (folder) views instead of the file views.
                            findFoldersViews(getWindow().getDecorView().findViewById(android.R.id.content));

                            break;

                    }
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }

            @Override
            public void onPageSelected(int i) {}
            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


        // A caller passing "back" = true opens on the albums tab (index 1) instead of images.
        if (getIntent().getBooleanExtra("back", false)) {
            try {
                tabLayout.getTabAt(1).select();
            } catch (Exception e) {
            }
        }

        // Titles are set after the adapter is attached, since the tabs exist only once the pager
        // has pages. A missing tab is ignored.
        try {
            tabLayout.getTabAt(0).setText(R.string.images);
            tabLayout.getTabAt(1).setText(getString(R.string.albums));
        } catch (Exception e) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Paired with unregistering in onStop, so events are handled only while the screen is
        // visible.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);


        setHeaderInfo(toolbar, null, getString(R.string.pictures), false);

        bannerView = findViewById(R.id.bannerView);
        AdsManager.getInstance(ActivityImages.this).checkBanner(bannerView);
        // The folder panel starts hidden each time the screen returns.
        if (fragment_folder_constr != null)
            fragment_folder_constr.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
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
        // The return to the file list runs only after the interstitial finishes. It then refreshes
        // the banner, slides the folder panel away and hides the files sheet.
        AdsManager.getInstance(ActivityImages.this).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    onBackPressedInCursor(new Runnable() {
                        @Override
                        public void run() {
                            AdsManager.getInstance(ActivityImages.this).checkBanner(bannerView);
                            AnimUtils.getInstance().slideDown(fragment_folder_constr);
                            showBottomSheetFiles(false, false);
                        }
                    }, false, 1);
                } catch (Exception e) {
                }
            }
        }, TAG, TAG);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createFolderEvent(EventBusEvents.CreateFolder event) {
        showMenuItemSelect(false);
    }


    @Override

    public boolean dispatchTouchEvent(MotionEvent event) {
        // While the folder panel is showing, a touch outside its visible bounds closes it and is
        // consumed. For example, a tap above the panel only dismisses it and does not reach the
        // list underneath.
        if (fragment_folder_constr != null) {
            if (fragment_folder_constr.getVisibility() == View.VISIBLE) {
                Rect viewRect = new Rect();
                fragment_folder_constr.getGlobalVisibleRect(viewRect);
                if (!viewRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    AnimUtils.getInstance().slideDown(fragment_folder_constr);

                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled entirely by setBackRecoverData. Returning true stops the default back
        // handling from closing the activity here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setBackRecoverData(ActivityImages.this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == SelfSharedPref.MY_IMAGE_CAMERA_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The camera folder is created before the camera is launched, so the capture has a
                // place to go.
                MovingFilesHelper.getInstance().createCameraFolder(1);
                MovingFilesHelper.getInstance().launch_image_camera(ActivityImages.this);
            } else {
                Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();
            }
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture for this request code is stored. A cancelled capture is
        // ignored.
        if (requestCode == SelfSharedPref.CAMERA_REQUEST && resultCode == Activity.RESULT_OK)
        {
            // Needs the file prepared before launch. Its names, the "image/jpeg" type and its byte
            // length go to addFileFromCamera.
            if (MovingFilesHelper.getInstance().image_file != null)
            MovingFilesHelper.getInstance().addFileFromCamera(1, Constants.IMAGE_EXPORT_PATH, Constants.CREATED_IMAGE_PATH,MovingFilesHelper.getInstance().imageFileName,MovingFilesHelper.getInstance().encrypted_imageFileName,"image/jpeg",MovingFilesHelper.getInstance().image_file.length(),null);
        }
    }
}
