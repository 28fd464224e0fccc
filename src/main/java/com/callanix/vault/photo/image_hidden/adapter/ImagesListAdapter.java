package com.callanix.vault.photo.image_hidden.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.App;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.models.FilesModel;
import com.callanix.vault.photo.spy.SpyActivity;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.codewaves.stickyheadergrid.StickyHeaderGridAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Image files (the intruder photos) in sticky sections, one per day, in the order of the list
 * given to addItems. Selection lives in each FilesModel.isSelected. layout_type 1 gives grid rows,
 * any other value list rows.
 */
public class ImagesListAdapter extends StickyHeaderGridAdapter {
    public Activity activity;
    public int layout_type;
    public boolean isEditable = false;
    public ArrayList<FilesModel> allFiles_modelArrayList = new ArrayList<>();

    /**
     * Per section: the day label and the index of its first file in allFiles_modelArrayList.
     */
    public final ArrayList<String> sectionDays = new ArrayList<>();
    public final ArrayList<Integer> sectionStarts = new ArrayList<>();

    public ImagesListAdapter(Activity activity, int layout_type) {
        this.activity = activity;
        this.layout_type = layout_type;
    }

    public void addItems(ArrayList files) {
        allFiles_modelArrayList = new ArrayList<FilesModel>(files);
        sectionDays.clear();
        sectionStarts.clear();
        DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);
        for (int i = 0; i < allFiles_modelArrayList.size(); i++) {
            String day = format.format(new Date(allFiles_modelArrayList.get(i).last_Edited));
            if (sectionDays.isEmpty() || !sectionDays.get(sectionDays.size() - 1).equals(day)) {
                sectionDays.add(day);
                sectionStarts.add(i);
            }
        }
        notifyDataSetChanged();
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
        notifyDataSetChanged();
    }

    @Override
    public int getSectionCount() {
        return sectionDays.size();
    }

    @Override
    public int getSectionItemCount(int section) {
        int end = section + 1 < sectionStarts.size() ? sectionStarts.get(section + 1) : allFiles_modelArrayList.size();
        return end - sectionStarts.get(section);
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        return new MyHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_header_for_images, parent, false));
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        // Registered until stopRecyclerEventBus; select-all and unselect-all post NotifyDataChanged.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        int layout = layout_type == 1 ? R.layout.row_all_images_grid : R.layout.row_all_images_list;
        return new MyItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int section) {
        ((MyHeaderViewHolder) viewHolder).day_of_img.setText(sectionDays.get(section));
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder itemViewHolder, int section, int offset) {
        final MyItemViewHolder holder = (MyItemViewHolder) itemViewHolder;
        final int index = sectionStarts.get(section) + offset;
        final FilesModel model = allFiles_modelArrayList.get(index);
        File file = new File(model.file_Path);

        Glide.with(activity).load(file).into(holder.image);
        holder.txt_title.setText(file.getName());
        holder.txt_size.setText(App.getInstance().get_File_Size(file.length()));

        if (model.isSelected) {
            if (layout_type == 1) {
                holder.img_Selected.setVisibility(View.VISIBLE);
            }
            holder.checkbox.setChecked(true);
        } else {
            holder.img_Selected.setVisibility(View.INVISIBLE);
            holder.checkbox.setChecked(false);
        }
        if (isEditable && layout_type != 1) {
            holder.checkbox.setVisibility(View.VISIBLE);
        } else {
            holder.checkbox.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(v -> {
            if (isEditable) {
                addCheck(holder, v, model);
            } else {
                ((SpyActivity) activity).start_Full_ImageActivity(allFiles_modelArrayList, index);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (!isEditable) {
                // Edit mode opens first (it disables Delete), then the selection re-enables it.
                EventBus.getDefault().post(new EventBusEvents.LongClick());
                addCheck(holder, v, model);
            }
            return true;
        });
    }

    public void addCheck(MyItemViewHolder holder, View itemView, FilesModel model) {
        model.isSelected = !model.isSelected;
        if (model.isSelected) {
            if (layout_type == 1) {
                itemView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
                holder.img_Selected.setVisibility(View.VISIBLE);
            }
        } else {
            if (layout_type == 1) {
                itemView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_up));
            }
            holder.img_Selected.setVisibility(View.INVISIBLE);
        }
        holder.checkbox.setChecked(model.isSelected);
        ((ActivityBase) activity).checkIfAllFilesSelected(allFiles_modelArrayList);
    }

    public void stopRecyclerEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(EventBusEvents.NotifyDataChanged e) {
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
        public ImageView image, img_Selected;
        public CheckBox checkbox;
        public TextView txt_title, txt_size;

        public MyItemViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img);
            img_Selected = itemView.findViewById(R.id.img_selection);
            img_Selected.setImageTintList(ColorStateList.valueOf(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde"))));
            checkbox = itemView.findViewById(R.id.checkbox);
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_size = itemView.findViewById(R.id.txt_size);
        }
    }
}
