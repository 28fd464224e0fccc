/*
 * Shows hidden videos in a sticky-header grid or list, with one section per row of a grouped query
 * and one item per file in that group. Each bind runs a new query for the section's files and
 * reads the row at the item's offset; taps re-query the same way through getVideo_model. When
 * selection mode is on, taps toggle a file's stored selection flag. Otherwise a tap walks the
 * adapter's main cursor, stores every video path in the app database, and hands the whole list to
 * the player, starting at the tapped file. The adapter registers itself with EventBus on first
 * item creation, so stopRecyclerEventBus must be called to unregister it.
 */
package com.callanix.vault.photo.vault.hiddenvideo.adapter;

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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.App;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.database.SelectionFiles;
import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.models.HiddenFilesModel;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.vault.hiddenvideo.VideosActivity;
import com.callanix.vault.photo.vault.hiddenvideo.video_player.ActivityPlayer;
import com.callanix.vault.photo.vault.hiddenvideo.video_player.video_db.AppDatabase;
import com.callanix.vault.photo.vault.hiddenvideo.video_player.video_db.Video;
import com.callanix.vault.photo.vault.hiddenvideo.video_player.video_model.VideoSource;
import com.codewaves.stickyheadergrid.StickyHeaderGridAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideosCursorListAdapter extends StickyHeaderGridAdapter {

    public final String TAG = VideosCursorListAdapter.class.getCanonicalName();
    /**
     * Holds one row per section, read through the columns "group_a" (header text and session key)
     * and "count" (items in that section).
     */
    public Cursor secsionCursor;
    /**
     * Holds the file rows of a single section. Binds and getVideo_model share it, and each closes
     * the old cursor before replacing it, so only the latest query stays open.
     */
    public Cursor filesInSessionCursor;
    /**
     * Holds only the most recently created item holder; every call to onCreateItemViewHolder
     * overwrites it.
     */
    public ItemViewHolder viewHolder;
    public Activity activity;
    /**
     * Value 1 inflates the grid row and shows the selection overlay with animations. Any other
     * value inflates the list row. The checkbox is shown only when the value is 2 and editing is
     * on.
     */
    public int layout_type;
    /**
     * Covers every video of the screen, not one section. It is used to build the playlist on a tap
     * and for the select-all check.
     */
    public Cursor cursor;
    public boolean isEditable = false;
    /**
     * Raw list of Video objects, filled by makeListOfUri during a tap and cleared just before the
     * player starts. A second tap therefore starts from an empty list.
     */
    public List videoUriList = new ArrayList();
    public String folder_id;

    public VideosCursorListAdapter(Activity activity, int layout_type, Cursor cursor, String folder_id) {
        super();
        this.activity = activity;
        this.layout_type = layout_type;
        this.cursor = cursor;
        this.folder_id = folder_id;
        // Sections come from a grouped query built when the adapter is created. Later data changes
        // reuse this cursor, because notifyDataSetChanged does not re-query it.
        this.secsionCursor = SelectionFiles.getInstance().getSessionsGroupedBy(folder_id, 2);

        AppDatabase appDatabase = AppDatabase.Companion.getDatabase(activity);
        // Clears the stored video rows so the table holds only what makeListOfUri inserts for this
        // adapter.
        appDatabase.videoDao().deleteAllRecords();
    }

    /**
     * Turns selection mode on or off and rebinds every row, so checkbox visibility and the click
     * behaviour update at once.
     */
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
            secsionCursor.moveToPosition(section);
            // Moves the shared section cursor to the section's row first. Without that, the
            // "count" column would be read from whatever row was current.
            return secsionCursor.getInt(secsionCursor.getColumnIndexOrThrow("count"));
        } else return 0;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        return new MyHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_header_for_images, parent, false));
    }

    /**
     * Registration happens here rather than in the constructor, so the NotifyDataChanged
     * subscriber is active only once items exist. The isRegistered check prevents a second
     * registration on later calls.
     */
    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (layout_type == 1) {
            viewHolder = new MyItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_grid, parent, false));
            return viewHolder;
        } else {
            viewHolder = new MyItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_list, parent, false));
            return viewHolder;
        }
    }

    @Override
    public void onBindHeaderViewHolder(final HeaderViewHolder viewholder, final int section) {
        final MyHeaderViewHolder holder = (MyHeaderViewHolder) viewholder;
        if (secsionCursor != null && secsionCursor.getCount() > 0) {
            secsionCursor.moveToPosition(section);
            // The "group_a" value is the text shown in the header. A null value leaves the header
            // showing the text from its previous bind.
            String session_id = secsionCursor.getString(secsionCursor.getColumnIndexOrThrow("group_a"));
            if (session_id != null) {
                holder.day_of_img.setText(session_id);
            }
        }
    }

    /**
     * Each bind closes the previous per-section cursor and queries again. The folder filter is
     * dropped (null) when the host is VideosActivity, and the section's folder_id is used
     * otherwise.
     */
    @Override
    public void onBindItemViewHolder(final ItemViewHolder viewholder, int section, int position) {
        final MyItemViewHolder holder = (MyItemViewHolder) viewholder;
        if (secsionCursor != null && secsionCursor.getCount() > 0) {
            secsionCursor.moveToPosition(section);
            String session_id = secsionCursor.getString(secsionCursor.getColumnIndexOrThrow("group_a"));
            if (session_id != null) {
                if (filesInSessionCursor != null && !filesInSessionCursor.isClosed()) {
                    filesInSessionCursor.close();
                }
                if (activity instanceof VideosActivity) {
                    filesInSessionCursor = SelectionFiles.getInstance().getFilesBySession(session_id, 2, null);
                } else {
                    filesInSessionCursor = SelectionFiles.getInstance().getFilesBySession(session_id, 2, folder_id);
                }
                if (filesInSessionCursor != null && filesInSessionCursor.getCount() > 0) {
                    try {
                        filesInSessionCursor.moveToPosition(position);
                        final HiddenFilesModel hiddenFilesModel = new HiddenFilesModel(filesInSessionCursor);
                        // The thumbnail is loaded from the stored directory plus the encrypted
                        // file name, the same path that makeListOfUri later stores for playback.
                        File imgFile = new File(hiddenFilesModel.path + File.separator + hiddenFilesModel.encrypted_name);
                        Glide.with(activity).load(Uri.fromFile(imgFile)).into(holder.imageView);
                        // The stored flag drives the checked state on every bind, so a recycled
                        // holder never keeps the previous row's selection. The overlay and shrink
                        // animation apply only to the grid layout.
                        if (hiddenFilesModel.file_selected == 1) {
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
                        // The checkbox becomes visible only in the list layout while editing. It
                        // is hidden in both layouts when editing is off.
                        if (isEditable) {
                            if (layout_type == 2) {
                                holder.checkbox.setVisibility(View.VISIBLE);
                            }
                        } else {
                            holder.checkbox.setVisibility(View.GONE);
                        }
                        holder.txt_title.setText(hiddenFilesModel.display_name);
                        holder.txt_size.setText(App.getInstance().get_File_Size(hiddenFilesModel.size));

                        // A long press outside selection mode selects the item and posts
                        // LongClick, which other code can use to enter selection mode. Returning
                        // true consumes the press, so the normal click does not also fire.
                        holder.mView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                if (!isEditable) {
                                    HiddenFilesModel video_model = null;
                                    try {
                                        // The model is re-read from the database rather than taken
                                        // from the bind. This way the toggle sees the current
                                        // selection flag, not the one captured when the row was
                                        // bound.
                                        video_model = getVideo_model(holder);
                                    } catch (Exception e) {
                                        Log.d(TAG, e.toString());
                                    }
                                    if (video_model != null) {
                                        addCheck(holder, view, video_model);
                                        EventBus.getDefault().post(new EventBusEvents.LongClick());
                                    }
                                }
                                return true;
                            }
                        });

                        holder.mView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                HiddenFilesModel video_model = null;
                                try {
                                    video_model = getVideo_model(holder);
                                } catch (Exception e) {
                                    Log.d(TAG, e.toString());
                                }
                                if (video_model != null) {
                                    if (isEditable) {
                                        addCheck(holder, view, video_model);
                                    } else {
                                        // Every row of the main cursor is appended to the
                                        // playlist, and adap_pos records the row whose encrypted
                                        // name matches the tapped file. Example: with three rows
                                        // and the second one tapped, the list holds three entries
                                        // and adap_pos is 1. If nothing matches, playback starts
                                        // at 0.
                                        int adap_pos = 0;
                                        for (int i = 0; i < cursor.getCount(); i++) {
                                            cursor.moveToPosition(i);
                                            HiddenFilesModel video_fm = new HiddenFilesModel(cursor);
                                            makeListOfUri(video_fm);
                                            if (video_model.encrypted_name.equals(video_fm.encrypted_name)) {
                                                adap_pos = i;
                                            }
                                        }
                                        VideoSource videoSource = makeVideoSource(videoUriList, adap_pos);
                                        goToPlayerActivity(videoSource);
                                    }
                                }
                            }
                        });
                    } catch (Exception ex) {
                        Log.d(TAG, ex.toString());
                    }
                }
            }
        }
    }

    /**
     * Maps the holder's flat adapter position to its section and its offset inside that section.
     * It then re-queries that section's files with folder_id and returns the row at that offset,
     * or null when the section has no files.
     */
    public HiddenFilesModel getVideo_model(ViewHolder holder) {
        //get position in cursor by item position
        int section = getAdapterPositionSection(holder.getAdapterPosition());
        secsionCursor.moveToPosition(section);
        int pos = getItemSectionOffset(section, holder.getAdapterPosition());
        String session_id = secsionCursor.getString(secsionCursor.getColumnIndexOrThrow("group_a"));
        if (filesInSessionCursor != null && !filesInSessionCursor.isClosed()) {
            filesInSessionCursor.close();
        }
        filesInSessionCursor = SelectionFiles.getInstance().getFilesBySession(session_id, 2, folder_id);
        if (filesInSessionCursor != null && filesInSessionCursor.getCount() > 0) {
            filesInSessionCursor.moveToPosition(pos);
            return new HiddenFilesModel(filesInSessionCursor);
        }
        return null;
    }

    /**
     * Casting requires the host activity to extend ActivityBase. The activity gets every selected
     * file of type 2 together with the full cursor so it can update its select-all state.
     */
    public void checkIfAllSelectedUnselected() {
        ((ActivityBase) activity).checkIfAllSelectedInCursor(SelectionFiles.getInstance().getAllSelectedFilesByType(2), cursor, false);
    }

    /**
     * Toggles according to the flag stored in the database. If the flag is 0, the file is marked
     * with 1; any other value writes 0. The select-all state is refreshed after every change.
     */
    public void addCheck(MyItemViewHolder holder, View view, HiddenFilesModel video_model) {
        if (video_model.file_selected == 0) {
            if (layout_type == 1) {
                view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
                holder.img_Selected.setVisibility(View.VISIBLE);
            }
            holder.checkbox.setChecked(true);
            SelectionFiles.getInstance().selectUnselectFile(1, video_model.encrypted_name);
        } else {
            if (layout_type == 1)
                view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_up));
            holder.checkbox.setChecked(false);
            holder.img_Selected.setVisibility(View.INVISIBLE);
            SelectionFiles.getInstance().selectUnselectFile(0, video_model.encrypted_name);
        }
        checkIfAllSelectedUnselected();
    }

    public void stopRecyclerEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread and forwards to the adapter's no-argument notifyDataSetChanged. Any
     * NotifyDataChanged post rebinds all rows while the adapter is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(EventBusEvents.NotifyDataChanged notifyDataChanged) {
        notifyDataSetChanged();
    }

    /**
     * Builds two separate Video objects for the same path: one is kept in videoUriList and the
     * other is written to the database. Long.getLong reads the system property "zero" and falls
     * back to 0 when that property is not set.
     */
    public final void makeListOfUri(HiddenFilesModel video_model) {
        Video sampleVideo = new Video(video_model.path + File.separator + video_model.encrypted_name,
                Long.getLong("zero", 0L));
        videoUriList.add(sampleVideo);
        AppDatabase appDatabase = AppDatabase.Companion.getDatabase(activity);
        Video video = new Video(video_model.path + File.separator + video_model.encrypted_name,
                Long.getLong("zero", 0L));
        appDatabase.videoDao().insertOrUpdate(video);
    }

    /**
     * The watched lengths are refreshed from the database before copying, so each SingleVideo
     * carries the stored position. Entries keep the list's order, and pos selects the one to play
     * first.
     */
    public final VideoSource makeVideoSource(List list, int pos) {
        setVideosWatchLength();
        List<VideoSource.SingleVideo> videos = new ArrayList<>();
        for (int x = 0; x < list.size(); x++) {
            VideoSource.SingleVideo video = new VideoSource.SingleVideo(((Video) list.get(x)).getVideoUrl(), ((Video) list.get(x)).getWatchedLength());
            videos.add(x, video);
        }
        return new VideoSource(videos, pos);
    }

    /**
     * Copies saved watch lengths onto videoUriList, matched by video url.
     */
    public final List setVideosWatchLength() {
        AppDatabase appDatabase = AppDatabase.Companion.getDatabase(activity);
        List videoList1 = appDatabase.videoDao().getVideos();
        // Each stored row is compared with each list entry, so the cost grows with the product of
        // the two sizes. Every list entry that shares a URL receives that row's length.
        for (Object dbVideo : videoList1) {
            for (Object listVideo : videoUriList) {
                if (((Video) listVideo).getVideoUrl().equals(((Video) dbVideo).getVideoUrl())) {
                    ((Video) listVideo).setWatchedLength(((Video) dbVideo).getWatchedLength());
                }
            }
        }
        return videoUriList;
    }

    /**
     * When an interstitial is ready, the launch runs inside its callback; otherwise it runs at
     * once. Clearing videoUriList is safe here because makeVideoSource already copied its entries
     * into a new list.
     */
    public void goToPlayerActivity(final VideoSource videoSource) {
        if (AdsManager.getInstance().isInterstitialReady()) {
            AdsManager.getInstance().showInterstitial(new Runnable() {
                @Override
                public void run() {
                    Intent intent2 = new Intent(activity, ActivityPlayer.class);
                    intent2.putExtra("videoSource", videoSource);
                    videoUriList.clear();
                    // Request code 1000 marks the result returned from the player. The resume flag
                    // is set afterwards so AdsManager can show an ad when the activity comes back.
                    activity.startActivityForResult(intent2, 1000);
                    AdsManager.setShowInterstitialOnResume(true);
                }
            }, TAG, TAG);
        } else {
            Intent intent2 = new Intent(activity, ActivityPlayer.class);
            intent2.putExtra("videoSource", videoSource);
            videoUriList.clear();
            activity.startActivityForResult(intent2, 1000);
            AdsManager.setShowInterstitialOnResume(true);
        }
    }

    /**
     * Returns the position itself as the id, so the id changes whenever rows shift and does not
     * follow a particular file.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class MyHeaderViewHolder extends HeaderViewHolder {
        /**
         * Receives the section's "group_a" text.
         */
        public TextView day_of_img;

        public MyHeaderViewHolder(View itemView) {
            super(itemView);
            day_of_img = itemView.findViewById(R.id.day_of_img);
        }
    }


    public static class MyItemViewHolder extends ItemViewHolder {
        public TextView txt_title;
        public RoundedImageView imageView;
        public ImageView img_Selected;
        public TextView txt_size;
        public CheckBox checkbox;
        public View mView;

        public MyItemViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img);
            img_Selected = itemView.findViewById(R.id.img_selection);
            // Some row layouts may not contain the selection image, so the tint is applied only
            // when it exists. The color comes from the saved theme preference, with the hex
            // literal as the default.
            if (img_Selected != null)
                img_Selected.setImageTintList(ColorStateList.valueOf(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde"))));
            checkbox = itemView.findViewById(R.id.checkbox);
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_size = itemView.findViewById(R.id.txt_size);
            // The whole row serves as the click target and as the view that is animated on
            // selection.
            mView = itemView;
        }
    }
}
