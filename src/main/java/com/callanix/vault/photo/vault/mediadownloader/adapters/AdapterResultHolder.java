/*
 * Binds the downloadable items of one file type, looked up in StaticVars by type and position, to
 * rows of a result list. Each row shows a size or quality label, the title and a poster. Images
 * load straight from their URL. Other types use a stored preview bitmap if there is one, or else
 * load from the URL while a default poster shows. Tapping the poster opens image items in a
 * full-screen viewer. The preview button opens a VideoPreviewDialog for video and audio, or the
 * viewer for images. The download button opens a RenameDialog, and the Handler given to the
 * constructor is passed on to both dialogs unchanged.
 */
package com.callanix.vault.photo.vault.mediadownloader.adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.vault.mediadownloader.dialogs.RenameDialog;
import com.callanix.vault.photo.vault.mediadownloader.dialogs.VideoPreviewDialog;
import com.callanix.vault.photo.vault.mediadownloader.downloaderUtils.StaticVars;
import com.callanix.vault.photo.vault.mediadownloader.models.DownloadableModel;
import com.callanix.vault.photo.vault.mediadownloader.models.FileType;
import com.stfalcon.frescoimageviewer.ImageViewer;

public class AdapterResultHolder extends RecyclerView.Adapter<AdapterResultHolder.MyViewHolder> {
    public Activity mActivity;
    /**
     * Selects which StaticVars list this adapter shows; getItemCount and onBindViewHolder both
     * look items up by it, so they always read the same list.
     */
    public FileType _type;
    /**
     * Not used by the adapter itself; it is forwarded to RenameDialog and VideoPreviewDialog so
     * they can signal whoever created this adapter.
     */
    public Handler mHandler;

    /**
     * The activity must be an ActivityBase, because the download and preview clicks cast it to
     * reach its support FragmentManager.
     */
    public AdapterResultHolder(FileType type,  Activity activity, Handler handler) {
        this.mActivity = activity;
        this._type = type;
        this.mHandler = handler;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches row views itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.download_result_list, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // When the lookup returns null, nothing in this row is bound.
        final DownloadableModel result = StaticVars.get_by_type_position(_type, position);
        if (result != null) {
            // File size takes precedence over quality, and quality gets a "P" appended, so "720"
            // shows as "720P". When both are empty the text is cleared.
            if (result.getFile_size() != null && !result.getFile_size().equals("")) {
                holder.txtVidSize.setText(mActivity.getString(R.string.size, result.getFile_size()));
            } else if (result.getQuality() != null && !result.getQuality().equals("")) {
                holder.txtVidSize.setText(mActivity.getString(R.string.quality, result.getQuality() + "P"));
            } else {
                holder.txtVidSize.setText("");
            }
            // Concatenating with an empty string turns a null title into the text "null" instead
            // of throwing.
            holder.tv_film_name.setText("" + result.getTitle());

            if (_type == FileType.IMAGE) {
                Glide.with(mActivity).load(result.getURL()).into(holder.iv_poster);
            } else {
                if (result.getPreview() != null) {
                    // Clearing first cancels any pending Glide load on this recycled view, so a
                    // late result cannot replace the preview bitmap set next.
                    Glide.with(mActivity).clear(holder.iv_poster);
                    holder.iv_poster.setImageBitmap(result.getPreview());
                } else {
                    // The default poster is shown before the load and hidden only when a resource
                    // arrives; after a failed load it stays visible.
                    holder.iv_poster_default.setVisibility(View.VISIBLE);
                    Glide.with(mActivity)
                            .load(result.getURL())
                            .addListener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    holder.iv_poster_default.setVisibility(View.INVISIBLE);
                                    // Returning false lets Glide go on and put the drawable into
                                    // the poster view itself.
                                    return false;
                                }
                            }).into(holder.iv_poster);
                }
            }

            // Only IMAGE items react to a poster tap; the check uses the item's own file type, not
            // the adapter's _type.
            holder.iv_poster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (result.getFile_type() == FileType.IMAGE) {
                        // The viewer gets a one-element array, so it shows just this image.
                        String[] images = {result.getURL()};
                        new ImageViewer.Builder(mActivity, images)
                                .show();
                    }

                }
            });

            holder.btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast is needed for getSupportFragmentManager.
                    ActivityBase context = (ActivityBase) mActivity;
                    FragmentManager fm = context.getSupportFragmentManager();
                    // RenameDialog sends message 1 on this handler once it has started a download.
                    RenameDialog.newInstance(R.layout.dialog_rename_downloads, context, result, mHandler).show(fm, "TAG");
                }
            });


            holder.btnPreview.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    if (result.getFile_type() == FileType.VIDEO || result.getFile_type() == FileType.AUDIO) {
                        // show video/audio preview
                        ActivityBase ectx = (ActivityBase
                                ) mActivity;
                        FragmentManager fm = ectx.getSupportFragmentManager();
                        DialogFragment videoPreviewDialog = new VideoPreviewDialog(result, mHandler);
                        // With cancelable false, neither back press nor an outside tap closes the
                        // preview.
                        videoPreviewDialog.setCancelable(false);
                        videoPreviewDialog.show(fm, "TAG");
                    } else if (result.getFile_type() == FileType.IMAGE) {
                        String[] images = {result.getURL()};
                        new ImageViewer.Builder(mActivity, images)
                                .show();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list for the type gives zero rows.
        return (StaticVars.get_downloadable_resource_model_By_Type(_type) != null ? StaticVars.get_downloadable_resource_model_By_Type(_type).size() : 0);
    }

    /**
     * Looks up the row's views once, so each bind reuses these references.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_film_name;
        public Button btnDownload;
        public Button btnPreview;
        public ImageView iv_poster;
        public TextView txtVidSize;
        public ImageView iv_poster_default;

        public MyViewHolder(View view) {
            super(view);
            iv_poster = view.findViewById(R.id.iv_poster);
            iv_poster_default = view.findViewById(R.id.iv_poster_default);
            tv_film_name = view.findViewById(R.id.tv_film_name);
            btnDownload = view.findViewById(R.id.btnDownload);
            txtVidSize = view.findViewById(R.id.txtVidSize);
            btnPreview = view.findViewById(R.id.btnPreview);
        }
    }
}
