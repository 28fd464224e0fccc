/*
 * Shows the shared sorting dialog for the contacts and notes lists through one lazily created
 * instance. showSortingDialog stores the activity, shows the dialog, binds the arrow views, then
 * attaches listeners, and the later steps rely on the views bound by the earlier ones. The
 * activity type selects which preference holds the order: contacts or notes. The saved value is
 * highlighted when the dialog opens. A tap stores the new value, dismisses the dialog and posts
 * ReloadAdapter, so that subscribers re-sort.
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
import com.callanix.vault.photo.vault.hiddencontacts.ActivytyContacts;
import com.callanix.vault.photo.vault.hiddennotes.NotesListActivyty;

import org.greenrobot.eventbus.EventBus;

public class DialogSortingContactsNotes {

    /**
     * Created on first use without synchronization; the one instance is shared, so its fields
     * always refer to the most recently shown dialog.
     */
    public static DialogSortingContactsNotes instance;
    /**
     * Decides which preference key is read and written; it is replaced on each showSortingDialog
     * call.
     */
    public Activity activity;
    public String TAG = DialogSortingContactsNotes.class.getCanonicalName();

    /**
     * Rebound from the newly inflated view on every show, so listeners and highlights apply to the
     * current dialog only.
     */
    public ImageView
            created_asc_button,
            created_desc_button,
            name_asc_button,
            name_desc_button;

    /**
     * Rows for options this screen does not offer; they are hidden when the views are bound.
     */
    public ConstraintLayout added_constr, created_constr, file_size_constr, file_delete_constr;

    public static DialogSortingContactsNotes getInstance() {
        if (instance == null) {
            instance = new DialogSortingContactsNotes();
        }
        return instance;
    }

    public void showSortingDialog(Activity act) {
        activity = act;
        AlertDialog.Builder builder = new AlertDialog.Builder(act, R.style.MyDialogTheme);

        LayoutInflater inflater = LayoutInflater.from(act);

        // Inflated with no parent, since the builder's setView places it inside the dialog.
        View view = inflater.inflate(R.layout.dialog_sorting, null, false);

        builder.setView(view);

        AlertDialog alertDialog = builder.create();
        // The window can be null, so animation and the transparent background are applied only
        // when it exists.
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        alertDialog.show();
        // The views live in the inflated view, not the window, so looking them up after show finds
        // the same widgets.
        getSortingImagesButtons(view);
        sortingClick(alertDialog);

    }


    public void getSortingImagesButtons(View view) {
        name_asc_button = view.findViewById(R.id.name_asc_button);
        name_desc_button = view.findViewById(R.id.name_desc_button);
        created_asc_button = view.findViewById(R.id.created_asc_button);
        created_desc_button = view.findViewById(R.id.created_desc_button);
        added_constr = view.findViewById(R.id.added_constr);
        // Added, file size and delete rows never apply to contacts or notes, so they are always
        // hidden.
        added_constr.setVisibility(View.GONE);
        created_constr = view.findViewById(R.id.created_constr);
        file_size_constr = view.findViewById(R.id.file_size_constr);

        file_size_constr.setVisibility(View.GONE);
        file_delete_constr = view.findViewById(R.id.delete_constr);

        file_delete_constr.setVisibility(View.GONE);

        // Contacts default to 5 (name ascending) and also hide the created row, leaving only name
        // options; notes keep both rows. For any other activity nothing is highlighted.
        if (activity instanceof ActivytyContacts) {
            highlightArrow(SelfSharedPref.getInt("constant_contacts_sorting", 5));
            created_constr.setVisibility(View.GONE);
        } else if (activity instanceof NotesListActivyty) {
            highlightArrow(SelfSharedPref.getInt("constant_notes_sorting", 5));
        }
    }

    // 3/4: created ascending/descending, 5/6: name ascending/descending
    public void highlightArrow(int sorting_type) {
        // Any value without a case, such as 7, leaves every arrow untinted.
        switch (sorting_type) {

            case 3:
                // The arrow is tinted with the saved theme color, or the fallback color if none is
                // saved.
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
     * Each listener captures this dialog instance, so the tap dismisses the dialog it belongs to.
     */
    public void sortingClick(AlertDialog alertDialog) {

        created_asc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSortingChoise(alertDialog, 3);
            }
        });

        created_desc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSortingChoise(alertDialog, 4);
            }
        });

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
    }

    /**
     * For an activity that is neither contacts nor notes, nothing is stored, but the dialog still
     * closes and the event is still posted.
     */
    public void saveSortingChoise(AlertDialog alertDialog, int sorting_type) {
        if (activity instanceof ActivytyContacts) {
            SelfSharedPref.putInt("constant_contacts_sorting", sorting_type);
        } else if (activity instanceof NotesListActivyty) {
            SelfSharedPref.putInt("constant_notes_sorting", sorting_type);
        }
        // The choice is saved before the event goes out, so subscribers reading the preference see
        // the new value.
        alertDialog.dismiss();

        EventBusEvents.ReloadAdapter reloadAdapter = new EventBusEvents.ReloadAdapter();
        // Posted on the default EventBus; the list screens subscribed to ReloadAdapter reload with
        // the stored order.
        EventBus.getDefault().post(reloadAdapter);
    }

}
