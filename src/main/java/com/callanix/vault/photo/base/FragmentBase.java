/*
 * Base fragment whose checkLayout switches a RecyclerView between a two-column grid (layout 1) and
 * a linear list (any other value). It also toggles the host ActivityBase's grid and list menu
 * items so that only the other mode is offered.
 */
package com.callanix.vault.photo.base;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FragmentBase extends Fragment {

    public String TAG = FragmentBase.class.getCanonicalName();

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void checkLayout(int layout, RecyclerView rv_all_folders) {

        // The menu items are switched even when the RecyclerView is null. The host activity must
        // be an ActivityBase, or the cast throws.
        if (layout == 1) {
            if (rv_all_folders != null) {
                rv_all_folders.setLayoutManager(new GridLayoutManager(getContext(), 2));
            }
            ((ActivityBase) getActivity()).showMeniItemGrid(false);
            ((ActivityBase) getActivity()).showMenuItemList(true);
        } else {
            if (rv_all_folders != null) {
                rv_all_folders.setLayoutManager(new LinearLayoutManager(getContext()));
            }
            ((ActivityBase) getActivity()).showMeniItemGrid(true);
            ((ActivityBase) getActivity()).showMenuItemList(false);
        }
    }

}
