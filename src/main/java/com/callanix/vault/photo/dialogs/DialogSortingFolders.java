/*
 * Shows the same sorting layout for folder lists, offering only the created and name orders. The
 * host activity's class, not a parameter, selects the preference key for image, video, audio or
 * file folders, each defaulting to code 5. showSortingDialog stores the activity on the shared
 * instance and builds the dialog. It then binds the four arrows while hiding the added, size and
 * delete rows, tints the stored choice and wires the taps. A tap saves the code, closes the dialog
 * and posts a reload event.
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
import com.callanix.vault.photo.vault.files.ActivityFiles;
import com.callanix.vault.photo.vault.hiddenaudio.AudiosActivity;
import com.callanix.vault.photo.vault.hiddenimages.ActivityImages;
import com.callanix.vault.photo.vault.hiddenvideo.VideosActivity;

import org.greenrobot.eventbus.EventBus;

public class DialogSortingFolders {

    public static DialogSortingFolders instance;
    public ConstraintLayout added_constr;
    public ImageView created_asc_button;
    public ImageView created_desc_button;
    public ImageView name_asc_button;
    public ImageView name_desc_button;
    public ConstraintLayout file_size_constr;
    public String TAG = DialogSortingFolders.class.getCanonicalName();
    /**
     * Both getSortingImagesButtons and saveSortingChoise test this with instanceof. A host that is
     * none of the four activity classes has no key, so nothing is tinted or saved.
     */
    public Activity activity;
    public ConstraintLayout delete_constr;

    /**
     * Lazily creates one shared instance, whose fields are overwritten by each showSortingDialog
     * call.
     */
    public static DialogSortingFolders getInstance() {
        if (instance == null) {
            instance = new DialogSortingFolders();
        }
        return instance;
    }

    public void showSortingDialog(Activity activity) {

        this.activity = activity;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);

        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.dialog_sorting, null, false);

        builder.setView(view);
        final AlertDialog dialog = builder.create();

        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();

        getSortingImagesButtons(view);
        sortingClick(dialog);
    }

    public void getSortingImagesButtons(View view) {
        created_asc_button = view.findViewById(R.id.created_asc_button);
        created_desc_button = view.findViewById(R.id.created_desc_button);
        name_asc_button = view.findViewById(R.id.name_asc_button);
        name_desc_button = view.findViewById(R.id.name_desc_button);
        added_constr = view.findViewById(R.id.added_constr);
        // Hiding the added and size rows leaves only codes 3 to 6 reachable from this dialog.
        added_constr.setVisibility(View.GONE);
        file_size_constr = view.findViewById(R.id.file_size_constr);
        file_size_constr.setVisibility(View.GONE);
        delete_constr = view.findViewById(R.id.delete_constr);
        delete_constr.setVisibility(View.GONE);

        // Example: opened from VideosActivity with nothing stored, the default 5 tints
        // name_asc_button.
        if (activity instanceof ActivityImages) {
            highlightArrow(SelfSharedPref.getInt("constant_image_folders_sorting", 5));
        } else if (activity instanceof VideosActivity) {
            highlightArrow(SelfSharedPref.getInt("constant_video_folders_sorting", 5));
        } else if (activity instanceof AudiosActivity) {
            highlightArrow(SelfSharedPref.getInt("constant_audio_folders_sorting", 5));
        } else if (activity instanceof ActivityFiles) {
            highlightArrow(SelfSharedPref.getInt("constant_file_folders_sorting", 5));
        }

    }

    /**
     * Handles only codes 3 to 6, so a stored 1, 2, 7 or 8 tints no button.
     */
    public void highlightArrow(int choice) {
        switch (choice) {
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
        }
    }

    /**
     * The codes match highlightArrow's cases, so the arrow tapped now is the one tinted on the
     * next open.
     */
    public void sortingClick(AlertDialog alertDialog) {
        created_asc_button.setOnClickListener(v -> saveSortingChoise(alertDialog, 3));
        created_desc_button.setOnClickListener(v -> saveSortingChoise(alertDialog, 4));
        name_asc_button.setOnClickListener(v -> saveSortingChoise(alertDialog, 5));
        name_desc_button.setOnClickListener(v -> saveSortingChoise(alertDialog, 6));
    }

    /**
     * Uses the same instanceof chain as getSortingImagesButtons, so saving and highlighting use
     * one key per host. The key is written before ReloadAdapter is posted on the default EventBus.
     */
    public void saveSortingChoise(AlertDialog alertDialog, int i) {

        if (activity instanceof ActivityImages) {
            SelfSharedPref.putInt("constant_image_folders_sorting", i);
        } else if (activity instanceof VideosActivity) {
            SelfSharedPref.putInt("constant_video_folders_sorting", i);
        } else if (activity instanceof AudiosActivity) {
            SelfSharedPref.putInt("constant_audio_folders_sorting", i);
        } else if (activity instanceof ActivityFiles) {
            SelfSharedPref.putInt("constant_file_folders_sorting", i);
        }
        alertDialog.dismiss();

        EventBus.getDefault().post(new EventBusEvents.ReloadAdapter());
    }


}
