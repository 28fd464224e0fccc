package com.callanix.vault.photo.vault.hiddenimages.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.callanix.vault.photo.vault.hiddenimages.fragment.AllImagesFragment;
import com.callanix.vault.photo.vault.hiddenimages.fragment.ImagesFoldersFragment;

/**
 * The two tabs of ActivityImages: tab 0 lists every hidden item, tab 1 the albums.
 * The legacy constructor keeps FragmentPagerAdapter's setUserVisibleHint behaviour, which the tab
 * fragments use to register on the EventBus and to show only the current tab's menu.
 */
public class ImagesPageAdapter extends FragmentPagerAdapter {

    public ImagesPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new AllImagesFragment();
        }
        return new ImagesFoldersFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
