/*
 * Shows a list of wallpaper tiles from a drawable array and marks the saved choice. Slot 0 is an
 * "add" tile: it shows the user's picked image when a path is saved under "wallpaper_path", and
 * tapping it opens the image picker through the hosting WallpapersActivity's launcher. Slot 1
 * carries the default label. The highlighted tile comes from the saved int "wallpapers". Tapping
 * any other slot opens WallpaperItemActivity with that index.
 */
package com.callanix.vault.photo.vault.wallpapers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.App;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.safedk.android.utils.Logger;

public class Wallpapers_List_Adapter extends RecyclerView.Adapter<Wallpapers_List_Adapter.ViewHolder> {
    public String TAG = Wallpapers_List_Adapter.class.getCanonicalName();
    public Activity activity;
    public int position;
    public Drawable[] wallpapersImages;
    public View mainView;

    public int selectedPosition = -1, previousSelectedPosition = -1;
    public int previousPosition = -1;

    public Wallpapers_List_Adapter(Activity activity, Drawable[] wallpapersImages) {
        this.wallpapersImages = wallpapersImages;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Passing the parent with attachToRoot false gives the row its layout params while leaving
        // it to RecyclerView to attach; mainView only ever holds the most recently inflated row.
        mainView = LayoutInflater.from(activity).inflate(R.layout.row_wallpepers, viewGroup, false);
        return new ViewHolder(mainView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (this.position != holder.getAbsoluteAdapterPosition()) {
            this.position = holder.getAbsoluteAdapterPosition();
        }
        // Rows are recycled, so both badges are hidden first and then only the right one is shown;
        // otherwise a reused slot-0 row could keep its add icon at another index.
        holder.wallpaper_img_add.setVisibility(View.INVISIBLE);
        holder.wallpaper_text_default.setVisibility(View.INVISIBLE);
        if (holder.getAbsoluteAdapterPosition() == 0) {
            holder.wallpaper_img_add.setVisibility(View.VISIBLE);
        }else if (holder.getAbsoluteAdapterPosition() == 1){
            holder.wallpaper_text_default.setVisibility(View.VISIBLE);
        }

        // The index always matches because getItemCount returns this same array's length.
        Glide.with(activity).load(wallpapersImages[holder.getAbsoluteAdapterPosition()]).into(holder.wallpaper_img_bg);

        // The first item shows the user's own picked image, if one was saved
        if (holder.getAbsoluteAdapterPosition() == 0 && !SelfSharedPref.getString("wallpaper_path","").equals("")){
            // This second load replaces the drawable above for slot 0, so a saved picked image
            // wins over the built-in one.
            Glide.with(activity).load(SelfSharedPref.getString("wallpaper_path","")).into(holder.wallpaper_img_bg);
        }

        // Reset for the same recycling reason as the badges, so an old highlight does not stay on
        // a reused row.
        holder.wallpaper_stroke_rounded.setVisibility(View.INVISIBLE);
        holder.wallpaper_img_selection.setVisibility(View.INVISIBLE);
        // With nothing saved the index defaults to 6, so the seventh tile is highlighted. A saved
        // 0 highlights slot 0 only when a picked-image path also exists (next branch), since
        // otherwise that tile shows no picked image.
        if (holder.getAbsoluteAdapterPosition() == SelfSharedPref.getInt("wallpapers",6) && SelfSharedPref.getInt("wallpapers",6) != 0){
            holder.wallpaper_stroke_rounded.setVisibility(View.VISIBLE);
            holder.wallpaper_img_selection.setVisibility(View.VISIBLE);
        }
        else if (holder.getAbsoluteAdapterPosition() == SelfSharedPref.getInt("wallpapers",6) && SelfSharedPref.getInt("wallpapers",6) == 0 && !SelfSharedPref.getString("wallpaper_path","").equals("")){
            holder.wallpaper_stroke_rounded.setVisibility(View.VISIBLE);
            holder.wallpaper_img_selection.setVisibility(View.VISIBLE);
        }
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getAbsoluteAdapterPosition() == 0) {
                    // The flag is set before leaving for the picker, which returns to this screen
                    // afterwards.
                    App.getInstance().setNotShowAdOnResume(true);
                    ((WallpapersActivity) activity).launcher.launch("image/*");
                }else {
                    Intent intent = new Intent(activity, WallpaperItemActivity.class).putExtra("wallpaper_position", holder.getAbsoluteAdapterPosition());
                    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
                    activity.startActivity(intent);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        // A null array is treated as an empty list rather than throwing.
        return wallpapersImages == null ? 0 : wallpapersImages.length;
    }

    /**
     * Looks up each child view once per inflated row, so binds reuse the references.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView wallpaper_img_bg;
        public TextView wallpaper_text_default;
        public ImageView wallpaper_img_selection;
        public ImageView wallpaper_stroke_rounded;
        public ImageView wallpaper_img_add;
        public View mView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            wallpaper_img_bg = itemView.findViewById(R.id.wallpaper_img_bg);
            wallpaper_text_default = itemView.findViewById(R.id.wallpaper_text_default);
            wallpaper_img_selection = itemView.findViewById(R.id.wallpaper_img_selection);
            wallpaper_stroke_rounded = itemView.findViewById(R.id.wallpaper_stroke_rounded);
            wallpaper_img_add = itemView.findViewById(R.id.wallpaper_img_add);
            mView = itemView;
        }
    }
}
