package com.callanix.vault.photo.vault.files.adapters;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.App;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.database.SelectionFiles;
import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.models.HiddenFilesModel;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.codewaves.stickyheadergrid.StickyHeaderGridAdapter;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Sticky-header list of the hidden documents (type 4, or audio through AudiosCursorListAdapter) of one folder, or of all folders when
 * folder_id is null. Sections come from getSessionsGroupedBy, selection lives in the database
 * row, a long press starts edit mode and a tap opens the file in an outside viewer by its MIME
 * type.
 */
public class FilesListAdapter extends StickyHeaderGridAdapter {

    public final String TAG = FilesListAdapter.class.getCanonicalName();
    public Cursor secsionCursor;
    public Cursor filesInSessionCursor;
    public ItemViewHolder viewHolder;
    public Activity activity;
    /**
     * 1 selects the grid row layout. Any other value selects the list row layout.
     */
    public int layout_type;
    public Cursor cursor;
    public boolean isEditable = false;
    public String folder_id;
    // documents (type 4) here; AudiosCursorListAdapter lists audio (type 3) through the same code
    public final int file_type;
    public final int grid_row, list_row, icon_id;
    // null opens a file by its stored MIME type
    public final String open_mime;

    public FilesListAdapter(Activity activity, int layout_type, Cursor cursor, String folder_id) {
        this(activity, layout_type, cursor, folder_id, 4, R.layout.row_file_grid, R.layout.row_file_list, R.id.img_files, null);
    }

    protected FilesListAdapter(Activity activity, int layout_type, Cursor cursor, String folder_id,
                               int file_type, int grid_row, int list_row, int icon_id, String open_mime) {
        super();
        this.activity = activity;
        this.layout_type = layout_type;
        this.cursor = cursor;
        this.folder_id = folder_id;
        this.file_type = file_type;
        this.grid_row = grid_row;
        this.list_row = list_row;
        this.icon_id = icon_id;
        this.open_mime = open_mime;
        this.secsionCursor = SelectionFiles.getInstance().getSessionsGroupedBy(folder_id, file_type);
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
        notifyDataSetChanged();
    }

    @Override
    public int getSectionCount() {
        return secsionCursor == null ? 0 : secsionCursor.getCount();
    }

    @Override
    public int getSectionItemCount(int section) {
        if (secsionCursor != null && secsionCursor.getCount() > 0) {
            // Each section row carries its item count in the "count" column.
            secsionCursor.moveToPosition(section);
            return secsionCursor.getInt(secsionCursor.getColumnIndexOrThrow("count"));
        }
        return 0;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        return new MyHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_header_for_images, parent, false));
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        // The adapter registers itself on first holder creation and stays subscribed until
        // stopRecyclerEventBus is called.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (layout_type == 1) {
            viewHolder = new MyItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(grid_row, parent, false), icon_id);
        } else {
            viewHolder = new MyItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(list_row, parent, false), icon_id);
        }
        return viewHolder;
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewholder, int section) {
        final MyHeaderViewHolder holder = (MyHeaderViewHolder) viewholder;
        if (secsionCursor != null && secsionCursor.getCount() > 0) {
            secsionCursor.moveToPosition(section);
            String session_id = secsionCursor.getString(secsionCursor.getColumnIndexOrThrow("group_a"));
            if (session_id != null) {
                holder.day_of_img.setText(session_id);
            }
        }
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder viewholder, int section, int position) {
        final MyItemViewHolder holder = (MyItemViewHolder) viewholder;
        if (secsionCursor == null || secsionCursor.getCount() == 0) {
            return;
        }
        secsionCursor.moveToPosition(section);
        String session_id = secsionCursor.getString(secsionCursor.getColumnIndexOrThrow("group_a"));
        if (session_id == null) {
            return;
        }
        if (filesInSessionCursor != null && !filesInSessionCursor.isClosed()) filesInSessionCursor.close();
        filesInSessionCursor = SelectionFiles.getInstance().getFilesBySession(session_id, file_type, folder_id);
        if (filesInSessionCursor == null || filesInSessionCursor.getCount() == 0) {
            return;
        }
        try {
            filesInSessionCursor.moveToPosition(position);
            HiddenFilesModel file_model = new HiddenFilesModel(filesInSessionCursor);

            // Holders are reused, so the selection state is set on every bind. Only the grid
            // layout shows the overlay; the checkbox tracks the state in both.
            if (file_model.file_selected == 1) {
                if (layout_type == 1) {
                    holder.img_Selected.setVisibility(View.VISIBLE);
                    holder.mView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
                }
                holder.checkbox.setChecked(true);
            } else {
                if (holder.img_Selected != null) {
                    holder.img_Selected.setVisibility(View.INVISIBLE);
                }
                holder.mView.clearAnimation();
                holder.checkbox.setChecked(false);
            }
            // In the list layout the checkbox shows only in edit mode.
            if (isEditable && layout_type != 1) {
                holder.checkbox.setVisibility(View.VISIBLE);
            } else {
                holder.checkbox.setVisibility(View.GONE);
            }
            holder.txt_title.setText(file_model.display_name);
            holder.txt_size.setText(App.getInstance().get_File_Size(file_model.size));

            holder.mView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // A long press starts a selection only outside edit mode. Returning true
                    // keeps the click listener from firing too.
                    if (!isEditable) {
                        HiddenFilesModel model = null;
                        try {
                            model = getFile_model(holder);
                        } catch (Exception e) {
                            Log.d(TAG, e.toString());
                        }
                        if (model != null) {
                            addCheck(holder, view, model);
                            EventBus.getDefault().post(new EventBusEvents.LongClick());
                        }
                    }
                    return true;
                }
            });

            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HiddenFilesModel model = null;
                    try {
                        model = getFile_model(holder);
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }
                    if (model != null) {
                        if (isEditable) {
                            addCheck(holder, view, model);
                        } else {
                            ((ActivityBase) activity).openAnyFile(model.path + File.separator + model.encrypted_name, open_mime != null ? open_mime : model.mime_type);
                        }
                    }
                }
            });
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }
    }

    /**
     * Maps the holder's adapter position, which counts header rows too, back to a section and an
     * offset inside it, then re-reads that file from the database so its current selection flag
     * decides the toggle.
     */
    public HiddenFilesModel getFile_model(ViewHolder holder) {
        int section = getAdapterPositionSection(holder.getAdapterPosition());
        secsionCursor.moveToPosition(section);
        int pos = getItemSectionOffset(section, holder.getAdapterPosition());
        String session_id = secsionCursor.getString(secsionCursor.getColumnIndexOrThrow("group_a"));
        if (filesInSessionCursor != null && !filesInSessionCursor.isClosed()) filesInSessionCursor.close();
        filesInSessionCursor = SelectionFiles.getInstance().getFilesBySession(session_id, file_type, folder_id);
        if (filesInSessionCursor != null && filesInSessionCursor.getCount() > 0) {
            filesInSessionCursor.moveToPosition(pos);
            return new HiddenFilesModel(filesInSessionCursor);
        }
        return null;
    }

    public void checkIfAllSelectedUnselected() {
        ((ActivityBase) activity).checkIfAllSelectedInCursor(SelectionFiles.getInstance().getAllSelectedFilesByType(file_type), cursor, false);
    }

    /**
     * Toggles the file's selection flag in the database by its encrypted name, then recomputes the
     * all-selected state against the main cursor.
     */
    public void addCheck(MyItemViewHolder holder, View view, HiddenFilesModel file_model) {
        if (file_model.file_selected == 0) {
            if (layout_type == 1) {
                view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
                holder.img_Selected.setVisibility(View.VISIBLE);
            }
            holder.checkbox.setChecked(true);
            SelectionFiles.getInstance().selectUnselectFile(1, file_model.encrypted_name);
        } else {
            if (layout_type == 1) {
                view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_up));
                holder.img_Selected.setVisibility(View.INVISIBLE);
            }
            holder.checkbox.setChecked(false);
            SelectionFiles.getInstance().selectUnselectFile(0, file_model.encrypted_name);
        }
        checkIfAllSelectedUnselected();
    }

    public void stopRecyclerEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(EventBusEvents.NotifyDataChanged notifyDataChanged) {
        notifyDataSetChanged();
    }

    public static class MyHeaderViewHolder extends HeaderViewHolder {
        public TextView day_of_img;

        public MyHeaderViewHolder(View itemView) {
            super(itemView);
            day_of_img = itemView.findViewById(R.id.day_of_img);
        }
    }

    public static class MyItemViewHolder extends ItemViewHolder {
        public ImageView img_files;
        public ImageView img_Selected;
        public CheckBox checkbox;
        public TextView txt_title;
        public TextView txt_size;
        public View mView;

        public MyItemViewHolder(View itemView, int icon_id) {
            super(itemView);
            img_files = itemView.findViewById(icon_id);
            img_files.setImageTintList(ColorStateList.valueOf(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde"))));
            // Only the grid row has a selection overlay.
            img_Selected = itemView.findViewById(R.id.img_selection);
            if (img_Selected != null) {
                img_Selected.setImageTintList(ColorStateList.valueOf(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde"))));
            }
            checkbox = itemView.findViewById(R.id.checkbox);
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_size = itemView.findViewById(R.id.txt_size);
            mView = itemView;
        }
    }
}
