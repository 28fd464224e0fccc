/*
 * Shows the files of one fileType that belong to the folder named "Downloads", as a three-column
 * grid. Loading starts when the options menu is created: getDwonloads finds the folder, queries
 * its files and hands the cursor to setupAdapter, which shows either the grid or the empty state.
 * Edit mode is entered from the menu or a long-click event. refreshAdapter leaves edit mode and
 * reloads through the activity. The fragment listens on EventBus while started or visible, and
 * each reload-type event ends in refreshAdapter.
 */
package com.callanix.vault.photo.vault.mediadownloader.filedownloads.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.base.FragmentBase;
import com.callanix.vault.photo.database.SelectionFiles;
import com.callanix.vault.photo.database.SelectionFolders;
import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.models.FolderModel;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.vault.mediadownloader.filedownloads.DownloadsActivity;
import com.callanix.vault.photo.vault.mediadownloader.filedownloads.adapters.DownloadsListAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadsFragment extends FragmentBase {

    public static final String TAG = DownloadsFragment.class.getName();

    public RecyclerView recyclerview;
    /**
     * Set by getDwonloads when the folder search finds a row; the item_select menu action reads
     * its folder_id.
     */
    public FolderModel folder_model = null;

    /**
     * Passed to every query and to the adapter, so one instance only ever lists one type.
     */
    public int fileType;
    public DownloadsListAdapter downloadsAdapter;

    /**
     * The value goes into the arguments as well as the field, so a copy the framework re-creates
     * through the no-arg constructor gets the same type back in onCreate.
     */
    public DownloadsFragment(int fileType) {
        this.fileType = fileType;
        Bundle args = new Bundle();
        args.putInt("fileType", fileType);
        setArguments(args);
    }

    /**
     * The framework calls this constructor when it re-creates the fragment, and onCreate then
     * restores fileType from the arguments.
     */
    public DownloadsFragment(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fileType = getArguments().getInt("fileType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_all_audios_videos_file, container, false);

        findViews(rootView);

        // Without this, onCreateOptionsMenu is never called, and that is where the list is first
        // loaded.
        setHasOptionsMenu(true);

        // Keeps this instance, its fields and its adapter across configuration changes instead of
        // building a new one.
        setRetainInstance(true);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void findViews(View rootView) {
        recyclerview = rootView.findViewById(R.id.recyclerview);
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        // The select and edit items are stored on the activity so the activity's shared cursor
        // helpers can show or hide them.
        inflater.inflate(R.menu.image_menu, menu);
        ((ActivityBase) getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((ActivityBase) getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);

        // The file list loads here, not in onViewCreated, so it reloads whenever the menu is
        // rebuilt.
        getDwonloads();

        super.onCreateOptionsMenu(menu, inflater);
    }


    public void getDwonloads() {
        BaseUtilities.getInstance().hideTextError();
        // The folder cursor is only read into a FolderModel and then closed; the file query below
        // depends on folder_model.
        Cursor folderCursor = SelectionFolders.getInstance().searchFolder("Downloads", fileType);
        if (folderCursor != null && folderCursor.getCount() > 0) {
            folder_model = new FolderModel(folderCursor);
        }
        if (folderCursor != null) {
            folderCursor.close();
        }

        Cursor cursor = null;
        if (folder_model != null) {
            cursor = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, fileType);
        }
        // When no folder was found the cursor is null, so getCount in setupAdapter throws and its
        // catch shows the empty state.
        setupAdapter(cursor);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // While items are being selected, the home button leaves edit mode and reloads instead
            // of navigating back.
            if(downloadsAdapter != null && downloadsAdapter.isEditable){
                refreshAdapter();
            } else {
                ((DownloadsActivity) getActivity()).onBackPressed();
            }
        } else if (itemId == R.id.item_edit) {
            ((ActivityBase) getActivity()).editItemInCursor(this);
            if (downloadsAdapter != null) {
                downloadsAdapter.setEditable(true);
            }
        } else if (itemId == R.id.item_select) {
            ((ActivityBase) getActivity()).selectAllInCursorDownloads(fileType, folder_model.folder_id);
        }

        // The superclass result is returned after every branch, so these items are never reported
        // as consumed here.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Registration follows tab visibility as well as onStart and onStop; the isRegistered
        // checks stop EventBus from throwing on a second register call.
        if (isVisibleToUser) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } else {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            if (downloadsAdapter != null) {
                downloadsAdapter.stopRecyclerEventBus();
            }
        }
    }


    public void setupAdapter(Cursor cursor) {
        try {

            // An empty result closes the cursor here, because no adapter takes it.
            if (cursor.getCount() <= 0) {
                ((ActivityBase) getActivity()).showNoFiles(recyclerview, getActivity());
                cursor.close();
            } else {
                // Returning false after dispatchRemoveFinished ends removals at once, with no
                // remove animation.
                recyclerview.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        dispatchRemoveFinished(holder);
                        return false;
                    }
                });

                //set layout manager
                recyclerview.setLayoutManager(new GridLayoutManager(getContext(), 3));
                recyclerview.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        dispatchRemoveFinished(holder);
                        return false;
                    }
                });

                // The cursor is passed to the adapter and is not closed in this branch.
                downloadsAdapter = new DownloadsListAdapter(getActivity(), cursor, fileType);

                recyclerview.setAdapter(downloadsAdapter);

                ((ActivityBase) getActivity()).showRecycleView(recyclerview);
            }

        }catch(Exception e){
            ((ActivityBase) getActivity()).showNoFiles(recyclerview, getActivity());
            // Any failure while building the grid falls back to the empty state and is only
            // logged.
            Log.d(TAG, e.toString());
        }
    }


    /**
     * The reload runs through the activity's onBackPressedInCursor. It reloads also when no
     * adapter exists yet.
     */
    public void refreshAdapter() {

        ((ActivityBase) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                if (downloadsAdapter != null) {
                    downloadsAdapter.setEditable(false);
                } else if (!isMenuVisible()) {
                    // a tab not shown and never loaded loads when it is shown
                    return;
                }
                // Selections of deleted files for this type are reset before the list is queried
                // again.
                SelectionFiles.getInstance().selecteUnselectAllDeletedFilesByType(fileType, 0);
                getDwonloads();
            }
        }, false, 2);

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(EventBusEvents.ReloadAdapter reloadAdapter) {
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(EventBusEvents.MovedFiles movedFiles) {
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(EventBusEvents.DeleteSelectedFiles deleteSelectedFiles) {
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(EventBusEvents.LongClick reloadAdapter) {

        ((ActivityBase) getActivity()).editItemInCursor(this);

        if (downloadsAdapter != null) {
            // The activity gets the selected files and this cursor for the current type, with
            // false as the last argument.
            Cursor filesCursor = SelectionFiles.getInstance().getDeletedFilesByType(fileType);
            ((ActivityBase) getActivity()).checkIfAllSelectedInCursor(SelectionFiles.getInstance().getAllSelectedFilesByType(fileType), filesCursor, false);

            downloadsAdapter.setEditable(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(EventBusEvents.SetupUdapter setupUdapter) {
        refreshAdapter();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Guarded because setUserVisibleHint may already have registered this instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The adapter's own EventBus listening is stopped before this fragment unregisters.
        if (downloadsAdapter != null) {
            downloadsAdapter.stopRecyclerEventBus();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        try {
            // The call is wrapped so that a database error is only logged and never breaks
            // stopping the fragment.
            SelectionFiles.getInstance().selecteUnselectAllFiles(0);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    @Override
    public void onResume(){
        super.onResume();

    }

}
