/*
 * Binds a cursor of trashed entries of one file type to grid rows, but the list cursor supplies
 * only each row's encrypted_name. getFile_model uses that name to re-query SelectionFiles for the
 * full HiddenFilesModel, so selection flags and details come from the database at both bind and
 * click time. A tap either toggles the row's stored selection in edit mode or, after an
 * interstitial, opens the file in a way chosen by fileType. The adapter subscribes itself to
 * EventBus when it creates its first row and redraws all rows on NotifyDataChanged until
 * stopRecyclerEventBus is called.
 */
package com.callanix.vault.photo.vault.trash_bin.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.App;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.database.SelectionFiles;
import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.models.HiddenFilesModel;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.utils.TimeUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrashListAdapter extends RecyclerView.Adapter<TrashListAdapter.ViewHolder> {

    public String TAG = TrashListAdapter.class.getCanonicalName();
    public Activity activity;
    /**
     * List cursor supplied by the caller; the adapter moves its position but never closes it, and
     * a null cursor gives an empty list.
     */
    public Cursor cursor;
    /**
     * Type code 1 is image, 2 video and 3 audio; any other value is handled as a generic file.
     */
    public int fileType;
    /**
     * Holds only the most recently created holder, since each onCreateViewHolder call overwrites
     * it.
     */
    public ViewHolder itemViewHolder;
    /**
     * Chooses what a row tap does: true toggles selection, false opens the file.
     */
    public boolean isEditable = false;


    public TrashListAdapter(Activity activity, Cursor cursor, int fileType) {
        this.activity = activity;
        this.cursor = cursor;
        this.fileType = fileType;

    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_trash_grid, parent, false);
        itemViewHolder = new ViewHolder(view);

        // This runs for every created holder, so the guard keeps the adapter registered only once;
        // the subscription ends only through stopRecyclerEventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return itemViewHolder;
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        cursor.moveToPosition(position);
        // getFile_model repositions the cursor itself from the holder's adapter position, and it
        // returns null for a holder without one or when the name has no match in SelectionFiles.
        HiddenFilesModel filesModel = getFile_model(holder);

        // With no matching record the row is cleared, so a recycled view shows none of its
        // previous content.
        if (filesModel == null) {
            holder.img_Selected.setVisibility(View.GONE);
            holder.img_files.setVisibility(View.GONE);
            Glide.with(activity).clear(holder.imageView);
            holder.txt_Title.setText("");
            holder.txt_Size.setText("");
            holder.txt_days_left.setText("");
            return;
        }

        File fileName = new File(filesModel.path + File.separator + filesModel.encrypted_name);

        // Rows are recycled, so the unselected branch also clears any scale animation left over
        // from an earlier binding.
        if (filesModel.file_selected == 1) {
            holder.img_Selected.setVisibility(View.VISIBLE);
            Animation animAnticipateOvershoot = AnimationUtils.loadAnimation(activity, R.anim.scale_down);
            holder.mView.startAnimation(animAnticipateOvershoot);
        } else {
            holder.img_Selected.setVisibility(View.GONE);
            holder.mView.clearAnimation();
        }

        if (!filesModel.path.isEmpty()) {
            // Images and videos get a Glide thumbnail of the stored file, and videos also get a
            // play icon; audio and all other types show a theme-tinted icon instead.
            if (fileType == 1) {
                holder.file_title_constr.setVisibility(View.GONE);
                holder.img_files.setVisibility(View.GONE);
                Glide.with(activity).load(Uri.fromFile(fileName)).into(holder.imageView);
            } else if (fileType == 2) {
                holder.file_title_constr.setVisibility(View.GONE);
                Glide.with(activity).load(Uri.fromFile(fileName)).into(holder.imageView);
                Glide.with(activity).load(R.drawable.ic_play).into(holder.img_files);
            } else if (fileType == 3) {
                holder.img_files.setImageResource(R.drawable.ic_music);
                holder.img_files.setVisibility(View.VISIBLE);
                holder.img_files.setImageTintList(
                        ColorStateList.valueOf(
                                SelfSharedPref.getInt(
                                        "constant_theme_color",
                                        Color.parseColor("#07ccde"))));
            } else {
                holder.img_files.setImageResource(R.drawable.ic_file);
                holder.img_files.setVisibility(View.VISIBLE);
                holder.img_files.setImageTintList(
                        ColorStateList.valueOf(
                                SelfSharedPref.getInt(
                                        "constant_theme_color",
                                        Color.parseColor("#07ccde"))));
            }

            holder.txt_Title.setText(filesModel.display_name);

            holder.txt_Size.setText(App.getInstance().get_File_Size(filesModel.size));
            String dateString = filesModel.delete_date;

            try {
                // The deletion date is parsed with the shared TimeUtils format and compared with
                // the current time minus 31 days; for a file deleted 10 days ago the two dates lie
                // 21 days apart, and the daysBetween result fills the days label.
                SimpleDateFormat sdf = new SimpleDateFormat(TimeUtils.time_format);
                Date date = sdf.parse(dateString);

                Calendar cal = Calendar.getInstance(); // creates calendar
                cal.add(Calendar.DAY_OF_MONTH, -31);
                Date date31 = cal.getTime();

                long days = TimeUtils.daysBetween(date31, date);
                holder.txt_days_left.setText(activity.getString(R.string.days, days));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The model is fetched again at tap time, so the choice reflects any selection
                // stored since the row was bound.
                final HiddenFilesModel model = getFile_model(holder);
                if (isEditable) {

                    addCheck(holder, view, model);

                } else {
                    AdsManager.getInstance(activity).showInterstitial(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Images open the full-screen viewer at the bound position with
                                // the deleted flag; other types open path plus encrypted_name with
                                // a video, audio or any-application MIME pattern.
                                if (fileType == 1) {
                                    ((ActivityBase) activity).start_Full_ImageActivity(position, "deleted", null);
                                } else if (fileType == 2) {
                                    ((ActivityBase) activity).openAnyFile(model.path + File.separator + model.encrypted_name, "video/*");
                                } else if (fileType == 3) {
                                    ((ActivityBase) activity).openAnyFile(model.path + File.separator + model.encrypted_name, "audio/*");
                                } else {
                                    ((ActivityBase) activity).openAnyFile(model.path + File.separator + model.encrypted_name, "application/*");
                                }
                            } catch (Exception e) {
                                // Any failure while opening is logged, and the tap has no further
                                // effect.
                                Log.d(TAG, e.toString());
                            }

                        }
                    }, TAG, TAG);
                }

            }

        });

    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        public RoundedImageView imageView;
        public ImageView img_Selected, img_files;
        public ConstraintLayout file_title_constr;
        public TextView txt_Title, txt_Size, txt_days_left;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img);
            img_files = itemView.findViewById(R.id.img_files);
            txt_Size = itemView.findViewById(R.id.txt_size);
            txt_Title = itemView.findViewById(R.id.txt_title);
            txt_days_left = itemView.findViewById(R.id.txt_days_left);
            img_Selected = itemView.findViewById(R.id.img_selection);
            // The tint is applied only when the row layout contains a selection view.
            if (img_Selected != null) {
                img_Selected.setImageTintList(ColorStateList.valueOf(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde"))));
            }
            file_title_constr = itemView.findViewById(R.id.file_title_constr);
            mView = itemView;
        }

    }

    public HiddenFilesModel getFile_model(@NonNull ViewHolder holder) {
        // A holder that is being removed or is not yet laid out has no adapter position; returning
        // null makes binding clear the row and makes addCheck ignore the tap.
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return null;
        }
        cursor.moveToPosition(holder.getAdapterPosition());
        // At this point cursor is still the adapter's list cursor, and only encrypted_name is read
        // from it.
        String encrypted_name = cursor.getString(cursor.getColumnIndexOrThrow("encrypted_name"));
        HiddenFilesModel filesModel;
        // This local shadows the field from here on, so the lookup cursor, not the list cursor, is
        // read and closed below, and it is closed on both paths.
        Cursor cursor = SelectionFiles.getInstance().getFilesByName(encrypted_name);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToPosition(0);
            filesModel = new HiddenFilesModel(cursor);
            cursor.close();
            return filesModel;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    public void checkIfAllSelectedUnselected(HiddenFilesModel model) {
        // Queries every selected file of the same type and passes that cursor, together with the
        // list cursor, to the activity's checkIfAllSelectedInCursor.
        Cursor selectedFiles_cursor = SelectionFiles.getInstance().getAllSelectedFilesByType(model.file_type);
        ((ActivityBase) activity).checkIfAllSelectedInCursor(selectedFiles_cursor, cursor, false);
    }

    public void addCheck(@NonNull ViewHolder holder, View view, HiddenFilesModel model) {
        if (model == null) {
            return;
        }

        // Flips the stored flag: an unselected row (0) plays scale_down, shows the check and
        // stores 1, while a selected row plays scale_up, hides the check and stores 0. The row is
        // changed directly rather than rebound, and later binds read the stored flag.
        if (model.file_selected == 0) {
            Animation animAnticipateOvershoot = AnimationUtils.loadAnimation(activity, R.anim.scale_down);
            view.startAnimation(animAnticipateOvershoot);
            holder.img_Selected.setVisibility(View.VISIBLE);
            SelectionFiles.getInstance().selectUnselectFile(1, model.encrypted_name);
        } else {
            Animation animAnticipateOvershoot = AnimationUtils.loadAnimation(activity, R.anim.scale_up);
            view.startAnimation(animAnticipateOvershoot);
            holder.img_Selected.setVisibility(View.INVISIBLE);
            SelectionFiles.getInstance().selectUnselectFile(0, model.encrypted_name);
        }

        checkIfAllSelectedUnselected(model);

    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }


    /**
     * The owner must call this once it is done with the adapter, because registration happens in
     * onCreateViewHolder and nothing else here undoes it.
     */
    public void stopRecyclerEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void setEditable(boolean editable) {
        // All rows are rebound so they show the current selection state when the mode changes.
        isEditable = editable;
        notifyDataSetChanged();
    }

    /**
     * Event overload of notifyDataSetChanged, delivered on the main thread as RecyclerView
     * requires, so any poster can trigger a full redraw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(EventBusEvents.NotifyDataChanged notifyDataChanged) {
        notifyDataSetChanged();
    }

}
