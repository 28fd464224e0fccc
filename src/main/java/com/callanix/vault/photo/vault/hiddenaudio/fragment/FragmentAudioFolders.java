/*
 * Shows the audio vault folders, folder type 3, as a list or grid and drives their edit, selection
 * and creation through the hosting ActivityBase. Menu creation builds the adapter from a cursor of
 * type-3 folders. Later EventBus events swap in a fresh cursor or rebuild the adapter, so they
 * take effect only while the fragment is registered. It registers in onStart, in onResume and when
 * it becomes visible. It unregisters in onPause and when hidden, and both of those paths also
 * clear the selection flag on every type-3 folder.
 */
package com.callanix.vault.photo.vault.hiddenaudio.fragment;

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

public class FragmentAudioFolders extends FragmentBase {

    public RecyclerView recyclerview;
    public HidenFoldersAdapter foldersAdapter;
    /**
     * The last visibility reported by setUserVisibleHint, passed to the host's
     * checkCreateFolderCaser after a load or a folder creation.
     */
    public boolean isVisibleToUser;
    public String TAG = FragmentAudioFolders.class.getCanonicalName();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_all_hidden_folders, container, false);
        findViews(v);
        // Requesting an options menu makes onCreateOptionsMenu run, and the first setupAdapter
        // call happens there.
        setHasOptionsMenu(true);
        return v;
    }


    public final void findViews(View v) {
        recyclerview = v.findViewById(R.id.recyclerview);
    }


    /**
     * Queries type-3 folders. With none, the cursor is closed and the empty view is shown.
     * Otherwise the stored folder layout, default 1, is applied and a new adapter takes the open
     * cursor. Any exception falls back to the empty view.
     */
    public final void setupAdapter() {
        try {
            BaseUtilities.getInstance().showProgressDialog(getActivity());
            Cursor folders_cursor = SelectionFolders.getInstance().getFoldersSortedBy(3);
            if (folders_cursor.getCount() == 0) {
                folders_cursor.close();
                ((ActivityBase) getActivity()).showNoFiles(recyclerview, getActivity());
            } else {
                ((ActivityBase) getActivity()).showCreateFolderButton(true);
                checkLayout(SelfSharedPref.getInt("constant_folder_layout", 1), recyclerview);
                // The cursor stays open because the adapter reads from it.
                foldersAdapter = new HidenFoldersAdapter(getActivity(), folders_cursor, null, null, this, null);
                recyclerview.setAdapter(foldersAdapter);
                ((ActivityBase) getActivity()).showRecycleView(recyclerview);
                // The create-folder check runs 500 ms later, and only if the fragment is still
                // attached to its activity by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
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
    public void setUserVisibleHint(boolean isFragmentVisible_) {
        super.setUserVisibleHint(isFragmentVisible_);
        try {
            isVisibleToUser = isFragmentVisible_;
            if (this.isVisibleToUser) {
                if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
            } else {
                if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
                if (foldersAdapter != null) foldersAdapter.stopRecyclerEventBus();
                SelectionFolders.getInstance().selecteUnselectAllFoldersByType(3, 0);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(EventBusEvents.SetupUdapter event) {
        // The back icon is set and the list rebuilt inside the Runnable handed to
        // showInterstitial; any exception there is swallowed.
        AdsManager.getInstance(getActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    ((ActivityBase) getActivity()).setup_Toolbar_Btn(R.drawable.ic_back);
                    setupAdapter();
                } catch (Exception e) {
                }
            }
        }, TAG, TAG);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(EventBusEvents.ReloadAdapter event) {
        // Before the first adapter exists this does nothing; afterwards the adapter gets a fresh
        // type-3 cursor.
        if (foldersAdapter != null) {
            Cursor folders_cursor = SelectionFolders.getInstance().getFoldersSortedBy(3);
            foldersAdapter.addFoldersCursor(folders_cursor);
        }
    }


    /**
     * After the host's onBackPressedInCursor call for type 3, selections are cleared and the
     * adapter gets a new cursor.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(EventBusEvents.DeleteSelectedFiles event) {
        ((ActivityBase) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                SelectionFolders.getInstance().selecteUnselectAllFoldersByType(3, 0);
                Cursor folders_cursor = SelectionFolders.getInstance().getFoldersSortedBy(3);
                foldersAdapter.addFoldersCursor(folders_cursor);
            }
        }, true, 3);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(EventBusEvents.NotifyDataChanged event) {
        if (foldersAdapter != null) {
            // Same refresh as reloadAdapterEvent, skipped while no adapter exists.
            Cursor folders_cursor = SelectionFolders.getInstance().getFoldersSortedBy(3);
            foldersAdapter.addFoldersCursor(folders_cursor);
        }
    }


    /**
     * If no adapter exists yet, for example because the list was empty, a full setup runs.
     * Otherwise edit mode ends, the cursor is refreshed and the host re-checks the create-folder
     * state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createdFolderEvent(EventBusEvents.CreateFolder event) {
        ((ActivityBase) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                SelectionFolders.getInstance().selecteUnselectAllFoldersByType(3, 0);
                if (foldersAdapter == null) {
                    setupAdapter();
                    return;
                }
                Cursor folders_cursor = SelectionFolders.getInstance().getFoldersSortedBy(3);
                foldersAdapter.setEditable(false);
                foldersAdapter.addFoldersCursor(folders_cursor);
                ((ActivityBase) requireActivity()).checkCreateFolderCaser(isVisibleToUser);
            }
        }, true, 3);

    }


    /**
     * A long press puts the host and the adapter into edit mode. The host then compares the
     * selected folders with all type-3 folders before the adapter takes the same cursor.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(EventBusEvents.LongClick event) {
        ((ActivityBase) getActivity()).editItemInCursor(this);
        if (foldersAdapter != null) {
            foldersAdapter.setEditable(true);
            Cursor folders = SelectionFolders.getInstance().getFoldersSortedBy(3);
            ((ActivityBase) getActivity()).checkIfAllSelectedInCursor(SelectionFolders.getInstance().getAllSelectedFolders(), folders, true);
            foldersAdapter.addFoldersCursor(folders);
        }
    }


    /**
     * The menu items are stored on the host. setupAdapter runs only after that, so loading starts
     * once the host holds these references.
     */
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


    /**
     * Leaves edit mode: after the host call, editing is switched off, selections are cleared and
     * the list is rebuilt. Without an adapter the Runnable does nothing.
     */
    public void refreshAdapter() {
        ((ActivityBase) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                if (foldersAdapter != null) {
                    foldersAdapter.setEditable(false);
                    SelectionFolders.getInstance().selecteUnselectAllFoldersByType(3, 0);
                    setupAdapter();
                }
            }
        }, true, 3);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Home first leaves edit mode when the adapter is editing, and otherwise hands back to
            // the host.
            if (foldersAdapter != null && foldersAdapter.isEditable) {
                refreshAdapter();
            } else {
                ((ActivityBase) getActivity()).setBackRecoverData(getActivity());
            }
        } else if (id == R.id.item_edit) {
            ((ActivityBase) getActivity()).editItemInCursor(this);
            if (foldersAdapter != null) {
                foldersAdapter.setEditable(true);
            }
        } else if (id == R.id.item_create_folder) {
            ((ActivityBase) getActivity()).showAddFolderAlert(3, null, false);
        } else if (id == R.id.item_select) {
            ((ActivityBase) getActivity()).selectAllInCursorByFragment(this, null);
        } else if (id == R.id.item_grid) {
            // Folder layout 1 or 2 is stored and then applied by checkLayout when setupAdapter
            // rebuilds the list.
            SelfSharedPref.putInt("constant_folder_layout", 1);
            setupAdapter();
        } else if (id == R.id.item_list) {
            SelfSharedPref.putInt("constant_folder_layout", 2);
            setupAdapter();
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        super.onPause();
        // On pause, the adapter's bus listener stops, the type-3 selection is reset and this
        // fragment unregisters. onStart and onResume register it again.
        if (foldersAdapter != null) {
            foldersAdapter.stopRecyclerEventBus();
        }
        try {
            // Clearing can throw; catching it here lets the unregister call below still run.
            SelectionFolders.getInstance().selecteUnselectAllFoldersByType(3, 0);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);

    }


    @Override
    public void onStart() {
        super.onStart();
        // Registering in both onStart and onResume covers a resume that follows only onPause; the
        // guard prevents a duplicate registration.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

}
