/*
 * Shows the files of one folder in a RecyclerView and keeps the list in step with menu choices and
 * selection, move and delete events. Every rebuild takes the same path: SelectionFiles is queried
 * by the folder's id and type, and the cursor goes to setupCursorAdapter, which either shows the
 * empty state or builds a FilesListAdapter for the stored layout. The host activity, cast to
 * ActivityBase, owns the layout manager and the menu items, so the fragment must be attached to
 * such an activity. EventBus events arrive only between onStart and onStop, and leaving the screen
 * resets selection through selecteUnselectAllFiles(0).
 */
package com.callanix.vault.photo.vault.files.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.base.FragmentBase;
import com.callanix.vault.photo.database.SelectionFiles;
import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.models.FolderModel;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.vault.files.ActivityFiles;
import com.callanix.vault.photo.vault.files.adapters.FilesListAdapter;
import com.safedk.android.utils.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentFilesFromFolder extends FragmentBase {

    /**
     * Used as the log tag and passed twice as both labels to showInterstitial.
     */
    public String TAG = FragmentFilesFromFolder.class.getCanonicalName();
    public RecyclerView recyclerview;
    public FilesListAdapter files_list_adapter;
    /**
     * Every query dereferences this, so it must be set by the one-argument constructor or restored
     * in onCreate before the menu or any event handler runs.
     */
    public FolderModel folder_model;

    /**
     * Used when the framework re-creates the fragment; the folder then comes back from the
     * arguments in onCreate.
     */
    public FragmentFilesFromFolder() {
    }

    /**
     * The folder is passed through this constructor, which also keeps it in the arguments, so
     * onCreate restores folder_model when the framework re-creates the fragment with the
     * no-argument constructor. Every query below reads its folder_id or folder_type.
     */
    public FragmentFilesFromFolder(FolderModel folder_model) {
        this.folder_model = folder_model;
        Bundle args = new Bundle();
        args.putSerializable("folder_model", folder_model);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only fills the field when it is still empty, so a retained instance or a freshly
        // constructed one keeps the folder it already holds.
        if (folder_model == null && getArguments() != null) {
            folder_model = (FolderModel) getArguments().getSerializable("folder_model");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_files_from_folder, container, false);

        findViews(view);

        // Needed for onCreateOptionsMenu to be called, and that callback performs the first load
        // of the list.
        setHasOptionsMenu(true);
        // Retaining the instance keeps folder_model and the adapter across configuration changes.
        setRetainInstance(true);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void findViews(View view) {
        recyclerview = view.findViewById(R.id.recyclerview);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.image_menu, menu);

        ((ActivityBase) getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((ActivityBase) getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((ActivityBase) getActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((ActivityBase) getActivity()).menuItemListSort = menu.findItem(R.id.item_list);

        ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_file_layout", 2), new Runnable() {
            @Override
            public void run() {
                // The first list load: the activity runs this callback after preparing its layout
                // manager for the stored layout value, which defaults to 2 when nothing is stored.
                Cursor cursor = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                setupCursorAdapter(cursor);
            }
        }, getActivity());

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // In edit mode the first Home press only leaves edit mode and rebuilds the list; a second
        // press navigates back.
        if (item.getItemId() == android.R.id.home) {
            if (files_list_adapter != null && files_list_adapter.isEditable) {
                refreshAdapter();
            } else {
                goBack();
            }

        } else if (item.getItemId() == R.id.item_edit) {

            ((ActivityBase) getActivity()).editItemInCursor(null);
            // The adapter is null when the folder is empty, because setupCursorAdapter returns
            // before creating it.
            if (files_list_adapter != null) {
                files_list_adapter.setEditable(true);
            }

        } else if (item.getItemId() == R.id.item_select) {

            ((ActivityBase) getActivity()).selectAllInCursorByFragment(this, folder_model.folder_id);

        } else if (item.getItemId() == R.id.item_grid) {

            // Value 1 is saved for the grid choice and 2 for the list choice; it is saved before
            // setupStickyAdapter reads it back, so the activity and the new adapter both see the
            // new layout.
            SelfSharedPref.putInt("constant_file_layout", 1);

            ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_file_layout", 2), new Runnable() {
                @Override
                public void run() {
                    Cursor cursor = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                    setupCursorAdapter(cursor);
                }
            }, getActivity());

        } else if (item.getItemId() == R.id.item_list) {

            SelfSharedPref.putInt("constant_file_layout", 2);

            ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_file_layout", 2), new Runnable() {
                @Override
                public void run() {
                    Cursor cursor = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                    setupCursorAdapter(cursor);
                }
            }, getActivity());
        }

        return super.onOptionsItemSelected(item);
    }

    public void goBack() {

        // Selection is reset before leaving so no file stays marked when the list screen reopens.
        SelectionFiles.getInstance().selecteUnselectAllFiles(0);

        Intent back = new Intent(getContext(), ActivityFiles.class);
        back.putExtra("back", true);
        // With FLAG_ACTIVITY_CLEAR_TOP an ActivityFiles already in the task is brought forward and
        // the activities above it are closed, instead of a new copy being stacked.
        back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivitySafely(this, back);

        BaseUtilities.getInstance().swipeBackBetweenActivities(getActivity());
    }

    public void setupCursorAdapter(Cursor cursor) {

        // Any exception is logged and leaves the current adapter in place.
        try {

            // An empty cursor is closed here because no adapter takes it over; the previous
            // files_list_adapter is kept as it was and only the empty state is shown.
            if (cursor.getCount() == 0) {
                cursor.close();
                ((ActivityBase) getActivity()).showNoFiles(recyclerview, getActivity());
                return;
            }

            // A non-empty cursor is handed to the new adapter along with the stored layout and the
            // folder id.
            files_list_adapter = new FilesListAdapter(getActivity(), SelfSharedPref.getInt("constant_file_layout", 2), cursor, folder_model.folder_id);

            recyclerview.setItemAnimator(new DefaultItemAnimator() {
                @Override
                public boolean animateRemove(RecyclerView.ViewHolder holder) {
                    // Reporting the removal as finished and returning false means no animation is
                    // pending, so removed rows disappear at once.
                    dispatchRemoveFinished(holder);
                    return false;
                }
            });

            // The layout is checked with the stored value before the activity's layout manager is
            // attached to the list.
            checkLayout(SelfSharedPref.getInt("constant_file_layout", 2), null);
            recyclerview.setLayoutManager(((ActivityBase) getActivity()).mLayoutManager);

            recyclerview.setItemAnimator(new DefaultItemAnimator() {
                @Override
                public boolean animateRemove(RecyclerView.ViewHolder holder) {
                    dispatchRemoveFinished(holder);
                    return false;
                }
            });

            recyclerview.setAdapter(files_list_adapter);
            ((ActivityBase) getActivity()).showRecycleView(recyclerview);

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check avoids registering twice, which EventBus rejects with an exception, for
        // example when onStart runs again on a retained instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (files_list_adapter != null) {
            // The adapter's own event subscription is stopped along with the fragment's.
            files_list_adapter.stopRecyclerEventBus();
        }

        SelectionFiles.getInstance().selecteUnselectAllFiles(0);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(EventBusEvents.SetupUdapter event) {

        // The list rebuild and the menu setup both run inside the callback handed to
        // showInterstitial, so they follow the interstitial step.
        AdsManager.getInstance(getActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {
                ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_file_layout", 2), new Runnable() {
                    @Override
                    public void run() {
                        Cursor cursor = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                        setupCursorAdapter(cursor);
                    }
                }, getActivity());

                ((ActivityBase) getActivity()).setupOptionMenu();
            }
        }, TAG, TAG);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(EventBusEvents.MovedFiles moved_files) {

        AdsManager.getInstance(getActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {

                    // Refreshing requeries the folder, so moved files drop out of the list.
                    refreshAdapter();

                } catch (Exception e) {

                }
            }
        }, TAG, TAG);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(EventBusEvents.DeleteSelectedFiles event) {
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(EventBusEvents.LongClick click) {

        ((ActivityBase) getActivity()).editItemInCursor(null);

        // Without an adapter, as with an empty folder, a long click only triggers
        // editItemInCursor.
        if (files_list_adapter != null) {

            Cursor cursor = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
            // The full cursor is filtered by folder and type, while the selected cursor is
            // filtered by type only; both go to checkIfAllSelectedInCursor with false.
            Cursor cursor_selected = SelectionFiles.getInstance().getAllSelectedFilesByType(folder_model.folder_type);

            ((ActivityBase) getActivity()).checkIfAllSelectedInCursor(cursor_selected, cursor, false);

            files_list_adapter.setEditable(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(EventBusEvents.ReloadAdapter adapter) {
        refreshAdapter();
    }

    /**
     * Leaves edit mode, unselects the files of this folder and type, then requeries and rebuilds
     * the list, also when no adapter exists yet.
     */
    public void refreshAdapter() {

        ((ActivityBase) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                if (files_list_adapter != null) {

                    files_list_adapter.setEditable(false);
                }

                // Unselects only the files matching this folder's type and id, passing 0 as the
                // selection value as goBack and onStop do.
                SelectionFiles.getInstance().selecteUnselectAllFilesByTypeAndFolder(folder_model.folder_type, 0, folder_model.folder_id);

                Cursor cursor = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                setupCursorAdapter(cursor);
            }
        }, false, 4);
    }

    /**
     * Despite its name it holds the last visible position, saved in onPause and scrolled to in
     * onResume; 0 means the top of the list.
     */
    public int lastFirstVisiblePosition = 0;

    @Override
    public void onPause() {
        super.onPause();

        try {
            // If reading the position throws, the value from the previous pause is kept.
            lastFirstVisiblePosition = ((ActivityBase) getActivity()).mLayoutManager.getLastVisibleItemPosition();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        Log.d(TAG, String.valueOf(lastFirstVisiblePosition));
    }

    @Override
    public void onResume() {
        super.onResume();

        BaseUtilities.getInstance().showProgressDialog(getActivity());

        // The scroll runs 200 ms after resuming; the progress dialog shown above is hidden in the
        // same try block right after the scroll call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                try {

                    ((ActivityBase) getActivity()).mLayoutManager.smoothScrollToPosition(recyclerview, new RecyclerView.State(), lastFirstVisiblePosition);
                    BaseUtilities.getInstance().hideProgressDialog();

                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }
        }, 200);
    }

    // Logs the call and starts the activity only when an intent is given.
    public static void startActivitySafely(Fragment fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        // A null intent returns without starting anything, after the log line has been written.
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }

}
