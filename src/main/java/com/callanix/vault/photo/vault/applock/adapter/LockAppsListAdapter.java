/*
 * Backs a RecyclerView of installed apps, showing each app's icon, name, description and whether
 * it is locked in SelfSharedPref. Tapping a row first checks usage access and overlay permission
 * through the host, which must be an ActivityListApps because the click handler casts to it. If
 * neither a pattern nor a password is stored, the tap opens ActivitySetAppsLockPatern; otherwise
 * it flips the app's lock entry and updates the icon in place. The adapter subscribes itself to
 * EventBus when the first row is created and redraws every row on a NotifyDataChanged event.
 */
package com.callanix.vault.photo.vault.applock.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.callanix.vault.photo.R;
import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.models.AppsModel;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.vault.applock.ActivityListApps;
import com.callanix.vault.photo.vault.applock.ActivitySetAppsLockPatern;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LockAppsListAdapter extends RecyclerView.Adapter<LockAppsListAdapter.ViewHolder> {
    /**
     * Passed as both tag arguments of the interstitial call made after each lock toggle.
     */
    public String TAG = LockAppsListAdapter.class.getCanonicalName();
    public Activity activity;
    public ArrayList<AppsModel> _apps_models;
    /**
     * Holds only the most recently created holder; each onCreateViewHolder call overwrites it.
     */
    public LockAppsListAdapter.ViewHolder itemViewHolder;

    public LockAppsListAdapter(Activity activity, ArrayList<AppsModel> _apps_models) {
        this.activity = activity;
        this._apps_models = _apps_models;
    }


    @Override
    public LockAppsListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemViewHolder = new LockAppsListAdapter.ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.row_app_lock_list, parent, false));

        // Registration happens here because the adapter has no lifecycle of its own; the
        // isRegistered check matters because EventBus rejects registering the same subscriber
        // twice.
        if (!EventBus.getDefault().isRegistered(LockAppsListAdapter.this)) {
            EventBus.getDefault().register(LockAppsListAdapter.this);
        }
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull LockAppsListAdapter.ViewHolder holder, int position) {
        // Any failure while binding shows a short toast instead of ending the activity.
        try {
            AppsModel modelItem = _apps_models.get(position);

            if (modelItem != null) {
                // Locked apps get the hide icon tinted with the stored theme colour, falling back
                // to the given default; unlocked apps get the unhide icon in grey, matching the
                // tints used on toggle.
                if (SelfSharedPref.isAppLocked(modelItem.package_name)) {
                    holder.imag_app_locked_status.setImageResource(R.drawable.ic_hide);
                    holder.imag_app_locked_status.setImageTintList(ColorStateList.valueOf(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde"))));
                } else {
                    holder.imag_app_locked_status.setImageResource(R.drawable.ic_unhide);
                    holder.imag_app_locked_status.setImageTintList(ColorStateList.valueOf(Color.parseColor("#8F8F8F")));
                }

                holder.txt_Title.setText(modelItem.app_name);
                holder.txt_Descr.setText(modelItem.app_description);

                Glide
                        .with(activity)
                        .load(modelItem.icon)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // A failed icon load falls back to the launcher icon. Returning
                                // true keeps Glide from replacing it with its error drawable.
                                holder.img_apps.setImageResource(R.mipmap.ic_launcher);
                                return true;
                            }

                            // Returning false lets Glide put the loaded drawable into img_apps
                            // itself.
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(holder.img_apps);


                // Set on every bind, replacing the listener from the holder's previous row.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The position is read at click time, not captured at bind time, so
                            // the row still maps to the right model after items move; an invalid
                            // position makes get throw, which the catch below turns into a toast.
                            AppsModel modelItem = _apps_models.get(holder.getAdapterPosition());

                            // Both usage access and overlay permission are needed; if either is
                            // missing, the host's permission dialog opens with this row's package
                            // name and the lock state is not changed.
                            if (((ActivityListApps) activity).isAccessGranted()) {
                                if (Settings.canDrawOverlays(activity)) {
                                    // With no stored pattern or password, the tap only opens the
                                    // pattern setup screen and leaves the app's lock state as it
                                    // was.
                                    if (SelfSharedPref.getString("save_patern", "").equals("") &&
                                            SelfSharedPref.getString("save_password", "").equals("")) {
                                        activity.startActivity(new Intent(activity, ActivitySetAppsLockPatern.class));
                                    } else {
                                        // Unlocking deletes the preference keyed by the package
                                        // name and locking saves the whole model; the icon and
                                        // tint are changed directly rather than by rebinding the
                                        // row.
                                        if (SelfSharedPref.isAppLocked(modelItem.package_name)) {
                                            BaseUtilities.getInstance().imageViewAnimatedChange(activity, holder.imag_app_locked_status, R.drawable.ic_unhide);
                                            SelfSharedPref.removePref(modelItem.package_name);
                                            holder.imag_app_locked_status.setImageTintList(ColorStateList.valueOf(Color.parseColor("#8F8F8F")));
                                        } else {
                                            BaseUtilities.getInstance().imageViewAnimatedChange(activity, holder.imag_app_locked_status, R.drawable.ic_hide);
                                            SelfSharedPref.saveAppLockPackage(modelItem);
                                            holder.imag_app_locked_status.setImageTintList(ColorStateList.valueOf(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde"))));
                                        }
                                        // An interstitial is requested after every toggle, with an
                                        // empty callback, so nothing runs when it closes.
                                        AdsManager.getInstance(activity).showInterstitial(new Runnable() {
                                            @Override
                                            public void run() {

                                            }
                                        }, TAG, TAG);
                                    }
                                } else {
                                    ((ActivityListApps) activity).showPermissionDialog(modelItem.package_name);
                                }
                            } else {
                                ((ActivityListApps) activity).showPermissionDialog(modelItem.package_name);
                            }
                        } catch (Exception e) {
                            Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        } catch (Exception e) {
            Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces the list reference, not its contents, and redraws every row.
     */
    public void addApps(ArrayList<AppsModel> _apps_models) {
        this._apps_models = _apps_models;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // A null list shows as an empty list rather than failing.
        return _apps_models == null ? 0 : _apps_models.size();
    }

    /**
     * MAIN thread mode runs the redraw on the UI thread, whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(EventBusEvents.NotifyDataChanged event) {
        notifyDataSetChanged();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public View mView;

        public RoundedImageView imageView;

        public ImageView img_apps;
        public ImageView imag_app_locked_status;
        public TextView txt_Descr;
        public TextView txt_Title;
        public ConstraintLayout file_title_constr;

        /**
         * Looks up every row view once, so binding does not search the layout again.
         */
        public ViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.img);
            img_apps = v.findViewById(R.id.img_app);
            imag_app_locked_status = v.findViewById(R.id.imag_app_locked_status);

            txt_Descr = v.findViewById(R.id.txt_descr);
            txt_Title = v.findViewById(R.id.txt_title);

            file_title_constr = v.findViewById(R.id.file_title_constr);
            mView = v;
        }
    }
}
