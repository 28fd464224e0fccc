package com.callanix.vault.photo.vault.hiddenvideo.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.callanix.vault.photo.vault.hiddenvideo.fragment.FragmentVideosList;
import com.callanix.vault.photo.vault.hiddenvideo.fragment.VideosFoldersFragment;

/**
 * The two tabs of VideosActivity: tab 0 lists every hidden item, tab 1 the albums.
 * The legacy constructor keeps FragmentPagerAdapter's setUserVisibleHint behaviour, which the tab
 * fragments use to register on the EventBus and to show only the current tab's menu.
 */
public class VideosPageAdapter extends FragmentPagerAdapter {

    public VideosPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new FragmentVideosList();
        }
        return new VideosFoldersFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
