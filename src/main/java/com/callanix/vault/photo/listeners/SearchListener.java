/*
 * Callback invoked with the new search text each time it changes.
 */
package com.callanix.vault.photo.listeners;

public interface SearchListener {
    void onSearchChanged(CharSequence charSequence);
}
