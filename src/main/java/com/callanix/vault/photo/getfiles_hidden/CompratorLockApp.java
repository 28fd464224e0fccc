/*
 * Orders AppsModel entries by app_name ascending: negating l2 compared with l1 gives l1 compared
 * with l2, so "Alpha" precedes "Beta".
 */
package com.callanix.vault.photo.getfiles_hidden;

import com.callanix.vault.photo.models.AppsModel;

import java.util.Comparator;

public class CompratorLockApp implements Comparator<AppsModel> {
    @Override
    public int compare(AppsModel l1, AppsModel l2) {
        return -String.valueOf(l2.app_name).compareTo(String.valueOf(l1.app_name));
    }
}
