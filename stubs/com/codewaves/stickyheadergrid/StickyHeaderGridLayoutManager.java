// Stand-in for StickyHeaderGrid (not served here): a grid layout manager in which section headers take a whole row.
package com.codewaves.stickyheadergrid;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class StickyHeaderGridLayoutManager extends GridLayoutManager {

    private RecyclerView recyclerView;

    public StickyHeaderGridLayoutManager(int spanCount) {
        // GridLayoutManager does not use the context; the RecyclerView it is attached to supplies one.
        super(null, spanCount);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                RecyclerView.Adapter<?> adapter = recyclerView == null ? null : recyclerView.getAdapter();
                if (adapter instanceof StickyHeaderGridAdapter
                        && adapter.getItemViewType(position) == StickyHeaderGridAdapter.TYPE_HEADER) {
                    return getSpanCount();
                }
                return 1;
            }
        });
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    /** Adapter position of the last item that is at least partly on screen (NO_POSITION when empty). */
    public int getLastVisibleItemPosition() {
        return findLastVisibleItemPosition();
    }
}
