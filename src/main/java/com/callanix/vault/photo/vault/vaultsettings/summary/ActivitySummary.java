/*
 * Builds an account summary screen: it shows whether a recovery email is stored, whether a
 * purchase is active, and a horizontal bar split into coloured segments sized by how many items of
 * each kind are kept. Counts come from a grouped file query (types 1 to 4), and
 * getContactsAndNotes then adds contacts and notes as keys 5 and 6 before drawing the bar.
 * all_files and total are shared by these steps and are rebuilt on each onStart, so the bar and
 * total refresh after returning from another screen. accountOnclick sends row taps to the email,
 * security question, premium, backup and password screens.
 */
package com.callanix.vault.photo.vault.vaultsettings.summary;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.backup_zip.ActivityBaseBackup;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.clock.Security_Question_Activity;
import com.callanix.vault.photo.clock.Start_Activity;
import com.callanix.vault.photo.database.SelectionContacts;
import com.callanix.vault.photo.database.SelectionFiles;
import com.callanix.vault.photo.database.SelectionNotes;
import com.callanix.vault.photo.database.SelectionPasswords;
import com.callanix.vault.photo.premium.CurrPurchase;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.TitleToolbar;
import com.callanix.vault.photo.vault.vaultsettings.email.ActivitySetEmail;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ActivitySummary extends ActivityBase {
    /**
     * Maps item kind (1 to 6) to its count. Insertion order sets the left-to-right order of bar
     * segments: file types in cursor row order, then contacts, then notes.
     */
    public LinkedHashMap all_files = new LinkedHashMap();
    /**
     * Sum of all counts, including contacts or notes whose count is zero. It feeds the weight
     * calculation and the total label.
     */
    public int total = 0;
    /**
     * Number of segments to draw. generateProgress reads that many entries from all_files by
     * position, so it must not exceed the map's size.
     */
    public int weightSize = 0;
    public LinearLayout progress_linear;
    public TextView privacy_quantity;
    public TextView images, videos, audios, files, contacts, notes, recovery_email, vip_member_descr;
    public TitleToolbar toolbar;
    public ConstraintLayout set_recovery_constr, email_constr_ready;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account);

        findViews();

        initViews();
    }

    public void findViews() {
        progress_linear = findViewById(R.id.progress_linear);
        images = findViewById(R.id.images);
        videos = findViewById(R.id.videos);
        audios = findViewById(R.id.audios);
        files = findViewById(R.id.files);
        contacts = findViewById(R.id.contacts);
        notes = findViewById(R.id.notes);
        recovery_email = findViewById(R.id.recovery_email);
        vip_member_descr = findViewById(R.id.vip_member_descr);
        toolbar = findViewById(R.id.toolbar);
        set_recovery_constr = findViewById(R.id.set_recovery_constr);
        email_constr_ready = findViewById(R.id.email_constr_ready);
        privacy_quantity = findViewById(R.id.privacy_quantity);
    }

    public void initViews() {

        setHeaderInfo(toolbar, null, getString(R.string.account), false);

        // Reads the stored recovery email; an empty string means none is set.
        SelectionPasswords selectionPasswords = SelectionPasswords.getInstance();
        String getStringPref = selectionPasswords.getStringPref(selectionPasswords.getPrefByName(
                "constant_email"));
        // Only one of the two email rows is visible at a time. INVISIBLE rather than GONE keeps
        // the hidden row's space in the layout.
        if (!getStringPref.equals("")) {
            set_recovery_constr.setVisibility(View.INVISIBLE);
            email_constr_ready.setVisibility(View.VISIBLE);
            recovery_email.setText(getStringPref);
        } else {
            set_recovery_constr.setVisibility(View.VISIBLE);
            email_constr_ready.setVisibility(View.INVISIBLE);
        }

        // Any non-null current purchase counts as membership; the purchase itself is not
        // inspected.
        if (CurrPurchase.current_purchase != null) {
            vip_member_descr.setText(R.string.vip_member);
        } else {
            vip_member_descr.setText(R.string.not_member);
        }

    }

    /**
     * Clears the old segments, then adds one zero-width child per entry, whose layout weight sets
     * its share of the row. goals_nr is the segment count and also goes into the weight
     * calculation, along with total and the entry's count.
     */
    public void generateProgress(int goals_nr) {
        progress_linear.removeAllViews();
        float weight = 0.0F;

        for (int goal = 0; goal < goals_nr; goal++) {
            LinearLayout linear_holder = new LinearLayout(this);
            // The key and value lists are rebuilt on each pass and read at the same index. They
            // stay paired because both views of a LinkedHashMap follow insertion order.
            int color_num = new ArrayList<Integer>(all_files.keySet()).get(goal);
            int qnt = new ArrayList<Integer>(all_files.values()).get(goal);

            // If the weight calculation throws, the segment gets weight 0 and takes no width,
            // while the other segments still draw.
            try {
                weight = BaseUtilities.getInstance().weightCalculation(goals_nr, total, qnt);
            } catch (Exception ex) {
                Log.d("TAG", ex.toString());
                weight = 0.0F;
            }
            // A width of 0 with a weight lets the parent share its width by weight. The height is
            // 50 px, with a 20 px top margin.
            LinearLayout.LayoutParams linear_params = new LinearLayout.LayoutParams(0, 50, weight);
            linear_params.setMargins(0, 20, 0, 0);
            linear_holder.setLayoutParams(linear_params);
            // Keys are 1-based kinds and the colour table is 0-based, so key 1 takes index 0 and
            // key 6 takes index 5.
            linear_holder.setBackgroundResource(getColorForRowIdx(color_num-1));
            progress_linear.addView(linear_holder, linear_params);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onCreate already ran these two calls, so on first launch they run twice. This copy is
        // what refreshes the email and membership rows when the user comes back.
        findViews();
        initViews();
        getAllFiles();
    }

    /**
     * Fills total and all_files from the grouped file-type query, then hands off to
     * getContactsAndNotes, which draws the bar.
     */
    public void getAllFiles() {
        // Counts are rebuilt on every start
        total = 0;
        all_files.clear();
        // Any exception here or in getContactsAndNotes is swallowed with no message, so the screen
        // may keep earlier segments or total text.
        try {
            Cursor cursor = SelectionFiles.getInstance().getUniqueFileType();
            // Starts the segment count at the row count; each row is read as one file type with a
            // count column.
            weightSize = cursor.getCount();
            for (int getFile = 0; getFile < cursor.getCount(); getFile++) {
                cursor.moveToPosition(getFile);
                int file_type = cursor.getInt(cursor.getColumnIndexOrThrow("file_type"));

                // Only types 1 to 4 are stored. For example, rows (1, 12) and (2, 3) give total 15
                // and all_files {1=12, 2=3}.
                if (file_type == 1) {
                    int images_nr = cursor.getInt(cursor.getColumnIndexOrThrow("count"));
                    total += images_nr;
                    all_files.put(file_type, images_nr);
                } else if (file_type == 2) {
                    int videos_nr = cursor.getInt(cursor.getColumnIndexOrThrow("count"));
                    total += videos_nr;
                    all_files.put(file_type, videos_nr);
                } else if (file_type == 3) {
                    int audios_nr = cursor.getInt(cursor.getColumnIndexOrThrow("count"));
                    total += audios_nr;
                    all_files.put(file_type, audios_nr);
                } else if (file_type == 4) {
                    int files_nr = cursor.getInt(cursor.getColumnIndexOrThrow("count"));
                    total += files_nr;
                    all_files.put(file_type, files_nr);
                }
            }
            cursor.close();
            // Runs after the file entries are in place, so contacts and notes are appended after
            // them.
            getContactsAndNotes();
        } catch (Exception e) {
        }
    }

    /**
     * Contacts and notes always take keys 5 and 6, so they keep their own colours. A zero count is
     * not stored and adds no segment.
     */
    public void getContactsAndNotes() {

        Cursor cursor_contacts = SelectionContacts.getInstance().getContactsSortedByName();
        if (cursor_contacts != null) {
            // The count is added to total even when it is zero.
            total += cursor_contacts.getCount();
            if (cursor_contacts.getCount() > 0) {
                all_files.put(5, cursor_contacts.getCount());
                weightSize += 1;
            }
            cursor_contacts.close();
        }

        Cursor cursor_notes = SelectionNotes.getInstance().getNotesSortedBy();
        if (cursor_notes != null) {
            total += cursor_notes.getCount();
            if (cursor_notes.getCount() > 0) {
                all_files.put(6, cursor_notes.getCount());
                weightSize += 1;
            }
            cursor_notes.close();

            // The total label is set only here, so a null notes cursor leaves it unchanged.
            // Example: 15 files in two rows, 2 contacts and 0 notes give total 17 and three
            // segments.
            privacy_quantity.setText(getString(R.string.total, total));
        }

        // Draws the bar using the combined segment count from file rows, contacts and notes.
        generateProgress(weightSize);
    }

    public int getColorForRowIdx(int position) {
        int[] color_array = new int[]{R.color.color_images, R.color.color_videos, R.color.color_audios, R.color.color_files, R.color.color_contacts, R.color.color_notes};
        // The modulo wraps indexes past the table's end; for example, 6 would reuse the first
        // colour.
        return color_array[position % color_array.length];
    }

    /**
     * Dispatches on the tapped view's id; views with other ids do nothing.
     */
    public void accountOnclick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.set_recovery_constr || viewId == R.id.email_constr_ready) {
            startActivity(new Intent(this, ActivitySetEmail.class));
        } else if (viewId == R.id.reset_sec_quest_constr) {
            Intent intent = new Intent(this, Security_Question_Activity.class);
            intent.putExtra("type", "change");
            startActivity(intent);
            BaseUtilities.getInstance().swipeBetweenActivities(this);
        } else if (viewId == R.id.vip_member_constr) {
            goPremium();
            BaseUtilities.getInstance().swipeBetweenActivities(this);
        } else if (viewId == R.id.cloud_constr) {
            startActivity(new Intent(this, ActivityBaseBackup.class));
            BaseUtilities.getInstance().swipeBetweenActivities(this);
        } else if (viewId == R.id.reset_password_constr) {
            SelectionPasswords selectionPasswords = SelectionPasswords.getInstance();
            String getStringPref = selectionPasswords.getStringPref(selectionPasswords.getPrefByName(
                    "constant_second_passw"));

            // An empty second-password preference opens the start screen in change-password mode;
            // when one is stored, a dialog is shown instead.
            if (getStringPref.isEmpty()) {
                Intent intent = new Intent(this, Start_Activity.class);
                intent.putExtra("change_password", true);
                startActivity(intent);
                BaseUtilities.getInstance().swipeBetweenActivities(this);
            } else {
                showChangePasswordAlertDialog(this);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.image_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (itemId == android.R.id.home) {
            onBackPressed();
        }

        // After a home tap has gone back, the item is still passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
