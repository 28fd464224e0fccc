/*
 * Shows rows from a file cursor in a RecyclerView grid and handles taps on them. Each bind or tap
 * resolves the row through getFile_model, which reads encrypted_name from the adapter cursor and
 * fetches a fresh row from SelectionFiles. In edit mode a tap flips that row's selection in the
 * database. Otherwise the tap opens the file according to fileType: 1 and 3 go through
 * ActivityBase, and 2 builds a VideoSource via makeListOfUri, makeVideoSource and
 * goToPlayerActivity. The adapter registers itself with EventBus when it creates a holder, and the
 * owner must call stopRecyclerEventBus to unregister it.
 */
package com.callanix.vault.photo.vault.mediadownloader.filedownloads.adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.callanix.vault.photo.vault.hiddenvideo.video_player.ActivityPlayer;
import com.callanix.vault.photo.vault.hiddenvideo.video_player.video_db.AppDatabase;
import com.callanix.vault.photo.vault.hiddenvideo.video_player.video_db.Video;
import com.callanix.vault.photo.vault.hiddenvideo.video_player.video_model.VideoSource;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadsListAdapter extends RecyclerView.Adapter {
    /**
     * Shared by binding, getFile_model and the video click loop, all of which move it, so its
     * position is whatever the last of these left; code that reads it must call moveToPosition
     * first.
     */
    public Cursor cursor;
    /**
     * Holds only the most recently created holder and is overwritten on each onCreateViewHolder
     * call.
     */
    public ViewHolder itemViewHolder;

    public Activity activity;
    public boolean isEditable = false;
    public String TAG = DownloadsListAdapter.class.getCanonicalName();
    public int fileType;
    /**
     * Filled by makeListOfUri while a video tap is handled, and emptied after the player is
     * launched or when that handling fails, so it does not keep entries from earlier taps.
     */
    public List<Video> videoUriList = new ArrayList<>();

    public DownloadsListAdapter(Activity activity, Cursor cursor, int fileType) {
        this.activity = activity;
        this.cursor = cursor;
        this.fileType = fileType;
    }


    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // The isRegistered check is needed because RecyclerView calls this once per holder;
        // without it the second call would register the same subscriber again.
        itemViewHolder = new DownloadsListAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_downloads_grid, parent, false));
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return itemViewHolder;
    }

    // Raw adapter type: forward to the typed binding below
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((ViewHolder) holder, position);
    }

    public void onBindViewHolder(final DownloadsListAdapter.ViewHolder holder, int position) {
        // getFile_model moves the cursor to this same position again; this move only matters if
        // more code reads the cursor directly here.
        cursor.moveToPosition(holder.getAdapterPosition());
        // A null result (no adapter position, or no matching row) skips binding entirely, so the
        // recycled views keep their previous content.
        HiddenFilesModel temp_file_Model = getFile_model(holder);
        if (temp_file_Model != null) {
            File file = new File(temp_file_Model.path + File.separator + temp_file_Model.encrypted_name);

            // file_selected comes from the fresh SelectionFiles row, so the overlay reflects the
            // database state and not the possibly older adapter cursor.
            if (temp_file_Model.file_selected == 1) {
                holder.img_Selected.setVisibility(View.VISIBLE);
                holder.mView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
            } else {
                holder.img_Selected.setVisibility(View.GONE);
                holder.mView.clearAnimation();
            }
            // Thumbnails, icons, title and size are set only for a non-empty path.
            if (!temp_file_Model.path.isEmpty()) {
                if (fileType == 1) {
                    holder.file_title_constr.setVisibility(View.GONE);
                    holder.img_files.setVisibility(View.GONE);
                    Glide.with(activity)
                            .load(Uri.fromFile(file))
                            .into(holder.imageView);
                } else if (fileType == 2) {
                    holder.file_title_constr.setVisibility(View.GONE);
                    Glide.with(activity)
                            .load(Uri.fromFile(file))
                            .into(holder.imageView);
                    Glide.with(activity)
                            .load(R.drawable.ic_play)
                            .into(holder.img_files);
                } else if (fileType == 3) {
                    holder.img_files.setImageResource(R.drawable.ic_music);
                    holder.img_files.setVisibility(View.VISIBLE);
                    holder.img_files.setImageTintList(ColorStateList.valueOf(Color.parseColor("#07ccde")));
                }
                holder.txt_Title.setText(temp_file_Model.display_name);
                holder.txt_Size.setText(App.getInstance().get_File_Size(temp_file_Model.size));
            }
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The model is fetched again at click time because the holder's adapter
                    // position may have changed since binding.
                    HiddenFilesModel allFiles_cursor_model = getFile_model(holder);
                    if (isEditable) {
                        addCheck(holder, view, allFiles_cursor_model);
                    } else {
                        // The open logic is handed to AdsManager as a Runnable together with TAG
                        // for both tag arguments; the surrounding try keeps a failure inside it
                        // from propagating.
                        AdsManager.getInstance(activity).showInterstitial(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (fileType == 1) {
                                        ((ActivityBase) activity).start_Full_ImageActivity(holder.getAdapterPosition(), null, temp_file_Model.folder_id);
                                    } else if (fileType == 2) {

                                        try {
                                            HiddenFilesModel file = getFile_model(holder);
                                            if (file != null) {
                                                if (isEditable) {
                                                    addCheck(holder, view, file);
                                                } else {
                                                    // Defaults to 0, so if no row matches the tapped
                                                    // file, playback starts at the first video.
                                                    int position = 0;
                                                    // Walks every cursor row, appending each file to
                                                    // videoUriList in cursor order and noting where the
                                                    // tapped file sits; for a tap on the third of five
                                                    // rows, position ends at 2. If names repeat, the
                                                    // last match wins.
                                                    for (int i = 0; i < cursor.getCount(); i++) {
                                                        HiddenFilesModel f;
                                                        cursor.moveToPosition(i);
                                                        f = new HiddenFilesModel(cursor);
                                                        makeListOfUri(f);
                                                        if (file.encrypted_name.equals(f.encrypted_name)) {
                                                            position = i;
                                                        }
                                                    }
                                                    VideoSource videoSource = makeVideoSource(videoUriList, position);
                                                    goToPlayerActivity(videoSource);
                                                }
                                            }
                                        } catch (Exception ex) {
                                            // Clearing here keeps a half-built list from leaking
                                            // into the next tap.
                                            videoUriList.clear();
                                            Log.d(TAG, ex.toString());
                                        }
                                    } else if (fileType == 3) {
                                        ((ActivityBase) activity).openAnyFile(allFiles_cursor_model.path + File.separator + allFiles_cursor_model.encrypted_name, "audio/*");
                                    }


                                } catch (Exception ex) {
                                    Log.d(TAG, ex.toString());
                                }
                            }
                        }, TAG, TAG);


                    }
                }
            });
        }

    }

    public final void makeListOfUri(HiddenFilesModel f) {
        // Long.getLong reads the system property named "zero" and falls back to 0L when it is
        // absent, so a new entry normally starts with a watched length of 0.
        videoUriList.add(new Video(f.path + File.separator + f.encrypted_name, Long.getLong("zero", 0L)));

        Video video = new Video(f.path + File.separator + f.encrypted_name, Long.getLong("zero", 0L));

        AppDatabase db = AppDatabase.Companion.getDatabase(activity);
        // Each visited video is also upserted into the video database, so playback progress has a
        // row to attach to.
        db.videoDao().insertOrUpdate(video);
    }

    public void goToPlayerActivity(final VideoSource videoSource) {
        // Whether or not an interstitial is ready, both branches launch ActivityPlayer with the
        // same extras and request code 1000. The ready branch launches from inside the
        // showInterstitial Runnable.
        if (AdsManager.getInstance().isInterstitialReady()) {
            AdsManager.getInstance().showInterstitial(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(activity, ActivityPlayer.class);
                    intent.putExtra("videoSource", videoSource);
                    // Clearing is safe at this point because makeVideoSource has already copied
                    // url and length into a separate SingleVideo list held by videoSource.
                    videoUriList.clear();
                    activity.startActivityForResult(intent, 1000);
                    // Sets a global AdsManager flag through a static call after the player launch.
                    AdsManager.setShowInterstitialOnResume(true);
                }
            }, TAG, TAG);
        } else {

            Intent intent = new Intent(activity, ActivityPlayer.class);
            intent.putExtra("videoSource", videoSource);
            videoUriList.clear();
            activity.startActivityForResult(intent, 1000);
            AdsManager.setShowInterstitialOnResume(true);
        }

    }

    public final VideoSource makeVideoSource(List<Video> videoList, int position) {
        List<VideoSource.SingleVideo> singleVideoList = new ArrayList<>();
        // Runs first so lengths stored in the database replace the 0 defaults before they are
        // copied. For example, a url stored with length 5000 becomes SingleVideo(url, 5000), while
        // an unmatched url keeps 0.
        setVideosWatchLength();
        for (int i = 0; i < videoList.size(); i++) {
            // Index i keeps the order of videoList, so the position computed from the cursor walk
            // still points at the tapped video.
            singleVideoList.add(i, new VideoSource.SingleVideo(videoList.get(i).getVideoUrl(), videoList.get(i).getWatchedLength()));
        }
        VideoSource videoSource = new VideoSource(singleVideoList, position);
        return videoSource;
    }

    /**
     * Entries are matched by video url, so database rows for videos not in videoUriList are
     * skipped.
     */
    public final List setVideosWatchLength() {

        // Nested loop over database rows and list entries updates the Video objects in place and
        // returns the same videoUriList.
        List<Video> videoList = AppDatabase.Companion.getDatabase(activity).videoDao().getVideos();
        for (Video dbVideo : videoList) {
            for (Video listVideo : videoUriList) {
                if (listVideo.getVideoUrl().equals(dbVideo.getVideoUrl())) {
                    listVideo.setWatchedLength(dbVideo.getWatchedLength());
                }
            }
        }
        return videoUriList;
    }


    public HiddenFilesModel getFile_model(DownloadsListAdapter.ViewHolder holder) {
        HiddenFilesModel temp_file_Model;
        // Returns null for holders that are no longer bound to a position, for example during
        // removal animations.
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return null;
        }
        cursor.moveToPosition(holder.getAdapterPosition());
        String encrypted_name = cursor.getString(cursor.getColumnIndexOrThrow("encrypted_name"));
        // A second query by encrypted_name gives current column values such as file_selected; the
        // adapter cursor only supplies the key.
        Cursor mCursor = SelectionFiles.getInstance().getFilesByName(encrypted_name);
        if (mCursor != null && mCursor.getCount() > 0) {
            mCursor.moveToPosition(0);
            temp_file_Model = new HiddenFilesModel(mCursor);
            // mCursor is closed on both paths once the model is built or found empty, so this
            // method never leaks it.
            mCursor.close();
        } else {
            if (mCursor != null) {
                mCursor.close();
            }
            return null;
        }

        return temp_file_Model;
    }

    public void checkIfAllSelectedUnselected(HiddenFilesModel model) {
        ((ActivityBase) activity).checkIfAllSelectedInCursor(SelectionFiles.getInstance().getAllSelectedFilesByType(model.file_type), cursor, false);
    }


    public void addCheck(DownloadsListAdapter.ViewHolder holder, final View view, HiddenFilesModel fileModel) {
        if (fileModel == null) {
            return;
        }
        // The branch reads the state from before the tap, so 0 selects (shows the overlay and
        // writes 1) and any other value deselects (writes 0).
        if (fileModel.file_selected == 0) {
            view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
            holder.img_Selected.setVisibility(View.VISIBLE);
            SelectionFiles.getInstance().selectUnselectFile(1, fileModel.encrypted_name);
        } else {
            view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_up));
            // INVISIBLE keeps the overlay's layout space, while binding uses GONE for unselected
            // rows.
            holder.img_Selected.setVisibility(View.INVISIBLE);
            SelectionFiles.getInstance().selectUnselectFile(0, fileModel.encrypted_name);
        }
        // Runs after the database write, so the activity counts the new selection.
        checkIfAllSelectedUnselected(fileModel);
    }


    @Override
    public int getItemCount() {
        // A null cursor yields an empty list instead of a NullPointerException.
        if (cursor == null) {
            return 0;
        } else {
            return cursor.getCount();
        }
    }

    /**
     * Needed because registration happens implicitly in onCreateViewHolder; without this call
     * EventBus keeps a reference to the adapter and its activity.
     */
    public void stopRecyclerEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    public void setEditable(boolean editable) {
        isEditable = editable;
        // A full rebind is required because isEditable is read inside every row's click listener
        // and selection display.
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(EventBusEvents.NotifyDataChanged bus) {
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public RoundedImageView imageView;
        public ImageView img_Selected, img_files;
        public TextView txt_Title;
        public TextView txt_Size;
        public ConstraintLayout file_title_constr;

        public ViewHolder(final View view) {
            super(view);
            this.mView = view;
            imageView = view.findViewById(R.id.img);
            img_files = view.findViewById(R.id.img_files);
            txt_Size = view.findViewById(R.id.txt_size);
            txt_Title = view.findViewById(R.id.txt_title);
            img_Selected = view.findViewById(R.id.img_selection);
            // The null check allows layouts without an img_selection view; the other views are
            // assumed present by binding.
            if (img_Selected != null) {
                img_Selected.setImageTintList(ColorStateList.valueOf(Color.parseColor("#07ccde")));
            }
            file_title_constr = view.findViewById(R.id.file_title_constr);

        }
    }


}
