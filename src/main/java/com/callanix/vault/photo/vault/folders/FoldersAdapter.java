/*
 * Lists folders as rows showing a name, a file count in parentheses and a thumbnail, and opens the
 * matching add-screen when a row is tapped. type decides both the thumbnail handling and which
 * screen is started: 1 images, 2 videos, 3 audio, and 4 only affects icons. The rows come from
 * addItems, which replaces the whole list. Tapping a folder inside the primary external storage
 * directory opens the screen at once. A folder outside it first needs an SD tree URI stored under
 * constant_sd_uri, and the permission dialog is shown while that value is empty.
 */
package com.callanix.vault.photo.vault.folders;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.dialogs.DialogSDCardPermission;
import com.callanix.vault.photo.models.FolderModel;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.vault.hiddenaudio.add.ActivityBaseAddAudio;
import com.callanix.vault.photo.vault.hiddenimages.add_image.ActivityAddImage;
import com.callanix.vault.photo.vault.hiddenvideo.add.ActivityAddVideo;
import com.makeramen.roundedimageview.RoundedImageView;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.util.ArrayList;

public class FoldersAdapter extends RecyclerView.Adapter<FoldersAdapter.ViewHolder> {

    /**
     * Raw list whose items are cast to FolderModel on bind; only addItems changes its contents.
     */
    public ArrayList folder_models;

    public Activity activity;
    /**
     * Fixed at construction; selects the thumbnail branch in onBindViewHolder and the target
     * screen in startAddActivity.
     */
    public int type;
    /**
     * Never shown in a row; sent as the folder_model extra to whichever add-screen a tap opens.
     */
    public FolderModel hide_folder_model;
    public FoldersAdapter(Activity activity, int type,FolderModel hide_folder_model) {
        this.activity = activity;
        this.folder_models = new ArrayList();
        this.type = type;
        this.hide_folder_model = hide_folder_model;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(activity).inflate(R.layout.row_folders_list, viewGroup, false);
        return new ViewHolder(view);

    }


    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int i) {

        // The row layout's checkbox is hidden for every row in this list.
        holder.checkBox.setVisibility(View.GONE);
        final FolderModel folder_model = (FolderModel) folder_models.get(i);
        holder.folder_Qiantity.setText("(" + folder_model.files_quantity + ")");

        if (folder_model.folder_name != null) {
            holder.folder_Name.setSelected(true);
            holder.folder_Name.setText(folder_model.folder_name);
            // A folder whose path lies outside the primary external storage directory gets an "
            // SD" suffix, so "Camera" on a removable volume is shown as "Camera SD".
            if (!folder_model.folder_path.contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                holder.folder_Name.setText(folder_model.folder_name + " SD");
            }

        }

        // With a null file path the image view is not touched at all. Matching uses contains and
        // only the listed spellings, so the extension may appear anywhere in the path, and "b.Jpg"
        // or "c.MP4" fall through to the placeholder branch.
        if (folder_model.folder_file_path != null) {
            // a known media or document extension: load the file itself, otherwise show a placeholder
            if (folder_model.folder_file_path.contains(".jpg") ||
                    folder_model.folder_file_path.contains(".JPG") ||
                    folder_model.folder_file_path.contains(".jpeg") ||
                    folder_model.folder_file_path.contains(".JPEG") ||
                    folder_model.folder_file_path.contains(".png") ||
                    folder_model.folder_file_path.contains(".PNG") ||
                    folder_model.folder_file_path.contains(".gif") ||
                    folder_model.folder_file_path.contains(".GIF") ||
                    folder_model.folder_file_path.contains(".bmp") ||
                    folder_model.folder_file_path.contains(".BMP") ||
                    folder_model.folder_file_path.contains(".3gp") ||
                    folder_model.folder_file_path.contains(".mov") ||
                    folder_model.folder_file_path.contains(".mp4") ||
                    folder_model.folder_file_path.contains(".avi") ||
                    folder_model.folder_file_path.contains(".mp3") ||
                    folder_model.folder_file_path.contains(".txt") ||
                    folder_model.folder_file_path.contains(".pdf") ||
                    folder_model.folder_file_path.contains(".doc") ||
                    folder_model.folder_file_path.contains(".xls") ||
                    folder_model.folder_file_path.contains(".xlsx") ||
                    folder_model.folder_file_path.contains(".pptx") ||
                    folder_model.folder_file_path.contains(".docx") ||
                    folder_model.folder_file_path.contains(".rtf") ||
                    folder_model.folder_file_path.contains(".pps") ||
                    folder_model.folder_file_path.contains(".ppt") ||
                    folder_model.folder_file_path.contains(".ogg")) {
                // Only images and videos load the file itself as a thumbnail; audio and files rows
                // get fixed icons even when the extension matches.
                if (type == 1) {

                    Glide.with(activity).load(Uri.fromFile(new File(folder_model.folder_file_path)))
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // The fallback icon is set as the background, behind the
                                    // image. Returning false lets Glide finish the failed request
                                    // as it normally would.
                                    holder.folder_Img.setBackgroundResource(R.drawable.pictures);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // Returning false lets Glide put the loaded drawable into the
                                    // view itself.
                                    return false;
                                }

                            })
                            .into(holder.folder_Img);
                } else if (type == 2) {

                    Glide.with(activity).load(Uri.fromFile(new File(folder_model.folder_file_path)))
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    holder.folder_Img.setBackgroundResource(R.drawable.videos);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .into(holder.folder_Img);
                } else if (type == 3) {
                    holder.folder_Img.setImageResource(R.drawable.audio);
                } else if (type == 4) {
                    holder.folder_Img.setImageResource(R.drawable.files);
                }
            } else {
                // Unmatched extension: a type-specific placeholder, and any type other than 1 to 3
                // gets the files icon.
                if (type == 1) {

                    Glide.with(activity).load(R.drawable.pictures)
                            .into(holder.folder_Img);
                } else if (type == 2) {

                    Glide.with(activity).load(R.drawable.videos)
                            .into(holder.folder_Img);

                } else if (type == 3) {
                    Glide.with(activity).load(R.drawable.audio)
                            .into(holder.folder_Img);
                } else {
                    Glide.with(activity).load(R.drawable.files)
                            .into(holder.folder_Img);
                }
            }


        }


        // The listener captures this row's model, and a new listener replaces it on every bind.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cast below requires the hosting activity to be an ActivityBase. Only an
                // empty stored SD URI blocks the tap; any non-empty value lets the screen open.
                if (folder_model.folder_path.contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                    startAddActivity(folder_model);
                } else {

                    if (SelfSharedPref.getString("constant_sd_uri", "").equals("")) {
                        DialogSDCardPermission.newInstance(R.layout.dialog_sdcard_permission,0,activity)
                                .show(((ActivityBase) activity).getSupportFragmentManager(), "dialogWarning");
                    } else {
                        startAddActivity(folder_model);
                    }
                }

            }
        });

    }
    public void startAddActivity(FolderModel folder_model){
        // Only types 1 to 3 map to a screen. The extras carry the folder's path and name, plus the
        // model given at construction.
        Intent intent = null;
        if (type == 1) {
            intent = new Intent(activity, ActivityAddImage.class);
        } else if (type == 2) {
            intent = new Intent(activity, ActivityAddVideo.class);
        } else if (type == 3) {
            intent = new Intent(activity, ActivityBaseAddAudio.class);
        }
        intent.putExtra("folder_path", folder_model.folder_path);
        intent.putExtra("folder_name", folder_model.folder_name);
        intent.putExtra("folder_model", hide_folder_model);
        startActivityLogged(activity,intent);
        BaseUtilities.getInstance().swipeFromBottomBetweenActivities(activity);
    }

    @Override
    public int getItemCount() {
        // Null-safe, although the constructor always creates the list.
        return folder_models == null ? 0 : folder_models.size();
    }

    public static void startActivityLogged(Activity activity, Intent intent) {
        // The call signature is logged first. A null intent then returns without starting
        // anything.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    @Override
    public long getItemId(int i) {
        // IDs are plain positions, so they change whenever addItems replaces the list.
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        // Every position gets its own view type, so a holder is only reused for the same position
        // and onCreateViewHolder runs for each new position.
        return i;
    }


    /**
     * Looks up the row's views once per inflated row; mView is the whole row and receives the
     * click listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView folder_Name;
        public RoundedImageView folder_Img;
        public TextView folder_Qiantity;
        public View mView;
        public CheckBox checkBox;

        public ViewHolder(View view) {
            super(view);
            folder_Name = view.findViewById(R.id.folderName);
            folder_Img = view.findViewById(R.id.folderImg);
            folder_Qiantity = view.findViewById(R.id.folder_quantity);
            checkBox = view.findViewById(R.id.checkbox);
            mView = view;
        }
    }

    /***
     * replace the items of this adapter
     * @param items list of new items
     */

    public void addItems(ArrayList items) {
        // A null argument leaves the current list as it is, and an empty one clears it. The items
        // are copied into the adapter's own list, so later changes to the caller's list are not
        // shown until the next call.
        if (items != null) {
            this.folder_models.clear();
            this.folder_models.addAll(items);
            notifyDataSetChanged();
        }
    }
}
