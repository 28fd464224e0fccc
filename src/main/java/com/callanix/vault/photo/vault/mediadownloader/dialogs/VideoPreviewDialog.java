package com.callanix.vault.photo.vault.mediadownloader.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.vault.mediadownloader.models.DownloadableModel;

/**
 * Plays a found video or audio from its URL before it is downloaded. "Download" opens the rename
 * dialog for it, with the same handler the result list gave.
 */
public class VideoPreviewDialog extends DialogFragment {
    public DownloadableModel result;
    public Handler handler;
    public VideoView videoView;

    public VideoPreviewDialog() {
    }

    public VideoPreviewDialog(DownloadableModel result, Handler handler) {
        this.result = result;
        this.handler = handler;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_video_preview);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
        }
        // Recreated by the system without its model: nothing to show.
        if (result == null) {
            dismiss();
            return dialog;
        }

        videoView = dialog.findViewById(R.id.videoview);
        TextView buffering = dialog.findViewById(R.id.buffering_textview);
        dialog.findViewById(R.id.img_close).setOnClickListener(v -> dismiss());
        dialog.findViewById(R.id.btnDownload).setOnClickListener(v -> {
            RenameDialog.newInstance(R.layout.dialog_rename_downloads, requireActivity(), result, handler)
                    .show(requireActivity().getSupportFragmentManager(), "TAG");
            dismiss();
        });

        MediaController controller = new MediaController(requireActivity());
        controller.setAnchorView(dialog.findViewById(R.id.videoViewWrapper));
        videoView.setMediaController(controller);
        videoView.setOnPreparedListener(mp -> {
            buffering.setVisibility(View.GONE);
            videoView.start();
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            buffering.setText(R.string.something_went_wrong);
            return true;
        });
        videoView.setVideoURI(Uri.parse(result.getURL()));
        return dialog;
    }

    @Override
    public void onDestroyView() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroyView();
    }
}
