package com.callanix.vault.photo.vault.files;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.App;

import java.io.File;

/**
 * The document rows of ActivityAddFile's browser: icon, name, size and a check box. The rows are
 * checked through the ListView's multiple choice (the row root is a CheckLayout, which passes the
 * ListView's checked state on to the check box). Every change of that checked state, whether from
 * a tap or from select-all, is handed to ActivityAddFile.setFiles once, so the activity's
 * selectedFiles follows what the list shows.
 */
public class CustomFileList extends ArrayAdapter<String> {

    public ActivityAddFile activity;
    public String[] file_names;
    public String path;
    /**
     * The checked state of each file row as last passed to setFiles.
     */
    public boolean[] selected;
    public ListView listView;

    public CustomFileList(ActivityAddFile activity, String[] file_names, String path) {
        super(activity, R.layout.row_file_item, file_names);
        this.activity = activity;
        this.file_names = file_names;
        this.path = path;
        // Files of this folder picked before (the activity keeps selections across folders)
        // start checked.
        selected = new boolean[file_names.length];
        for (int i = 0; i < file_names.length; i++) {
            selected[i] = activity.selectedFiles.contains(new File(path, file_names[i]));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(activity).inflate(R.layout.row_file_item, parent, false);
        }
        ImageView img = row.findViewById(R.id.img);
        TextView txt_title = row.findViewById(R.id.txt_title);
        TextView txt_size = row.findViewById(R.id.txt_size);
        CheckBox checkbox = row.findViewById(R.id.checkbox);

        img.setImageResource(R.drawable.ic_file);
        txt_title.setText(file_names[position]);
        txt_size.setText(App.getInstance().get_File_Size(new File(path, file_names[position]).length()));

        if (listView == null) {
            listView = (ListView) parent;
            // The ListView starts with nothing checked, so the files picked before are checked
            // in it here, before the first comparison.
            int offset = getFirstFilePosition();
            for (int i = 0; i < selected.length; i++) {
                if (selected[i]) {
                    listView.setItemChecked(offset + i, true);
                }
            }
        }
        // Select-all checks the rows through ListView.setItemChecked, which relays out the list
        // and so comes back here; a tap toggles the check box of the row.
        syncSelection();
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                syncSelection();
            }
        });
        return row;
    }

    /**
     * The file rows come after the folder rows in the merged adapter, so they are its last
     * file_names.length positions.
     */
    public int getFirstFilePosition() {
        return listView.getAdapter().getCount() - file_names.length;
    }

    /**
     * Compares the ListView's checked state of every file row with the state last passed on and
     * calls setFiles for each file that changed.
     */
    public void syncSelection() {
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        if (checked == null) {
            return;
        }
        int offset = getFirstFilePosition();
        for (int i = 0; i < file_names.length; i++) {
            boolean isChecked = checked.get(offset + i);
            if (isChecked != selected[i]) {
                selected[i] = isChecked;
                activity.setFiles(isChecked, file_names[i]);
            }
        }
    }
}
