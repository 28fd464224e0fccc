/*
 * Shows the vault's hidden audio files (folder type 3) in a RecyclerView, as a grid or list chosen
 * by the int stored under "constant_audio_layout" (1 grid, 2 list, 2 by default). The options menu
 * and the EventBus handlers ask the host ActivityBase to set up the sticky adapter, passing a
 * Runnable that calls getAllAudios. getAllAudios queries SelectionFiles and hands the cursor to
 * setupAdapter, which builds an AudiosCursorListAdapter. Long-click, delete, move and reload
 * events turn edit mode on or rebuild the list through refreshAdapter. Most methods cast
 * getActivity() to ActivityBase, so the fragment must be hosted by one.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.base.FragmentBase;
import com.callanix.vault.photo.database.SelectionFiles;
import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.music.adapter.AudiosCursorListAdapter;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.SelfSharedPref;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentAudiosList extends FragmentBase {


    /**
     * Used both as the log tag and as the two placement strings given to showInterstitial.
     */
    public static final String TAG = FragmentAudiosList.class.getName();
    public RecyclerView recyclerview;

    /**
     * Stays null until setupAdapter finds at least one file, which is why every use is
     * null-checked.
     */
    public AudiosCursorListAdapter audios_stickyHeader_recycler_adapter;

    public boolean sortByDateDec = false;
    /**
     * Mirrors the last value given to setUserVisibleHint and is read by the delayed edit-menu
     * check in setupAdapter.
     */
    public boolean isVisibleToUser = false;
    /**
     * Despite its name, onPause fills it from getLastVisibleItemPosition, and onResume scrolls
     * back to it.
     */
    public int lastFirstVisiblePosition = 0;

    public FragmentAudiosList() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "ConversationListFragment.onCreateView");
        View view = inflater.inflate(R.layout.fragment_all_audios_videos_file, container, false);

        findViews(view);


        // Without this call the framework would not invoke onCreateOptionsMenu, and the adapter
        // would not be set up from it.
        setHasOptionsMenu(true);
        return view;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();


    }

    public final void findViews(View view) {


        recyclerview = view.findViewById(R.id.recyclerview);


    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // The found menu items are stored on the activity so its own methods can show or hide
        // them. Then the sticky adapter is set up with the stored layout, defaulting to 2 (list).
        inflater.inflate(R.menu.image_menu, menu);
        ((ActivityBase) getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((ActivityBase) getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((ActivityBase) getActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((ActivityBase) getActivity()).menuItemListSort = menu.findItem(R.id.item_list);

        ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_audio_layout", 2), new Runnable() {
            @Override
            public void run() {
                getAllAudios();
            }
        }, getActivity());
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // In edit mode, Home leaves edit mode and reloads. Otherwise it goes to the activity's
        // back handling.
        if (id == android.R.id.home) {
            if (audios_stickyHeader_recycler_adapter != null && audios_stickyHeader_recycler_adapter.isEditable) {
                refreshAdapter();
            } else {
                ((ActivityBase) getActivity()).setBackRecoverData(getActivity());
            }

        } else if (id == R.id.item_edit) {
            ((ActivityBase) getActivity()).editItemInCursor(this);
            // With no files the adapter was never created, so only the activity's edit state
            // changes.
            if (audios_stickyHeader_recycler_adapter != null) {
                audios_stickyHeader_recycler_adapter.setEditable(true);
            }
        } else if (id == R.id.item_select) {
            ((ActivityBase) getActivity()).selectAllInCursorByFragment(this, null);
        } else if (id == R.id.item_grid) {
            // Stores 1 (grid) and rebuilds by reading the value back. For example, after this the
            // adapter is created with layout 1.
            SelfSharedPref.putInt("constant_audio_layout", 1);
            ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_audio_layout", 2), new Runnable() {
                @Override
                public void run() {
                    getAllAudios();
                }
            }, getActivity());

        } else if (id == R.id.item_list) {
            // Stores 2 (list), which is also the default used whenever the key is unset.
            SelfSharedPref.putInt("constant_audio_layout", 2);
            ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_audio_layout", 2), new Runnable() {
                @Override
                public void run() {
                    getAllAudios();
                }
            }, getActivity());

        }

        // Every branch falls through to the superclass, so this never returns true on its own.
        return super.onOptionsItemSelected(item);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(EventBusEvents.SetupUdapter event) {
        // The interstitial's callback is empty, so the toolbar, menu and adapter setup below run
        // at once rather than after the ad.
        AdsManager.getInstance(getActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {
            }
        }, TAG, TAG);

        ((ActivityBase) getActivity()).setup_Toolbar_Btn(R.drawable.ic_back);
        ((ActivityBase) getActivity()).setupOptionMenu();
        ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_audio_layout", 2), new Runnable() {
            @Override
            public void run() {
                getAllAudios();
            }
        }, getActivity());

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(EventBusEvents.DeleteSelectedFiles event) {
        refreshAdapter();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(EventBusEvents.LongClick event) {
        ((ActivityBase) getActivity()).editItemInCursor(this);
        if (audios_stickyHeader_recycler_adapter != null) {
            // Both cursors cover type 3, all files and selected files, so the activity can compare
            // them and update its select-all state before editing starts.
            Cursor cursorAllFilesByFolder = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(null, 3);
            Cursor cursorAllSelectedFiles = SelectionFiles.getInstance().getAllSelectedFilesByType(3);
            ((ActivityBase) getActivity()).checkIfAllSelectedInCursor(cursorAllSelectedFiles, cursorAllFilesByFolder,false);
            audios_stickyHeader_recycler_adapter.setEditable(true);
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(EventBusEvents.MovedFiles event) {
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(EventBusEvents.ReloadAdapter event) {
        refreshAdapter();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // EventBus registration follows visibility. A hidden tab unregisters, stops the adapter's
        // own bus use and calls selecteUnselectAllFiles(0), so it no longer reacts to events while
        // another tab is shown.
        try {
            this.isVisibleToUser = isVisibleToUser;
            if (isVisibleToUser) {
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
            } else {
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }
                if (audios_stickyHeader_recycler_adapter != null) {
                    audios_stickyHeader_recycler_adapter.stopRecyclerEventBus();
                }
                SelectionFiles.getInstance().selecteUnselectAllFiles(0);
            }
        } catch (Exception ex) {
            // Any failure here is only logged, and the visibility flag may already have been
            // updated.
            Log.d(TAG, ex.toString());
        }
    }


    public void getAllAudios() {

        // The default folder is created before the query. The progress dialog shown here is hidden
        // by setupAdapter only when files exist.
        try {

            ((ActivityBase) getActivity()).createDefaultFolder("Default audios", 3);
            BaseUtilities.getInstance().showProgressDialog(getActivity());
            Cursor cursorAllFilesByFolder = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(null, 3);
            setupAdapter(cursorAllFilesByFolder);


        } catch (Exception ex) {
            ((ActivityBase) getActivity()).showNoFiles(recyclerview, getActivity());
            Log.d(TAG, ex.toString());
        }
    }

    public void setupAdapter(Cursor cursorAllFilesByFolder) {
        try {
            // With zero rows the cursor is closed here and the empty view is shown. Otherwise the
            // cursor goes to the adapter. An older adapter, if any, stays in the field.
            int count = cursorAllFilesByFolder.getCount();
            if (count == 0) {
                cursorAllFilesByFolder.close();
                ((ActivityBase) getActivity()).showNoFiles(recyclerview, getActivity());
            } else {
                // Finish removals immediately instead of animating them
                recyclerview.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        dispatchRemoveFinished(holder);
                        return false;
                    }
                });
                // The layout manager comes from the activity's mLayoutManager after checkLayout
                // runs with the stored layout value.
                checkLayout(SelfSharedPref.getInt("constant_audio_layout", 2), null);
                recyclerview.setLayoutManager(((ActivityBase) getActivity()).mLayoutManager);
                recyclerview.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        dispatchRemoveFinished(holder);
                        return false;
                    }
                });
                // A new adapter is built on every load and replaces the previous one on the
                // RecyclerView.
                audios_stickyHeader_recycler_adapter = new AudiosCursorListAdapter(getActivity(), SelfSharedPref.getInt("constant_audio_layout", 2), cursorAllFilesByFolder, null);

                recyclerview.setAdapter(audios_stickyHeader_recycler_adapter);
                ((ActivityBase) getActivity()).showRecycleView(recyclerview);
                BaseUtilities.getInstance().hideProgressDialog();
                // After 500 ms the edit menu is rechecked with the current visibility. The check
                // is skipped if the fragment has been detached by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null && isAdded()){
                            ((ActivityBase)requireActivity()).checkEditMenuCaser(isVisibleToUser);
                        }
                    }
                },500);


            }

        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }
    }

    /**
     * This leaves edit mode through the activity. The callback turns editing off, clears the
     * selection for type 3, then re-queries and rebuilds the adapter, also if no adapter was ever
     * created.
     */
    public void refreshAdapter() {
        ((ActivityBase) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                if (audios_stickyHeader_recycler_adapter != null) {
                    audios_stickyHeader_recycler_adapter.setEditable(false);
                } else if (!isMenuVisible()) {
                    // a tab not shown and never loaded loads when it is shown
                    return;
                }
                // The selection is cleared before the query, so the new cursor already shows every
                // item unselected.
                SelectionFiles.getInstance().selecteUnselectAllFilesByTypeAndFolder(3, 0, null);
                Cursor cursorAllFilesByFolder = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(null, 3);
                setupAdapter(cursorAllFilesByFolder);
            }
        }, false, 3);

    }


    @Override
    public void onStop() {
        super.onStop();
        // Stopping mirrors the hidden branch of setUserVisibleHint: the adapter's bus use stops,
        // the fragment unregisters and selections are reset.
        if (audios_stickyHeader_recycler_adapter != null) {
            audios_stickyHeader_recycler_adapter.stopRecyclerEventBus();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        try {
            SelectionFiles.getInstance().selecteUnselectAllFiles(0);
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers whenever the fragment starts, even if the visibility hint is false.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);

        }

    }


    @Override
    public void onPause() {
        super.onPause();
        try {
            // If the activity or its layout manager is missing, the exception is logged and the
            // previous position is kept.
            lastFirstVisiblePosition = ((ActivityBase) getActivity()).mLayoutManager.getLastVisibleItemPosition();
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }
        Log.d(TAG, String.valueOf(lastFirstVisiblePosition));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog covers a 200 ms wait. Then it is hidden and the list smooth-scrolls to the
        // position saved in onPause, using a fresh RecyclerView.State.
        BaseUtilities.getInstance().showProgressDialog(getActivity());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                BaseUtilities.getInstance().hideProgressDialog();
                try {
                    ((ActivityBase) getActivity()).mLayoutManager.smoothScrollToPosition(recyclerview, new RecyclerView.State(), lastFirstVisiblePosition);
                } catch (Exception ex) {
                    Log.d(TAG, ex.toString());
                }
            }
        }, 200);

    }

}
