package com.callanix.vault.photo.vault.files.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.callanix.vault.photo.vault.files.fragments.FragmentAllFiles;
import com.callanix.vault.photo.vault.files.fragments.FilesFoldersListFragment;

/**
 * The two tabs of ActivityFiles: tab 0 lists every hidden item, tab 1 the albums.
 * The legacy constructor keeps FragmentPagerAdapter's setUserVisibleHint behaviour, which the tab
 * fragments use to register on the EventBus and to show only the current tab's menu.
 */
public class FilesPageAdapter extends FragmentPagerAdapter {

    public FilesPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new FragmentAllFiles();
        }
        return new FilesFoldersListFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
