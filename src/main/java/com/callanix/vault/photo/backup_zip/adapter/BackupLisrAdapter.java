/*
 * Binds the rows of the backup screen and runs both backup flows from them. Row 0 opens a backup
 * chooser and row 1 a restore chooser. In each chooser, choice 1 means Google Drive and any other
 * choice means the local archive at Constants.ZIP_FILE_PATH. The Drive path checks the network and
 * premium status, asks for confirmation and shows a progress dialog. It then reuses the last
 * signed-in account or starts sign-in, whose result returns through ActivityBaseBackup into
 * handleSignInResult. Drive work ends by starting ServiceBackupRestore, while local work zips or
 * unzips through CompressManager after an interstitial ad.
 */
package com.callanix.vault.photo.backup_zip.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.Constants;
import com.callanix.vault.photo.backup_zip.ActivityBaseBackup;
import com.callanix.vault.photo.backup_zip.service.ServiceBackupRestore;
import com.callanix.vault.photo.dialogs.DialogError;
import com.callanix.vault.photo.dialogs.DialogGoPremium;
import com.callanix.vault.photo.models.PremiumUser;
import com.callanix.vault.photo.premium.CurrPurchase;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.CompressManager;
import com.callanix.vault.photo.utils.FirebaseCallback;
import com.callanix.vault.photo.utils.FirebaseData;
import com.callanix.vault.photo.utils.ServiceDriveHelper;
import com.callanix.vault.photo.vault.hiddenbrowser.NetworkState;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

public class BackupLisrAdapter extends RecyclerView.Adapter<BackupLisrAdapter.ViewHolder> {
    public String[] screenTitles;
    public String[] screenDescriptions;
    public Drawable[] screenIcons;
    public Activity activity;
    public String TAG = BackupLisrAdapter.class.getCanonicalName();
    /**
     * Remembers which Drive operation was asked for across the asynchronous sign-in.
     * connectToDrive sets it before requestSignIn runs, and handleSignInResult reads it later to
     * choose between upload and download.
     */
    public boolean isBackup = false;
    /**
     * Holds the icon, title, description and container views of one row_backup row, found once
     * when the row is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView description;
        public TextView title;
        public ConstraintLayout layoutItem;

        public ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            title = view.findViewById(R.id.title);
            description = view.findViewById(R.id.description);
            layoutItem=view.findViewById(R.id.layoutItem);
        }
    }

    /**
     * The activity must be an ActivityBaseBackup, because dialogs are shown by casting it to reach
     * its fragment manager. The three arrays are stored as passed.
     */
    public BackupLisrAdapter(Activity activity, String[] titles,String[] descriptions, Drawable[] icons) {
        screenTitles = titles;
        screenDescriptions = descriptions;
        screenIcons = icons;
        this.activity = activity;
    }

   

    @Override
    public BackupLisrAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.row_backup, parent, false);
        return new BackupLisrAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BackupLisrAdapter.ViewHolder holder, final int position) {
        holder.icon.setImageDrawable(screenIcons[position]);
        holder.title.setText(screenTitles[position]);
        holder.description.setText(screenDescriptions[position]);

        holder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebinds every row before acting. The switch uses the position captured at bind
                // time, and rows other than 0 and 1 do nothing.
                notifyDataSetChanged();
                switch (position) {
                    case 0:
                        showChooseBackupDialog();
                        break;
                    case 1:
                        showChooseRestoreDialog();
                        break;
                }
            }
        });

    }

    /**
     * Lists R.array.type_backup with item 0 preselected. OK dispatches on the last tapped item, so
     * pressing OK without tapping behaves as choice 0 and takes the local path.
     */
    public void showChooseBackupDialog() {
        // One-element array so the anonymous listeners can change a value they capture, since
        // captured locals must be effectively final.
        final int[] selected = {0};

        new AlertDialog.Builder(activity, R.style.MyDialogTheme)
                .setTitle(R.string.backup_now).setPositiveButton(activity.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        switch (selected[0]) {
                            case 1:
                                if (NetworkState.connectionAvailable(activity)) {
                                    // The premium prompt appears only when there is no current
                                    // purchase and the user is neither VIP nor lock-type premium.
                                    // Any one of the three lets the Drive backup go ahead.
                                    if (CurrPurchase.current_purchase == null && !PremiumUser.getInstance().getVipPremiumUser() && !PremiumUser.getInstance().getLockTypePremiumUser()) {
                                        DialogFragment currentDialog = DialogGoPremium.newInstance(R.layout.dialog_go_premium, activity);
                                        currentDialog.show(((ActivityBaseBackup) activity).getSupportFragmentManager(), "dialogWarning");
                                    } else {
                                        // showBacupAlert uses this message to pick the operation,
                                        // so it must be exactly backup_will_be_saved_to_drive for
                                        // an upload to happen.
                                        showBacupAlert(activity.getString(R.string.backup_now),activity.getString(R.string.backup_will_be_saved_to_drive));

                                    }
                                } else {
                                    NetworkState.showNetworkDialog(activity);
                                }
                                break;
                            // Every choice other than 1, including the preselected 0, takes the
                            // local zip path.
                            default:
                                showBacupRestoreRootAlert(activity.getString(R.string.backup_now),activity.getString(R.string.backup_will_be_saved));
                                break;
                        }
                    }
                })
                .setNeutralButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).setSingleChoiceItems(activity.getResources().getStringArray(R.array.type_backup), 0,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selected[0] = which;
                        Log.d(TAG, String.valueOf(which));
                    }
                }).show();

    }

    /**
     * Mirrors showChooseBackupDialog over R.array.type_restore: choice 1 reads from Drive and any
     * other choice uses the local archive.
     */
    public void showChooseRestoreDialog() {
        final int[] selected = {0};

        new AlertDialog.Builder(activity, R.style.MyDialogTheme)
                .setTitle(R.string.restore_now).setPositiveButton(activity.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        switch (selected[0]) {
                            case 1:
                                if (NetworkState.connectionAvailable(activity)) {
                                    if (CurrPurchase.current_purchase == null && !PremiumUser.getInstance().getVipPremiumUser() && !PremiumUser.getInstance().getLockTypePremiumUser()) {
                                        DialogFragment currentDialog = DialogGoPremium.newInstance(R.layout.dialog_go_premium, activity);
                                        // Unlike in the backup flow, this premium prompt cannot be
                                        // dismissed with back or a tap outside it.
                                        currentDialog.setCancelable(false);
                                        currentDialog.show(((ActivityBaseBackup) activity).getSupportFragmentManager(), "dialogWarning");
                                    } else {
                                        // This message differs from backup_will_be_saved_to_drive,
                                        // so showBacupAlert calls connectToDrive(false) and the
                                        // flow becomes a download.
                                        showBacupAlert(activity.getString(R.string.restore_now),activity.getString(R.string.backup_will_be_read_from_drive));
                                    }
                                } else {
                                    NetworkState.showNetworkDialog(activity);
                                }
                                break;
                            default:
                                showBacupRestoreRootAlert(activity.getString(R.string.restore_now),activity.getString(R.string.backup_will_be_read));
                                break;
                        }
                    }
                })
                .setNeutralButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).setSingleChoiceItems(activity.getResources().getStringArray(R.array.type_restore), 0,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selected[0] = which;
                        Log.d(TAG, String.valueOf(which));
                    }
                }).show();
    }

    @Override
    public int getItemCount() {
        // The titles array sets the row count. Descriptions and icons need at least as many
        // entries, or onBindViewHolder throws ArrayIndexOutOfBoundsException.
        return screenTitles.length;
    }


    /**
     * With a last signed-in account, builds a Drive client limited to the drive.file scope and
     * passes it to ServiceDriveHelper.getInstance. It then starts the upload or the download. With
     * no account it only calls requestSignIn, and handleSignInResult later repeats the same steps.
     */
    public void connectToDrive(boolean isBackup) {
        this.isBackup = isBackup;
        // Build a new authorized API client service.
        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(activity);
        if (signInAccount == null) {
            requestSignIn();
        } else {
            GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(activity, Collections.singleton("https://www.googleapis.com/auth/drive.file"));
            credential.setSelectedAccount(signInAccount.getAccount());
            Drive googleDriveService = new Drive.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential)
                    .setApplicationName("Drive API Migration")
                    .build();
            // The returned instance is ignored; the call only passes the new client to
            // ServiceDriveHelper before either service starts.
            ServiceDriveHelper.getInstance(googleDriveService);

            if (isBackup) {
                startUploadService(signInAccount);
            } else {
                startDownloadService(signInAccount, googleDriveService);

            }
        }


    }

    /**
     * Handles the {@code result} of a completed sign-in
     */
    public void handleSignInResult(Intent result) {
        // Resolves the account from the sign-in intent asynchronously. On success it repeats the
        // client setup from connectToDrive and branches on the stored isBackup. On failure it only
        // hides the progress dialog that showBacupAlert opened.
        GoogleSignIn.getSignedInAccountFromIntent(result)
                .addOnSuccessListener(googleAccount -> {
                    Log.d(TAG, "Signed in as " + googleAccount.getEmail());

                    // Use the authenticated account to sign in to the Drive service.
                    GoogleAccountCredential credential =
                            GoogleAccountCredential.usingOAuth2(
                                    activity, Collections.singleton("https://www.googleapis.com/auth/drive.file"));
                    credential.setSelectedAccount(googleAccount.getAccount());
                    Drive googleDriveService =
                            new Drive.Builder(
                                    AndroidHttp.newCompatibleTransport(),
                                    new GsonFactory(),
                                    credential)
                                    .setApplicationName("Drive API Migration")
                                    .build();
                    ServiceDriveHelper.getInstance(googleDriveService);

                    if (isBackup) {
                        startUploadService(googleAccount);
                    } else {

                        startDownloadService(googleAccount, googleDriveService);
                    }


                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        BaseUtilities.getInstance().hideProgressDialog();

                    }
                });
    }


    /**
     * A Drive restore proceeds only if FirebaseData reports the lowercased account email as
     * existing. The callback hides the progress dialog in both cases, then starts the service or
     * shows the not-found error.
     */
    public void startDownloadService(GoogleSignInAccount googleAccount, Drive googleDriveService) {

        FirebaseData.getInstance().getUserByEmail(googleAccount.getEmail().toLowerCase(), new FirebaseCallback() {
            @Override
            public void onCallback(boolean exists) {
                BaseUtilities.getInstance().hideProgressDialog();
                if (exists) {
                    // Repeats the ServiceDriveHelper call made in connectToDrive or
                    // handleSignInResult, here inside the asynchronous callback just before the
                    // service starts.
                    ServiceDriveHelper.getInstance(googleDriveService);
                    Intent intent = new Intent(activity, ServiceBackupRestore.class);
                    // The downloadFile extra is true here and false in startUploadService. It is
                    // the only difference between the two intents.
                    intent.putExtra("downloadFile", true);

                    // From API 26 (O), startForegroundService is used instead of startService. The
                    // started service is then expected to call startForeground promptly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        activity.startForegroundService(intent);
                    } else {
                        activity.startService(intent);
                    }

                } else {
                    showErrorDialog(activity.getString(R.string.we_didnt_find_drive_file));
                }
            }
        });

    }

    /**
     * Passes the account to CompressManager.getInstance, then starts the service with downloadFile
     * false. Unlike the download path, nothing is checked in FirebaseData first.
     */
    public void startUploadService(GoogleSignInAccount googleAccount) {

        CompressManager.getInstance(googleAccount);
        Intent intent = new Intent(activity, ServiceBackupRestore.class);
        intent.putExtra("downloadFile", false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.startForegroundService(intent);
        } else {
            activity.startService(intent);
        }
    }

    /**
     * Asks for the email plus the drive.file and drive.metadata scopes. startDownloadService looks
     * up that email once sign-in completes.
     */
    public final void requestSignIn() {
        Log.d(TAG, "Requesting sign-in");

        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestScopes(new Scope("https://www.googleapis.com/auth/drive.file"))
                        .requestScopes(new Scope("https://www.googleapis.com/auth/drive.metadata"))
                        .build();

        // The request code 1 used with this client must match the case in
        // ActivityBaseBackup.onActivityResult, which forwards the result to handleSignInResult.
        GoogleSignInClient client = GoogleSignIn.getClient(activity, signInOptions);

        // The result of the sign-in Intent is handled in onActivityResult.
        activity.startActivityForResult(client.getSignInIntent(), 1);
    }

    /**
     * Confirmation dialog for the Drive paths. On OK it picks upload or download by comparing
     * message with the backup_will_be_saved_to_drive string. For example, a restore passes
     * backup_will_be_read_from_drive, fails the comparison and calls connectToDrive(false).
     */
    public void showBacupAlert(String titleText, final String message) {
        new AlertDialog.Builder(activity, R.style.MyDialogTheme)
                .setTitle(titleText)
                .setMessage(message)
                .setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // The progress dialog stays open through sign-in. It is hidden in the
                        // sign-in failure listener and in the startDownloadService callback.
                        BaseUtilities.getInstance().showProgressDialog(activity);
                        if (message.equals(activity.getString(R.string.backup_will_be_saved_to_drive))) {
                            connectToDrive(true);
                        } else {
                            connectToDrive(false);
                        }

                    }
                }).show();
    }

    /**
     * Confirmation dialog for the local paths. After OK, AdsManager shows an interstitial and then
     * runs the work, which is a backup when message equals backup_will_be_saved and a restore
     * otherwise.
     */
    public void showBacupRestoreRootAlert(String titleText, final String message) {
        new AlertDialog.Builder(activity, R.style.MyDialogTheme)
                .setTitle(titleText)
                .setMessage(message)
                .setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // All the work happens in this runnable; TAG is passed for both remaining
                        // arguments.
                        AdsManager.getInstance(activity).showInterstitial(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    BaseUtilities.getInstance().showProgressDialog(activity);
                                    if (message.equals(activity.getString(R.string.backup_will_be_saved))) {
                                        // A local backup passes no account to CompressManager and
                                        // calls zipFolder(false).
                                        CompressManager.getInstance(null).zipFolder(false);
                                    } else {
                                        // A restore runs only when the archive exists, and
                                        // extracts it into Constants.ROOT_FOLDER.
                                        if (checkIfRestoreFilesExist()) {
                                            try {
                                                CompressManager.getInstance(null).unzip(new File(Constants.ZIP_FILE_PATH),
                                                        new File(Constants.ROOT_FOLDER), false);
                                            } catch (IOException e) {
                                                // An IOException from unzip hides the progress
                                                // dialog and shows the exception message in the
                                                // error dialog.
                                                BaseUtilities.getInstance().hideProgressDialog();
                                                showErrorDialog(e.getMessage());
                                                e.printStackTrace();
                                            }

                                        } else {
                                            BaseUtilities.getInstance().hideProgressDialog();
                                            showErrorDialog(activity.getString(R.string.we_didnt_find_file));
                                        }

                                    }
                                } catch (Exception e) {
                                    // Any other exception thrown inside the runnable is only
                                    // logged.
                                    Log.d(TAG, e.toString());
                                }
                            }
                        }, TAG, TAG);

                    }
                }).show();
    }


    /**
     * Casts activity to ActivityBaseBackup to reach its fragment manager, so this adapter works
     * only when hosted by that screen.
     */
    public void showErrorDialog(String message) {
        DialogError currentDialog = DialogError.newInstance(R.layout.dialog_error, message, activity);
        currentDialog.show(((ActivityBaseBackup) activity).getSupportFragmentManager(), "dialogWarning");
    }

    /**
     * Checks only that something exists at the archive path, not that it is a readable file.
     */
    public boolean checkIfRestoreFilesExist() {
        File file = new File(Constants.ZIP_FILE_PATH);
        return file.exists();
    }
}
