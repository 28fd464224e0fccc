/*
 * Binds the vault's side-menu rows, each an icon and title taken from parallel arrays by position,
 * and turns a tap into an action. The click handler switches on the fixed positions 0 to 12, so
 * the order of the titles and icons passed in must match the case order below. Most entries start
 * an activity, arm an interstitial for the next resume and play a swipe transition; a few show a
 * dialog, share or open a link instead. Every tap ends by closing the drawer, which requires the
 * host activity to be an ActivityHome.
 */
package com.callanix.vault.photo.vault.home.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.clock.Security_Question_Activity;
import com.callanix.vault.photo.clock.Start_Activity;
import com.callanix.vault.photo.database.SelectionPasswords;
import com.callanix.vault.photo.generalinfo.ActivityInfo;
import com.callanix.vault.photo.spy.SpyActivity;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.vault.hiddenbrowser.browser.ActivityBrowser;
import com.callanix.vault.photo.vault.hiddencontacts.ActivytyContacts;
import com.callanix.vault.photo.vault.hiddennotes.NotesListActivyty;
import com.callanix.vault.photo.vault.home.ActivityHome;
import com.callanix.vault.photo.vault.trash_bin.ActivityTrash;
import com.callanix.vault.photo.vault.vaultsettings.SettingsActivityBase;

public class HomeMenuListAdapter extends RecyclerView.Adapter<HomeMenuListAdapter.ViewHolder> {

    /**
     * Used to inflate rows and start screens, and cast to ActivityBase and ActivityHome in the
     * click handler.
     */
    public Activity activity;

    /**
     * Its length alone sets the item count.
     */
    public String[] screenTitles;
    /**
     * Must be at least as long as screenTitles, because both arrays are indexed with the same
     * position; a shorter array throws ArrayIndexOutOfBoundsException when binding the extra rows.
     */
    public Drawable[] screenIcons;

    public HomeMenuListAdapter(Activity activity ,String[] titles, Drawable[] icons) {
        screenTitles = titles;
        screenIcons = icons;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.item_option, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.icon.setImageDrawable(screenIcons[position]);
        holder.title.setText(screenTitles[position]);

        holder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent;

                // Rebinds every row before acting; this does not change which case runs, since
                // position was captured when this listener was set.
                notifyDataSetChanged();
                // Entries are tied to menu items only by this numbering; a position outside 0 to
                // 12 matches no case and just closes the drawer.
                switch (position) {
                    case 0:
                        activity.startActivity(new Intent(activity, ActivytyContacts.class));
                        AdsManager.setShowInterstitialOnResume(true);
                        BaseUtilities.getInstance().swipeBetweenActivities(activity);
                        break;
                    case 1:
                        activity.startActivity(new Intent(activity, ActivityBrowser.class));
                        AdsManager.setShowInterstitialOnResume(true);
                        BaseUtilities.getInstance().swipeBetweenActivities(activity);
                        break;
                    case 2:
                        activity.startActivity(new Intent(activity, NotesListActivyty.class));
                        AdsManager.setShowInterstitialOnResume(true);
                        BaseUtilities.getInstance().swipeBetweenActivities(activity);
                        break;
                    case 3:
                        // The stored second password decides the path: when it is empty,
                        // Start_Activity opens with change_password set; otherwise the host's
                        // change-password dialog appears. Neither path arms the interstitial.
                        if (SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_second_passw")).isEmpty()) {
                            intent = new Intent(activity, Start_Activity.class);
                            intent.putExtra("change_password", true);
                            activity.startActivity(intent);
                            BaseUtilities.getInstance().swipeBetweenActivities(activity);
                        } else {
                            ((ActivityBase) activity).showChangePasswordAlertDialog(activity);
                        }
                        break;
                    case 4:
                        // Passes type set to change; like entry 3, this does not arm the
                        // interstitial.
                        intent = new Intent(activity, Security_Question_Activity.class);
                        intent.putExtra("type", "change");
                        activity.startActivity(intent);
                        BaseUtilities.getInstance().swipeBetweenActivities(activity);
                        break;
                    // Entries 5 to 7 stay on the current screen, so they play no transition and
                    // arm no interstitial.
                    case 5:
                        ((ActivityBase) activity).share();
                        break;
                    case 6:
                        BaseUtilities.getInstance().show_Rate_Us_Dialog(false, activity);
                        break;
                    case 7:
                        joinTelegram();
                        break;
                    case 8:
                        activity.startActivity(new Intent(activity, SpyActivity.class));
                        AdsManager.setShowInterstitialOnResume(true);
                        BaseUtilities.getInstance().swipeBetweenActivities(activity);
                        break;
                    case 9:
                        activity.startActivity(new Intent(activity, ActivityInfo.class));
                        AdsManager.setShowInterstitialOnResume(true);
                        BaseUtilities.getInstance().swipeBetweenActivities(activity);
                        break;
                    case 10:
                        activity.startActivity(new Intent(activity, SettingsActivityBase.class));
                        AdsManager.setShowInterstitialOnResume(true);
                        BaseUtilities.getInstance().swipeBetweenActivities(activity);
                        break;
                    // Trash and the clock exit play the backward swipe instead of the forward one.
                    case 11:
                        intent = new Intent(activity, ActivityTrash.class);
                        activity.startActivity(intent);
                        AdsManager.setShowInterstitialOnResume(true);
                        BaseUtilities.getInstance().swipeBackBetweenActivities(activity);
                        break;
                    case 12:
                        intent = new Intent(activity, Start_Activity.class);
                        // Start_Activity receives constant_back_to_clock set to 1. The task is
                        // cleared so that Back on the clock does not return to the open vault.
                        intent.putExtra("constant_back_to_clock", 1);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                        AdsManager.setShowInterstitialOnResume(true);
                        BaseUtilities.getInstance().swipeBackBetweenActivities(activity);
                        break;
                }

                ((ActivityHome) activity).hideDrawerMenu();

            }
        });
    }

    @Override
    public int getItemCount() {
        return screenTitles.length;
    }

    /**
     * Looks up the icon, title and clickable container once per inflated row, so binding only sets
     * values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView title;
        public ConstraintLayout layoutItem;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            layoutItem = itemView.findViewById(R.id.layoutItem);
        }
    }


    public final void joinTelegram() {
        // Any failure, such as no app able to open the link, is swallowed, so the tap then only
        // closes the drawer.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/example_channel"));
            activity.startActivity(intent);
        } catch (Exception ignore) {}
    }
}
