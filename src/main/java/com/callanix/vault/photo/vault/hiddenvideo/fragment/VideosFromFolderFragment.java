/*
 * A fragment that lists the videos of one folder and rebuilds that list whenever the layout
 * changes or an EventBus event reports a change. The list is first built when the options menu is
 * created: setupStickyAdapter on the activity receives a Runnable that queries the folder's files
 * and passes the cursor to setupCursorAdapter. Events are received only between onStart and
 * onStop. The move, delete and reload events all go through refreshAdapter, which leaves edit
 * mode, clears selection for the folder and queries again. The scroll position is saved in onPause
 * and restored 200 ms after onResume.
 */
package com.callanix.vault.photo.vault.hiddenvideo.fragment;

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
import com.callanix.vault.photo.vault.hiddenvideo.VideosActivity;
import com.callanix.vault.photo.vault.hiddenvideo.adapter.VideosCursorListAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the videos of one folder through a cursor adapter. The layout is kept under
 * "constant_video_layout", where 1 is grid and 2 is list. folder_model is set by the one-argument
 * constructor, which also keeps it in the arguments, and onCreate restores it from there when the
 * framework re-creates the fragment; every cursor query reads its folder_id and folder_type.
 */
public class VideosFromFolderFragment extends FragmentBase {

    /**
     * Used as the log tag, and passed twice to showInterstitial by both ad-gated event handlers.
     */
    public String TAG = VideosFromFolderFragment.class.getCanonicalName();
    public FolderModel folder_model;

    public RecyclerView recyclerview;
    /**
     * Despite the name, onPause fills this from getLastVisibleItemPosition, and onResume scrolls
     * back to that position.
     */
    public int lastFirstVisiblePosition = 0;
    /**
     * Stays null until a query returns at least one row. An empty result later leaves the previous
     * adapter reference in place, so the null checks below only catch a folder that has never had
     * files loaded.
     */
    public VideosCursorListAdapter videos_cursor_list_adapter;

    public VideosFromFolderFragment() {

    }

    public VideosFromFolderFragment(FolderModel model) {
        folder_model = model;
        Bundle args = new Bundle();
        args.putSerializable("folder_model", model);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are read only when the field was not already set by the one-argument
        // constructor.
        if (folder_model == null && getArguments() != null) {
            folder_model = (FolderModel) getArguments().getSerializable("folder_model");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_files_from_folder, container, false);
        findViews(view);

        // Without this call onCreateOptionsMenu would not run, and that method is where the list
        // is first loaded.
        setHasOptionsMenu(true);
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
        // Each menu item found is stored in a field of the activity, alongside the activity's
        // other cursor-handling state.
        inflater.inflate(R.menu.image_menu, menu);

        ((ActivityBase) getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((ActivityBase) getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((ActivityBase) getActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((ActivityBase) getActivity()).menuItemListSort = menu.findItem(R.id.item_list);

        ((ActivityBase) getActivity()).setupStickyAdapter
                (SelfSharedPref.getInt("constant_video_layout", 1), new Runnable() {
                    // The layout value is read with 1 (grid) as its default; this Runnable
                    // performs the query and the adapter build for that layout.
                    @Override
                    public void run() {
                        Cursor c = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                        setupCursorAdapter(c);
                    }
                }, getActivity());
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // In edit mode, Home leaves edit mode by refreshing the list; otherwise it returns to
        // VideosActivity.
        if (item.getItemId() == android.R.id.home) {
            if (videos_cursor_list_adapter != null && videos_cursor_list_adapter.isEditable) {
                refreshAdapter();
            } else {

                goBack();
            }
        } else if (item.getItemId() == R.id.item_edit) {
            ((ActivityBase) getActivity()).editItemInCursor(null);

            // Edit mode is set on the activity first; the adapter flag is set only when a list has
            // been built.
            if (videos_cursor_list_adapter != null) {
                videos_cursor_list_adapter.setEditable(true);
            }
        } else if (item.getItemId() == R.id.item_select) {
            ((ActivityBase) getActivity()).selectAllInCursorByFragment(this,folder_model.folder_id);
        } else if (item.getItemId() == R.id.item_grid) {
            // The choice is stored before the rebuild, so both setupStickyAdapter and
            // setupCursorAdapter read the new value; tapping list stores 2, getInt then returns 2,
            // and the new adapter is created with layout 2.
            SelfSharedPref.putInt("constant_video_layout", 1);
            ((ActivityBase) getActivity()).setupStickyAdapter
                    (SelfSharedPref.getInt("constant_video_layout", 1), new Runnable() {
                        @Override
                        public void run() {
                            Cursor c = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                            setupCursorAdapter(c);
                        }
                    }, getActivity());
        } else if (item.getItemId() == R.id.item_list) {
            SelfSharedPref.putInt("constant_video_layout", 2);
            ((ActivityBase) getActivity()).setupStickyAdapter
                    (SelfSharedPref.getInt("constant_video_layout", 1), new Runnable() {
                        @Override
                        public void run() {
                            Cursor c = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                            setupCursorAdapter(c);
                        }
                    }, getActivity());
        }

        // The superclass result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    public void goBack() {
        // onStop makes the same call, so selection is reset whichever way the fragment is left.
        SelectionFiles.getInstance().selecteUnselectAllFiles(0);
        Intent intent = new Intent(getContext(), VideosActivity.class);
        intent.putExtra("back", true);
        // With CLEAR_TOP, if VideosActivity is already in the task, the activities above it are
        // finished and it receives this intent with "back" set to true.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        BaseUtilities.getInstance().swipeBackBetweenActivities(getActivity());
    }

    public void setupCursorAdapter(Cursor c) {
        // An empty cursor is closed here because no adapter receives it; a non-empty one is handed
        // to the new adapter.
        if (c.getCount() == 0) {
            ((ActivityBase)getActivity()).showNoFiles(recyclerview, getActivity());
            c.close();
        } else {
            videos_cursor_list_adapter = new VideosCursorListAdapter(getActivity(),
                    SelfSharedPref.getInt("constant_video_layout", 1),
                    c, folder_model.folder_id);
            // Removals are finished at once without animating; returning false tells RecyclerView
            // that no animation is pending for the holder.
            recyclerview.setItemAnimator(new DefaultItemAnimator() {
                @Override
                public boolean animateRemove(RecyclerView.ViewHolder holder) {
                    dispatchRemoveFinished(holder);
                    return false;
                }
            });
            checkLayout(SelfSharedPref.getInt("constant_video_layout", 1), null);
            recyclerview.setLayoutManager(((ActivityBase) getActivity()).mLayoutManager);
            recyclerview.setItemAnimator(new DefaultItemAnimator() {
                @Override
                public boolean animateRemove(RecyclerView.ViewHolder holder) {
                    dispatchRemoveFinished(holder);
                    return false;
                }
            });
            // The adapter is attached only after the layout manager, so the first layout pass uses
            // the chosen grid or list manager.
            recyclerview.setAdapter(videos_cursor_list_adapter);
            ((ActivityBase)getActivity()).showRecycleView(recyclerview);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered guards matter because EventBus throws when an object is registered
        // twice, and unregistering in onStop pairs with this call.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // The adapter's own event subscription is stopped before the selection flags are reset.
        if (videos_cursor_list_adapter != null)
            videos_cursor_list_adapter.stopRecyclerEventBus();

        SelectionFiles.getInstance().selecteUnselectAllFiles(0);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(EventBusEvents.SetupUdapter info) {

        // The rebuild and setupOptionMenu run inside the Runnable handed to showInterstitial, so
        // they happen whenever AdsManager invokes it rather than immediately.
        AdsManager.getInstance(getActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {
                ((ActivityBase)getActivity()).setupStickyAdapter
                        (SelfSharedPref.getInt("constant_video_layout", 1), new Runnable() {
                            @Override
                            public void run() {
                                Cursor c = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                                setupCursorAdapter(c);
                            }
                        }, getActivity());

                ((ActivityBase)getActivity()).setupOptionMenu();
            }
        }, TAG, TAG);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(EventBusEvents.MovedFiles event) {
        AdsManager.getInstance(getActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {
                // Any exception from the refresh is caught and dropped without logging.
                try {
                    refreshAdapter();
                } catch (Exception e) {
                }
            }
        }, TAG, TAG);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(EventBusEvents.DeleteSelectedFiles event) {
        // Deleted files disappear because the list is rebuilt from a fresh query.
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(EventBusEvents.LongClick event) {
        ((ActivityBase)getActivity()).editItemInCursor(null);
        // Without an adapter, only the activity's edit mode is entered. With one, the activity
        // compares this folder's cursor against every selected file of the folder type before the
        // adapter becomes editable.
        if (videos_cursor_list_adapter != null) {
            Cursor c = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
            ((ActivityBase)getActivity()).checkIfAllSelectedInCursor
                    (SelectionFiles.getInstance().getAllSelectedFilesByType(folder_model.folder_type), c, false);
            videos_cursor_list_adapter.setEditable(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(EventBusEvents.ReloadAdapter event) {
        refreshAdapter();
    }

    /**
     * The whole rebuild is passed as a Runnable to the activity's onBackPressedInCursor, together
     * with false and 2. Inside it: the adapter leaves edit mode, the folder's selection flags are
     * cleared, the files are queried again and the list is rebuilt.
     */
    public void refreshAdapter() {
        ((ActivityBase)getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                // With no adapter, the folder was empty when last loaded; it is still re-queried,
                // so files added since then show up.
                if (videos_cursor_list_adapter != null) {
                    videos_cursor_list_adapter.setEditable(false);
                }
                // The reset is limited to this folder's type and id, whereas goBack and onStop
                // reset every file.
                SelectionFiles.getInstance().selecteUnselectAllFilesByTypeAndFolder(folder_model.folder_type, 0, folder_model.folder_id);
                Cursor c = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                setupCursorAdapter(c);
            }
        },false, 2);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // If reading the position throws, the exception is logged and the value from the
            // previous pause is kept.
            lastFirstVisiblePosition = ((ActivityBase)getActivity()).mLayoutManager.getLastVisibleItemPosition();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        Log.d(TAG, String.valueOf(lastFirstVisiblePosition));
    }

    @Override
    public void onResume() {
        super.onResume();

        BaseUtilities.getInstance().showProgressDialog(getActivity());
        // The progress dialog stays up for 200 ms. The Runnable then hides it and smooth-scrolls
        // to the saved position with a fresh RecyclerView.State, and any exception from the scroll
        // is logged.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseUtilities.getInstance().hideProgressDialog();
                try {
                    ((ActivityBase)getActivity()).mLayoutManager.smoothScrollToPosition(recyclerview, new RecyclerView.State(), lastFirstVisiblePosition);
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }
        }, 200);
    }
}
