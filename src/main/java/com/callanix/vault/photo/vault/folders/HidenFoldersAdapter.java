/*
 * Shows the vault's folders of one media kind in a RecyclerView backed by a folders cursor, with
 * list or grid rows chosen by a stored layout preference. The first non-null of the four fragment
 * references decides the kind. That kind picks the thumbnail source, the folder type number used
 * to re-read a folder, and the host activity that is told about selection changes. A tap opens the
 * folder's files screen, or toggles selection in edit mode. A long press outside edit mode selects
 * the folder and posts a LongClick event. Selections are stored through SelectionFolders, and each
 * toggle asks the host activity to recheck whether all folders are selected.
 */
package com.callanix.vault.photo.vault.folders;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityFilesFromFolder;
import com.callanix.vault.photo.database.SelectionFiles;
import com.callanix.vault.photo.database.SelectionFolders;
import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.models.FolderModel;
import com.callanix.vault.photo.models.HiddenFilesModel;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.vault.files.ActivityFiles;
import com.callanix.vault.photo.vault.files.fragments.FilesFoldersListFragment;
import com.callanix.vault.photo.vault.hiddenaudio.AudiosActivity;
import com.callanix.vault.photo.vault.hiddenaudio.fragment.FragmentAudioFolders;
import com.callanix.vault.photo.vault.hiddenimages.ActivityImages;
import com.callanix.vault.photo.vault.hiddenimages.fragment.ImagesFoldersFragment;
import com.callanix.vault.photo.vault.hiddenvideo.VideosActivity;
import com.callanix.vault.photo.vault.hiddenvideo.fragment.VideosFoldersFragment;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * Declared with the raw adapter type, so onBindViewHolder casts the holder to the inner
 * ViewHolder, which is what onCreateViewHolder returns.
 */
public class HidenFoldersAdapter extends RecyclerView.Adapter {

    /**
     * Folder rows; binding and getFolder_model both move this cursor's position, so a row is read
     * only right after moving to it.
     */
    public Cursor cursor;
    public Activity activity;
    /**
     * Edit mode flag, set through setEditable; in edit mode a tap selects a folder instead of
     * opening it.
     */
    public boolean isEditable = false;
    /**
     * Of the four fragment references, the checks run in the order images, videos, audio, files,
     * and the first non-null one decides the folder kind.
     */
    public ImagesFoldersFragment imagesFoldersListFragment;
    public VideosFoldersFragment videosFoldersListFragment;
    public FragmentAudioFolders fragmentAudioFolders;
    public FilesFoldersListFragment filesFoldersListFragment;
    public String TAG = HidenFoldersAdapter.class.getCanonicalName();

    public HidenFoldersAdapter(Activity activity, Cursor cursor, ImagesFoldersFragment imagesFoldersListFragment, VideosFoldersFragment videosFoldersListFragment,
                               FragmentAudioFolders fragmentAudioFolders, FilesFoldersListFragment filesFoldersListFragment) {
        this.activity = activity;
        this.imagesFoldersListFragment = imagesFoldersListFragment;
        this.videosFoldersListFragment = videosFoldersListFragment;
        this.fragmentAudioFolders = fragmentAudioFolders;
        this.filesFoldersListFragment = filesFoldersListFragment;
        this.cursor = cursor;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // A layout preference of 2 inflates the list row; any other value, including the default
        // 1, inflates the grid row.
        View view = SelfSharedPref.getInt("constant_folder_layout", 1) == 2 ?
                inflater.inflate(R.layout.row_folders_list, parent, false)
                : inflater.inflate(R.layout.row_folders_grid, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {

        final ViewHolder viewHolder = (ViewHolder) holder;

        // Positions the shared cursor so FolderModel reads this row.
        cursor.moveToPosition(position);
        final FolderModel model = new FolderModel(cursor);

        // Files of this folder by id and type: the count fills the quantity label, for example
        // "(3)", and the first row, if any, supplies the thumbnail. The model is built before the
        // cursor is closed below, because it reads from that cursor.
        Cursor filesFolders = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(model.folder_id, model.folder_type);
        filesFolders.moveToPosition(0);

        viewHolder.folder_Qiantity.setText("(" + filesFolders.getCount() + ")");

        HiddenFilesModel modelHiddenFile = null;

        if (filesFolders.getCount() > 0) {
            modelHiddenFile = new HiddenFilesModel(filesFolders);
        }
        filesFolders.close();

        // Detaches any listener left on a recycled checkbox so the setChecked calls below cannot
        // fire it.
        viewHolder.checkbox.setOnCheckedChangeListener(null);

        // In edit mode with a layout value other than 1, the built-in default folders and Camera
        // keep the checkbox space but hide it; outside edit mode the checkbox takes no space.
        if (isEditable) {
            if (SelfSharedPref.getInt("constant_folder_layout", 1) != 1) {
                if (model.folder_name.equals("Default images")
                        || model.folder_name.equals("Default videos")
                        || model.folder_name.equals("Default audios")
                        || model.folder_name.equals("Default files")
                        || model.folder_name.equals("Camera")) {
                    viewHolder.checkbox.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.checkbox.setVisibility(View.VISIBLE);
                }
            }
        } else {
            viewHolder.checkbox.setVisibility(View.GONE);
        }

        // A stored selection flag of 1 restores the selected look: a shrunk row in layout 1 and
        // the tick icon. The default folders still show an unchecked box.
        if (model.folder_selected == 1) {
            if (SelfSharedPref.getInt("constant_folder_layout", 1) == 1) {
                ((ViewHolder) holder).mView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
            }

            ((ViewHolder) holder).img_Selected.setImageResource(R.drawable.ic_select);
            if (!model.folder_name.equals("Default images") && !model.folder_name.equals("Default videos")
                    && !model.folder_name.equals("Default audios") && !model.folder_name.equals("Default files")) {

                viewHolder.checkbox.setChecked(true);
            } else {
                viewHolder.checkbox.setChecked(false);
            }
        } else {
            // Unselected rows clear the tick and any running animation, because the holder may be
            // recycled from a selected row.
            viewHolder.checkbox.setChecked(false);
            ((ViewHolder) holder).img_Selected.setImageResource(0);
            ((ViewHolder) holder).mView.clearAnimation();
        }

        // Putting the TextView in the selected state lets marquee scrolling run when the row
        // layout enables it.
        if (model.folder_name != null) {
            ((ViewHolder) holder).folder_Name.setSelected(true);
            ((ViewHolder) holder).folder_Name.setText(model.folder_name);
        }

        // Images and videos load the first hidden file, built from path plus separator plus
        // encrypted_name, through Glide, and fall back to a placeholder drawable for an empty
        // folder. Audio and files folders use a fixed icon.
        if (imagesFoldersListFragment != null) {
            if (modelHiddenFile != null) {
                File file = new File(modelHiddenFile.path + File.separator + modelHiddenFile.encrypted_name);

                Glide.with(activity).load(Uri.fromFile(file)).into(((ViewHolder) holder).folder_Img);
            } else {
                Glide.with(activity).load(R.drawable.pictures).into(((ViewHolder) holder).folder_Img);
            }
        } else if (videosFoldersListFragment != null) {
            if (modelHiddenFile != null) {
                File file = new File(modelHiddenFile.path + File.separator + modelHiddenFile.encrypted_name);

                Glide.with(activity).load(Uri.fromFile(file)).into(((ViewHolder) holder).folder_Img);
            } else {
                Glide.with(activity).load(R.drawable.videos).into(((ViewHolder) holder).folder_Img);
            }
        } else if (fragmentAudioFolders != null) {
            ((ViewHolder) holder).folder_Img.setImageResource(R.drawable.audio);
        } else if (filesFoldersListFragment != null) {
            ((ViewHolder) holder).folder_Img.setImageResource(R.drawable.files);
        }

        ((ViewHolder) holder).mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the folder from the database at click time rather than using the bound
                // model, so the selection flag is current. A null result makes the tap do nothing.
                FolderModel folderModel = getFolder_model((ViewHolder) holder);
                if (folderModel != null) {
                    if (isEditable) {
                        addCheck((ViewHolder) holder, v, folderModel);
                    } else {
                        // Opens the folder's files screen with the model under the "folder_model"
                        // extra, then runs the shared activity transition.
                        Intent intent = new Intent(activity, ActivityFilesFromFolder.class);
                        intent.putExtra("folder_model", folderModel);
                        activity.startActivity(intent);
                        BaseUtilities.getInstance().swipeBetweenActivities(activity);
                    }
                }
            }
        });

        ((ViewHolder) holder).mView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Acts only outside edit mode. It selects the folder, posts LongClick, and replays
                // the shrink animation after 50 ms on the handler of the current thread's looper.
                if (!isEditable) {
                    FolderModel folderModel = getFolder_model((ViewHolder) holder);
                    if (folderModel != null) {
                        addCheck((ViewHolder) holder, v, folderModel);

                        EventBus.getDefault().post(new EventBusEvents.LongClick());

                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                ((ViewHolder) holder).mView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
                            }
                        }, 50);
                    }
                }

                // Returning true consumes the long press, so no click is delivered after it.
                return true;
            }
        });
    }

    /**
     * A null cursor is ignored and the current rows stay. Otherwise the cursor is replaced and
     * every row is rebound.
     */
    public void addFoldersCursor(Cursor cursor) {
        if (cursor != null) {
            this.cursor = cursor;
            notifyDataSetChanged();
        }
    }

    /**
     * Rebinds every row so checkbox visibility and click behaviour follow the new mode.
     */
    public void setEditable(boolean editable) {
        isEditable = editable;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With no cursor the list shows zero rows.
        return cursor == null ? 0 : cursor.getCount();
    }

    /**
     * Unregisters only when registered, so repeated calls do nothing further.
     */
    public void stopRecyclerEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Moves the shared cursor to the holder's adapter position, reads folder_name, and queries the
     * folder by name and type: 1 images, 2 videos, 3 audio, 4 files. It returns a model from the
     * first match. It returns null for an empty cursor, no match, no fragment set, or any
     * exception, which is logged. For example, a holder whose adapter position is -1 makes
     * moveToPosition fail, getString throws, and null comes back.
     */
    public FolderModel getFolder_model(ViewHolder holder) {
        Cursor newCursor = null;

        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToPosition(holder.getAdapterPosition());

                if (imagesFoldersListFragment != null) {
                    newCursor = SelectionFolders.getInstance().getFolderByNameAndType(1,
                            cursor.getString(cursor.getColumnIndexOrThrow("folder_name")));
                } else if (videosFoldersListFragment != null) {
                    newCursor = SelectionFolders.getInstance().getFolderByNameAndType(2,
                            cursor.getString(cursor.getColumnIndexOrThrow("folder_name")));
                } else if (fragmentAudioFolders != null) {
                    newCursor = SelectionFolders.getInstance().getFolderByNameAndType(3,
                            cursor.getString(cursor.getColumnIndexOrThrow("folder_name")));
                } else if (filesFoldersListFragment != null) {
                    newCursor = SelectionFolders.getInstance().getFolderByNameAndType(4,
                            cursor.getString(cursor.getColumnIndexOrThrow("folder_name")));
                }

                if (newCursor != null && newCursor.getCount() > 0) {
                    newCursor.moveToPosition(0);

                    return new FolderModel(newCursor);
                }
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        } finally {
            // The query cursor is closed only after FolderModel has copied its row, including on
            // the exception path.
            if (newCursor != null) {
                newCursor.close();
            }
        }

        return null;
    }

    /**
     * Toggles one folder. An unselected folder becomes selected: shrink in layout 1, tick icon,
     * checked box, flag 1 stored. A selected folder becomes unselected: grow animation on the
     * clicked view, cleared tick and box, flag 0 stored. The default folders and Camera are never
     * toggled.
     */
    public void addCheck(ViewHolder holder, View v, FolderModel model) {
        if (model.folder_selected == 0) {
            if (!model.folder_name.equals("Default images") && !model.folder_name.equals("Default videos")
                    && !model.folder_name.equals("Default audios") && !model.folder_name.equals("Default files")
                    && !model.folder_name.equals("Camera")) {
                if (SelfSharedPref.getInt("constant_folder_layout", 1) == 1) {
                    holder.mView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
                }

                holder.img_Selected.setImageResource(R.drawable.ic_select);

                holder.checkbox.setChecked(true);

                // Writes the flag to the database, which getFolder_model and later binds read
                // back.
                SelectionFolders.getInstance().selectUnselectFolderById(1, model);
            }
        } else if (!model.folder_name.equals("Default images") && !model.folder_name.equals("Default videos")
                && !model.folder_name.equals("Default audios") && !model.folder_name.equals("Default files")
                && !model.folder_name.equals("Camera")) {
            if (SelfSharedPref.getInt("constant_folder_layout", 1) == 1) {
                v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_up));
            }

            holder.checkbox.setChecked(false);
            holder.img_Selected.setImageResource(0);

            SelectionFolders.getInstance().selectUnselectFolderById(0, model);
        }

        // Runs after every call, even when a protected folder left the selection unchanged.
        checkIfAllSelectedUnselected();
    }

    /**
     * Casts the activity to the host type matching the set fragment, so the adapter must be
     * created by that activity or the cast throws. It then passes all selected folders and the
     * current cursor so the host can compare them.
     */
    public final void checkIfAllSelectedUnselected() {
        if (imagesFoldersListFragment != null) {
            ((ActivityImages) activity).checkIfAllSelectedInCursor(SelectionFolders.getInstance().getAllSelectedFolders(), cursor, true);
        } else if (videosFoldersListFragment != null) {
            ((VideosActivity) activity).checkIfAllSelectedInCursor(SelectionFolders.getInstance().getAllSelectedFolders(), cursor, true);
        } else if (fragmentAudioFolders != null) {
            ((AudiosActivity) activity).checkIfAllSelectedInCursor(SelectionFolders.getInstance().getAllSelectedFolders(), cursor, true);
        } else if (filesFoldersListFragment != null) {
            ((ActivityFiles) activity).checkIfAllSelectedInCursor(SelectionFolders.getInstance().getAllSelectedFolders(), cursor, true);
        }
    }

    /**
     * Looks up the row views once per holder. Both row layouts are searched with the same ids, so
     * each must contain them for binding to work.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View mView;

        public TextView folder_Name, folder_Qiantity;
        public RoundedImageView folder_Img;
        public CheckBox checkbox;
        public ImageView img_Selected;

        public ViewHolder(View view) {
            super(view);

            folder_Name = view.findViewById(R.id.folderName);
            folder_Qiantity = view.findViewById(R.id.folder_quantity);
            folder_Img = view.findViewById(R.id.folderImg);
            checkbox = view.findViewById(R.id.checkbox);
            img_Selected = view.findViewById(R.id.img_selection);

            // Whole row view, used for click listeners and the selection animations.
            mView = view;
        }
    }
}
