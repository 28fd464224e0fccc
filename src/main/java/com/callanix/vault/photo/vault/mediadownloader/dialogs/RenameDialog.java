/*
 * Lets the user edit the name of one downloadable item, then starts its download inside a Runnable
 * handed to AdsManager.showInterstitial. newInstance puts the layout in the arguments and stores
 * the activity, item and Handler in static fields, which onCreateDialog and StartM3u8Service read,
 * so newInstance must run first. When the button is pressed, the name is sanitized and gets a
 * timestamp plus an extension chosen by file type. The item then goes to ServiceM3U8, to
 * Commons.startDownload, or to both. If the service is already running and
 * Constants.IsDownloadComplete is false, only a wait alert is shown; otherwise message 1 goes out
 * on the Handler.
 */
package com.callanix.vault.photo.vault.mediadownloader.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.Constants;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.vault.mediadownloader.ServiceM3U8;
import com.callanix.vault.photo.vault.mediadownloader.downloaderUtils.Commons;
import com.callanix.vault.photo.vault.mediadownloader.models.DownloadableModel;
import com.callanix.vault.photo.vault.mediadownloader.models.FileType;

public class RenameDialog extends DialogFragment {
    public final String TAG = RenameDialog.class.getCanonicalName();
    public static Activity mActivity;
    public Dialog dialog;
    public static DownloadableModel mResult;
    public static Handler mHandler;
    /**
     * Holds the sanitized name without timestamp or extension; StartM3u8Service prefers it to the
     * item title.
     */
    private String mOutputName;

    /**
     * style is a layout resource id that onCreateDialog passes to setContentView.
     */
    public static RenameDialog newInstance(int style, Activity activity, DownloadableModel result, Handler handler) {
        RenameDialog frag = new RenameDialog();
        Bundle args = new Bundle();
        args.putInt("layout", style);
        mActivity = activity;
        mResult = result;
        mHandler = handler;
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            int layout = getArguments().getInt("layout", 0);
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Replaces the WRAP_CONTENT height set just above, so the window fills the screen.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }
            dialog.findViewById(R.id.img_close).setOnClickListener( v -> dialog.dismiss());
            final Button btnViewFilesNow = dialog.findViewById(R.id.btnDownloadNow);
            EditText txtFileName = dialog.findViewById(R.id.txtFileNameNew);

            // Prefills the name field with the item title when there is an item with a title.
            if (mResult != null) {
                if (mResult.getTitle() != null) {
                    txtFileName.setText(mResult.getTitle());
                }
            }

            btnViewFilesNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdsManager.getInstance(getActivity()).showInterstitial(new Runnable() {
                        @Override
                        public void run() {
                            // Example: a name that sanitizes to "clip" at time 123456 gives
                            // "clip_123456", and a video then gets ".mp4" added below.
                            String timeStamp = System.currentTimeMillis() + "";
                            StringBuilder fileNameWithTimestamp = new StringBuilder();
                            fileNameWithTimestamp
                                    .append(Commons.SanitizeTitle(txtFileName.getText().toString()) + "_")
                                    .append(timeStamp);
                            // Kept without the timestamp because the m3u8 path names its output
                            // from this value.
                            mOutputName = Commons.SanitizeTitle(txtFileName.getText().toString());
                            // Set false only by the wait alert branch; it decides whether message
                            // 1 is sent.
                            boolean downloadStarted = true;

                            if (mResult.getFile_type() == FileType.IMAGE) {
                                // jpg is the fallback both when extraction throws and when it
                                // returns null or empty; a URL ending in photo.png gives ".png".
                                String ext = "jpg";
                                try {
                                    ext = MimeTypeMap.getFileExtensionFromUrl(mResult.getURL());
                                } catch (Exception e) {
                                }
                                fileNameWithTimestamp.append("." + ((ext == null || ext.equals("") ? "jpg" : ext)));
                            } else if (mResult.getFile_type() == FileType.VIDEO) {
                                fileNameWithTimestamp.append(".mp4");
                            } else if (mResult.getFile_type() == FileType.AUDIO) {
                                fileNameWithTimestamp.append(".mp3");
                            }

                            // While the service is not running, the download goes ahead without
                            // checking Constants.IsDownloadComplete.
                            if (!Commons.isMyServiceRunning(ServiceM3U8.class, getActivity())) {
                                // URLs containing "m3u8" go only to the service, which receives
                                // the URL and the edited name, not the timestamped name. Other
                                // videos start the service without a URL and also go through
                                // startDownload.
                                if (mResult.getFile_type() == FileType.VIDEO && mResult.getURL().contains("m3u8")) {
                                    StartM3u8Service(true);
                                } else {
                                    if (mResult.getFile_type() == FileType.VIDEO) {
                                        StartM3u8Service(false);
                                    }
                                    Commons.startDownload(mResult.getURL(), "", getActivity(), fileNameWithTimestamp.toString(), getActivity(), mResult.getFile_type());
                                }
                            } else {
                                // A running service with an unfinished earlier download blocks a
                                // new one, and the user sees only the alert.
                                if (!Constants.IsDownloadComplete) {
                                    BaseUtilities.getInstance().showAlert(getActivity().getString(R.string.Wait), getActivity().getString(R.string.Pleasewaituntilfirstdownloadcomplete), getActivity(), false);
                                    downloadStarted = false;
                                } else {
                                    if (mResult.getFile_type() == FileType.VIDEO && mResult.getURL().contains("m3u8")) {
                                        StartM3u8Service(true);
                                    } else {
                                        if (mResult.getFile_type() == FileType.VIDEO) {
                                            StartM3u8Service(false);
                                        }
                                        Commons.startDownload(mResult.getURL(), "", getActivity(), fileNameWithTimestamp.toString(), getActivity(), mResult.getFile_type());
                                    }
                                }
                            }

                            ((ActivityBase) getActivity()).checkRateDialog();
                            // Message 1 triggers the rocket on the list dialog. It is not sent
                            // when the wait alert stopped the download.
                            if (downloadStarted) {
                                mHandler.sendEmptyMessage(1);
                            }
                            dismiss();
                        }
                    }, "Downloader", "Downloader");
                }
            });
        }
        return dialog;
    }

    /**
     * With isURLRequired true, the URL and output name go to the service as extras. With false,
     * the service starts without extras, and the caller also calls startDownload. The toast shows
     * in both cases.
     */
    public final void StartM3u8Service(boolean isURLRequired) {
        Toast.makeText(mActivity, mActivity.getString(R.string.FileDownloadstarted), Toast.LENGTH_LONG).show();
        Intent m3u8Service = new Intent(mActivity, ServiceM3U8.class);
        if (isURLRequired) {
            m3u8Service.putExtra("URL", mResult.getURL());
            // Falls back to the item title when the button handler has not yet set a name.
            m3u8Service.putExtra("FinalOutputFileName", mOutputName != null ? mOutputName : mResult.getTitle());
        }
        // Uses the static activity stored by newInstance, not getActivity().
        mActivity.startService(m3u8Service);
        dismiss();
    }
}
