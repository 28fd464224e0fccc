/*
 * Hosts the downloads screen, a ViewPager of fragments kept in step with a tab strip. Scrolling to
 * a page resets the toolbar, the trash sheet and the file selection, then reloads the file views
 * for the matching Downloads folder record. While started, the activity listens on the EventBus
 * for reload and moved-files events, both of which close the folder panel through
 * onBackPressedInCursor.
 */
package com.callanix.vault.photo.vault.mediadownloader.filedownloads;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.database.SelectionFiles;
import com.callanix.vault.photo.database.SelectionFolders;
import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.models.FolderModel;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.AnimUtils;
import com.callanix.vault.photo.utils.TitleToolbar;
import com.callanix.vault.photo.vault.mediadownloader.filedownloads.adapters.FragmentsPageAdapter;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadsActivity extends ActivityBase {
    public TitleToolbar toolbar;
    public String TAG = DownloadsActivity.class.getCanonicalName();
    public FragmentsPageAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    public ViewPager mViewPager;

    /**
     * findViews must run before setupFragments, because the pager listeners are wired to the tab
     * layout it fetches.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_downloads_images_videos_audio);
        findViews();
        setHeaderInfo(toolbar, null, getString(R.string.downloads), false);
        setupFragments();
    }

    public void findViews() {

        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#07ccde"));
    }

    public void setupFragments() {

        // Create the adapter that will return a fragment for each of the three
        // primary sections of the activity.
        mSectionsPagerAdapter = new FragmentsPageAdapter(getSupportFragmentManager());
        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);

        mViewPager.setAdapter(mSectionsPagerAdapter);

        // Keep the tabs and the pager in sync.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

        // onPageScrolled fires on every scroll frame, not once per page, so the reset and reload
        // below repeat while the user swipes.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                setup_Toolbar_Btn(R.drawable.ic_back);
                showBottomSheetTrash(false);
                SelectionFiles.getInstance().selecteUnselectAllFiles(0);
                // Page positions map to folder ids one higher: page 0 loads id 1 and page 2 loads
                // id 3; any other position reloads nothing.
                switch (position) {
                    case 0:
                        setupView("Downloads", 1);
                        break;

                    case 1:
                        setupView("Downloads", 2);
                        break;

                    case 2:
                        setupView("Downloads", 3);
                        break;
                }
            }

            @Override public void onPageSelected(int position) {

            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override public void onStart() {
        super.onStart();
        // EventBus throws if a subscriber registers twice, so the check guards repeated onStart
        // calls.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        bannerView = findViewById(R.id.bannerView);
        // INVISIBLE hides the folder panel but keeps its layout space.
        AdsManager.getInstance(this).checkBanner(bannerView);  if (fragment_folder_constr != null) {
            fragment_folder_constr.setVisibility(View.INVISIBLE);
        }
    }

    @Override public void onStop() {
        super.onStop();
        // Unregistering here pairs with onStart, so no events reach the activity while it is
        // stopped.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        Log.e("TAG", "onStop: ");
    }

    @Override public void onPause() {
        super.onPause();

    }

    @Override public void onResume() {
        super.onResume();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(EventBusEvents.ReloadAdapter object) {
        onBackPressedInCursor(() -> {
            AnimUtils.getInstance().slideDown(fragment_folder_constr);
            showBottomSheetTrash(false);
        },false,7);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(EventBusEvents.MovedFiles object) {
        // The panel is closed from the callback passed to showInterstitial, with the same steps as
        // reloadAdapterEvent.
        AdsManager.getInstance(this).showInterstitial(() -> {
            try {
                onBackPressedInCursor(() -> {
                    AnimUtils.getInstance().slideDown(fragment_folder_constr);
                    showBottomSheetTrash(false);
                },false,7);
            } catch (Exception e) {
            }
        }, TAG, TAG);
    }

    /**
     * While the folder panel is visible, a touch outside it slides the panel down and returns
     * true, so that touch never reaches the views beneath; other touches dispatch normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) { if (fragment_folder_constr != null){
            if (fragment_folder_constr.getVisibility() == View.VISIBLE){

                Rect outRect = new Rect();
                fragment_folder_constr.getGlobalVisibleRect(outRect);

                // Compares the raw touch point with the panel's visible rectangle; e.g. with the
                // panel at (0,1200)-(1080,1920), a tap at y 500 falls outside and closes it.
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())){
                    AnimUtils.getInstance().slideDown(fragment_folder_constr);
                    return true;
                }
            }

        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Builds a FolderModel only when the cursor has rows and closes the cursor right after;
     * findFilesViews gets the content root and a null model when no record was found.
     */
    public void setupView(String type, int id) {
        Cursor cursor = SelectionFolders.getInstance().searchFolder(type, id);
        FolderModel folderModel = null;
        if (cursor != null && cursor.getCount() > 0) {
            folderModel = new FolderModel(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        View view = getWindow().getDecorView().findViewById(android.R.id.content);
        findFilesViews(view, folderModel);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so the default back handling never runs; setBackRecoverData runs
        // instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setBackRecoverData(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
