package com.callanix.vault.photo.clock.clock_adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.callanix.vault.photo.clock.clock_models.Tab;

import java.util.ArrayList;

/**
 * Pages of the clock screen (Clock, Alarm, Stopwatch, Timer) in the order they are added; the
 * tab titles come from the Tab models.
 */
public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

    public final ArrayList<Tab> tabs = new ArrayList<>();

    public TabFragmentPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addNewTab(Tab tab) {
        tabs.add(tab);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return tabs.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTitle();
    }
}
