/*
 * Lists the type-1 files from SelectionFiles in a RecyclerView through an ImagesCursorListAdapter,
 * and drives edit mode, select-all and grid/list switching from the options menu. Loading goes
 * getAllImages, then a fresh cursor, then setupAdapter. refreshAdapter and several EventBus events
 * reload the same way after the host's onBackPressedInCursor step. The layout choice lives in the
 * "constant_images_layout" preference: the grid item writes 1, the list item writes 2, and 1 is
 * the default. That value is read again each time the adapter is built. The fragment is subscribed
 * to EventBus from onStart, or from becoming the visible page, until onStop or being hidden, and
 * both exits clear selections. The scroll position is saved in onPause and restored shortly after
 * onResume.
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

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.base.FragmentBase;
import com.callanix.vault.photo.database.SelectionFiles;
import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.vault.hiddenimages.adapter.ImagesCursorListAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllImagesFragment extends FragmentBase {
    public static final String TAG = AllImagesFragment.class.getCanonicalName();
    public View view;
    public RecyclerView recyclerview;

    /**
     * Stays null until setupAdapter finds at least one file, so every use checks for null first.
     */
    public ImagesCursorListAdapter images_cursor_list_adapter;
    /**
     * Despite the name, it holds the host layout manager's last visible position, saved in onPause
     * and scrolled back to in onResume.
     */
    public int lastFirstVisiblePosition = 0;
    /**
     * Last value passed to setUserVisibleHint; the delayed menu check in setupAdapter reads it.
     */
    public boolean isVisibleToUser = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_all_audios_videos_file, container, false);
        findViews(view);
        setHasOptionsMenu(true);
        // A retained instance keeps these fields, including the adapter and saved position, across
        // activity recreation.
        setRetainInstance(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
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
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu items are stored in fields of the host activity rather than in this fragment,
        // so host methods called later can reach them.
        inflater.inflate(R.menu.image_menu, menu);
        ((ActivityBase) getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((ActivityBase) getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((ActivityBase) getActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((ActivityBase) getActivity()).menuItemListSort = menu.findItem(R.id.item_list);
        ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_images_layout", 1), new Runnable() {
            @Override
            public void run() {
                // The list is only loaded through this callback, and the host's setupStickyAdapter
                // decides when it runs; setupAdapter later attaches the host's mLayoutManager.
                getAllImages();
            }
        }, getActivity());
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // In edit mode the back arrow leaves edit mode and reloads instead of going back.
        if (id == android.R.id.home) {
            if (images_cursor_list_adapter != null && images_cursor_list_adapter.isEditable) {
                refreshAdapter();
            } else {
                ((ActivityBase) getActivity()).setBackRecoverData(getActivity());
            }
        } else if (id == R.id.item_edit) {
            ((ActivityBase) getActivity()).editItemInCursor(this);
            // The adapter is null when no files were found or loading failed, so only the host is
            // told to enter edit mode.
            if (images_cursor_list_adapter != null)
                images_cursor_list_adapter.setEditable(true);
        } else if (id == R.id.item_select) {
            ((ActivityBase) getActivity()).selectAllInCursorByFragment(this, null);
        } else if (id == R.id.item_grid) {
            // The preference is written before the host reads it back, so the rebuild uses the new
            // grid value 1.
            SelfSharedPref.putInt("constant_images_layout", 1);
            ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_images_layout", 1), new Runnable() {
                @Override
                public void run() {
                    getAllImages();
                }
            }, getActivity());
        } else if (id == R.id.item_list) {
            // Same rebuild path as grid, with the list value 2 stored first.
            SelfSharedPref.putInt("constant_images_layout", 2);
            ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_images_layout", 1), new Runnable() {
                @Override
                public void run() {
                    getAllImages();
                }
            }, getActivity());
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The interstitial's callback is empty, and the toolbar, menu and list setup below run
     * straight after the call returns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(EventBusEvents.SetupUdapter setupAdapter) {
        AdsManager.getInstance(getActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {
            }
        }, TAG, TAG);

        ((ActivityBase) getActivity()).setup_Toolbar_Btn(R.drawable.ic_back);
        ((ActivityBase) getActivity()).setupOptionMenu();
        ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_images_layout", 1), new Runnable() {
            @Override
            public void run() {
                getAllImages();
            }
        }, getActivity());
        ((ActivityBase) getActivity()).checkRateDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(EventBusEvents.ReloadAdapter reloadAdapter) {
        // Reload, move and delete events all take the same path through refreshAdapter.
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
    public void longClickEvent(EventBusEvents.LongClick longClick) {
        ((ActivityBase) getActivity()).editItemInCursor(this);
        if (images_cursor_list_adapter != null) {
            // A fresh cursor of all type-1 files is compared with the selected files of that type;
            // the final false differs from the folder fragment, which passes true.
            Cursor cursor = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(null, 1);
            ((ActivityBase) getActivity()).checkIfAllSelectedInCursor(SelectionFiles.getInstance().getAllSelectedFilesByType(1), cursor, false);
            images_cursor_list_adapter.setEditable(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Registration follows page visibility, so only the page on screen handles bus events.
        // Hiding also stops the adapter's own bus use and clears selections. Any exception is
        // logged, not thrown.
        super.setUserVisibleHint(isVisibleToUser);
        try {
            this.isVisibleToUser = isVisibleToUser;
            if (isVisibleToUser) {
                // Guarded because EventBus rejects registering the same subscriber twice, and
                // onStart may already have registered it.
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
            } else {
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }
                if (images_cursor_list_adapter != null) {
                    images_cursor_list_adapter.stopRecyclerEventBus();
                }
                SelectionFiles.getInstance().selecteUnselectAllFiles(0);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * A default folder of type 1 is created through the host before the query. If any step throws,
     * the empty view is shown instead of the list.
     */
    public void getAllImages() {
        try {
            ((ActivityBase) getActivity()).createDefaultFolder("Default images", 1);
            BaseUtilities.getInstance().showProgressDialog(getActivity());
            Cursor cursor = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(null, 1);
            setupAdapter(cursor);
        } catch (Exception e) {
            ((ActivityBase) getActivity()).showNoFiles(recyclerview, getActivity());
            Log.d(TAG, e.toString());
        }
    }

    /**
     * An empty cursor is closed here, because no adapter is built to take it.
     */
    public void setupAdapter(Cursor cursor) {
        try {
            if (cursor.getCount() == 0) {
                cursor.close();
                ((ActivityBase) getActivity()).showNoFiles(recyclerview, getActivity());
            } else {
                // finish removals at once instead of animating them
                recyclerview.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        // Finishing the removal at once and returning false tells RecyclerView no
                        // removal animation is pending for this holder.
                        dispatchRemoveFinished(holder);
                        return false;
                    }
                });
                // The layout check runs with the stored layout before the host's mLayoutManager is
                // attached to the list.
                checkLayout(SelfSharedPref.getInt("constant_images_layout", 1), null);
                recyclerview.setLayoutManager(((ActivityBase) getActivity()).mLayoutManager);

                // finish removals at once instead of animating them
                recyclerview.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        dispatchRemoveFinished(holder);
                        return false;
                    }
                });
                // The adapter is given the same layout value, so its rows follow the current grid
                // or list choice.
                images_cursor_list_adapter = new ImagesCursorListAdapter(getActivity(), SelfSharedPref.getInt("constant_images_layout", 1), cursor, null);
                recyclerview.setAdapter(images_cursor_list_adapter);
                ((ActivityBase) getActivity()).showRecycleView(recyclerview);
                BaseUtilities.getInstance().hideProgressDialog();
                // re-check the edit menu state once the list is shown
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After 500 ms the fragment may be detached; requireActivity would throw
                        // then, so both conditions are checked first.
                        if (getActivity() != null && isAdded()) {
                            ((ActivityBase) requireActivity()).checkEditMenuCaser(isVisibleToUser);
                        }
                    }
                }, 500);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }


    /**
     * Leaves edit mode through the host. The callback rebuilds the list from a fresh cursor,
     * also when no adapter has been built yet.
     */
    public void refreshAdapter() {
        ((ActivityBase) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                // With an adapter present, edit mode is switched off before the reload.
                if (images_cursor_list_adapter != null) {
                    images_cursor_list_adapter.setEditable(false);
                } else if (!isMenuVisible()) {
                    // a tab not shown and never loaded loads when it is shown
                    return;
                }
                // reset selected items
                SelectionFiles.getInstance().selecteUnselectAllFilesByTypeAndFolder(1, 0, null);
                // The host call passes false and 1; once it has run, a fresh cursor replaces the
                // adapter.
                Cursor cursor = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(null, 1);
                setupAdapter(cursor);
            }
        }, false, 1);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Same cleanup as being hidden, so nothing stays selected or subscribed after the fragment
        // stops.
        if (images_cursor_list_adapter != null) {
            images_cursor_list_adapter.stopRecyclerEventBus();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        try {
            SelectionFiles.getInstance().selecteUnselectAllFiles(0);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Guarded, since setUserVisibleHint may already have registered this subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // If the host has no layout manager yet, the exception is logged and the previously
            // saved position is kept.
            lastFirstVisiblePosition = ((ActivityBase) getActivity()).mLayoutManager.getLastVisibleItemPosition();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        Log.d(TAG, String.valueOf(lastFirstVisiblePosition));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog covers a 200 ms delay, after which the list smooth-scrolls to the saved
        // position using a blank RecyclerView.State.
        BaseUtilities.getInstance().showProgressDialog(getActivity());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseUtilities.getInstance().hideProgressDialog();
                try {
                    ((ActivityBase) getActivity()).mLayoutManager.smoothScrollToPosition(recyclerview, new RecyclerView.State(), lastFirstVisiblePosition);
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }
        }, 200);
    }
}
