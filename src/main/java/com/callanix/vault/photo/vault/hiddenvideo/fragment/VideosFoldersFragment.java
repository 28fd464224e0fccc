/*
 * Shows the folder list from SelectionFolders (queried with 2) in a RecyclerView hosted by
 * VideosActivity, and keeps it in step through EventBus events for reloads, deletes, folder
 * creation and long-press edit mode. The fragment is subscribed in onStart, onResume and whenever
 * it becomes visible. It is unsubscribed in onPause and when hidden, and both of those paths also
 * clear every type-2 selection. The list is first built from onCreateOptionsMenu. It is rebuilt
 * after layout changes, interstitials and edits, and each rebuild reads the grid or list choice
 * from SelfSharedPref.
 */
package com.callanix.vault.photo.vault.hiddenvideo.fragment;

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
import com.callanix.vault.photo.events.EventBusEvents.CreateFolder;
import com.callanix.vault.photo.events.EventBusEvents.DeleteSelectedFiles;
import com.callanix.vault.photo.events.EventBusEvents.LongClick;
import com.callanix.vault.photo.events.EventBusEvents.NotifyDataChanged;
import com.callanix.vault.photo.events.EventBusEvents.ReloadAdapter;
import com.callanix.vault.photo.events.EventBusEvents.SetupUdapter;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.vault.folders.HidenFoldersAdapter;
import com.callanix.vault.photo.vault.hiddenimages.ActivityImages;
import com.callanix.vault.photo.vault.hiddenvideo.VideosActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideosFoldersFragment extends FragmentBase {
    /**
     * Used as the log tag and passed twice as the two string arguments of showInterstitial.
     */
    public String TAG = VideosFoldersFragment.class.getCanonicalName();
    public RecyclerView recyclerview;
    /**
     * Stays null until setupAdapter finds at least one folder, so most handlers check it before
     * use; each successful setupAdapter replaces it with a new adapter.
     */
    public HidenFoldersAdapter foldersAdapter;

    /**
     * Mirrors the last setUserVisibleHint value so the delayed create-folder check and
     * createdFolderEvent can pass it to checkCreateFolderCaser.
     */
    public boolean isVisibleToUser;

    public VideosFoldersFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_all_hidden_folders, container, false);

        findViews(v);

        // Without this onCreateOptionsMenu never runs, and that is where setupAdapter is first
        // called, so the list would stay empty.
        setHasOptionsMenu(true);
        return v;
    }

    public final void findViews(View v) {
        this.recyclerview = v.findViewById(R.id.recyclerview);
    }


    /**
     * Rebuilds the list from a fresh cursor; any exception on the way, including the casts to
     * VideosActivity, falls to the catch, which shows the empty state instead.
     */
    public final void setupAdapter() {
        try {
            BaseUtilities.getInstance().showProgressDialog(getActivity());

            Cursor cursor = SelectionFolders.getInstance().getFoldersSortedBy(2);

            // An empty cursor is closed here because no adapter takes it; in that case
            // foldersAdapter keeps whatever it held before.
            if (cursor.getCount() == 0) {
                cursor.close();
                ((VideosActivity) getActivity()).showNoFiles(recyclerview, getActivity());
                return;
            }

            ((VideosActivity) getActivity()).showCreateFolderButton(true);

            // 1 is the default; onOptionsItemSelected stores 1 for grid and 2 for list, and
            // checkLayout applies it before the adapter is attached.
            int layout = SelfSharedPref.getInt("constant_folder_layout", 1);

            checkLayout(layout, recyclerview);


            this.foldersAdapter = new HidenFoldersAdapter(getActivity(), cursor,
                    null, VideosFoldersFragment.this, null, null);

            this.recyclerview.setAdapter(this.foldersAdapter);

            ((VideosActivity) getActivity()).showRecycleView(recyclerview);

            // Update the create-folder state shortly after the list is shown
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The check runs 500 ms later, when the fragment may already be detached;
                    // without this guard requireActivity would throw.
                    if (getActivity() != null && isAdded()) {
                        ((ActivityBase) requireActivity()).checkCreateFolderCaser(isVisibleToUser);
                    }
                }
            }, 500);
        } catch (Exception e) {
            ((ActivityBase) getActivity()).showNoFiles(recyclerview, getActivity());
            // Failures are only logged, after the empty state is shown.
            Log.d(TAG, e.toString());
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Hidden and shown states are handled separately so events only reach the fragment that is
        // visible to the user.
        super.setUserVisibleHint(isVisibleToUser);

        try {
            this.isVisibleToUser = isVisibleToUser;
            if (isVisibleToUser) {
                if (!EventBus.getDefault().isRegistered(this)) {
                    // EventBus throws if the same subscriber registers twice, hence the
                    // isRegistered guard here and in onStart and onResume.
                    EventBus.getDefault().register(this);
                }
            } else {
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }
                if (foldersAdapter != null) {
                    foldersAdapter.stopRecyclerEventBus();
                }
                // Clearing type-2 selections on hide means the list starts with nothing selected
                // when it is shown again.
                SelectionFolders.getInstance().selecteUnselectAllFoldersByType(2, 0);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }


    /**
     * The rebuild runs inside the interstitial callback, so the list is set up only once
     * showInterstitial invokes the Runnable; errors there are silently dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(SetupUdapter event) {
        AdsManager.getInstance(getActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    ((VideosActivity) getActivity()).setup_Toolbar_Btn(R.drawable.ic_back);
                    setupAdapter();
                } catch (Exception ignored) {
                }
            }
        }, TAG,TAG);
    }


    /**
     * Only refreshes an existing adapter; if the list was empty and no adapter exists, this event
     * does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(ReloadAdapter event) {
        if (foldersAdapter == null) {
            return;
        }
        Cursor cursor = SelectionFolders.getInstance().getFoldersSortedBy(2);
        foldersAdapter.addFoldersCursor(cursor);
    }

    /**
     * The activity runs the Runnable through onBackPressedInCursor, called with true and 2 as they
     * stand, after which selections are cleared and the adapter gets a fresh cursor.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(DeleteSelectedFiles event) {
        ((VideosActivity) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                SelectionFolders.getInstance().selecteUnselectAllFoldersByType(2, 0);
                Cursor cursor = SelectionFolders.getInstance().getFoldersSortedBy(2);
                foldersAdapter.addFoldersCursor(cursor);
            }
        }, true, 2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(NotifyDataChanged event) {

        if (foldersAdapter != null) {
            Cursor cursor = SelectionFolders.getInstance().getFoldersSortedBy(2);
            foldersAdapter.addFoldersCursor(cursor);
        }
    }

    /**
     * After a folder is created, leaves edit mode, clears selections and refreshes the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createdFolderEvent(CreateFolder event) {
        ((VideosActivity) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                SelectionFolders.getInstance().selecteUnselectAllFoldersByType(2, 0);
                // With no adapter, for example when the list had no folders, a full setupAdapter
                // is needed to build one; it also schedules its own create-folder check.
                if (foldersAdapter == null) {
                    setupAdapter();
                    return;
                }
                Cursor cursor = SelectionFolders.getInstance().getFoldersSortedBy(2);
                foldersAdapter.setEditable(false);
                foldersAdapter.addFoldersCursor(cursor);
                ((ActivityBase) requireActivity()).checkCreateFolderCaser(isVisibleToUser);
            }
        }, true, 2);
    }

    /**
     * A long press switches the activity and adapter into edit mode, then lets the activity
     * compare the selected folders with the full cursor before the adapter receives that same
     * cursor.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(LongClick event) {
        ((VideosActivity) getActivity()).editItemInCursor(this);

        if (foldersAdapter != null) {
            foldersAdapter.setEditable(true);
            Cursor cursor = SelectionFolders.getInstance().getFoldersSortedBy(2);
            ((VideosActivity) getActivity()).checkIfAllSelectedInCursor(SelectionFolders.getInstance().getAllSelectedFolders(),
                    cursor, true);
            foldersAdapter.addFoldersCursor(cursor);
        }
    }

    /**
     * Menu items are stored on the activity before setupAdapter runs, and the list is rebuilt each
     * time the menu is created.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.image_menu, menu);

        ((VideosActivity) getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((VideosActivity) getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((VideosActivity) getActivity()).menuCreateFolder = menu.findItem(R.id.item_create_folder);
        ((VideosActivity) getActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((VideosActivity) getActivity()).menuItemListSort = menu.findItem(R.id.item_list);

        setupAdapter();
        super.onCreateOptionsMenu(menu, inflater);
    }


    /**
     * Does nothing when no adapter exists; otherwise it leaves edit mode, clears selections and
     * rebuilds the list.
     */
    public void refreshAdapter() {
        ((VideosActivity) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                if (foldersAdapter != null) {
                    foldersAdapter.setEditable(false);
                    SelectionFolders.getInstance().selecteUnselectAllFoldersByType(2, 0);
                    setupAdapter();
                }
            }
        }, true, 2);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {

            // In edit mode, Home only leaves edit mode; otherwise the activity handles leaving the
            // screen.
            if (foldersAdapter != null && foldersAdapter.isEditable) {
                refreshAdapter();
            } else {
                ((ActivityBase) getActivity()).setBackRecoverData(getActivity());
            }
        }

        else if (id == R.id.item_edit) {
            ((ActivityBase) getActivity()).editItemInCursor(VideosFoldersFragment.this);

            // The activity is switched to edit mode even when no adapter exists, but the editable
            // flag can only be set on an existing one.
            if (foldersAdapter != null) {
                foldersAdapter.setEditable(true);
            }
        }

        else if (id == R.id.item_create_folder) {
            ((ActivityBase) getActivity()).showAddFolderAlert(2, null, false);
        }

        else if (id == R.id.item_select) {
            ((ActivityBase) getActivity()).selectAllInCursorByFragment(this, null);
        }

        else if (id == R.id.item_grid) {
            // Stores the layout choice and rebuilds, so checkLayout in setupAdapter picks it up;
            // item_list below works the same way with 2.
            SelfSharedPref.putInt("constant_folder_layout", 1);
            setupAdapter();
        }

        else if (id == R.id.item_list) {
            SelfSharedPref.putInt("constant_folder_layout", 2);
            setupAdapter();
        }
        // Every branch falls through to the superclass result, so no item is reported as consumed
        // here.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops the adapter's listener, clears all selections, then unregisters. onStart and
        // onResume register again.
        if (foldersAdapter != null) {
            foldersAdapter.stopRecyclerEventBus();
        }
        // Any exception from clearing selections is logged and swallowed, so the unregister below
        // still runs.
        try {
            SelectionFolders.getInstance().selecteUnselectAllFoldersByType(2, 0);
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
        // Registration happens here and again in onResume because onPause unregisters, and
        // onResume follows a pause without a new onStart.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
}
