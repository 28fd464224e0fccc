/*
 * Binds a cursor of notes to RecyclerView rows, where a tap either opens a note or toggles its
 * selection. The saved int "constant_notes_layout" chooses the row layout in onCreateViewHolder.
 * It also controls the selection image, the animations, the checkbox and the long-press entry into
 * selection. Clicks and long clicks re-read the note through getNoteModel and pass it to addCheck,
 * which writes the new state to SelectionNotes and asks the hosting activity to recheck whether
 * all rows are selected. Binding, getNoteModel and the click handler all move the single shared
 * cursorNotes, so its position only holds right after a moveToPosition.
 */
package com.callanix.vault.photo.vault.hiddennotes;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.database.SelectionNotes;
import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.models.NotesModel;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.utils.TimeUtils;

import org.greenrobot.eventbus.EventBus;

public class NotesListAdapter extends RecyclerView.Adapter {

    /**
     * Must be an ActivityBase at runtime, because addCheck casts it to call
     * checkIfAllSelectedInCursor.
     */
    public Activity activity;
    public Cursor cursorNotes;
    /**
     * When true, a tap toggles selection instead of opening the note; change it through
     * setEditable so that every row is rebound.
     */
    public boolean isEditable = false;

    public NotesListAdapter(Activity activity, Cursor cursorNotes) {
        super();
        this.activity = activity;
        this.cursorNotes = cursorNotes;
    }

    @Override
    public NotesListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        // A value of 2 inflates the list row; 1, the default, or any other value inflates the grid
        // row.
        if (SelfSharedPref.getInt("constant_notes_layout", 1) == 2)
            view = inflater.inflate(R.layout.row_notes_list, parent, false);
        else
            view = inflater.inflate(R.layout.row_notes_grid, parent, false);
        return new NotesListAdapter.ViewHolder(view);
    }

    // The adapter is raw-typed, so the framework callback forwards to the typed overload.
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((NotesListAdapter.ViewHolder) holder, position);
    }

    public void onBindViewHolder(NotesListAdapter.ViewHolder holder, int position) {
        // Positions the shared cursor so that NotesModel and the getString calls below read this
        // row.
        cursorNotes.moveToPosition(position);
        NotesModel model = new NotesModel(cursorNotes);

        // A selected row has note_Selected equal to 1. The selection image and the scale_down
        // animation appear only in the grid layout (1), but the checkbox state is set in both
        // layouts, so it is already correct when edit mode shows it.
        if (model.note_Selected == 1) {
            if (SelfSharedPref.getInt("constant_notes_layout", 1) == 1) {
                holder.selected_img.setVisibility(View.VISIBLE);
                holder.itemView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
            }
            holder.checkBox.setChecked(true);
        } else {
            holder.selected_img.setVisibility(View.INVISIBLE);
            holder.checkBox.setChecked(false);
        }

        // In edit mode the checkbox is made visible only in the list layout (2); leaving edit mode
        // hides it in both layouts.
        if (isEditable) {
            if (SelfSharedPref.getInt("constant_notes_layout", 1) == 2) {
                holder.checkBox.setVisibility(View.VISIBLE);
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        holder.note_title.setText(cursorNotes.getString(cursorNotes.getColumnIndexOrThrow("note_title")));
        holder.note_content.setText(cursorNotes.getString(cursorNotes.getColumnIndexOrThrow("note_content")));

        long creationDate = cursorNotes.getLong(cursorNotes.getColumnIndexOrThrow("note_creation_date"));
        String date = TimeUtils.getFormattedTimestamp(activity, creationDate);
        holder.note_date.setText(date);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time. getNoteModel also moves cursorNotes back
                // to this row, and the note_id read below depends on that.
                NotesModel model = getNoteModel(position);
                if (isEditable) {
                    if (model != null)
                        addCheck(holder, v, model);
                } else {
                    // Outside edit mode, a tap opens ActivityAddNote with the note's id as the
                    // "noteID" extra.
                    Intent i = new Intent(activity, ActivityAddNote.class);
                    i.putExtra("noteID", cursorNotes.getString(cursorNotes.getColumnIndexOrThrow("note_id")));
                    activity.startActivity(i);
                    BaseUtilities.getInstance().swipeBetweenActivities(activity);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press starts selection only outside edit mode and only in the grid
                // layout, toggling this row and posting LongClick. It returns true in every case,
                // so the same press never also fires the click listener.
                if (!isEditable && (SelfSharedPref.getInt("constant_notes_layout", 1) == 1)) {
                    NotesModel model = getNoteModel(position);
                    if (model != null) {
                        addCheck(holder, v, model);
                        EventBus.getDefault().post(new EventBusEvents.LongClick());
                    }
                }
                return true;
            }
        });
    }

    /**
     * Swaps in a new cursor and rebinds every row so that getItemCount and binding read the new
     * rows.
     */
    public void addNotes(Cursor cursor) {
        this.cursorNotes = cursor;
        notifyDataSetChanged();
    }

    /**
     * Rebinding all rows applies the new mode to checkbox visibility and to what a tap does.
     */
    public void setEditable(boolean bool) {
        isEditable = bool;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null cursor gives an empty list instead of an exception.
        return cursorNotes == null ? 0 : cursorNotes.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView only reuses a holder for the same
        // position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // The adapter is raw-typed, so the framework callback forwards to the typed overload.
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        onViewDetachedFromWindow((ViewHolder) holder);
    }

    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops any scale animation started in onBindViewHolder or addCheck, so it does not carry
        // over when the view is reattached.
        holder.itemView.clearAnimation();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView note_title, note_content, note_date;
        public ImageView selected_img;
        public CheckBox checkBox;
        public ConstraintLayout note_constr;

        public ViewHolder(View itemView) {
            super(itemView);

            note_title = itemView.findViewById(R.id.note_title);
            note_content = itemView.findViewById(R.id.note_content);
            checkBox = itemView.findViewById(R.id.checkbox);
            note_date = itemView.findViewById(R.id.note_date);
            selected_img = itemView.findViewById(R.id.img_selection);
            // Tints the selection image with the saved theme color, or with the given default
            // color when none is stored.
            selected_img.setColorFilter(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde")), PorterDuff.Mode.SRC_IN);
            note_constr = itemView.findViewById(R.id.note_constr);
        }
    }

    /**
     * Toggles from the model's stored flag: 0 selects the row (scale_down and the image in the
     * grid layout), and any other value unselects it (scale_up). The new flag is written to
     * SelectionNotes under note_ID, and then the activity rechecks its all-selected state against
     * cursorNotes.
     */
    public void addCheck(ViewHolder holder, View view, NotesModel model) {
        if (model.note_Selected == 0) {

            if (SelfSharedPref.getInt("constant_notes_layout", 1) == 1) {
                view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
                holder.selected_img.setVisibility(View.VISIBLE);
            }

            holder.checkBox.setChecked(true);
            SelectionNotes.getInstance().selectUnselectNote(model.note_ID, 1);
        } else {

            if (SelfSharedPref.getInt("constant_notes_layout", 1) == 1)
                view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_up));

            holder.checkBox.setChecked(false);
            holder.selected_img.setVisibility(View.INVISIBLE);
            SelectionNotes.getInstance().selectUnselectNote(model.note_ID, 0);
        }
        ((ActivityBase) activity).checkIfAllSelectedInCursor(SelectionNotes.getInstance().getAllSelectedNotes(), cursorNotes, false);
    }

    /**
     * Leaves cursorNotes on this row and closes only the query cursor that it opens itself.
     */
    public NotesModel getNoteModel(int position) {
        cursorNotes.moveToPosition(position);
        NotesModel item = new NotesModel(cursorNotes);

        // The row is resolved again through SelectionNotes by its id. The returned model, not this
        // cursor row, drives the toggle.
        Cursor cursor = SelectionNotes.getInstance().selectNoteByID(item.note_ID);
        NotesModel model = new NotesModel(cursor);
        if (cursor != null)
            cursor.close();
        return model;
    }
}
