package com.callanix.vault.photo.vault.hiddenaudio.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.callanix.vault.photo.vault.hiddenaudio.fragment.FragmentAudiosList;
import com.callanix.vault.photo.vault.hiddenaudio.fragment.FragmentAudioFolders;

/**
 * The two tabs of AudiosActivity: tab 0 lists every hidden item, tab 1 the albums.
 * The legacy constructor keeps FragmentPagerAdapter's setUserVisibleHint behaviour, which the tab
 * fragments use to register on the EventBus and to show only the current tab's menu.
 */
public class AudiosPageAdapter extends FragmentPagerAdapter {

    public AudiosPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new FragmentAudiosList();
        }
        return new FragmentAudioFolders();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
