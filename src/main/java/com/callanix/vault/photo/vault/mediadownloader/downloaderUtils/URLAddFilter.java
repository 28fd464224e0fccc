/*
 * Classifies URLs by substring match against two string-array resources; each check returns true
 * on the first entry found inside the lowercased URL.
 */
package com.callanix.vault.photo.vault.mediadownloader.downloaderUtils;

import android.content.Context;

import com.callanix.vault.photo.R;

public abstract class URLAddFilter {

    public static boolean IsContainsAdURL(Context context, String url) {
        boolean isContain = false;
        // Only the URL is lowercased; resource entries are compared as written, so an entry
        // containing capitals never matches.
        url = url.toLowerCase();

        String[] siteArray = context.getResources().getStringArray(R.array.ad_site_filters);
        for (String site : siteArray) {
            if (url.contains(site)) {
                isContain = true;
                break;
            }
        }

        return isContain;
    }

    public static boolean DoNotCheckIf(Context context, String url) {

        url = url.toLowerCase();

        // Same matching as IsContainsAdURL, but against the ristricted_sites array.
        final String[] site = context.getResources().getStringArray(R.array.ristricted_sites);
        boolean isYoutube = false;
        for (String i : site) {
            if (url.contains(i)) {
                isYoutube = true;
                break;
            }
        }
        return isYoutube;
    }
}
