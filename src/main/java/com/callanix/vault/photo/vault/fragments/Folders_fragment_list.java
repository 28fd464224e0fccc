/*
 * Shows the folders of one type as a vertical list inside a fragment, above a tappable area that
 * opens the host's add-folder dialog. The type is given to the constructor, stored in the
 * arguments and read back in onCreate, so it is still there after the framework re-creates the
 * fragment. onCreateView finds the list and the new-folder area, and onViewCreated wires the
 * click. Each onStart builds a new adapter from a fresh folder query, so the list shows the
 * current folders every time the fragment becomes visible.
 */
package com.callanix.vault.photo.vault.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.database.SelectionFolders;
import com.callanix.vault.photo.vault.fragments.adapters.Folders_List_Adapter;

public class Folders_fragment_list extends Fragment {

    public String TAG = Folders_fragment_list.class.getCanonicalName();

    public View rootView;
    public RecyclerView rvFolders;
    public ConstraintLayout new_folder_constr;
    public Folders_List_Adapter mAdapter;
    /**
     * Stays 0 when the fragment was made with the no-argument constructor and has no arguments.
     */
    public int folderType;

    /**
     * The framework calls this constructor when it re-creates the fragment, and onCreate then
     * fills folderType from the arguments.
     */
    public Folders_fragment_list() {}

    /**
     * folderType chooses which folders are listed and is passed to the adapter and to the
     * add-folder dialog. It is also kept in the arguments, so onCreate restores it when the
     * framework re-creates the fragment with the no-argument constructor.
     */
    public Folders_fragment_list(int folderType) {
        this.folderType = folderType;
        Bundle args = new Bundle();
        args.putInt("folderType", folderType);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt returns 0 when the key is absent.
            folderType = getArguments().getInt("folderType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list_folders, container, false);
        rvFolders = rootView.findViewById(R.id.folders_rv);
        new_folder_constr = rootView.findViewById(R.id.new_folder_constr);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView, so new_folder_constr is already set when the listener is
        // attached.
        new_folder_constr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ActivityBase)getActivity()).showAddFolderAlert(folderType, null, true);
            }
        });
    }

    /**
     * Queries the folders of folderType and replaces both the layout manager and the adapter. Any
     * exception, including the one thrown when this runs before onCreateView has set rvFolders, is
     * only logged, and the list keeps its previous adapter.
     */
    public void setupAdapter() {
        try {
            Cursor cursor = SelectionFolders.getInstance().getFoldersSortedBy(folderType);
            mAdapter = new Folders_List_Adapter(getActivity(), cursor, folderType);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(),RecyclerView.VERTICAL, false);
            rvFolders.setLayoutManager(mLayoutManager);
            rvFolders.setAdapter(mAdapter);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilding here rather than once in onCreateView makes folders added or renamed while
        // the fragment was hidden show up on return.
        setupAdapter();
    }
}
