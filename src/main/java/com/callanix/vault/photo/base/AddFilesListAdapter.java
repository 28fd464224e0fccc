/*
 * Lists candidate files on the add-image, add-video and add-audio screens. It picks grid or list
 * rows from the host activity's type and a stored layout preference. A tap toggles the row's
 * FilesModel.isSelected, so selection lives in the models rather than the views, and then asks the
 * host ActivityBase to check the whole list for an all-deselected state. The adapter registers
 * itself on EventBus when it first creates a view and redraws every row on NotifyDataChanged, so
 * stopRecyclerEventBus must be called to unregister it.
 */
package com.callanix.vault.photo.base;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.App;
import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.models.FilesModel;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.vault.hiddenaudio.add.ActivityBaseAddAudio;
import com.callanix.vault.photo.vault.hiddenimages.add_image.ActivityAddImage;
import com.callanix.vault.photo.vault.hiddenvideo.add.ActivityAddVideo;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddFilesListAdapter extends RecyclerView.Adapter<AddFilesListAdapter.ViewHolder> {

    /**
     * rows
     */
    public ArrayList _files_models;
    /**
     * The host's class picks the row layout and thumbnail handling, and a click casts it to
     * ActivityBase, so it must extend that class.
     */
    public Activity activity;

    public AddFilesListAdapter(Activity add_files_Activity) {
        // initializing instances
        this.activity = add_files_Activity;
        _files_models = new ArrayList();
    }

    /**
     * Value 1 means grid; any other value means list. Only the grid shows the selection overlay
     * and the scale animations.
     */
    public int layout_type;
    /**
     * Holds the most recently created holder, which is also what onCreateViewHolder returns.
     */
    public ViewHolder itemViewHolder;

    /**
     * OnCreateViewHolder
     *
     * @param parent
     * @param viewType
     * @return ViewHolder
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Register the event.
        if (!EventBus.getDefault().isRegistered(this)) {
            // Registration happens on the first view creation, and the check makes later calls do
            // nothing.
            EventBus.getDefault().register(this);
        }

        if (activity instanceof ActivityAddVideo) {
            // Video and image default to grid (1), while audio below defaults to list (2).
            layout_type = SelfSharedPref.getInt("constant_video_layout", 1);
            if (SelfSharedPref.getInt("constant_video_layout", 1) == 1) {
                itemViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_grid, parent, false));

            } else {
                itemViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_list, parent, false));
            }
            // setting with ActivityAddImage Layout
        } else if (activity instanceof ActivityAddImage) {
            layout_type = SelfSharedPref.getInt("constant_images_layout", 1);
            if (SelfSharedPref.getInt("constant_images_layout", 1) == 1) {
                itemViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_images_grid, parent, false));
            } else {
                itemViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_images_list, parent, false));
            }
            // setting with ActivityBaseAddAudio Layout
        } else if (activity instanceof ActivityBaseAddAudio) {
            layout_type = SelfSharedPref.getInt("constant_audio_layout", 2);
            if (SelfSharedPref.getInt("constant_audio_layout", 2) == 1) {
                itemViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_audio_grid, parent, false));
            } else {
                itemViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_audio_list, parent, false));
            }

        }
        return itemViewHolder;
    }

    /**
     * OnBindViewHolder
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // getting current File for respective Position
        FilesModel temp_file_Model = (FilesModel) _files_models.get(position);

        // Parsing String Path To File Using Base On File Name Of Temp Model.
        File file = new File(temp_file_Model.file_Path);

        // Removing the previous checked change listener
        holder.checkbox.setOnCheckedChangeListener(null);

        // Checking File Selected OR Not
        if (temp_file_Model.isSelected) {
            // The check listener was removed just before, so setting the checkbox here for a
            // recycled row does not fire an old listener. In grid mode the overlay and the scale
            // animation are replayed on every bind to match the model.
            if (layout_type == 1) {
                holder.img_Selected.setVisibility(View.VISIBLE);
                holder.mView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
            }
            holder.checkbox.setChecked(true);
        } else {
            holder.checkbox.setChecked(false);
            if (layout_type == 1) {
                holder.img_Selected.setVisibility(View.GONE);
                holder.mView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_up));
            }
        }

        // Setting particulars Values On Holder Items
        if (!temp_file_Model.file_Path.isEmpty()) {
            // Images and videos get a Glide thumbnail loaded from the file. Audio rows instead
            // tint the music icon with the theme color, which defaults to #07ccde.
            if (activity instanceof ActivityAddVideo) {
                Glide.with(activity).load(Uri.fromFile(file)).into(holder.imageView);
            } else if (activity instanceof ActivityAddImage) {
                Glide.with(activity).load(Uri.fromFile(file)).into(holder.imageView);
            } else if (activity instanceof ActivityBaseAddAudio) {
                holder.musicImg.setColorFilter(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde")), PorterDuff.Mode.SRC_IN);
            }
            holder.txt_Title.setText(file.getName());
            // The size shown is the file length in bytes, formatted by App.get_File_Size.
            holder.txt_Size.setText(App.getInstance().get_File_Size(file.length()));
        }

        // Implementing On Click Event On Each Item Of List
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The captured model is toggled before the whole list is passed to the host, so
                // the host sees the new state.
                addCheck(holder, view, temp_file_Model);
                ((ActivityBase) activity).check_If_All_Files_Deselected_ADD(_files_models);
            }
        });
    }

    /**
     * Checking Current Item For ON Click
     */
    public void addCheck(ViewHolder holder, View view, FilesModel temp_file_Model) {
        // selecting the current Item
        temp_file_Model.isSelected = !temp_file_Model.isSelected;

        // checking checkbox
        if (temp_file_Model.isSelected) {
            // Example: an unselected grid row that is tapped plays scale_down, shows the overlay
            // and checks the box. A second tap plays scale_up, makes the overlay invisible and
            // unchecks the box.
            if (layout_type == 1) {
                view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
                holder.img_Selected.setVisibility(View.VISIBLE);
            }
            holder.checkbox.setChecked(true);
        } else {
            if (layout_type == 1) {
                view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_up));
                holder.img_Selected.setVisibility(View.INVISIBLE);
            }
            holder.checkbox.setChecked(false);
        }

    }


    /**
     * Item Count
     *
     * @return
     */
    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return _files_models == null ? 0 : _files_models.size();

    }

    /**
     * Adding Array Items On Over All List
     *
     * @param _files
     */
    public void addItems(ArrayList _files) {
        // A null argument leaves the current rows untouched. Otherwise the contents are replaced
        // (an empty list clears them) and every row is redrawn.
        if (_files != null) {
            _files_models.clear();
            _files_models.addAll(_files);
            notifyDataSetChanged();

        }
    }

    /**
     * Unregisters the adapter from the event bus
     */
    public void stopRecyclerEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(EventBusEvents.NotifyDataChanged event) {
        // Any NotifyDataChanged event redraws every row on the main thread, picking up selection
        // changes made elsewhere.
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkbox;
        public RoundedImageView imageView;
        public View mView;
        public ImageView img_Selected;
        public TextView txt_Title, txt_Size;
        public ImageView musicImg;

        public ViewHolder(View mView) {
            super(mView);
            // initializing views
            checkbox = mView.findViewById(R.id.checkbox);
            imageView = mView.findViewById(R.id.img);
            musicImg = mView.findViewById(R.id.img_audio);
            txt_Size = mView.findViewById(R.id.txt_size);
            txt_Title = mView.findViewById(R.id.txt_title);
            img_Selected = mView.findViewById(R.id.img_selection);

            // Some row layouts may lack the selection overlay, so it is tinted with the theme
            // color only when it exists.
            if (img_Selected != null)
                img_Selected.setImageTintList(ColorStateList.valueOf(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde"))));
            this.mView = mView;
        }
    }
}
