package com.callanix.vault.photo.files_hidden.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One ListView adapter made of several adapters shown one after the other, in the order they
 * were added. Positions, view types and enabled state are handed to the adapter a row belongs to.
 */
public class MergeAdapter extends BaseAdapter {

    public List<ListAdapter> adapters = new ArrayList<>();

    public void add_Adapter(ListAdapter adapter) {
        adapters.add(adapter);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (ListAdapter adapter : adapters) {
            count += adapter.getCount();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        for (ListAdapter adapter : adapters) {
            int size = adapter.getCount();
            if (position < size) {
                return adapter.getItem(position);
            }
            position -= size;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        int total = 0;
        for (ListAdapter adapter : adapters) {
            total += adapter.getViewTypeCount();
        }
        return Math.max(total, 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Each child adapter gets its own range of view types, so rows are only recycled into
        // rows of the same adapter.
        int typeOffset = 0;
        for (ListAdapter adapter : adapters) {
            int size = adapter.getCount();
            if (position < size) {
                int type = adapter.getItemViewType(position);
                return type < 0 ? type : typeOffset + type;
            }
            position -= size;
            typeOffset += adapter.getViewTypeCount();
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        for (ListAdapter adapter : adapters) {
            int size = adapter.getCount();
            if (position < size) {
                return adapter.isEnabled(position);
            }
            position -= size;
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (ListAdapter adapter : adapters) {
            int size = adapter.getCount();
            if (position < size) {
                return adapter.getView(position, convertView, parent);
            }
            position -= size;
        }
        return null;
    }
}
