/*
 * Lets the user pick videos from one device folder and hide them into a chosen vault folder.
 * onCreate reads the source path and target folder from the intent. Creating the menu calls
 * initAdapter, which builds a fresh adapter and layout and starts a background GetVideosFromFolder
 * load that reports back through onFilesLoaded. Hiding goes through MovingFilesHelper.
 * Hide-completion and folder-creation events arrive over EventBus while the activity is registered
 * between onStart and onStop, and a completed hide opens the target folder's screen.
 */
package com.callanix.vault.photo.vault.hiddenvideo.add;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.ads.MaxAdView;
import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.base.ActivityFilesFromFolder;
import com.callanix.vault.photo.base.AddFilesListAdapter;
import com.callanix.vault.photo.database.SelectionFolders;
import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.getfiles_hidden.GetVideosFromFolder;
import com.callanix.vault.photo.listeners.FilesLoadedListener;
import com.callanix.vault.photo.models.FolderModel;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.AnimUtils;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.CustomConstraitLayout;
import com.callanix.vault.photo.utils.CustomOnClickListener;
import com.callanix.vault.photo.utils.MovingFilesHelper;
import com.callanix.vault.photo.utils.SelfSharedPref;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityAddVideo extends ActivityBase implements FilesLoadedListener {

    public RecyclerView recyclerview;

    public AddFilesListAdapter add_files_list_adapter;
    public String folderPath;
    public TextView selectedfolderName;
    public FolderModel hide_folder_model;
    public String folder_name;
    /**
     * Flipped by the date menu item; when true, onFilesLoaded reverses the loaded list before
     * showing it.
     */
    public boolean sortByDateDec = false;
    public String TAG = ActivityAddVideo.class.getCanonicalName();
    /**
     * The most recent load, kept so the next initAdapter call can cancel it.
     */
    private GetVideosFromFolder get_videos_task;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_image_video_audio);


        folderPath = getIntent().getStringExtra("folder_path");
        // The target folder for hidden files; createFolderEvent can replace it later.
        hide_folder_model = (FolderModel) getIntent().getSerializableExtra("folder_model");
        folder_name = getIntent().getStringExtra("folder_name");

        // Runs after the extras are read because it passes hide_folder_model to the folder
        // selector's click listener.
        findViews();

        // toolbar is only assigned inside findViews, so this has to come after it.
        setHeaderInfo(toolbar,folder_name,getString(R.string.add_video),true);

    }

    public final void findViews() {

        btn_Hide = findViewById(R.id.btn_hide);
        btn_Hide.setEnabled(false);

        recyclerview = findViewById(R.id.recyclerview);

        selectedfolderName = findViewById(R.id.folder_name);

        fragment_folder_constr = findViewById(R.id.fragment_folder_constr);


        selected_folder_constr = findViewById(R.id.selected_folder_constr);

        // The listener gets the folder model as it is at this point.
        selected_folder_constr.setOnClickListener(new CustomOnClickListener(this, hide_folder_model));


        toolbar = findViewById(R.id.toolbar);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.image_menu, menu);

        menuItemSelect = menu.findItem(R.id.item_select);

        menuItemGridSort = menu.findItem(R.id.item_grid);
        menuItemListSort = menu.findItem(R.id.item_list);
        menuItemDateSort = menu.findItem(R.id.item_sort_by_date);

        // Called here rather than in onCreate so the menu item fields are set before onFilesLoaded
        // toggles their visibility.
        initAdapter();



        return super.onCreateOptionsMenu(menu);
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.item_select:
                // Works on the current adapter's list, which initAdapter created when the menu was
                // built.
                selectAllButtonClicked(add_files_list_adapter._files_models);
                break;
            case R.id.item_grid:
                // The layout choice is saved, 1 for grid and 2 for list, and initAdapter reads it
                // to rebuild the view and reload the files.
                SelfSharedPref.putInt("constant_video_layout", 1);
                initAdapter();
                menuItemSortClicked();
                break;
            case R.id.item_list:
                SelfSharedPref.putInt("constant_video_layout", 2);
                initAdapter();
                menuItemSortClicked();
                break;
            case R.id.item_sort_by_date:
                // The order only changes when the list reloads, so each press reloads and reverses
                // the new list or leaves it as loaded.
                sortByDateDec = !sortByDateDec;
                initAdapter();
                menuItemSortClicked();
                break;
        }
        // Every case, including home, still passes the item on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        {
            super.onBackPressed();
            // Runs after the superclass handles back, adding the transition animation.
            BaseUtilities.getInstance().swipeFromTopBetweenActivities(this);
        }
    }

    public void hideClick(View view) {
        hide_Videos();
    }


    public void hide_Videos() {
        if (add_files_list_adapter != null) {
            // Uses the current adapter's models; with no adapter yet, nothing happens.
            List selectedFiles = MovingFilesHelper.getInstance().getSelectedFilesToHide(add_files_list_adapter._files_models);

            // The text passed in is the message to show when nothing is selected.
            MovingFilesHelper.getInstance().hideFile(selectedFiles, hide_folder_model, this, getString(R.string.please_select_at_least_one_file));
        }



    }




    @Override
    public void onStop() {
        super.onStop();

        // Unregistering here means events posted while the screen is stopped are not delivered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }


        if (add_files_list_adapter != null) {
            // The adapter has its own EventBus subscription, which is stopped as well.
            add_files_list_adapter.stopRecyclerEventBus();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The banner is looked up and checked each time the screen starts.
        bannerView = findViewById(R.id.bannerView);
        AdsManager.getInstance(this).checkBanner(bannerView);

        // Guarded because EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (fragment_folder_constr != null) {
            // The folder picker panel starts hidden each time the screen starts.
            fragment_folder_constr.setVisibility(View.INVISIBLE);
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void allFilesHidedEvent(EventBusEvents.AllFilesHidden event) {

        // The navigation below is passed to showInterstitial as a callback instead of running
        // right away.
        AdsManager.getInstance(this).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reads the folder again from the database by type and name, so the next
                    // screen gets the stored record and not the copy from the intent.
                    Cursor c = SelectionFolders.getInstance().getFolderByNameAndType(hide_folder_model.folder_type, hide_folder_model.folder_name);
                    FolderModel f = new FolderModel(c);
                    // The cursor is only needed to build the model, so it is closed right away.
                    c.close();
                    Intent intent = new Intent(ActivityAddVideo.this, ActivityFilesFromFolder.class);
                    intent.putExtra("folder_model", f);
                    intent.putExtra("hidded", true);
                    ActivityAddVideo.this.startActivity(intent);
                    BaseUtilities.getInstance().swipeFromTopBetweenActivities(ActivityAddVideo.this);
                    // Finishing stops back navigation from returning to this picker after a hide.
                    ActivityAddVideo.this.finish();
                } catch (Exception e) {
                    // Any failure is only logged, and the user stays on this screen.
                    Log.d(TAG, e.toString());
                }

            }
        }, TAG, TAG);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createFolderEvent(EventBusEvents.CreateFolder event) {
        FolderModel f = event.getFolder();
        // A null folder still replaces the target, but the label keeps its old text.
        hide_folder_model = f;
        if (hide_folder_model != null) {

            selectedfolderName.setText(hide_folder_model.folder_name);
        }
        // Closes the folder picker panel once a folder has been created.
        AnimUtils.getInstance().slideDown(fragment_folder_constr);

    }

    @Override
    public void onFilesLoaded(ArrayList models) {


        // A null list and an empty list both take the no-files branch.
        if (models != null && models.size() > 0) {
            // Reads the same key and default as initAdapter. Only the menu item for switching to
            // the other layout is shown: on the grid (1) the list item.
            if (SelfSharedPref.getInt("constant_video_layout", 1) == 1) {
                menuItemGridSort.setVisible(false);
                menuItemListSort.setVisible(true);
            } else {
                menuItemGridSort.setVisible(true);
                menuItemListSort.setVisible(false);
            }

            // The list is reversed in place, before it reaches the adapter.
            if (sortByDateDec)
                Collections.reverse(models);

            if (hide_folder_model != null) {
                selectedfolderName.setText(hide_folder_model.folder_name);
            }
            // The folder selector and the select-all item are only enabled when there is something
            // to select.
            enableSelectedFolderConstr(true);
            showMenuItemSelect(true);
            // The adapter is new for each load, so items never pile up across reloads.
            add_files_list_adapter.addItems(models);
            showRecycleView(recyclerview);
        } else {
            showNoFiles(recyclerview, this);
            showMenuItemSelect(false);
            enableSelectedFolderConstr(false);
            if (hide_folder_model != null) {
                selectedfolderName.setText(hide_folder_model.folder_name);
            }
        }
    }

    public void initAdapter() {
        // The progress dialog is shown at the start of every load.
        BaseUtilities.getInstance().showProgressDialog(this);

        // A new adapter each time drops any earlier selection.
        add_files_list_adapter = new AddFilesListAdapter(this);
        // Removals finish at once instead of animating
        recyclerview.setItemAnimator(new DefaultItemAnimator() {
            @Override
            public boolean animateRemove(RecyclerView.ViewHolder holder) {
                dispatchRemoveFinished(holder);
                return false;
            }
        });
        // The default value 1 gives a three-column grid, and any other value gives a vertical
        // list.
        if (SelfSharedPref.getInt("constant_video_layout", 1) == 1) {
            recyclerview.setLayoutManager(new GridLayoutManager(this, 3));
        } else {
            recyclerview.setLayoutManager(new LinearLayoutManager(this));
        }
        recyclerview.setAdapter(add_files_list_adapter);
        if (get_videos_task != null) {
            // With false, a load that is already running is not interrupted.
            get_videos_task.cancel(false);
        }
        GetVideosFromFolder get_videos_from_folder = new GetVideosFromFolder();
        get_videos_from_folder.files_loaded_listener = this;
        get_videos_task = get_videos_from_folder;
        // Runs on the shared thread pool instead of AsyncTask's default serial queue. Each menu
        // change starts another load and cancels the previous one, so only the newest result is
        // delivered to this listener.
        get_videos_from_folder.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{folderPath});


    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {


        // A touch outside the open folder panel closes it and is consumed
        if (fragment_folder_constr != null &&
                fragment_folder_constr.getVisibility() == View.VISIBLE) {
            Rect dialogBounds = new Rect();
            // Screen coordinates, so they can be compared with the raw touch position. Example: a
            // panel spanning y 800 to 1600 and a touch at y 300 fall outside, so the panel slides
            // down and the touch goes no further.
            fragment_folder_constr.getGlobalVisibleRect(dialogBounds);
            if (!dialogBounds.contains((int) ev.getRawX(), (int) ev.getRawY())) {

                AnimUtils.getInstance().slideDown(fragment_folder_constr);
                return true;
            }

        }
        // Touches inside the panel, or any touch while it is hidden, are handled as usual.
        return super.dispatchTouchEvent(ev);


    }
}
