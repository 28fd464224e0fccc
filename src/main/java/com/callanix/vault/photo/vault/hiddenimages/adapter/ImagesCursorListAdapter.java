/*
 * Feeds a sticky-header grid or list of hidden images in which each header is one row of a grouped
 * session cursor and each item is one row of a per-session file query. Section counts and header
 * titles come from the "count" and "group_a" columns of secsionCursor, and binding an item
 * re-queries that session's files and reads the row at the item's offset. A tap either opens the
 * file full screen, found by encrypted name in the main cursor, or, in edit mode, toggles its
 * selection through SelectionFiles and asks the activity to recheck the select-all state. Once an
 * item holder has been created, the adapter stays subscribed to the default EventBus and rebinds
 * everything on NotifyDataChanged until stopRecyclerEventBus unregisters it.
 */
package com.callanix.vault.photo.vault.hiddenimages.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.App;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.base.ActivityFilesFromFolder;
import com.callanix.vault.photo.database.SelectionFiles;
import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.models.HiddenFilesModel;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.vault.hiddenimages.ActivityImages;
import com.codewaves.stickyheadergrid.StickyHeaderGridAdapter;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImagesCursorListAdapter extends StickyHeaderGridAdapter {
    public final String TAG = ImagesCursorListAdapter.class.getCanonicalName();
    public Activity activity;
    /**
     * 1 picks the grid row layout, with its selection overlay and scale animations, and any other
     * value picks the list row layout. Only the value 2 lets the checkbox show in edit mode.
     */
    public int layout_type = 1;
    /**
     * Full file list, used only to turn a tapped file into its index for the full-screen viewer
     * and to check the select-all state.
     */
    public Cursor cursor;
    /**
     * Shared by every bind and by getImage_model. Each of them closes the previous cursor and
     * stores a new query, so it always holds whichever session was queried last.
     */
    public Cursor filesInSessionCursor;
    /**
     * Queried once in the constructor and moved with moveToPosition by several methods, so its
     * current row is never assumed between calls.
     */
    public Cursor secsionCursor;

    public boolean isEditable = false;

    public String folder_id = null;

    /**
     * Holds only the most recently created holder, since each onCreateItemViewHolder call
     * overwrites it.
     */
    public ItemViewHolder viewHolder;

    public ImagesCursorListAdapter(Activity activity, int layout_type, Cursor cursor, String folder_id) {
        this.activity = activity;
        this.layout_type = layout_type;
        this.cursor = cursor;
        this.folder_id = folder_id;
        // Type code 1 is the same value passed to getFilesBySession and getAllSelectedFilesByType,
        // so sections, items and selection all read the same kind of file.
        secsionCursor = SelectionFiles.getInstance().getSessionsGroupedBy(folder_id, 1);
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
        // A full rebind is needed because checkbox visibility is set only inside
        // onBindItemViewHolder.
        notifyDataSetChanged();
    }

    @Override
    public int getSectionCount() {
        return (secsionCursor == null) ? 0 : secsionCursor.getCount();
    }

    @Override
    public int getSectionItemCount(int section) {
        int size = 0;
        if (secsionCursor != null) {
            if (secsionCursor.getCount() > 0) {
                secsionCursor.moveToPosition(section);
                // For example, if the session rows have counts 3 and 5, section 1 moves to row 1
                // and returns 5, so the view shows two headers and eight items in total.
                size = secsionCursor.getInt(secsionCursor.getColumnIndexOrThrow("count"));
            }
        }
        return size;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new MyHeaderViewHolder(inflater.inflate(R.layout.row_header_for_images, parent, false));
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        // Runs for every new holder, so the isRegistered check stops a second registration. An
        // adapter that never creates an item holder never subscribes.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (layout_type == 1) {
            viewHolder = new MyItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_images_grid, parent, false));
        } else {
            viewHolder = new MyItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_images_list, parent, false));
        }
        return viewHolder;
    }


    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int section) {
        final MyHeaderViewHolder holder = (MyHeaderViewHolder) viewHolder;

        if (secsionCursor != null) {
            if (secsionCursor.getCount() > 0) {
                // The shared cursor may have been left on another row by an earlier call, so it is
                // positioned before reading.
                secsionCursor.moveToPosition(section);
                String sessionName = secsionCursor.getString(secsionCursor.getColumnIndexOrThrow("group_a"));
                if (sessionName != null) {
                    holder.day_of_img.setText(sessionName);
                }
            }
        }

    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder itemViewHolder, final int sectionIndex, final int itemPosition) {
        final MyItemViewHolder holder = (MyItemViewHolder) itemViewHolder;

        if (secsionCursor != null) {
            if (secsionCursor.getCount() > 0) {
                secsionCursor.moveToPosition(sectionIndex);
                String sessionName = secsionCursor.getString(secsionCursor.getColumnIndexOrThrow("group_a"));
                if (sessionName != null) {
                    if (filesInSessionCursor != null) {
                        // The previous session query is released before the field is replaced.
                        filesInSessionCursor.close();
                    }
                    // ActivityImages lists files from every folder, so no folder filter (null) is
                    // passed. Any other activity limits the query to folder_id.
                    if (activity instanceof ActivityImages) {
                        filesInSessionCursor = SelectionFiles.getInstance().getFilesBySession(sessionName, 1, null);
                    } else {
                        filesInSessionCursor = SelectionFiles.getInstance().getFilesBySession(sessionName, 1, folder_id);
                    }

                    if (filesInSessionCursor != null) {
                        if (filesInSessionCursor.getCount() > 0) {
                            try {
                                // itemPosition is the offset within the section, so this relies on
                                // the session's file query returning the rows that its "count"
                                // column counted, in a stable order.
                                filesInSessionCursor.moveToPosition(itemPosition);
                                final HiddenFilesModel image_model = new HiddenFilesModel(filesInSessionCursor);
                                // The stored file is found by path plus encrypted_name.
                                // display_name is used only for the title text.
                                File file = new File(image_model.path + File.separator + image_model.encrypted_name);

                                // Both listener callbacks return false, so Glide goes on with its
                                // default handling of the placeholder and the result.
                                Glide.with(activity)
                                        .load(Uri.fromFile(file))
                                        .listener(new RequestListener<Drawable>() {
                                            @Override
                                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean
                                                    isFirstResource) {
                                                return false;
                                            }
                                        }).into(holder.image);

                                // Both branches set the checkbox and the overlay state, so a
                                // recycled holder never keeps the selection of the row it showed
                                // before.
                                if (image_model.file_selected == 1) {
                                    if (layout_type == 1) {
                                        holder.img_Selected.setVisibility(View.VISIBLE);
                                        holder.mView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
                                    }
                                    holder.checkbox.setChecked(true);
                                } else {
                                    holder.img_Selected.setVisibility(View.INVISIBLE);
                                    holder.mView.clearAnimation();
                                    holder.checkbox.setChecked(false);
                                }

                                // In grid layout the checkbox is never made visible here. Outside
                                // edit mode it is hidden (GONE) in every layout.
                                if (isEditable) {
                                    if (layout_type == 2) {
                                        holder.checkbox.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    holder.checkbox.setVisibility(View.GONE);
                                }

                                holder.txt_title.setText(image_model.display_name);
                                holder.txt_size.setText(App.getInstance().get_File_Size(image_model.size));

                                // A long press outside edit mode selects the file and posts
                                // LongClick to subscribers. It always returns true, so a click is
                                // not fired as well.
                                holder.mView.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View view) {
                                        if (!isEditable) {
                                            HiddenFilesModel image_model = null;

                                            try {
                                                // The model is read again at press time from the
                                                // holder's current adapter position, because the
                                                // bind-time model may hold an outdated selection
                                                // flag.
                                                image_model = getImage_model(holder);
                                            } catch (Exception e) {
                                                Log.d(TAG, e.toString());
                                            }

                                            if (image_model != null) {
                                                addCheck(holder, view, image_model);
                                                EventBus.getDefault().post(new EventBusEvents.LongClick());
                                            }
                                        }
                                        return true;
                                    }
                                });

                                // Outside edit mode a tap opens the viewer, and inside edit mode
                                // it toggles the selection.
                                holder.mView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        HiddenFilesModel image_model = null;

                                        try {
                                            image_model = getImage_model(holder);
                                        } catch (Exception e) {
                                            Log.d(TAG, e.toString());
                                        }

                                        if (image_model != null) {
                                            if (!isEditable) {
                                                // Find the file's position in the full cursor to open it full screen
                                                for (int i = 0; i < cursor.getCount(); i++) {
                                                    cursor.moveToPosition(i);
                                                    HiddenFilesModel cursor_file_model = new HiddenFilesModel(cursor);
                                                    // Files are matched by encrypted_name in a linear
                                                    // scan. If no row matches, nothing opens.
                                                    if (image_model.encrypted_name.equals(cursor_file_model.encrypted_name)) {
                                                        startFullImage(i);
                                                        break;
                                                    }
                                                }
                                            } else {
                                                // In edit mode a tap toggles the selection instead
                                                // of opening the file.
                                                addCheck(holder, view, image_model);
                                            }
                                        }
                                    }
                                });

                            } catch (Exception e) {
                                Log.d(TAG, e.toString());
                            }
                        }
                    }

                }
            }
        }
    }

    public HiddenFilesModel getImage_model(ViewHolder holder) {
        HiddenFilesModel image_model = null;
        // getAdapterPosition gives the flat position, which counts header rows. The library's
        // helpers turn it into a section index and an offset within that section.
        int m = holder.getAdapterPosition();
        int sec = getAdapterPositionSection(m);

        secsionCursor.moveToPosition(sec);
        int item = getItemSectionOffset(sec, holder.getAdapterPosition());
        String sessionName = secsionCursor.getString(secsionCursor.getColumnIndexOrThrow("group_a"));

        // This replaces the shared cursor that the last bind left open, the same way
        // onBindItemViewHolder does.
        if (filesInSessionCursor != null) {
            filesInSessionCursor.close();
        }
        if (activity instanceof ActivityImages) {
            filesInSessionCursor = SelectionFiles.getInstance().getFilesBySession(sessionName, 1, null);
        } else {
            filesInSessionCursor = SelectionFiles.getInstance().getFilesBySession(sessionName, 1, folder_id);
        }

        if (filesInSessionCursor != null) {
            if (filesInSessionCursor.getCount() > 0) {
                filesInSessionCursor.moveToPosition(item);
                image_model = new HiddenFilesModel(filesInSessionCursor);
            }
        }

        // Returns null when the session query is null or empty. Callers then skip the action.
        return image_model;
    }

    /**
     * ActivityImages opens the viewer over all files ("all"), and ActivityFilesFromFolder opens it
     * over folder_id. Any other activity does nothing. Errors, including a failed cast, are only
     * logged.
     */
    public void startFullImage(int position) {
        try {
            if (activity instanceof ActivityImages) {
                ((ActivityBase) activity).start_Full_ImageActivity(position, "all", null);
                BaseUtilities.getInstance().swipeFromBottomBetweenActivities(activity);
            } else if (activity instanceof ActivityFilesFromFolder) {
                ((ActivityBase) activity).start_Full_ImageActivity(position, null, folder_id);
                BaseUtilities.getInstance().swipeFromBottomBetweenActivities(activity);
            }

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }


    /**
     * Passes every selected type-1 file and the main cursor to the activity, with the flag false,
     * so it can update its select-all state.
     */
    public void checkIfAllSelectedUnselected() {
        ((ActivityBase) activity).checkIfAllSelectedInCursor(SelectionFiles.getInstance().getAllSelectedFilesByType(1), cursor, false);
    }

    /**
     * Toggles the selection based on the model's file_selected as read just before: 0 selects and
     * marks 1, and any other value unselects and marks 0. The row view is updated directly without
     * a rebind, and the change is saved through SelectionFiles.
     */
    public void addCheck(MyItemViewHolder holder, View itemView, HiddenFilesModel image_model) {
        if (image_model.file_selected == 0) {

            if (layout_type == 1) {
                itemView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
                holder.img_Selected.setVisibility(View.VISIBLE);
            }
            holder.checkbox.setChecked(true);
            SelectionFiles.getInstance().selectUnselectFile(1, image_model.encrypted_name);
        } else {
            // scale_up plays the reverse of the scale_down that was shown when the file was
            // selected.
            if (layout_type == 1) {
                itemView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_up));
            }
            holder.checkbox.setChecked(false);
            holder.img_Selected.setVisibility(View.INVISIBLE);
            SelectionFiles.getInstance().selectUnselectFile(0, image_model.encrypted_name);
        }

        // Runs after every toggle so the activity's select-all state follows each single change.
        checkIfAllSelectedUnselected();
    }


    public static class MyHeaderViewHolder extends HeaderViewHolder {
        public TextView day_of_img;

        public MyHeaderViewHolder(View itemView) {
            super(itemView);
            day_of_img = itemView.findViewById(R.id.day_of_img);
        }
    }


    public static class MyItemViewHolder extends ItemViewHolder {
        public ImageView image, img_Selected;
        public CheckBox checkbox;
        public TextView txt_title, txt_size;
        public View mView;

        public MyItemViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img);
            img_Selected = itemView.findViewById(R.id.img_selection);
            // The overlay can be missing from a row layout, hence the null check. Its tint is the
            // saved theme color, with the given default when none has been saved.
            if (img_Selected != null) {
                img_Selected.setImageTintList(ColorStateList.valueOf(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde"))));
            }

            checkbox = itemView.findViewById(R.id.checkbox);

            txt_title = itemView.findViewById(R.id.txt_title);
            txt_size = itemView.findViewById(R.id.txt_size);

            mView = itemView;
        }
    }


    /**
     * The owner must call this to stop receiving NotifyDataChanged. Otherwise the adapter stays
     * registered with the default bus.
     */
    public void stopRecyclerEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread because rebinding touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(EventBusEvents.NotifyDataChanged e) {
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The item id equals its flat position, so it changes whenever rows shift.
        return position;
    }
}
