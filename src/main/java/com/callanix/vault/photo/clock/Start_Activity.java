package com.callanix.vault.photo.clock;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.App;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.clock.clock_activities.ClockActivity;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.safedk.android.utils.Logger;

import java.util.List;

public class Start_Activity extends ActivityBase {
    public static final String TAG = Start_Activity.class.getCanonicalName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().init(getApplicationContext());
        AdsManager.getInstance(this);
        onSharedIntent();
    }

    public final void onSharedIntent() {
        Intent receivedIntent = getIntent();
        String receivedAction = receivedIntent.getAction();
        String receivedType = receivedIntent.getType();
        if (receivedAction != null && receivedAction.equals(Intent.ACTION_SEND)) {
            if (receivedType instanceof String) {
                if (receivedType.startsWith("text/")) {
                    receivedIntent.getStringExtra(Intent.EXTRA_TEXT);
                } else if (receivedType.startsWith("image/")) {
                    Uri singleUri = receivedIntent.getParcelableExtra(Intent.EXTRA_STREAM);
                    writeSinglePathToList(singleUri,  App.stringArrayListPathImages);
                } else if (receivedType.startsWith("video/")) {
                    Uri uriVideo = receivedIntent.getParcelableExtra(Intent.EXTRA_STREAM);
                    writeSinglePathToList(uriVideo,  App.stringArrayListPathVideos);
                }else if (receivedType.startsWith("audio/")) {
                    Uri uriAudio = receivedIntent.getParcelableExtra(Intent.EXTRA_STREAM);
                    writeSinglePathToList(uriAudio,  App.stringArrayListPathAudio);
                }else if (receivedType.startsWith("application/")) {
                    Uri uriFile = receivedIntent.getParcelableExtra(Intent.EXTRA_STREAM);
                    writeSinglePathToList(uriFile,  App.stringArrayListPathFiles);
                }
            }
        } else if (receivedAction != null && receivedAction.equals(Intent.ACTION_SEND_MULTIPLE)
                && receivedType instanceof String) {
            ClipData clipData = null;
            if (receivedType.startsWith("*/*")) {
                clipData = receivedIntent.getClipData();
                if (clipData != null) {
                    if (clipData.getItemCount() > 0) {


                        for (int i = 0; i < clipData.getItemCount() ; i++ ) {

                            String receivedType2 = getMimeType( this, clipData.getItemAt(i).getUri());
                            String fpath = BaseUtilities.getInstance().getPathFromUri(this,clipData.getItemAt(i).getUri());
                            if (fpath != null && receivedType2 != null) {

                            if (receivedType2.startsWith("image/")) {
                                App.stringArrayListPathImages.add(fpath);
                            } else if (receivedType2.startsWith("video/")) {
                                App.stringArrayListPathVideos.add(fpath);
                            } else if (receivedType2.startsWith("audio/")) {
                                App.stringArrayListPathAudio.add(fpath);
                            }
                                else if (receivedType2.startsWith("application/")) {
                                    App.stringArrayListPathFiles.add(fpath);
                                }

                            } else {
                                Toast.makeText(this, "Couldn get file path", Toast.LENGTH_SHORT).show();
                            }


                        }
                    }
                }
            } else if (receivedType.startsWith("image/")) {
                clipData = receivedIntent.getClipData();
                writePathToList(clipData,  App.stringArrayListPathImages);
            } else if (receivedType.startsWith("video/")) {
                clipData = receivedIntent.getClipData();
                writePathToList(clipData, App.stringArrayListPathVideos);
            } else if (receivedType.startsWith("audio/")) {
                clipData = receivedIntent.getClipData();
                writePathToList(clipData, App.stringArrayListPathAudio);
            } else if (receivedType.startsWith("application/")) {
                clipData = receivedIntent.getClipData();
                writePathToList(clipData, App.stringArrayListPathFiles);
            }
        }

        Intent intent = new Intent(this, ClockActivity.class);
        if (getIntent().getStringExtra("constant_password") !=null){
            intent.putExtra("constant_password",getIntent().getStringExtra("constant_password"));
        }else
        if (getIntent().getStringExtra("constant_second_passw") !=null){
            intent.putExtra("constant_second_passw",getIntent().getStringExtra("constant_second_passw"));
        }else
        if (getIntent().getBooleanExtra("change_password",false)){
            intent.putExtra("change_password",getIntent().getBooleanExtra("change_password",false));
        }else
            if (getIntent().getBooleanExtra("change_second_password",false)){
            intent.putExtra("change_second_password",getIntent().getBooleanExtra("change_second_password",false));
        }else
            if (getIntent().getIntExtra("constant_back_to_clock",0)!=0){
            intent.putExtra("constant_back_to_clock",getIntent().getIntExtra("constant_back_to_clock",0));
        }else
            if (getIntent().getBooleanExtra("constant_setup_second_password",false)){
            intent.putExtra("constant_setup_second_password",getIntent().getBooleanExtra("constant_setup_second_password",false));
        }else  if (getIntent().getBooleanExtra("verification_code",false)){
            intent.putExtra("verification_code",getIntent().getBooleanExtra("verification_code",false));
        }


        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(this, intent);
        finish();
        Log.e(TAG, "onSharedIntent: nothing shared");
    }

    public void writePathToList(ClipData clipData, List<String> stringArrayList) {
        if (clipData != null) {
            if (clipData.getItemCount() > 0) {
                for (int i = 0; i < clipData.getItemCount() ; i++ ) {
                    String fpath = BaseUtilities.getInstance().getPathFromUri(this,clipData.getItemAt(i).getUri());
                    if (fpath != null) {
                        stringArrayList.add(fpath);
                    } else {
                        Toast.makeText(this, R.string.couldn_get_file_path, Toast.LENGTH_SHORT).show();
                    }
                    }
                }
            }

    }
    public void writeSinglePathToList( Uri uri, List<String> stringArrayList) {


            String fpath = BaseUtilities.getInstance().getPathFromUri(this,uri);
            if (fpath != null) {
                stringArrayList.add(fpath);

        }else { Toast.makeText(this, "Couldn get file path", Toast.LENGTH_SHORT).show();}
    }
    public String getMimeType(Context context, Uri uri) {
        String mimeType = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            ContentResolver cr = context.getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri
                    .toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    fileExtension.toLowerCase());
        }
        return mimeType;
    }


    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context ctx, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        ctx.startActivity(intent);
    }
}
