/*
 * Shows the folders of one media kind (images, videos or audio, chosen by an intent extra) and
 * handles the result of the SD card folder picker. onCreate reads the extras and binds the views.
 * Each onStart runs init, which builds a fresh adapter and either hands it the loader's cached
 * static folder list or starts that loader as a background task. The loader reports back through a
 * static listener field that this activity fills; onFoldersLoaded then fills the adapter or shows
 * the empty state. onStop clears those static listener slots and unregisters from the event bus,
 * so the pairing repeats on every start/stop cycle.
 */
package com.callanix.vault.photo.vault.folders;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.dialogs.DialogSDCardPermission;
import com.callanix.vault.photo.getfiles_hidden.GetAudioFolders;
import com.callanix.vault.photo.getfiles_hidden.GetImagesFolders;
import com.callanix.vault.photo.getfiles_hidden.GetVideoFolders;
import com.callanix.vault.photo.listeners.FoldersLoadedListener;
import com.callanix.vault.photo.models.FolderModel;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.utils.TitleToolbar;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ActivityFolders extends ActivityBase implements FoldersLoadedListener {

    public TitleToolbar toolbar;
    public String TAG = ActivityFolders.class.getCanonicalName();
    public RecyclerView recyclerview;

    /**
     * Not used for display here; it is passed to the adapter, which forwards it as an extra to the
     * add-screen it opens.
     */
    public FolderModel folder_model;
    public FoldersAdapter foldersAdapter;
    /**
     * Set once in onCreate from the launching intent; the default 0 matches none of init's
     * branches, so no adapter or loader is set up in that case.
     */
    public int folders_type;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folders);


/**
 * folders_type = 1 // image folders
 * folders_type = 2 // video folders
 * folders_type = 3 // audio folders
 */
        folders_type = getIntent().getIntExtra("folders_type", 0);
        folder_model = (FolderModel) getIntent().getSerializableExtra("folder_model");


        findViews();
        setHeaderInfo(toolbar,null,getString(R.string.folders),false);

    }



    public final void findViews() {
        recyclerview = findViewById(R.id.recyclerview);
        toolbar = findViewById(R.id.toolbar);
    }
    /***
     * start loading folders
     * */
    public final void init() {
        // Runs on every onStart, so the layout manager and adapter are rebuilt each time the
        // activity becomes visible again.
        BaseUtilities.getInstance().showProgressDialog(ActivityFolders.this);
        recyclerview.setLayoutManager(new LinearLayoutManager(ActivityFolders.this));

        if (folders_type == 1) {

            foldersAdapter = new FoldersAdapter(ActivityFolders.this, 1,folder_model);
            recyclerview.setAdapter(foldersAdapter);

            // A non-empty static list means an earlier scan already finished, so it is delivered
            // straight to onFoldersLoaded instead of scanning again. The listener is set in both
            // branches so that any later report from the loader reaches this instance; onStop
            // clears it.
            if (GetImagesFolders.imageFolders.size() > 0) {
                GetImagesFolders.all_folders_loaded_listener = ActivityFolders.this;
                onFoldersLoaded(GetImagesFolders.imageFolders);
            } else {
                GetImagesFolders.all_folders_loaded_listener = ActivityFolders.this;
                // The task receives this activity as its parameter and answers through the static
                // listener. An empty cache, for example when the last scan found nothing, also
                // lands here, so the scan repeats.
                new GetImagesFolders().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ActivityFolders.this);
            }

        } else if (folders_type == 2) {

            foldersAdapter = new FoldersAdapter(ActivityFolders.this, 2,folder_model);
            recyclerview.setAdapter(foldersAdapter);

            // Same cache-or-scan choice as for images, using the video loader's static list and
            // listener slot.
            if (GetVideoFolders.videoFolders.size() > 0) {
                GetVideoFolders.all_folders_loaded_listener = ActivityFolders.this;
                onFoldersLoaded(GetVideoFolders.videoFolders);

            } else {
                GetVideoFolders.all_folders_loaded_listener = ActivityFolders.this;
                new GetVideoFolders().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ActivityFolders.this);
            }

        } else if (folders_type == 3) {

            foldersAdapter = new FoldersAdapter(ActivityFolders.this, 3,folder_model);
            recyclerview.setAdapter(foldersAdapter);

            // Same cache-or-scan choice, using the audio loader's static list and listener slot.
            if (GetAudioFolders.audioFolders.size() > 0) {
                GetAudioFolders.all_folders_loaded_listener = ActivityFolders.this;
                onFoldersLoaded(GetAudioFolders.audioFolders);

            } else {
                GetAudioFolders.all_folders_loaded_listener = ActivityFolders.this;
                new GetAudioFolders().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ActivityFolders.this);
            }

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BaseUtilities.getInstance().swipeFromTopBetweenActivities(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Pairs with the registration in onStart; the check avoids unregistering an object the bus
        // does not hold.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // init() sets these again on the next start.
        if (GetImagesFolders.all_folders_loaded_listener == this) {
            GetImagesFolders.all_folders_loaded_listener = null;
        }
        if (GetVideoFolders.all_folders_loaded_listener == this) {
            GetVideoFolders.all_folders_loaded_listener = null;
        }
        if (GetAudioFolders.all_folders_loaded_listener == this) {
            GetAudioFolders.all_folders_loaded_listener = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        init();

        bannerView = findViewById(R.id.bannerView);
        AdsManager.getInstance(ActivityFolders.this).checkBanner(bannerView);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onFoldersLoaded(ArrayList folders) {
        // A null or empty result shows the empty state and leaves the adapter untouched, so its
        // list keeps whatever an earlier delivery put there.
        if (folders != null && folders.size() > 0) {
            foldersAdapter.addItems(folders);
            showRecycleView(recyclerview);
        } else {
            showNoFiles(recyclerview,ActivityFolders.this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /**
         * Check SD card permission result
         */
        if (requestCode == 42) {

            try {
                Uri treeUri = data.getData();
                int takeFlags = data.getFlags();
                // Only the read and write grant bits of the returned flags are kept, because the
                // persistable permission is taken for those alone; flags with read, write and
                // unrelated bits set reduce to read|write.
                takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                // Persisting the grant keeps access to the tree across restarts. It is taken
                // before the root check, so it is also kept for a pick that is then rejected.
                getContentResolver().takePersistableUriPermission(treeUri, takeFlags);

                // Only a removable-volume root is stored under constant_sd_uri, the key the
                // adapter checks before opening SD folders; any other pick reopens the permission
                // dialog.
                if (checkIfSDCardRoot(treeUri)) {
                    SelfSharedPref.putString("constant_sd_uri", treeUri.toString());
                    Toast.makeText(ActivityFolders.this,R.string.permission_granted,Toast.LENGTH_LONG).show();
                } else {
                    DialogSDCardPermission.newInstance(R.layout.dialog_sdcard_permission,1,ActivityFolders.this)
                            .show(getSupportFragmentManager(), "dialogWarning");
                }

            } catch (Exception e) {
                Toast.makeText(ActivityFolders.this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                Log.d(TAG, e.toString());
            }

        }
    }

    /**
     * check if uri is SD card root uri
     */
    public static boolean checkIfSDCardRoot(Uri treeUri) {
        // All three tests must pass. A tree ID of "primary:" fails the last test. "primary:DCIM"
        // fails the root test.
        return isExternalStorageDocument(treeUri) && isRootUri(treeUri) && !isInternalStorage(treeUri);
    }

    // check if uri is root
    public static boolean isRootUri(Uri uri) {
        final String docId = DocumentsContract.getTreeDocumentId(uri);
        // An ID ending in ':' has nothing after the volume part, so it names the volume root
        // rather than a folder inside it.
        return docId.endsWith(":");
    }

    /**
     * Check if uri is internal storage.
     */
    public static boolean isInternalStorage(Uri uri) {
        // "primary" is matched anywhere in the tree ID, not only as the volume prefix.
        return isExternalStorageDocument(uri) && DocumentsContract.getTreeDocumentId(uri).contains("primary");
    }

    /**
     * Check if uri is external storage document.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        // Compared with the constant as receiver, so a URI with a null authority gives false
        // rather than an exception.
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }
}
