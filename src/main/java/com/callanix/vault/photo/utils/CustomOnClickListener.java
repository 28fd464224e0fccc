/*
 * Routes clicks from the vault screens' toolbar, selection and add buttons to the matching action:
 * delete, move or restore, rename, sort, unhide and adding new items. Each instance is bound to
 * one host activity and casts it to ActivityBase for dialogs, folder fragments and permission
 * checks, so the host must be an ActivityBase. An optional folder model decides which folder type
 * the actions target. The add button opens a camera/gallery sub-menu for image and video folders
 * and opens other folders directly; with no folder given, it looks up or creates a default folder
 * for the host screen. The instance subscribes to an EventBus event that collapses and hides the
 * floating buttons, registering in the constructor and unregistering when the host is destroyed.
 */
package com.callanix.vault.photo.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.database.SelectionContacts;
import com.callanix.vault.photo.database.SelectionFiles;
import com.callanix.vault.photo.database.SelectionFolders;
import com.callanix.vault.photo.database.SelectionNotes;
import com.callanix.vault.photo.dialogs.DialogSortingContactsNotes;
import com.callanix.vault.photo.dialogs.DialogSortingFiles;
import com.callanix.vault.photo.dialogs.DialogSortingFolders;
import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.models.ContactsModel;
import com.callanix.vault.photo.models.FolderModel;
import com.callanix.vault.photo.models.NotesModel;
import com.callanix.vault.photo.vault.files.ActivityFiles;
import com.callanix.vault.photo.vault.fragments.Folders_fragment_list;
import com.callanix.vault.photo.vault.hiddenaudio.AudiosActivity;
import com.callanix.vault.photo.vault.hiddencontacts.ActivytyContacts;
import com.callanix.vault.photo.vault.hiddenimages.ActivityImages;
import com.callanix.vault.photo.vault.hiddennotes.ActivityAddNote;
import com.callanix.vault.photo.vault.hiddennotes.NotesListActivyty;
import com.callanix.vault.photo.vault.hiddenvideo.VideosActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomOnClickListener implements View.OnClickListener {
    public String TAG = CustomOnClickListener.class.getCanonicalName();
    public Activity activity;
    /**
     * May be null; the move, sort and unhide actions then show a generic error toast, and the add
     * button falls back to a default folder for the screen.
     */
    public FolderModel folder_model;

    public Animation fab_open, fab_close, rotate_forward, rotate_backward;
    /**
     * Whether the camera and gallery buttons are showing; every animateFAB call flips it.
     */
    public boolean isFABOpen = false;
    public boolean isfab3Open = false;

    /**
     * Looked up from the activity by findViews and null until it runs, so animateFAB and hideFabs
     * depend on findViews having been called first.
     */
    public FloatingActionButton fabCamera, fabGallery, fab_add;

    public CustomOnClickListener(Activity activity, FolderModel folder_model) {
        this.activity = activity;
        this.folder_model = folder_model;

        // Loaded once here and reused for every open and close of the sub-menu.
        fab_open = AnimationUtils.loadAnimation(activity, R.anim.fab_open);
        fab_close = AnimationUtils.loadAnimation(activity, R.anim.fab_close);
        rotate_forward = AnimationUtils.loadAnimation(activity, R.anim.rotate_forward);
        rotate_backward = AnimationUtils.loadAnimation(activity, R.anim.rotate_backward);
        // The guard matters because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Unregistered with its screen, so a finished screen's listener is released.
        ((ActivityBase) activity).getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                EventBus.getDefault().unregister(this);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Folder deletion passes true to the delete dialog, and the file delete buttons below pass
        // false, so the helper can tell the two cases apart.
        if (view.getId() == R.id.delete_folder) {
            MovingFilesHelper.getInstance().showDeleteAlertDialog(true, activity, folder_model);
        } else if (view.getId() == R.id.delete_files || (view.getId() == R.id.delete)) {
            MovingFilesHelper.getInstance().showDeleteAlertDialog(false, activity, folder_model);
        } else if (view.getId() == R.id.restore_files || view.getId() == R.id.move_files) {
            if (folder_model != null) {
                ((ActivityBase) activity).folders_fragment_list = new Folders_fragment_list(folder_model.folder_type);
                AnimUtils.getInstance().slideUp(((ActivityBase) activity).fragment_folder_constr);
                ((ActivityBase) activity).setupBottomFoldersFragment(R.id.frame_container_folders_list, folder_model);
            } else {
                Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.rename_folder) {
            try {
                // Builds the model from the selection cursor. Any exception while reading the
                // selection or opening the dialog is caught and shown as the generic error toast.
                Cursor cursor = SelectionFolders.getInstance().getAllSelectedFolders();
                FolderModel model = new FolderModel(cursor);
                cursor.close();
                ((ActivityBase) activity).showAddFolderAlert(model.folder_type, model, false);
            } catch (Exception e) {
                Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                Log.d(TAG, e.toString());
            }
        } else if (view.getId() == R.id.sortBy_folder) {
            DialogSortingFolders.getInstance().showSortingDialog(activity);
        } else if (view.getId() == R.id.sortBy_files) {
            if (folder_model != null) {
                DialogSortingFiles.getInstance().showSortingDialog(activity, folder_model.folder_type);
            } else {
                Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.unhide_files) {
            if (folder_model != null) {
                // The cursor is passed to the unhide dialog and is not closed in this method.
                Cursor cursor = SelectionFiles.getInstance().getAllSelectedFilesByType(folder_model.folder_type);
                MovingFilesHelper.getInstance().showUnhideAlertDialog(cursor, activity);
            } else {
                Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.selected_folder_constr) {
            try {
                // Unlike the move branch, no new fragment is created here; the chooser just slides
                // up and the bottom fragment is set up again, with folder_model possibly null.
                AnimUtils.getInstance().slideUp(((ActivityBase) activity).fragment_folder_constr);
                ((ActivityBase) activity).setupBottomFoldersFragment(R.id.frame_container_folders_list, folder_model);
            } catch (Exception e) {
                Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                Log.d(TAG, e.toString());
            }
        } else if (view.getId() == R.id.fab_add) {
            // Without the permission checkPermission looks for, the click only requests it and
            // does nothing more. This branch passes true and the contacts/notes add button passes
            // false.
            if (!((ActivityBase) activity).checkPermission()) {
                Log.d("Permission", "Nothing");
                ((ActivityBase) activity).requestPermission(activity, true);
            } else {
                Log.d("Permission", "Access");
                try {
                    // Must run before animateFAB, which uses all three button references.
                    findViews();
                    // Image (1) and video (2) folders open the camera/gallery FAB menu
                    if (folder_model != null && (folder_model.folder_type == 1 || folder_model.folder_type == 2)) {
                        animateFAB(folder_model);
                    } else if (folder_model != null) {
                        ((ActivityBase) activity).startFolderActivity(folder_model, folder_model.folder_type);
                    } else {
                        // No folder was given, so the default folder is picked from the host
                        // screen type, e.g. in VideosActivity the name becomes Default videos and
                        // the type 2. Other screens keep the initial values.
                        String default_folder_name = "";
                        int default_folder_type = 0;
                        if (activity instanceof ActivityImages) {
                            default_folder_name = "Default images";
                            default_folder_type = 1;
                        } else if (activity instanceof VideosActivity) {
                            default_folder_name = "Default videos";
                            default_folder_type = 2;
                        } else if (activity instanceof AudiosActivity) {
                            default_folder_name = "Default audios";
                            default_folder_type = 3;
                        } else if (activity instanceof ActivityFiles) {
                            default_folder_name = "Default files";
                            default_folder_type = 4;
                        }
                        // If the default folder exists it is used. Otherwise it is created and
                        // looked up again, so a first tap on an empty screen can still open a
                        // folder.
                        Cursor cursor = SelectionFolders.getInstance().getFolderByNameAndType(default_folder_type, default_folder_name);
                        if (cursor != null && cursor.getCount() > 0) {
                            FolderModel model = new FolderModel(cursor);
                            cursor.close();
                            // Same type split as for a given folder: images (1) and videos (2)
                            // toggle the sub-menu, and other types open the folder screen.
                            if (model.folder_type == 1 || model.folder_type == 2) {
                                animateFAB(model);
                            } else {
                                ((ActivityBase) activity).startFolderActivity(model, model.folder_type);
                            }
                        } else {
                            if (cursor != null) {
                                cursor.close();
                            }
                            ((ActivityBase) activity).createDefaultFolder(default_folder_name, default_folder_type);
                            // Re-queried after creation because the model is built from a stored
                            // row. If this lookup also finds nothing, the click ends after closing
                            // the cursor.
                            Cursor cursor_id = SelectionFolders.getInstance().getFolderByNameAndType(default_folder_type, default_folder_name);

                            if (cursor_id != null && cursor_id.getCount() > 0) {
                                FolderModel model = new FolderModel(cursor_id);
                                cursor_id.close();
                                if (model.folder_type == 1 || model.folder_type == 2) {
                                    animateFAB(model);
                                } else {
                                    ((ActivityBase) activity).startFolderActivity(model, model.folder_type);
                                }
                            } else if (cursor_id != null) {
                                cursor_id.close();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure in the add flow, such as a button view missing from the layout,
                    // ends up here and is shown as the generic toast.
                    Log.d(TAG, e.toString());
                    Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (view.getId() == R.id.sortBy) {
            try {
                DialogSortingContactsNotes.getInstance().showSortingDialog(activity);
            } catch (Exception e) {
                Log.d(TAG, e.toString());
                Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.rename) {
            // With at least one selected row, a model is built from the cursor and an edit dialog
            // opens. Contacts reuse the add-contact dialog pre-filled with the name and number.
            // Other host activities do nothing, and with no selection only the cursor is closed.
            if (activity != null) {
                if (activity instanceof ActivytyContacts) {
                    Cursor dataCursor = SelectionContacts.getInstance().getAllSelectedContacts();
                    if (dataCursor.getCount() > 0) {
                        ContactsModel model = new ContactsModel(dataCursor);
                        ((ActivityBase) activity).showAddContactAlert(model.contact_Name, model.contact_Number);
                    }
                    dataCursor.close();
                } else if (activity instanceof NotesListActivyty) {
                    Cursor dataCursor = SelectionNotes.getInstance().getAllSelectedNotes();
                    if (dataCursor.getCount() > 0) {
                        NotesModel model = new NotesModel(dataCursor);
                        ((ActivityBase) activity).showRenameAlert(model);
                    }
                    dataCursor.close();
                }
            }
        } else if (view.getId() == R.id.fab_add_contacts_note) {
            if (activity != null) {
                if (!((ActivityBase) activity).checkPermission()) {
                    Log.d("Permission", "Nothing");
                    ((ActivityBase) activity).requestPermission(activity, false);
                } else {
                    // Contacts get an empty add-contact dialog (null name and number), and notes
                    // open the separate add-note screen.
                    if (activity instanceof ActivytyContacts) {
                        ((ActivityBase) activity).showAddContactAlert(null, null);
                    } else if (activity instanceof NotesListActivyty) {
                        Intent intent = new Intent(activity, ActivityAddNote.class);
                        activity.startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Toggles the camera/gallery sub-menu. Closing rotates the add button back, plays the close
     * animation and makes both buttons unclickable; opening does the reverse and binds click
     * handlers for the given folder. Each handler calls animateFAB again after acting, so the menu
     * closes after one choice.
     */
    public void animateFAB(FolderModel folder_model) {
        if (isFABOpen) {
            fab_add.startAnimation(rotate_backward);

            fabGallery.startAnimation(fab_close);
            fabGallery.setClickable(false);
            fabCamera.startAnimation(fab_close);
            fabCamera.setClickable(false);

            isFABOpen = false;
        } else {
            fab_add.startAnimation(rotate_forward);
            fabGallery.startAnimation(fab_open);
            fabGallery.setClickable(true);
            fabCamera.startAnimation(fab_open);
            fabCamera.setClickable(true);
            isFABOpen = true;
            // Handlers are set again on each open so they capture the folder passed this time,
            // which may be a default folder found in onClick.
            fabCamera.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (folder_model != null) {
                        if (folder_model.folder_type == 1) {
                            // If camera permission is missing, it is requested and the camera is
                            // not launched. Images and videos use different request codes so the
                            // permission result can tell them apart.
                            if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, SelfSharedPref.MY_IMAGE_CAMERA_PERMISSION_CODE);
                            } else {
                                // Creates the camera folder with the same type number before
                                // launching the camera (1 for images, 2 for videos).
                                MovingFilesHelper.getInstance().createCameraFolder(1);
                                MovingFilesHelper.getInstance().launch_image_camera(activity);
                            }
                        } else if (folder_model.folder_type == 2) {
                            if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, SelfSharedPref.MY_VIDEO_CAMERA_PERMISSION_CODE);
                            } else {
                                MovingFilesHelper.getInstance().createCameraFolder(2);
                                MovingFilesHelper.getInstance().launch_video_camera(activity);
                            }
                        }
                        // Closes the menu in every case, including when only permission was
                        // requested or the folder type is neither 1 nor 2.
                        animateFAB(folder_model);
                    }
                }
            });
            fabGallery.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((ActivityBase) activity).startFolderActivity(folder_model, folder_model.folder_type);
                    // The gallery button opens the folder screen for this folder and then closes
                    // the menu.
                    animateFAB(folder_model);
                }
            });
        }
    }

    /**
     * Resolves the buttons again from the host's current layout on every call, so the fields
     * follow the views the activity shows now.
     */
    public void findViews() {
        fabCamera = activity.findViewById(R.id.fabCamera);
        fabGallery = activity.findViewById(R.id.fabGallery);
        fab_add = activity.findViewById(R.id.fab_add);
    }

    /**
     * Only sets visibility; the references must already be filled by findViews.
     */
    public void hideFabs() {
        fab_add.setVisibility(View.GONE);
        fabCamera.setVisibility(View.GONE);
        fabGallery.setVisibility(View.GONE);
    }

    /**
     * Delivered on the main thread because it changes views. An open menu is closed first, which
     * resets isFABOpen, so a later add tap starts from the closed state; then all three buttons
     * are hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideFabsEvent(EventBusEvents.HideFabButtons buttons) {
        findViews();
        if (isFABOpen) {
            animateFAB(folder_model);
        }
        hideFabs();
    }

}
