/*
 * Lets the user pick audio files from one folder path and hide them into a chosen vault folder.
 * The folder path, the target FolderModel and the folder name come from the launching Intent.
 * Creating the options menu starts the first load. Each layout or sort choice rebuilds the adapter
 * and starts a new GetAudiosFromFolder task, whose results arrive in onFilesLoaded. The hide
 * button passes the adapter's models to MovingFilesHelper. AllFilesHidden and CreateFolder events
 * arrive only between onStart and onStop: the first opens the target folder's screen after an
 * interstitial, and the second swaps the target folder and closes the folder picker panel.
 */
package com.callanix.vault.photo.vault.hiddenaudio.add;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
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
import com.callanix.vault.photo.getfiles_hidden.GetAudiosFromFolder;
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

public class ActivityBaseAddAudio extends ActivityBase implements FilesLoadedListener {

    public RecyclerView recyclerview;
    public AddFilesListAdapter add_files_list_adapter;
    public String folderPath;
    public String TAG = ActivityBaseAddAudio.class.getCanonicalName();
    /**
     * The latest load task, kept so initAdapter can ask it to cancel before starting a
     * replacement.
     */
    private GetAudiosFromFolder get_audios_task;
    public TextView selectedfolderName;
    /**
     * The hide target starts as the Intent's model and is replaced by each CreateFolder event; it
     * can be null, so the label code checks it first.
     */
    public FolderModel hide_folder_model;
    /**
     * When true, onFilesLoaded reverses the freshly loaded list; the sort-by-date item flips it.
     */
    public boolean sortByDateDec = false;
    public String folder_name;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_image_video_audio);
        context = this;
        folderPath = getIntent().getStringExtra("folder_path");
        hide_folder_model = (FolderModel) getIntent().getSerializableExtra("folder_model");
        folder_name = getIntent().getStringExtra("folder_name");
        findViews();
        setHeaderInfo(toolbar, folder_name, getString(R.string.add_audio), true);
    }

    public final void findViews() {
        btn_Hide = findViewById(R.id.btn_hide);
        btn_Hide.setEnabled(false);
        recyclerview = findViewById(R.id.recyclerview);
        selectedfolderName = findViewById(R.id.folder_name);
        fragment_folder_constr = findViewById(R.id.fragment_folder_constr);
        selected_folder_constr = findViewById(R.id.selected_folder_constr);
        // The listener receives the folder model as it stands now, so a later reassignment of
        // hide_folder_model does not reach it.
        selected_folder_constr.setOnClickListener(new CustomOnClickListener(this, hide_folder_model));
        toolbar = findViewById(R.id.toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.image_menu, menu);
        menuItemSelect = menu.findItem(R.id.item_select);
        menuItemGridSort = menu.findItem(R.id.item_grid);
        menuItemListSort = menu.findItem(R.id.item_list);
        menuItemDateSort = menu.findItem(R.id.item_sort_by_date);
        // Loading starts here rather than in onCreate because onFilesLoaded toggles the grid and
        // list menu items, which exist only after this inflation.
        initAdapter();

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.item_select) {
            // The adapter exists here because onCreateOptionsMenu built it before any item could
            // be chosen.
            selectAllButtonClicked(add_files_list_adapter._files_models);
        } else if (id == R.id.item_grid) {
            // Layout value 1 means a three-column grid and 2, the default, a single-column list;
            // the adapter is rebuilt and the files reloaded so the new layout manager applies.
            SelfSharedPref.putInt("constant_audio_layout", 1);
            initAdapter();
            menuItemSortClicked();
        } else if (id == R.id.item_list) {
            SelfSharedPref.putInt("constant_audio_layout", 2);
            initAdapter();
            menuItemSortClicked();
        } else if (id == R.id.item_sort_by_date) {
            // Each tap reloads the files, and only a true flag reverses them, so two taps give
            // back the loaded order.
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


    public void hideClick(View v) {
        hide_Audios();
    }


    public void hide_Audios() {
        if (add_files_list_adapter != null) {
            SelectionFiles.getInstance().getFilesByFileIdOrFolderType(null, 3);
            // Only the adapter's models are passed, together with the target folder and the
            // message string for an empty selection.
            List selected_files = MovingFilesHelper.getInstance().getSelectedFilesToHide(add_files_list_adapter._files_models);
            MovingFilesHelper.getInstance().hideFile(selected_files, hide_folder_model, this, getString(R.string.please_select_at_least_one_file));
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Unregistering stops hide and folder events while the screen is stopped; the adapter's
        // own bus listener is stopped too.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        if (add_files_list_adapter != null) add_files_list_adapter.stopRecyclerEventBus();
    }


    @Override
    public void onStart() {
        super.onStart();

        bannerView = findViewById(R.id.bannerView);

        AdsManager.getInstance(this).checkBanner(bannerView);

        // The guard matters because onStart runs again after each onStop, and EventBus throws if
        // the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        if (fragment_folder_constr != null) {
            // The folder picker panel is hidden each time the activity becomes visible again.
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
        AdsManager.getInstance(this).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    // The folder is looked up again by type and name, and the cursor is closed
                    // before leaving. Any exception, including one from a null hide_folder_model,
                    // is only logged and the screen stays open.
                    Cursor c = SelectionFolders.getInstance().getFolderByNameAndType(hide_folder_model.folder_type, hide_folder_model.folder_name);
                    FolderModel folderModel = new FolderModel(c);
                    c.close();
                    Intent i = new Intent(ActivityBaseAddAudio.this, ActivityFilesFromFolder.class);
                    i.putExtra("folder_model", folderModel);
                    i.putExtra("hidded", true);
                    startActivity(i);
                    BaseUtilities.getInstance().swipeFromTopBetweenActivities(ActivityBaseAddAudio.this);
                    // Finishing removes this picker, so going back from the folder screen does not
                    // return here.
                    finish();
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }
        }, TAG, TAG);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createFolderEvent(EventBusEvents.CreateFolder event) {
        FolderModel folder_ = event.getFolder();
        // A null folder from the event also replaces the target, but the label then keeps the old
        // name.
        hide_folder_model = folder_;
        if (hide_folder_model != null) {
            selectedfolderName.setText(hide_folder_model.folder_name);
        }
        AnimUtils.getInstance().slideDown(fragment_folder_constr);
    }


    @Override
    public void onFilesLoaded(ArrayList file_models) {
        if (file_models != null && file_models.size() > 0) {
            if (SelfSharedPref.getInt("constant_audio_layout", 2) == 1) {
                menuItemGridSort.setVisible(false);
                menuItemListSort.setVisible(true);
            } else {
                menuItemGridSort.setVisible(true);
                menuItemListSort.setVisible(false);
            }
            if (sortByDateDec) {
                // The reversal changes the list passed in, before the adapter receives it.
                Collections.reverse(file_models);
            }
            if (hide_folder_model != null) {
                selectedfolderName.setText(hide_folder_model.folder_name);
            }
            enableSelectedFolderConstr(true);
            showMenuItemSelect(true);
            add_files_list_adapter.addItems(file_models);
            showRecycleView(recyclerview);
        } else {
            showNoFiles(recyclerview, this);
            showMenuItemSelectAll(false);
            enableSelectedFolderConstr(false);
            if (hide_folder_model != null) {
                selectedfolderName.setText(hide_folder_model.folder_name);
            }
        }
    }


    /**
     * Each call shows a progress dialog and replaces the adapter with an empty one. It picks a
     * three-column grid when the stored layout is 1 and a vertical list otherwise, then loads
     * folderPath again.
     */
    public void initAdapter() {
        BaseUtilities.getInstance().showProgressDialog(this);
        add_files_list_adapter = new AddFilesListAdapter(this);
        if (SelfSharedPref.getInt("constant_audio_layout", 2) == 1) {
            recyclerview.setLayoutManager(new GridLayoutManager(this, 3));
        } else {
            recyclerview.setLayoutManager(new LinearLayoutManager(this));
        }
        recyclerview.setAdapter(add_files_list_adapter);
        if (get_audios_task != null) {
            // Passing false requests cancellation without interrupting a task that is already
            // running.
            get_audios_task.cancel(false);
        }
        GetAudiosFromFolder audios = new GetAudiosFromFolder();
        audios.files_loaded_listener = this;
        get_audios_task = audios;
        // The thread pool executor lets this load run alongside other AsyncTasks instead of
        // waiting on the default serial executor.
        audios.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, folderPath);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A touch outside the open folder picker closes it and is consumed
        if (fragment_folder_constr != null && fragment_folder_constr.getVisibility() == View.VISIBLE) {
            Rect dialogBounds = new Rect();
            fragment_folder_constr.getGlobalVisibleRect(dialogBounds);
            // Raw coordinates are screen-based, which matches the global visible rect taken from
            // the panel.
            if (!dialogBounds.contains((int) event.getRawX(), (int) event.getRawY())) {
                AnimUtils.getInstance().slideDown(fragment_folder_constr);
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
