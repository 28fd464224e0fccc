package com.callanix.vault.photo.clock.clock_models;

import androidx.fragment.app.Fragment;

/**
 * One page of the clock screen: the tab title and the fragment shown under it.
 */
public class Tab {

    public String title;
    public Fragment fragment;

    public Tab(String title, Fragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }

    public String getTitle() {
        return title;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
