/*
 * Shows a sort-order picker for one of four file lists and stores the picked order.
 * showSortingDialog inflates the shared sorting layout into an AlertDialog.
 * getSortingImagesButtons then binds the eight arrow buttons, hides the delete row and tints the
 * button for the stored code, and sortingClick wires each button to saveSortingChoise. The
 * fileType kept on the shared instance decides which preference key is read and written. Codes 1
 * to 8 are paired with the same buttons in both highlightArrow and sortingClick, so the two must
 * change together.
 */
package com.callanix.vault.photo.dialogs;

import android.annotation.SuppressLint;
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

public class DialogSortingFiles {

    public static DialogSortingFiles instance;
    public Activity activity;
    public ImageView added_asc_button;
    public ImageView added_desc_button;
    public ImageView created_asc_button;
    public ImageView created_desc_button;
    public ImageView name_asc_button;
    public ImageView name_desc_button;
    public ImageView file_size_asc_button;
    public ImageView file_size_desc_button;
    public ConstraintLayout file_delete_constr;
    public String TAG = DialogSortingFiles.class.getCanonicalName();

    /**
     * Picks the preference key: 1 constant_image_sorting, 2 constant_video_sorting, 3
     * constant_audio_sorting, 4 constant_file_sorting. Any other value reads and writes no key, so
     * no button is tinted and a tap only dismisses and posts the reload event.
     */
    public int fileType;

    /**
     * Lazily creates one shared instance. Each showSortingDialog call overwrites its activity,
     * fileType and button fields, so they refer to the most recently shown dialog.
     */
    public static DialogSortingFiles getInstance() {
        if (instance == null) {
            instance = new DialogSortingFiles();
        }
        return instance;
    }

    public DialogSortingFiles() {
    }

    public void showSortingDialog(Activity activity, int fileType) {

        this.activity = activity;
        this.fileType = fileType;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);

        // Inflated with a null root because the builder's setView attaches the view to the dialog;
        // the lint warning for that is suppressed here.
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.dialog_sorting, null, false);

        builder.setView(view);
        final AlertDialog dialog = builder.create();

        // The slide animation and transparent background are applied only when the dialog has a
        // window.
        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();

        // Binding works on the freshly inflated view, so every show replaces the button fields and
        // listeners with ones for the new dialog.
        getSortingImagesButtons(view);
        sortingClick(dialog);

    }


    public void getSortingImagesButtons(View view) {
        added_asc_button = view.findViewById(R.id.added_asc_button);
        added_desc_button = view.findViewById(R.id.added_desc_button);
        created_asc_button = view.findViewById(R.id.created_asc_button);
        created_desc_button = view.findViewById(R.id.created_desc_button);
        name_asc_button = view.findViewById(R.id.name_asc_button);
        name_desc_button = view.findViewById(R.id.name_desc_button);
        file_size_asc_button = view.findViewById(R.id.file_size_asc_button);
        file_size_desc_button = view.findViewById(R.id.file_size_desc_button);
        file_delete_constr = view.findViewById(R.id.delete_constr);
        // The shared layout also carries a delete row, which plays no part in sorting and is
        // hidden.
        file_delete_constr.setVisibility(View.GONE);

        // Code 1 is the default when nothing has been saved for the type. Example: fileType 2 with
        // constant_video_sorting stored as 6 calls highlightArrow(6), which tints
        // name_desc_button.
        if (fileType == 1) {
            highlightArrow(SelfSharedPref.getInt("constant_image_sorting", 1));
        } else if (fileType == 2) {
            highlightArrow(SelfSharedPref.getInt("constant_video_sorting", 1));
        } else if (fileType == 3) {
            highlightArrow(SelfSharedPref.getInt("constant_audio_sorting", 1));
        } else if (fileType == 4) {
            highlightArrow(SelfSharedPref.getInt("constant_file_sorting", 1));
        }

    }


    /**
     * Tints only the button for the given code, using the stored theme color or, if none is
     * stored, the parsed hex default; codes outside 1 to 8 tint nothing. Other buttons keep the
     * layout's look, and no earlier tint remains because each show inflates a new view.
     */
    public void highlightArrow(int choice) {
        switch (choice) {
            case 1:
                added_asc_button.setColorFilter(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde")));
                break;
            case 2:
                added_desc_button.setColorFilter(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde")));
                break;
            case 3:
                created_asc_button.setColorFilter(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde")));
                break;
            case 4:
                created_desc_button.setColorFilter(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde")));
                break;
            case 5:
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
        }
    }

    /**
     * Each listener passes the code that highlightArrow pairs with the same button; for example
     * name_asc_button sends 5, so a reopened dialog tints the button just tapped.
     */
    public void sortingClick(AlertDialog alertDialog) {
        added_asc_button.setOnClickListener(v -> saveSortingChoise(alertDialog, 1));
        added_desc_button.setOnClickListener(v -> saveSortingChoise(alertDialog, 2));
        created_asc_button.setOnClickListener(v -> saveSortingChoise(alertDialog, 3));
        created_desc_button.setOnClickListener(v -> saveSortingChoise(alertDialog, 4));
        name_asc_button.setOnClickListener(v -> saveSortingChoise(alertDialog, 5));
        name_desc_button.setOnClickListener(v -> saveSortingChoise(alertDialog, 6));
        file_size_asc_button.setOnClickListener(v -> saveSortingChoise(alertDialog, 7));
        file_size_desc_button.setOnClickListener(v -> saveSortingChoise(alertDialog, 8));
    }

    /**
     * Stores code i under the key chosen by fileType, closes the dialog, then posts ReloadAdapter
     * on the default EventBus. The key is written before the event goes out.
     */
    public void saveSortingChoise(AlertDialog alertDialog, int i) {

        if (fileType == 1) {
            SelfSharedPref.putInt("constant_image_sorting", i);
        } else if (fileType == 2) {
            SelfSharedPref.putInt("constant_video_sorting", i);
        } else if (fileType == 3) {
            SelfSharedPref.putInt("constant_audio_sorting", i);
        } else if (fileType == 4) {
            SelfSharedPref.putInt("constant_file_sorting", i);
        }
        alertDialog.dismiss();

        EventBus.getDefault().post(new EventBusEvents.ReloadAdapter());

    }

}
