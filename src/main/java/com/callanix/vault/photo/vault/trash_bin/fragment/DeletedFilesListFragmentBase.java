/*
 * Shows the deleted files of one type from the trash in a three-column grid. It reads them from
 * SelectionFiles as a Cursor and hands that cursor to TrashListAdapter. The list first loads when
 * the options menu is created. It reloads through refreshAdapter when the toolbar home button ends
 * edit mode, or when a reload, move or delete event arrives over the default EventBus.
 * Registration on the bus follows onStart/onStop and the user-visible hint, so events reach the
 * fragment only while it is started or shown. The fragment owns the cursor it last gave the
 * adapter and closes it once a newer cursor replaces it.
 */
package com.callanix.vault.photo.vault.trash_bin.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.base.FragmentBase;
import com.callanix.vault.photo.database.SelectionFiles;
import com.callanix.vault.photo.dialogs.DialogSortingDeletedFiles;
import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.vault.trash_bin.adapter.TrashListAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeletedFilesListFragmentBase extends FragmentBase {

    public static final String TAG = DeletedFilesListFragmentBase.class.getCanonicalName();
    /**
     * Type code passed to every SelectionFiles query and to the adapter; with the no-argument
     * constructor it keeps its default of 0.
     */
    public int fileType;
    public TrashListAdapter trash_list_adapter;
    public RecyclerView recyclerview;
    /**
     * Cursor currently backing trash_list_adapter, kept so it can be closed when a later load
     * replaces it.
     */
    private Cursor adapterCursor;


    /**
     * Leaves fileType at 0, so every query then asks for type 0.
     */
    public DeletedFilesListFragmentBase() {

    }

    public DeletedFilesListFragmentBase(final int fileType) {
        this.fileType = fileType;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must hold a view with id recyclerview, because setupAdapter uses the field
        // without a null check.
        View v = inflater.inflate(R.layout.fragment_all_audios_videos_file, container, false);
        findViews(v);
        setHasOptionsMenu(true);
        // Keeps this instance, with its adapter, cursor and fileType, across configuration changes
        // instead of recreating it.
        setRetainInstance(true);

        return v;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // ============================================================================================
    public final void findViews(View v) {
        recyclerview = v.findViewById(R.id.recyclerview);
    }


    //  START MENU  *******************************************************************************
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The three items are stored on the hosting activity, so the host must be an ActivityBase
        // or the casts throw.
        inflater.inflate(R.menu.image_menu, menu);
        ((ActivityBase) getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((ActivityBase) getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((ActivityBase) getActivity()).menuItemDateSort = menu.findItem(R.id.item_sort_by_date);
        // The first load of the list is driven from here, once the menu exists.
        getDeletedImages();
        super.onCreateOptionsMenu(menu, inflater);
    }
    //  END MENU  *********************************************************************************

    /**
     * Loads the deleted files of this fragment's type into the list
     */
    public void getDeletedImages() {

        BaseUtilities.getInstance().hideTextError();

        // Ownership of this cursor passes to setupAdapter, which closes it if it is empty or keeps
        // it as adapterCursor.
        Cursor cursor = SelectionFiles.getInstance().getDeletedFilesByType(fileType);
        setupAdapter(cursor);

    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // In edit mode the home button only leaves edit mode, which clears selections and reloads;
        // otherwise the activity handles going back.
        if (id == android.R.id.home) {
            if (trash_list_adapter != null && trash_list_adapter.isEditable) {
                refreshAdapter();
            } else {
                ((ActivityBase) getActivity()).setBackRecoverData(getActivity());
            }
        } else if (id == R.id.item_edit) {
            ((ActivityBase) getActivity()).editItemInCursor(DeletedFilesListFragmentBase.this);
            // The adapter is null when the list was empty or never loaded; then only the activity
            // switches to edit mode.
            if (trash_list_adapter != null)
                trash_list_adapter.setEditable(true);

        } else if (id == R.id.item_select) {
            ((ActivityBase) getActivity()).selectAllInCursorTrash(fileType);

        } else if (id == R.id.item_sort_by_date) {
            DialogSortingDeletedFiles.getInstance().showSortingDialog(getActivity());
        }

        // Returns the superclass result, so none of the handled items is reported as consumed
        // here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A tab being shown registers for events; a tab being hidden unregisters and stops the
        // adapter's own event handling, so it no longer reloads on events posted while hidden.
        if (isVisibleToUser) {
            // Checked first because EventBus throws when the same subscriber is registered twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } else {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            if (trash_list_adapter != null) {
                trash_list_adapter.stopRecyclerEventBus();
            }
        }
    }

    /**
     * Takes ownership of the cursor. On an empty cursor it shows the no-files view, closes the
     * cursor and leaves the old adapter and adapterCursor unchanged. On a non-empty cursor it
     * builds a fresh adapter on a 3-column grid. Any exception, including one from a null cursor,
     * is logged at debug level and the list stays as it was.
     */
    public void setupAdapter(final Cursor cursor) {

        try {
            // Count 0 takes this branch, for example after the last file of this type is restored.
            if (cursor.getCount() <= 0) {
                ((ActivityBase) getActivity()).showNoFiles(recyclerview, getActivity());
                cursor.close();

            } else {
                // Finishing the remove at once and returning false makes removed items vanish with
                // no remove animation.
                recyclerview.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(final RecyclerView.ViewHolder holder) {
                        dispatchRemoveFinished(holder);
                        return false;
                    }
                });
                recyclerview.setLayoutManager(new GridLayoutManager(getContext(), 3));
                recyclerview.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(final RecyclerView.ViewHolder holder) {
                        dispatchRemoveFinished(holder);
                        return false;
                    }
                });

                trash_list_adapter = new TrashListAdapter(getActivity(), cursor, fileType);

                recyclerview.setAdapter(trash_list_adapter);
                // The old cursor is closed only after the new adapter is attached, so the list
                // never reads a closed cursor; passing the same cursor again does not close it.
                if (adapterCursor != null && adapterCursor != cursor) {
                    adapterCursor.close();
                }
                adapterCursor = cursor;
                ((ActivityBase) getActivity()).showRecycleView(recyclerview);

            }

        } catch (final Exception e) {
            // Debug logging only; the user sees no error.
            Log.d(TAG, e.toString());
        }
    }

    //--------------------------------------------------------------------------------------------------
    // refresh adapter
    public void refreshAdapter() {
        ((ActivityBase) getActivity()).setup_Toolbar_Btn(R.drawable.ic_back);
        // The list is reloaded also when no adapter exists yet, so newly deleted files show up.
        if (trash_list_adapter != null) {
            // Leaves edit mode before reloading.
            trash_list_adapter.setEditable(false);
        } else if (!isMenuVisible()) {
            // a tab not shown and never loaded loads when it is shown
            return;
        }
        // Resets the selection flag to 0 for every deleted file of this type, so the reloaded list
        // starts with nothing selected.
        SelectionFiles.getInstance().selecteUnselectAllDeletedFilesByType(fileType, 0);
        // A fresh cursor replaces the old one; setupAdapter closes the previous cursor once the
        // new adapter is set.
        setupAdapter(SelectionFiles.getInstance().getDeletedFilesByType(fileType));
    }

    //--------------------------------------------------------------------------------------------------
    // EVENT BUS
    // Refresh adapter Move Files Event Subscribe

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(final EventBusEvents.ReloadAdapter reloadAdapter) {
        // All three events below trigger the same full reload, including clearing of selections.
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(final EventBusEvents.MovedFiles movedFiles) {
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(final EventBusEvents.DeleteSelectedFiles deleteSelectedFiles) {
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(final EventBusEvents.LongClick longClick) {
        ((ActivityBase) getActivity()).editItemInCursor(DeletedFilesListFragmentBase.this);

        // With an adapter present, a new cursor of this type and the selected files of this type
        // go to the activity before edit mode is turned on. This cursor is not kept in
        // adapterCursor, so this fragment never closes it.
        if (trash_list_adapter != null) {
            Cursor newCursor = SelectionFiles.getInstance().getDeletedFilesByType(fileType);
            ((ActivityBase) getActivity()).checkIfAllSelectedInCursor(SelectionFiles.getInstance().getAllSelectedFilesByType(fileType), newCursor, false);
            trash_list_adapter.setEditable(true);
        }
    }

    //--------------------------------------------------------------------------------------------------
    // START EVENT BUS
    @Override
    public void onStart() {
        super.onStart();
        // Registering here and in setUserVisibleHint both go through the isRegistered check, so
        // the two paths never double-register.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    // STOP EVENT BUS
    @Override
    public void onStop() {
        // Stops the adapter's event handling and unregisters before the fragment stops, then
        // clears selections.
        super.onStop();
        if (trash_list_adapter != null) {
            trash_list_adapter.stopRecyclerEventBus();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        try {
            // Clears the selection flag for all files, not just this fragment's type; a failure is
            // only logged.
            SelectionFiles.getInstance().selecteUnselectAllFiles(0);
        } catch (final Exception e) {
            Log.d(TAG, e.toString());
        }
    }

}
