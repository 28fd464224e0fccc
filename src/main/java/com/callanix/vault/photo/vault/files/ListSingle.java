package com.callanix.vault.photo.vault.files;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callanix.vault.photo.R;

/**
 * The folder rows of ActivityAddFile's browser: a folder icon and the folder name. A tap on a row
 * is handled by the activity's item click listener, which opens that folder.
 */
public class ListSingle extends ArrayAdapter<String> {

    public Activity activity;
    public String[] directory_names;

    /**
     * currentPath is the folder whose subfolders these are; the rows only show the names.
     */
    public ListSingle(Activity activity, String[] directory_names, String currentPath) {
        super(activity, R.layout.list_single_only, directory_names);
        this.activity = activity;
        this.directory_names = directory_names;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(activity).inflate(R.layout.list_single_only, parent, false);
        }
        ImageView img = row.findViewById(R.id.img);
        TextView txt = row.findViewById(R.id.txt);
        img.setImageResource(R.drawable.ic_folder);
        txt.setText(directory_names[position]);
        return row;
    }
}
