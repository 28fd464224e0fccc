/*
 * Binds a cursor of folders to list rows. Each row shows the folder name, a file count and a
 * thumbnail, and the count and thumbnail come from a second query per row for the files in that
 * folder. Images and videos use the folder's first stored file as the thumbnail, or a default
 * drawable when the folder is empty; audios and files always use fixed icons. A tap has two
 * outcomes. When the host is one of the file-browsing activities, the selected files move into the
 * tapped folder and a toast confirms it; otherwise a CreateFolder event carrying the folder goes
 * out on EventBus. The folder cursor is shared between binding and tapping, and each of them moves
 * it to the row it needs before reading.
 */
package com.callanix.vault.photo.vault.fragments.adapters;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityFilesFromFolder;
import com.callanix.vault.photo.database.SelectionFiles;
import com.callanix.vault.photo.database.SelectionFolders;
import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.models.FolderModel;
import com.callanix.vault.photo.models.HiddenFilesModel;
import com.callanix.vault.photo.vault.files.ActivityFiles;
import com.callanix.vault.photo.vault.hiddenaudio.AudiosActivity;
import com.callanix.vault.photo.vault.hiddenimages.ActivityImages;
import com.callanix.vault.photo.vault.hiddenvideo.VideosActivity;
import com.callanix.vault.photo.vault.mediadownloader.filedownloads.DownloadsActivity;
import com.callanix.vault.photo.vault.trash_bin.ActivityTrash;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class Folders_List_Adapter extends RecyclerView.Adapter<Folders_List_Adapter.ViewHolder> {

    public String TAG = Folders_List_Adapter.class.getCanonicalName();
    public int folderType;
    /**
     * Row count and order come from this cursor. onBindViewHolder and getFolder_model both
     * reposition it, so its position is only meaningful right after one of those moves.
     */
    public Cursor cursor;
    public Activity activity;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        public ImageView img_Selected;
        public CheckBox checkbox;
        public TextView folder_Name, folder_Qiantity;
        public RoundedImageView folder_Img;

        public ViewHolder(View v) {
            super(v);
            folder_Name = v.findViewById(R.id.folderName);
            folder_Qiantity = v.findViewById(R.id.folder_quantity);
            folder_Img = v.findViewById(R.id.folderImg);
            checkbox = v.findViewById(R.id.checkbox);
            img_Selected = v.findViewById(R.id.img_selection);
            mView = v;
        }
    }

    public Folders_List_Adapter(Activity activity, Cursor cursor, int folderType) {
        this.folderType = folderType;
        this.activity = activity;
        this.cursor = cursor;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.row_fragment_folders_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // getItemCount already returns 0 for a null or empty cursor, so this guard only repeats
        // that case.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToPosition(position);
            FolderModel folderModel = new FolderModel(cursor);

            HiddenFilesModel filesModel = null;

            // One query per bound row. Its row count becomes the label, so five matching files
            // show as "(5)".
            Cursor cursor_files = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folderModel.folder_id, folderModel.folder_type);
            if (cursor_files != null) {
                // On an empty result this move fails, but the label still reads "(0)" and
                // filesModel stays null, which selects the default drawable below.
                cursor_files.moveToPosition(0);
                holder.folder_Qiantity.setText("(" + cursor_files.getCount() + ")");

                // The model is built before close because it reads the columns at the cursor's
                // current row.
                if (cursor_files.getCount() > 0)
                    filesModel = new HiddenFilesModel(cursor_files);
                cursor_files.close();
            }

            if (folderModel.folder_name != null) {
                holder.folder_Name.setText(folderModel.folder_name);
            }

            // 1 = images, 2 = videos, 3 = audios, 4 = files
            if (folderType == 1) {
                if (filesModel != null) {
                    // Joins the stored directory and the encrypted name, so path "/a/b" with name
                    // "c" loads "/a/b/c" as the thumbnail.
                    File file = new File(filesModel.path + File.separator + filesModel.encrypted_name);
                    Glide.with(activity).load(Uri.fromFile(file)).into(holder.folder_Img);
                }
                else {
                    Glide.with(activity).load(R.drawable.pictures).into(holder.folder_Img);
                }
            }
            else if (folderType == 2) {
                if (filesModel != null) {
                    File file = new File(filesModel.path + File.separator + filesModel.encrypted_name);
                    Glide.with(activity).load(Uri.fromFile(file)).into(holder.folder_Img);
                }
                else {
                    Glide.with(activity).load(R.drawable.videos).into(holder.folder_Img);
                }
            }
            else if (folderType == 3) {
                // Audio and files rows ignore filesModel and always show their fixed icon.
                holder.folder_Img.setImageResource(R.drawable.audio);
            }
            else if (folderType == 4) {
                holder.folder_Img.setImageResource(R.drawable.files);
            }

            // The listener is set again on each bind. It finds its folder through the holder's
            // position at click time, not the position at bind time, so it still picks the right
            // row after the list shifts.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The host activity's class decides what a tap means: inside these screens the
                    // tapped folder is the destination for moving files.
                    if (activity instanceof ActivityImages || activity instanceof ActivityFilesFromFolder || activity instanceof VideosActivity
                            || activity instanceof AudiosActivity || activity instanceof ActivityFiles || activity instanceof ActivityTrash || activity instanceof DownloadsActivity) {
                        FolderModel folderModel = getFolder_model(holder);

                        if (folderModel != null) {
                            // Moves the files of folderType into the folder, keyed by its id and
                            // name. A failure while building the toast text is only logged.
                            SelectionFiles.getInstance().moveFilesToFolder(folderType, folderModel.folder_id, folderModel.folder_name);
                            try {
                                Toast.makeText(activity, activity.getResources().getString(R.string.files_moved_to, folderModel.folder_name), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                Log.d(TAG, e.toString());
                            }
                        }
                    }
                    else {
                        FolderModel folderModel = getFolder_model(holder);

                        if (folderModel != null) {
                            // Outside those screens the tap only announces the folder; a
                            // subscriber such as AudiosActivity.createFolderEvent decides what
                            // happens next.
                            EventBus.getDefault().post(new EventBusEvents.CreateFolder(folderModel));
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return (cursor == null) ? 0 : cursor.getCount();
    }

    /**
     * Moves the shared cursor to the holder's current position and reads its folder_name, then
     * queries again by folderType and that name. It returns a model of the first match, or null
     * when the cursor is null or empty or nothing matches. The lookup cursor is closed on both
     * paths.
     */
    public FolderModel getFolder_model(ViewHolder holder) {
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToPosition(holder.getAdapterPosition());
            Cursor cursor_folder = SelectionFolders.getInstance().getFolderByNameAndType(folderType, cursor.getString(cursor.getColumnIndexOrThrow("folder_name")));

            if (cursor_folder != null && cursor_folder.getCount() > 0) {
                cursor_folder.moveToPosition(0);
                FolderModel folderModel = new FolderModel(cursor_folder);
                cursor_folder.close();
                return folderModel;
            }
            if (cursor_folder != null)
                cursor_folder.close();
        }

        return null;
    }
}
