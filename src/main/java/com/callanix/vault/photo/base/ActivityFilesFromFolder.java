/*
 * Shows the contents of the folder passed as the "folder_model" extra, placing a fragment chosen
 * by folder_type into the frame container. While the activity is started it listens on EventBus:
 * after files are moved it shows an interstitial and then goes back through onBackPressedInCursor,
 * and a folder-created event hides the select menu item. Camera permission results and capture
 * results go to MovingFilesHelper, which adds the captured image or video to this folder. A touch
 * outside the visible folder panel slides the panel down and is consumed.
 */
package com.callanix.vault.photo.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.Constants;
import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.models.FolderModel;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.AnimUtils;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.MovingFilesHelper;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.utils.TitleToolbar;
import com.callanix.vault.photo.vault.files.fragments.FragmentFilesFromFolder;
import com.callanix.vault.photo.vault.hiddenaudio.fragment.FragmentAudiosFromFolder;
import com.callanix.vault.photo.vault.hiddenimages.fragment.ImagesFromFolderFragment;
import com.callanix.vault.photo.vault.hiddenvideo.fragment.VideosFromFolderFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityFilesFromFolder extends ActivityBase {
    public String TAG = "TAG";
    /**
     * Read from the "hidded" extra; when true, onCreate also calls checkRateDialog.
     */
    public boolean hidded = false;

    /**
     * Comes from the intent extra and may be null when the extra is absent. The fragment setup
     * then adds nothing, and the toolbar title is empty.
     */
    public FolderModel folder_model;
    public TitleToolbar toolbar;


    /**
     * onCreate
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_video_audio_file);
        context = ActivityFilesFromFolder.this;
        folder_model = (FolderModel) getIntent().getSerializableExtra("folder_model");
        hidded = getIntent().getBooleanExtra("hidded", false);
        // Runs before the fragment is set up, so toolbar is assigned before onStart uses it.
        findViews();
        setupFilesFromFolderFragment(R.id.frame_container_files_list, folder_model);
        if (hidded)
            checkRateDialog();
    }

    /**
     * find views
     */
    public void findViews() {
        toolbar = findViewById(R.id.toolbar);
        findFilesViews(getWindow().getDecorView().findViewById(android.R.id.content), folder_model);
    }

    /**
     * Setting Up Files
     *
     * @param frame_id
     * @param folder_model
     */
    public void setupFilesFromFolderFragment(int frame_id, FolderModel folder_model) {
        FragmentBase detailFragment = null;
        // The folder_type values map to fragments as follows: 1 images, 2 videos, 3 audio, 4 other
        // files.
        if (folder_model != null) {
            if (folder_model.folder_type == 1) {
                detailFragment = new ImagesFromFolderFragment(folder_model);
            } else if (folder_model.folder_type == 2) {
                detailFragment = new VideosFromFolderFragment(folder_model);
            } else if (folder_model.folder_type == 3) {
                detailFragment = new FragmentAudiosFromFolder(folder_model);
            } else if (folder_model.folder_type == 4) {
                detailFragment = new FragmentFilesFromFolder(folder_model);
            }
            // replace removes whatever fragment was already in the frame and adds the new one
            // under the tag "DETAILFRAGMENT_TAG".
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(frame_id, detailFragment, "DETAILFRAGMENT_TAG")
                    .show(detailFragment)
                    .commit();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregister the registered event.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        Log.e("TAG", "onStop: ");

    }

    @Override
    public void onStart() {
        super.onStart();
        // The title is refreshed on every start, using the folder name or an empty string when
        // there is no model.
        setHeaderInfo(toolbar, folder_model != null ? folder_model.folder_name : "", getString(R.string.image), false);

        bannerView = findViewById(R.id.bannerView);
        AdsManager.getInstance(ActivityFilesFromFolder.this).checkBanner(bannerView);
        // Register the event.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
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
     * On the main thread, once the interstitial finishes, onBackPressedInCursor runs for this
     * folder type. Its callback rechecks the banner, hides the folder panel and closes the files
     * bottom sheet. Any exception on this path is swallowed.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(EventBusEvents.MovedFiles movedFiles) {

        AdsManager.getInstance(ActivityFilesFromFolder.this).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    onBackPressedInCursor(new Runnable() {
                        @Override
                        public void run() {

                            AdsManager.getInstance(ActivityFilesFromFolder.this).checkBanner(bannerView);
                            AnimUtils.getInstance().slideDown(fragment_folder_constr);
                            showBottomSheetFiles(false, false);

                        }
                    }, false, folder_model.folder_type);
                } catch (Exception e) {
                }
            }
        }, TAG, TAG);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createFolderEvent(EventBusEvents.CreateFolder createFolder) {
        showMenuItemSelect(false);

    }


    /**
     * While the folder panel is visible, the touch's raw screen coordinates are tested against the
     * panel's visible rectangle. A touch outside it slides the panel down, and returning true
     * keeps that touch from reaching any view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (fragment_folder_constr.getVisibility() == View.VISIBLE) {
            Rect outRect = new Rect();
            fragment_folder_constr.getGlobalVisibleRect(outRect);
            if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                AnimUtils.getInstance().slideDown(fragment_folder_constr);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * The default back handling finishes the activity first, then the swipe transition between
     * activities is applied.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BaseUtilities.getInstance().swipeBackBetweenActivities(this);
    }


    /**
     * Back is sent to onBackPressed and reported as handled, so the default key handling does not
     * run a second time.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == SelfSharedPref.MY_IMAGE_CAMERA_PERMISSION_CODE) {
            // An empty grantResults, as when the request is interrupted, counts as denied. On
            // grant, folder type 1 (image) or 2 (video) is prepared before the camera is launched.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                MovingFilesHelper.getInstance().createCameraFolder(1);
                MovingFilesHelper.getInstance().launch_image_camera(ActivityFilesFromFolder.this);
            } else {
                Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == SelfSharedPref.MY_VIDEO_CAMERA_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                MovingFilesHelper.getInstance().createCameraFolder(2);
                MovingFilesHelper.getInstance().launch_video_camera(ActivityFilesFromFolder.this);
            } else {
                Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Uses the file names and File objects that MovingFilesHelper stored when it launched
            // the camera, adding them with MIME type image/jpeg or video/mp4 to the current
            // folder. Any exception, such as a missing file or model, shows a toast instead.
            if (requestCode == SelfSharedPref.CAMERA_REQUEST && resultCode == RESULT_OK) {

                MovingFilesHelper.getInstance().addFileFromCamera(1, Constants.IMAGE_EXPORT_PATH,
                        Constants.CREATED_IMAGE_PATH, MovingFilesHelper.getInstance().imageFileName, MovingFilesHelper.getInstance().encrypted_imageFileName,
                        "image/jpeg", MovingFilesHelper.getInstance().image_file.length(), folder_model.folder_name);

            } else if (requestCode == SelfSharedPref.CAMERA_VIDEO_REQUEST && resultCode == RESULT_OK) {

                MovingFilesHelper.getInstance().addFileFromCamera(2, Constants.VIDEO_EXPORT_PATH,
                        Constants.CREATED_VIDEO_PATH, MovingFilesHelper.getInstance().videoFileName, MovingFilesHelper.getInstance().encrypted_VideoFileName,
                        "video/mp4", MovingFilesHelper.getInstance().video_file.length(), folder_model.folder_name);

            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            Toast.makeText(this, "unable to add captured file", Toast.LENGTH_LONG).show();
        }
    }

}
