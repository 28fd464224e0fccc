/*
 * Lists folders from SelectionFolders.getFoldersSortedBy(1) in a RecyclerView through a
 * HidenFoldersAdapter, and drives folder creation, edit mode, select-all and grid/list switching
 * from the options menu. setupAdapter builds a new adapter each time. The reload, delete,
 * data-changed, create and long-click events instead push a new cursor into the existing adapter
 * with addFoldersCursor. The delete and create flows, like refreshAdapter, first pass through the
 * host's onBackPressedInCursor and clear folder selections with selecteUnselectAllFoldersByType(1,
 * 0) before reloading. Layout comes from the "constant_folder_layout" preference, 1 for grid and 2
 * for list. The fragment stays subscribed from onStart, onResume or becoming visible until onPause
 * or being hidden.
 */
package com.callanix.vault.photo.vault.hiddenimages.fragment;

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

import androidx.recyclerview.widget.RecyclerView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.base.FragmentBase;
import com.callanix.vault.photo.database.SelectionFolders;
import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.vault.folders.HidenFoldersAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImagesFoldersFragment extends FragmentBase {
    public String TAG = ImagesFoldersFragment.class.getCanonicalName();
    public RecyclerView recyclerview;
    /**
     * Null until setupAdapter sees at least one folder; the handlers that swap cursors check it
     * first.
     */
    public HidenFoldersAdapter foldersAdapter;

    /**
     * Read by the delayed check in setupAdapter and by createdFolderEvent when updating the
     * create-folder menu state.
     */
    public boolean isVisibleToUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_hidden_folders, container, false);
        findViews(view);
        setHasOptionsMenu(true);
        return view;
    }

    public final void findViews(View view) {
        recyclerview = view.findViewById(R.id.recyclerview);
    }

    public final void setupAdapter() {
        try {
            BaseUtilities.getInstance().showProgressDialog(getActivity());
            Cursor cursor = SelectionFolders.getInstance().getFoldersSortedBy(1);
            if (cursor.getCount() == 0) {
                // With no folders the cursor is closed and no adapter is created, so the
                // create-folder button is not shown through this path.
                cursor.close();
                ((ActivityBase) getActivity()).showNoFiles(recyclerview, getActivity());
            } else {
                ((ActivityBase) getActivity()).showCreateFolderButton(true);
                // Unlike the images fragment, the stored layout is applied directly to this
                // RecyclerView.
                checkLayout(SelfSharedPref.getInt("constant_folder_layout", 1), recyclerview);
                // The adapter receives this fragment along with the cursor.
                foldersAdapter = new HidenFoldersAdapter(getActivity(), cursor, this, null, null, null);
                recyclerview.setAdapter(foldersAdapter);
                ((ActivityBase) getActivity()).showRecycleView(recyclerview);
                // re-check the create-folder menu state once the list is shown
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Guards against the fragment having been detached during the 500 ms
                        // delay, when requireActivity would throw.
                        if (getActivity() != null && isAdded()) {
                            ((ActivityBase) requireActivity()).checkCreateFolderCaser(isVisibleToUser);
                        }
                    }
                }, 500);
            }
        } catch (Exception e) {
            ((ActivityBase) getActivity()).showNoFiles(recyclerview, getActivity());
            Log.d(TAG, e.toString());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            // Same visibility-driven registration as the images fragment; hiding also clears all
            // folder selections.
            this.isVisibleToUser = isVisibleToUser;
            if (isVisibleToUser) {
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
            } else {
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }
                if (foldersAdapter != null) {
                    foldersAdapter.stopRecyclerEventBus();
                }
                SelectionFolders.getInstance().selecteUnselectAllFoldersByType(1, 0);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(EventBusEvents.SetupUdapter setupAdapter) {
        AdsManager.getInstance(getActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {
                // Here the toolbar and list setup run inside the ad callback, so they happen only
                // when the ads manager calls it. Exceptions in it are dropped.
                try {
                    ((ActivityBase) getActivity()).setup_Toolbar_Btn(R.drawable.ic_back);
                    setupAdapter();
                } catch (Exception e) {

                }
            }
        }, TAG, TAG);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(EventBusEvents.ReloadAdapter reloadAdapter) {
        // Swaps in a fresh cursor without leaving edit mode or rebuilding the adapter.
        if (foldersAdapter != null) {
            Cursor cursor = SelectionFolders.getInstance().getFoldersSortedBy(1);
            foldersAdapter.addFoldersCursor(cursor);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(EventBusEvents.DeleteSelectedFiles deleteSelectedFiles) {
        ((ActivityBase) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                // Runs after the host's onBackPressedInCursor step with flag true: clears folder
                // selections, then swaps in a fresh cursor.
                SelectionFolders.getInstance().selecteUnselectAllFoldersByType(1, 0);
                Cursor cursor = SelectionFolders.getInstance().getFoldersSortedBy(1);
                foldersAdapter.addFoldersCursor(cursor);
            }
        }, true, 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(EventBusEvents.NotifyDataChanged event) {
        // Same cursor swap as reloadAdapterEvent.
        if (foldersAdapter != null) {
            Cursor cursor = SelectionFolders.getInstance().getFoldersSortedBy(1);
            foldersAdapter.addFoldersCursor(cursor);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createdFolderEvent(EventBusEvents.CreateFolder createFolder) {
        ((ActivityBase) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                SelectionFolders.getInstance().selecteUnselectAllFoldersByType(1, 0);
                // The adapter is null when the list was empty, as before a first folder is
                // created, so a full setupAdapter builds it. Otherwise edit mode is switched off
                // and the cursor swapped.
                if (foldersAdapter != null) {
                    Cursor cursor = SelectionFolders.getInstance().getFoldersSortedBy(1);
                    foldersAdapter.setEditable(false);
                    foldersAdapter.addFoldersCursor(cursor);
                } else {
                    setupAdapter();
                }
                ((ActivityBase) requireActivity()).checkCreateFolderCaser(isVisibleToUser);
            }
        }, true, 1);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(EventBusEvents.LongClick longClick) {
        ((ActivityBase) getActivity()).editItemInCursor(this);
        if (foldersAdapter != null) {
            // The same fresh cursor is used to check whether every folder is already selected and
            // then handed to the adapter.
            foldersAdapter.setEditable(true);
            Cursor cursor = SelectionFolders.getInstance().getFoldersSortedBy(1);
            ((ActivityBase) getActivity()).checkIfAllSelectedInCursor(SelectionFolders.getInstance().getAllSelectedFolders(), cursor, true);
            foldersAdapter.addFoldersCursor(cursor);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.image_menu, menu);
        ((ActivityBase) getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((ActivityBase) getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((ActivityBase) getActivity()).menuCreateFolder = menu.findItem(R.id.item_create_folder);
        ((ActivityBase) getActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((ActivityBase) getActivity()).menuItemListSort = menu.findItem(R.id.item_list);
        setupAdapter();
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // In edit mode the back arrow leaves edit mode and rebuilds instead of going back.
            if (foldersAdapter != null && foldersAdapter.isEditable) {
                refreshAdapter();
            } else {
                ((ActivityBase) getActivity()).setBackRecoverData(getActivity());
            }
        } else if (id == R.id.item_edit) {
            ((ActivityBase) getActivity()).editItemInCursor(this);
            if (foldersAdapter != null)
                foldersAdapter.setEditable(true);
        } else if (id == R.id.item_create_folder) {
            ((ActivityBase) getActivity()).showAddFolderAlert(1, null, false);
        } else if (id == R.id.item_select) {
            ((ActivityBase) getActivity()).selectAllInCursorByFragment(this, null);
        } else if (id == R.id.item_grid) {
            // The layout value is stored first, since setupAdapter reads the preference to pick
            // grid or list.
            SelfSharedPref.putInt("constant_folder_layout", 1);
            setupAdapter();
        } else if (id == R.id.item_list) {
            SelfSharedPref.putInt("constant_folder_layout", 2);
            setupAdapter();
        }
        return super.onOptionsItemSelected(item);
    }


    public void refreshAdapter() {
        ((ActivityBase) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                // When no adapter exists, nothing is reloaded here.
                if (foldersAdapter != null) {
                    foldersAdapter.setEditable(false);
                    SelectionFolders.getInstance().selecteUnselectAllFoldersByType(1, 0);
                    setupAdapter();
                }
            }
        }, true, 1);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Cleanup runs on pause here, not on stop as in the images fragment.
        if (foldersAdapter != null) {
            foldersAdapter.stopRecyclerEventBus();
        }
        try {
            SelectionFolders.getInstance().selecteUnselectAllFoldersByType(1, 0);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Guarded because EventBus rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Needed as well as onStart, because onPause unregisters and a pause-resume cycle does not
        // call onStart again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
}
