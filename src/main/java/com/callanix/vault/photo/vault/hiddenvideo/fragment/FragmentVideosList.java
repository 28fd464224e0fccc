/*
 * Shows the hidden videos (folder type 2) in a RecyclerView, built from a SelectionFiles cursor,
 * and leaves menus, toolbar, empty state and the layout manager to the host, which must be an
 * ActivityBase or every cast throws. Loading starts when the menu is created or a SetupUdapter
 * event arrives: setupStickyAdapter receives getAllVideos as its loader, which queries the cursor
 * and hands it to setupAdapter. Delete, move and reload events all go through refreshAdapter,
 * which hands a rebuild runnable to the activity's onBackPressedInCursor. The preference
 * "constant_video_layout" (1 from the grid item, 2 from the list item) picks the layout for both
 * the layout manager and the adapter. EventBus registration follows onStart/onStop and the
 * visibility hint.
 */
package com.callanix.vault.photo.vault.hiddenvideo.fragment;

import android.annotation.SuppressLint;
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.base.FragmentBase;
import com.callanix.vault.photo.database.SelectionFiles;
import com.callanix.vault.photo.events.EventBusEvents.DeleteSelectedFiles;
import com.callanix.vault.photo.events.EventBusEvents.LongClick;
import com.callanix.vault.photo.events.EventBusEvents.MovedFiles;
import com.callanix.vault.photo.events.EventBusEvents.ReloadAdapter;
import com.callanix.vault.photo.events.EventBusEvents.SetupUdapter;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.vault.hiddenvideo.adapter.VideosCursorListAdapter;
import com.callanix.vault.photo.vault.hiddenvideo.video_player.video_db.AppDatabase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentVideosList extends FragmentBase {

    /**
     * Used both as the log tag and as both string arguments to showInterstitial.
     */
    public static final String TAG = "com.callanix.vault.photo.vault.hiddenvideo.fragment.FragmentVideosList";

    public View view;

    public VideosCursorListAdapter videos_stickyHeader_recycler_adapter;

    public RecyclerView recyclerview;

    /**
     * Despite the name, onPause stores the last visible item position here, and onResume scrolls
     * back to it; it starts at 0.
     */
    public int lastFirstVisiblePosition = 0;

    /**
     * Mirrors the latest setUserVisibleHint value and is passed to checkEditMenuCaser after the
     * adapter is attached.
     */
    public boolean isVisibleToUser = false;

    public FragmentVideosList() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "ConversationListFragment.onCreateView");
        view = inflater.inflate(R.layout.fragment_all_audios_videos_file, container, false);
        findViews(view);

        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);

        // The instance survives configuration changes, so fields such as lastFirstVisiblePosition
        // persist while the view is inflated again.
        setRetainInstance(true);

        // The returned database is ignored here.
        AppDatabase.Companion.getDatabase(getActivity());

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
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // The items are stored on the activity for later show/hide, and then the first list is
        // built with the saved layout, defaulting to 1.
        inflater.inflate(R.menu.image_menu, menu);

        ((ActivityBase) getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((ActivityBase) getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((ActivityBase) getActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((ActivityBase) getActivity()).menuItemListSort = menu.findItem(R.id.item_list);

        ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_video_layout", 1), this::getAllVideos, getActivity());

        super.onCreateOptionsMenu(menu, inflater);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // While the adapter is in edit mode, home leaves edit mode through refreshAdapter
            // instead of leaving the screen.
            case android.R.id.home:
                if (videos_stickyHeader_recycler_adapter != null && videos_stickyHeader_recycler_adapter.isEditable) {
                    refreshAdapter();
                } else {
                    ((ActivityBase) getActivity()).setBackRecoverData(getActivity());
                }
                break;

            case R.id.item_edit:
                ((ActivityBase) getActivity()).editItemInCursor(FragmentVideosList.this);
                // The adapter is null until the first non-empty load, so edit can be chosen before
                // any list exists.
                if (videos_stickyHeader_recycler_adapter != null)
                    videos_stickyHeader_recycler_adapter.setEditable(true);

                break;

            case R.id.item_select:
                ((ActivityBase) getActivity()).selectAllInCursorByFragment(FragmentVideosList.this, null);
                break;

            case R.id.item_grid:
                // The value is written and then read straight back, so setupStickyAdapter receives
                // 1 here and 2 in the list branch.
                SelfSharedPref.putInt("constant_video_layout", 1);
                ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_video_layout", 1), this::getAllVideos, getActivity());
                break;

            case R.id.item_list:
                SelfSharedPref.putInt("constant_video_layout", 2);
                ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_video_layout", 1), this::getAllVideos, getActivity());
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(SetupUdapter setupUdapter) {

        // The ad callback is empty, so the steps below run as soon as showInterstitial returns,
        // not when the ad closes.
        AdsManager.getInstance(getActivity()).showInterstitial(() -> {

        }, TAG, TAG);
        ((ActivityBase) getActivity()).setup_Toolbar_Btn(R.drawable.ic_back);
        ((ActivityBase) getActivity()).setupOptionMenu();
        ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_video_layout", 1), this::getAllVideos, getActivity());
        ((ActivityBase) getActivity()).checkRateDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(DeleteSelectedFiles deleteSelectedFiles) {

        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(LongClick longClickEvent) {
        ((ActivityBase) getActivity()).editItemInCursor(FragmentVideosList.this);
        if (videos_stickyHeader_recycler_adapter != null) {
            // All type-2 files are compared with the selected type-2 files so the activity can
            // update its select-all state for this tab.
            Cursor cursor = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(null, 2);
            ((ActivityBase) getActivity()).checkIfAllSelectedInCursor(SelectionFiles.getInstance().getAllSelectedFilesByType(2), cursor, false);
            videos_stickyHeader_recycler_adapter.setEditable(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(MovedFiles movedFiles) {

        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(ReloadAdapter reloadAdapter) {
        refreshAdapter();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            this.isVisibleToUser = isVisibleToUser;
            // Only the tab being shown stays registered, so events from shared actions reach the
            // visible list alone.
            if (isVisibleToUser) {
                // EventBus throws when an already registered subscriber registers again, and
                // onStart may have registered first.
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
            } else {
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }
            }
            // This runs whether the tab is being shown or hidden, as does the selection reset that
            // follows; any exception is only logged.
            if (videos_stickyHeader_recycler_adapter != null) {
                videos_stickyHeader_recycler_adapter.stopRecyclerEventBus();
            }

            SelectionFiles.getInstance().selecteUnselectAllFiles(0);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }

    public void getAllVideos() {
        // The runnable is run synchronously on the calling thread, not posted, so the try below
        // catches failures from folder creation and the query.
        Runnable runable = () -> {

            ((ActivityBase) getActivity()).createDefaultFolder("Default videos", 2);

            // setupAdapter hides this dialog once an adapter is attached.
            BaseUtilities.getInstance().showProgressDialog(getActivity());
            setupAdapter(SelectionFiles.getInstance().getFilesByFileIdOrFolderType(null, 2));


        };
        try {
            runable.run();
        } catch (Exception e) {
            ((ActivityBase) getActivity()).showNoFiles(recyclerview, getActivity());
            Log.d(TAG, e.toString());
        }
    }

    public void setupAdapter(Cursor cursor_videos) {
        try {
            // An empty cursor is closed here because no adapter will take it; a non-empty one is
            // handed to the adapter.
            if (cursor_videos.getCount() == 0) {
                cursor_videos.close();
                ((ActivityBase) getActivity()).showNoFiles(recyclerview, getActivity());
            } else {

                // dispatchRemoveFinished ends the removal at once and returning false says nothing
                // is pending, so removed rows vanish without a fade; the second identical animator
                // set below replaces this one.
                recyclerview.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        dispatchRemoveFinished(holder);
                        return false;
                    }
                });
                checkLayout(SelfSharedPref.getInt("constant_video_layout", 1), null);
                // Reads the layout manager from the activity, after checkLayout has been called
                // with the same preference value.
                recyclerview.setLayoutManager(((ActivityBase) getActivity()).mLayoutManager);

                recyclerview.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        dispatchRemoveFinished(holder);
                        return false;
                    }
                });

                // The adapter receives the same layout value as the layout manager; for example,
                // after the list item it gets 2.
                videos_stickyHeader_recycler_adapter =
                        new VideosCursorListAdapter(getActivity(), SelfSharedPref.getInt("constant_video_layout", 1), cursor_videos, null);
                recyclerview.setAdapter(videos_stickyHeader_recycler_adapter);

                ((ActivityBase) getActivity()).showRecycleView(recyclerview);
                BaseUtilities.getInstance().hideProgressDialog();
                // Handler() posts to the current thread's looper; after 500 ms the fragment may be
                // detached, hence the check before requireActivity.
                new Handler().postDelayed(() -> {
                    if (getActivity() != null && isAdded()) {
                        ((ActivityBase) requireActivity()).checkEditMenuCaser(isVisibleToUser);
                    }
                }, 500);
            }

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }

    /**
     * The activity decides, through onBackPressedInCursor, when the runnable runs. When it runs,
     * it leaves edit mode, clears type-2 selections and rebuilds from a new cursor, also when no
     * adapter exists yet.
     */
    public void refreshAdapter() {
        Runnable runnable = () -> {
            if (videos_stickyHeader_recycler_adapter != null) {
                videos_stickyHeader_recycler_adapter.setEditable(false);
            } else if (!isMenuVisible()) {
                // a tab not shown and never loaded loads when it is shown
                return;
            }
            // Selections are cleared before the new query, so the rebuilt list is read after the
            // reset.
            SelectionFiles.getInstance().selecteUnselectAllFilesByTypeAndFolder(2, 0, null);
            Cursor cursor = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(null, 2);
            setupAdapter(cursor);
        };
        ((ActivityBase) getActivity()).onBackPressedInCursor(runnable, false, 2);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Mirrors onStart: the adapter's bus and the fragment's subscription stop while the screen
        // is not visible.
        if (videos_stickyHeader_recycler_adapter != null) {
            videos_stickyHeader_recycler_adapter.stopRecyclerEventBus();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        try {
            // Selections are reset with 0 on every stop, so returning to the screen starts with
            // the value that 0 sets.
            SelectionFiles.getInstance().selecteUnselectAllFiles(0);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        int position;
        try {
            // Any failure, such as a missing layout manager, keeps the previously saved position.
            position = ((ActivityBase) getActivity()).mLayoutManager.getLastVisibleItemPosition();
            lastFirstVisiblePosition = position;

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        Log.d(TAG, String.valueOf(lastFirstVisiblePosition));


    }

    @Override
    public void onResume() {
        super.onResume();

        // The dialog covers the 200 ms wait, after which the list scrolls back; for example, if
        // item 37 was last visible at pause, it scrolls until 37 is shown.
        BaseUtilities.getInstance().showProgressDialog(getActivity());
        new Handler().postDelayed(() -> {

            BaseUtilities.getInstance().hideProgressDialog();
            try {
                ((ActivityBase) getActivity()).mLayoutManager.smoothScrollToPosition(recyclerview, new RecyclerView.State(), lastFirstVisiblePosition);
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
        }, 200);


    }
}
