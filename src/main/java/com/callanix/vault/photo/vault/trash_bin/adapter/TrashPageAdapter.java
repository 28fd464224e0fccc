package com.callanix.vault.photo.vault.trash_bin.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.callanix.vault.photo.vault.trash_bin.fragment.DeletedFilesListFragmentBase;

/**
 * The four tabs of ActivityTrash, one per file type: position 0 to 3 show the trashed images,
 * videos, audios and files (types 1 to 4). The legacy constructor keeps FragmentPagerAdapter's
 * setUserVisibleHint behaviour, which the tab fragments rely on.
 */
public class TrashPageAdapter extends FragmentPagerAdapter {

    public TrashPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return new DeletedFilesListFragmentBase(position + 1);
    }

    @Override
    public int getCount() {
        return 4;
    }
}
