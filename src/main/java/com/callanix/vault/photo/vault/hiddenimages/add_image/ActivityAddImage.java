/*
 * Lists the images found under a folder path passed in the intent, lets the user pick some, and
 * hands the picked files to MovingFilesHelper.hideFile together with a target folder model.
 * Loading starts from onCreateOptionsMenu through initAdapter. initAdapter builds a fresh adapter
 * and layout manager, then runs a GetImagesFromFolder task on a background pool. That task reports
 * back through onFilesLoaded. The layout choice is shared through SelfSharedPref under
 * "constant_images_layout" (1 for grid, anything else for list). EventBus is registered from
 * onStart to onStop, so the AllFilesHidden and CreateFolder events only reach a started screen.
 */
package com.callanix.vault.photo.vault.hiddenimages.add_image;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.base.ActivityFilesFromFolder;
import com.callanix.vault.photo.base.AddFilesListAdapter;
import com.callanix.vault.photo.database.SelectionFiles;
import com.callanix.vault.photo.database.SelectionFolders;
import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.getfiles_hidden.GetImagesFromFolder;
import com.callanix.vault.photo.listeners.FilesLoadedListener;
import com.callanix.vault.photo.models.FolderModel;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.AnimUtils;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.CustomConstraitLayout;
import com.callanix.vault.photo.utils.CustomOnClickListener;
import com.callanix.vault.photo.utils.MovingFilesHelper;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.utils.TitleToolbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives the loaded file list through the FilesLoadedListener callback onFilesLoaded, which
 * fills the adapter built by the latest initAdapter call.
 */
public class ActivityAddImage extends ActivityBase implements FilesLoadedListener {
    public String TAG = ActivityAddImage.class.getCanonicalName();
    /**
     * Holds the most recently started loader so the next initAdapter call can cancel it before
     * starting another.
     */
    private GetImagesFromFolder get_images_task;
    public RecyclerView recyclerview;
    public String folderPath;
    public AddFilesListAdapter add_files_list_adapter;
    public String folder_name;

    public FolderModel hide_folder_model;
    /**
     * When true, onFilesLoaded reverses each freshly loaded list. The list is reloaded on every
     * toggle, so pressing twice gives back the loader's own order.
     */
    public boolean sortByDateDec = false;

    public TextView selectedfolderName;
    public TitleToolbar toolbar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_image_video_audio);
        context = this;
        // folderPath is the source the loader reads, while hide_folder_model is the destination
        // for hidden files. The null checks further down allow that extra to be absent.
        this.folderPath = getIntent().getStringExtra("folder_path");
        this.folder_name = getIntent().getStringExtra("folder_name");
        this.hide_folder_model = (FolderModel) getIntent().getSerializableExtra("folder_model");

        findViews();


        setHeaderInfo(toolbar, folder_name, getString(R.string.add_image), true);


    }

    public final void findViews() {
        this.btn_Hide = findViewById(R.id.btn_hide);
        this.btn_Hide.setEnabled(false);

        recyclerview = findViewById(R.id.recyclerview);
        selectedfolderName = findViewById(R.id.folder_name);
        fragment_folder_constr = findViewById(R.id.fragment_folder_constr);
        selected_folder_constr = findViewById(R.id.selected_folder_constr);
        selected_folder_constr.setOnClickListener(new CustomOnClickListener(ActivityAddImage.this, hide_folder_model));
        toolbar = findViewById(R.id.toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.image_menu, menu);
        menuItemSelect = menu.findItem(R.id.item_select);
        menuItemGridSort = menu.findItem(R.id.item_grid);
        menuItemListSort = menu.findItem(R.id.item_list);
        menuItemDateSort = menu.findItem(R.id.item_sort_by_date);

        // Loading starts here rather than in onCreate because onFilesLoaded changes
        // menuItemGridSort and menuItemListSort, which stay null until this menu has been
        // inflated.
        initAdapter();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();

        } else if (id == R.id.item_select) {
            // The adapter exists by now, because the menu that owns this item triggered
            // initAdapter when it was created.
            selectAllButtonClicked(add_files_list_adapter._files_models);

        } else if (id == R.id.item_grid) {
            // Storing 1 makes initAdapter use a three-column grid. The reload then rebuilds the
            // adapter under the new layout manager, which drops any current selection.
            SelfSharedPref.putInt("constant_images_layout", 1);
            initAdapter();
            menuItemSortClicked();

        } else if (id == R.id.item_list) {
            SelfSharedPref.putInt("constant_images_layout", 2);
            initAdapter();
            menuItemSortClicked();
        } else if (id == R.id.item_sort_by_date) {
            // For example, starting from false, one press sets true and the reloaded list is shown
            // reversed; a second press sets false and shows it unreversed.
            sortByDateDec = !sortByDateDec;
            initAdapter();
            menuItemSortClicked();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BaseUtilities.getInstance().swipeFromTopBetweenActivities(this);

    }


    public void hideClick(View view) {
        hide_Images();
    }


    public void hide_Images() {
        // Returns early when the options menu has not been created yet, because no adapter exists
        // to read a selection from.
        if (add_files_list_adapter == null) return;
        SelectionFiles.getInstance().getFilesByFileIdOrFolderType(null, 1);

        // Filters the selected entries out of the adapter's list and passes them with the
        // destination folder and a prompt text to hideFile.
        List file_models_selected = MovingFilesHelper.getInstance().getSelectedFilesToHide(add_files_list_adapter._files_models);
        MovingFilesHelper.getInstance().hideFile(file_models_selected, hide_folder_model, this, getString(R.string.please_select_at_least_one_image));
    }


    @Override
    public void onStop() {
        super.onStop();
        // The isRegistered check keeps unregister from being called for an object that is not
        // registered. The adapter's own event subscription is stopped alongside it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (add_files_list_adapter != null)
            add_files_list_adapter.stopRecyclerEventBus();
    }

    @Override
    public void onStart() {
        super.onStart();


        // The folder panel starts hidden on each start; dispatchTouchEvent and createFolderEvent
        // only act on it once it is visible.
        if (fragment_folder_constr != null)
            fragment_folder_constr.setVisibility(View.INVISIBLE);

        bannerView = findViewById(R.id.bannerView);
        AdsManager.getInstance(this).checkBanner(bannerView);


        // EventBus throws if the same subscriber registers twice, so registration is guarded the
        // same way as in onStop.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void allFilesHidedEvent(EventBusEvents.AllFilesHidden event) {
        // Navigation happens inside the Runnable handed to showInterstitial rather than directly
        // in this handler.
        AdsManager.getInstance(this).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    // Re-reads the destination folder from the database by type and name, so the
                    // next screen receives the stored row rather than the copy carried in the
                    // intent. The cursor is closed as soon as the model is built.
                    Cursor folder_item_cursor = SelectionFolders.getInstance().getFolderByNameAndType(hide_folder_model.folder_type, hide_folder_model.folder_name);
                    FolderModel folder_model = new FolderModel(folder_item_cursor);
                    folder_item_cursor.close();

                    Intent fileintent = new Intent(ActivityAddImage.this, ActivityFilesFromFolder.class);
                    fileintent.putExtra("folder_model", folder_model);
                    fileintent.putExtra("hidded", true);

                    ActivityAddImage.this.startActivity(fileintent);

                    BaseUtilities.getInstance().swipeFromTopBetweenActivities(ActivityAddImage.this);
                    // Finishing removes this screen, so pressing back from the folder contents
                    // does not return to the picker.
                    finish();
                } catch (Exception ex) {
                    Log.d(TAG, ex.toString());
                }
            }
        }, TAG, TAG);


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createFolderEvent(EventBusEvents.CreateFolder event) {
        // The field is overwritten even when the event carries null. Only the label update is
        // skipped in that case.
        this.hide_folder_model = event.getFolder();
        if (hide_folder_model != null)
            selectedfolderName.setText(hide_folder_model.folder_name);

        AnimUtils.getInstance().slideDown(fragment_folder_constr);
    }


    @Override
    public void onFilesLoaded(ArrayList files_models) {
        // A null or empty result shows the empty state, hides the select-all item, and disables
        // the folder chooser row.
        if (files_models == null || files_models.size() <= 0) {
            showNoFiles(recyclerview, this);
            showMenuItemSelect(false);
            enableSelectedFolderConstr(false);
            if (hide_folder_model != null)
                selectedfolderName.setText(hide_folder_model.folder_name);
        } else {

            int selected = SelfSharedPref.getInt("constant_images_layout", 1);
            // Only the item for the other layout is shown: in grid mode the list item is offered,
            // and the reverse.
            if (selected == 1) {
                menuItemGridSort.setVisible(false);
                menuItemListSort.setVisible(true);
            } else {
                menuItemGridSort.setVisible(true);
                menuItemListSort.setVisible(false);
            }

            // Reverses the caller's list in place before it is given to the adapter.
            if (sortByDateDec) Collections.reverse(files_models);
            if (hide_folder_model != null)
                selectedfolderName.setText(hide_folder_model.folder_name);
            enableSelectedFolderConstr(true);
            showMenuItemSelect(true);
            add_files_list_adapter.addItems(files_models);

            showRecycleView(recyclerview);
        }
    }

    public void initAdapter() {
        BaseUtilities.getInstance().showProgressDialog(this);

        recyclerview.setLayoutManager(mLayoutManager);
        // Removals are reported finished at once and false is returned, so removed items vanish
        // without a fade animation.
        recyclerview.setItemAnimator(new DefaultItemAnimator() {
            @Override
            public boolean animateRemove(final RecyclerView.ViewHolder holder) {
                dispatchRemoveFinished(holder);
                return false;
            }
        });

        // A new adapter is built on each call, so switching layout or sort order clears earlier
        // selections.
        add_files_list_adapter = new AddFilesListAdapter(ActivityAddImage.this);
        int selected = SelfSharedPref.getInt("constant_images_layout", 1);


        if (selected == 1)
            recyclerview.setLayoutManager(new GridLayoutManager(this, 3));
        else
            recyclerview.setLayoutManager(new LinearLayoutManager(this));


        recyclerview.setAdapter(add_files_list_adapter);

        // cancel(false) marks the previous loader as cancelled without interrupting its thread.
        if (get_images_task != null) {
            get_images_task.cancel(false);
        }
        GetImagesFromFolder getImageFromFolder = new GetImagesFromFolder();
        getImageFromFolder.files_loaded_listener = this;
        get_images_task = getImageFromFolder;
        // THREAD_POOL_EXECUTOR lets this load run in parallel instead of queueing behind other
        // AsyncTasks on the default serial executor.
        getImageFromFolder.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, folderPath);
    }


    // a touch outside the visible folder panel closes it
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (fragment_folder_constr != null && fragment_folder_constr.getVisibility() == View.VISIBLE) {
            Rect outRect = new Rect();
            fragment_folder_constr.getGlobalVisibleRect(outRect);
            // Raw coordinates are screen-relative, matching the global visible rect. Returning
            // true consumes the touch, so the view beneath the tap does not receive it.
            if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                AnimUtils.getInstance().slideDown(fragment_folder_constr);
                return true;
            }

        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // The returned intent carries the URI of the chosen document tree;
        // keep persistent access to it and remember it.
        if (resultData != null) {
            Uri treeUri = resultData.getData();

            int takeFlags = resultData.getFlags();
            // Keeps only the read and write grant bits from the returned flags, because those are
            // the access modes takePersistableUriPermission accepts.
            takeFlags &= Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
            getContentResolver().takePersistableUriPermission(treeUri, takeFlags);

            // Saves the tree URI as a string under "constant_sd_uri" so later code can look up the
            // granted location.
            SelfSharedPref.putString("constant_sd_uri", treeUri.toString());

        }

    }


}
