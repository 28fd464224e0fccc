package com.callanix.vault.photo.vault.mediadownloader.filedownloads.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.callanix.vault.photo.vault.mediadownloader.filedownloads.fragments.DownloadsFragment;

/**
 * The three tabs of the downloads screen: downloaded images (1), videos (2) and audios (3).
 */
public class FragmentsPageAdapter extends FragmentPagerAdapter {

    public FragmentsPageAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return new DownloadsFragment(position + 1);
    }

    @Override
    public int getCount() {
        return 3;
    }
}
