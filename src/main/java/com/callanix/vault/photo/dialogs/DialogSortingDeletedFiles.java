/*
 * Shows the shared sorting dialog for the deleted-files list through one lazily created instance,
 * offering name, file size and deletion date orders, each ascending or descending.
 * showSortingDialog shows the dialog, binds the arrow views, then attaches listeners, in that
 * order. The saved choice lives in one preference whatever the activity. It is highlighted on
 * open, and each tap overwrites it, closes the dialog and posts ReloadAdapter for subscribers to
 * re-sort.
 */
package com.callanix.vault.photo.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.utils.SelfSharedPref;

import org.greenrobot.eventbus.EventBus;

public class DialogSortingDeletedFiles {

    /**
     * Created on first use without synchronization; its view fields always point at the most
     * recently shown dialog.
     */
    public static DialogSortingDeletedFiles instance;
    /**
     * Stored on each show, though the preference key used here does not depend on it.
     */
    public Activity activity;
    public String TAG = DialogSortingDeletedFiles.class.getCanonicalName();
    /**
     * Rebound from the new view each time the dialog is shown.
     */
    public ImageView delete_asc_button, delete_desc_button, file_size_asc_button,
            file_size_desc_button, name_asc_button, name_desc_button;
    public ConstraintLayout added_constr, created_constr;

    public static DialogSortingDeletedFiles getInstance() {
        if (instance == null) {
            instance = new DialogSortingDeletedFiles();
        }
        return instance;
    }

    public void showSortingDialog(Activity act) {
        activity = act;
        AlertDialog.Builder builder = new AlertDialog.Builder(act, R.style.MyDialogTheme);

        LayoutInflater inflater = LayoutInflater.from(act);

        // Uses the same layout as the contacts/notes sorter, so rows that do not apply are hidden
        // after binding.
        View view = inflater.inflate(R.layout.dialog_sorting, null, false);

        builder.setView(view);

        AlertDialog alertDialog = builder.create();
        // Animation and transparent background are set only when the window exists.
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        alertDialog.show();
        // The binding has to come before sortingClick, because the listeners are attached to the
        // views found here.
        getSortingImagesButtons(view);
        sortingClick(alertDialog);

    }


    public void getSortingImagesButtons(View view) {
        delete_asc_button = view.findViewById(R.id.delete_asc_button);
        delete_desc_button = view.findViewById(R.id.delete_desc_button);
        name_asc_button = view.findViewById(R.id.name_asc_button);
        name_desc_button = view.findViewById(R.id.name_desc_button);
        file_size_asc_button = view.findViewById(R.id.file_size_asc_button);
        file_size_desc_button = view.findViewById(R.id.file_size_desc_button);
        added_constr = view.findViewById(R.id.added_constr);
        // Added and created rows are hidden, leaving the name, file size and delete rows.
        added_constr.setVisibility(View.GONE);
        created_constr = view.findViewById(R.id.created_constr);

        created_constr.setVisibility(View.GONE);

        // With nothing saved, the default 10 highlights the deletion-date descending arrow.
        highlightArrow(SelfSharedPref.getInt("constant_deleted_sorting", 10));

    }

    // 5/6: name, 7/8: file size, 9/10: deletion date (ascending/descending)
    public void highlightArrow(int sorting_type) {
        // Values outside 5 to 10, such as 3 saved by a different sorter, highlight nothing.
        switch (sorting_type) {
            case 5:
                // The highlight color is the saved theme color, or the fallback color when none is
                // saved.
                name_asc_button.setColorFilter(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde")));
                break;

            case 6:
                name_desc_button.setColorFilter(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde")));
                break;

            case 7:
                file_size_asc_button.setColorFilter(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde")));
                break;

            case 8:
                file_size_desc_button.setColorFilter(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde")));
                break;

            case 9:
                delete_asc_button.setColorFilter(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde")));
                break;

            case 10:
                delete_desc_button.setColorFilter(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde")));
                break;

        }
    }


    /**
     * Each button stores the code that highlightArrow uses for that same arrow, so reopening the
     * dialog marks the last choice.
     */
    public void sortingClick(AlertDialog alertDialog) {

        name_asc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSortingChoise(alertDialog, 5);
            }
        });
        name_desc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSortingChoise(alertDialog, 6);
            }
        });
        file_size_asc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSortingChoise(alertDialog, 7);
            }
        });
        file_size_desc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSortingChoise(alertDialog, 8);
            }
        });
        delete_asc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSortingChoise(alertDialog, 9);
            }
        });
        delete_desc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSortingChoise(alertDialog, 10);
            }
        });


    }

    public void saveSortingChoise(AlertDialog alertDialog, int sorting_type) {
        // One key serves every caller, so the choice applies wherever this dialog is opened.
        SelfSharedPref.putInt("constant_deleted_sorting", sorting_type);
        // Closed before the event is posted, so the list reloads after the dialog is gone.
        alertDialog.dismiss();

        EventBusEvents.ReloadAdapter reloadAdapter = new EventBusEvents.ReloadAdapter();
        // Subscribers to ReloadAdapter on the default EventBus rebuild the list using the stored
        // order.
        EventBus.getDefault().post(reloadAdapter);
    }

}
