/*
 * Binds a settings screen's RecyclerView rows from three parallel arrays (titles, icons and type
 * codes) that share one position index. Each row shows a switch, an arrow or a spinner depending
 * on its type code, and every behaviour is chosen by comparing the row title with a localized
 * string resource. Switch and spinner states are read from and written to SelfSharedPref keys.
 * Screenshot, theme and color changes also post a SettingsChanged event on the default EventBus.
 * Premium-gated options check CurrPurchase and PremiumUser and otherwise revert and show the
 * DialogGoPremium fragment, which needs the hosting activity to be a SettingsActivityBase.
 */
package com.callanix.vault.photo.vault.vaultsettings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.Constants;
import com.callanix.vault.photo.backup_zip.ActivityBaseBackup;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.clock.Start_Activity;
import com.callanix.vault.photo.database.SelectionPasswords;
import com.callanix.vault.photo.dialogs.DialogGoPremium;
import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.models.PremiumUser;
import com.callanix.vault.photo.premium.CurrPurchase;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.vault.vaultsettings.email.ActivitySetEmail;
import com.callanix.vault.photo.vault.vaultsettings.summary.ActivitySummary;
import com.turkialkhateeb.materialcolorpicker.ColorChooserDialog;
import com.turkialkhateeb.materialcolorpicker.ColorListener;

import org.greenrobot.eventbus.EventBus;

public class SettingsListAdapter extends RecyclerView.Adapter<SettingsListAdapter.ViewHolder> {

    /**
     * Parallel arrays indexed by adapter position. getItemCount uses only the title array's
     * length, so the icon and type arrays must have at least as many entries or binding throws
     * ArrayIndexOutOfBoundsException.
     */
    public String[] screenTitles;
    public Integer[] sceenTypes;
    public Drawable[] screenIcons;
    public Activity activity;

    /**
     * Keeps the caller's array references as given. Edits the caller later makes to these arrays
     * show up on the next bind.
     */
    public SettingsListAdapter(Activity activity, String[] titles, Drawable[] icon, Integer[] types) {
        screenTitles = titles;
        screenIcons = icon;
        sceenTypes = types;
        this.activity = activity;
    }

    /**
     * Every row inflates the same layout holding a switch, an arrow and a spinner container.
     * onBindViewHolder only toggles their visibility, so each holder carries all controls whatever
     * its type.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon, front_arrow;
        public TextView title, descr;
        public ConstraintLayout settings_spiner_icons_constr;
        public SwitchCompat switchCompat;
        public ConstraintLayout layoutItem;
        public AppCompatSpinner spinner;

        public ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.settings_icon);
            title = view.findViewById(R.id.setings_title);
            descr = view.findViewById(R.id.setings_descr);
            switchCompat = view.findViewById(R.id.settings_switch);
            front_arrow = view.findViewById(R.id.settings_arrow);
            layoutItem = view.findViewById(R.id.layoutItem);
            settings_spiner_icons_constr = view.findViewById(R.id.settings_spiner_icons_constr);
            spinner = view.findViewById(R.id.settings_spiner_icons);
        }
    }

    @Override
    public SettingsListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent for correct layout params but passes false for attachToRoot,
        // because RecyclerView attaches the item view itself.
        View contactView = LayoutInflater.from(activity).inflate(R.layout.row_settings, parent, false);
        return new ViewHolder(contactView);
    }

    @Override
    public void onBindViewHolder(SettingsListAdapter.ViewHolder holder, int position) {
        // Holders are recycled, so the description is hidden first. Only the email rows below make
        // it visible again.
        holder.descr.setVisibility(View.GONE);
        // Row type 1 shows a switch, type 2 an arrow, anything else a spinner
        if (sceenTypes[holder.getBindingAdapterPosition()] == 1) {
            holder.switchCompat.setVisibility(View.VISIBLE);
            holder.front_arrow.setVisibility(View.INVISIBLE);
            holder.settings_spiner_icons_constr.setVisibility(View.INVISIBLE);
        } else if (sceenTypes[holder.getBindingAdapterPosition()] == 2) {
            holder.switchCompat.setVisibility(View.INVISIBLE);
            holder.settings_spiner_icons_constr.setVisibility(View.INVISIBLE);
            holder.front_arrow.setVisibility(View.VISIBLE);
        } else {
            holder.switchCompat.setVisibility(View.INVISIBLE);
            holder.settings_spiner_icons_constr.setVisibility(View.VISIBLE);
            holder.front_arrow.setVisibility(View.INVISIBLE);
        }

        // Detaches the listener left over from the holder's previous binding. Without this, the
        // setChecked calls that restore saved state would run that old listener and write
        // preferences or open dialogs for the wrong row.
        holder.switchCompat.setOnCheckedChangeListener(null);
        // An unset screenshot preference defaults to true, so the switch starts checked. Titles
        // matching none of these branches skip setChecked and keep the recycled switch's previous
        // checked state.
        if (screenTitles[holder.getBindingAdapterPosition()].equals(activity.getString(R.string.prohibit_screenshots))) {
            holder.switchCompat.setChecked(SelfSharedPref.getBoolean("constant_screenshot_prohib", true));
        } else if (screenTitles[holder.getBindingAdapterPosition()].equals(activity.getString(R.string.dark_theme))) {
            holder.descr.setVisibility(View.GONE);
            boolean checked = false;
            // The theme preference stores a style resource id, not a boolean. The switch is
            // checked only when it equals AppThemeDark, and an unset key defaults to AppThemeDark,
            // so fresh installs show it checked.
            if (SelfSharedPref.getInt("constant_dark_theme", R.style.AppThemeDark) == R.style.AppThemeDark)
                checked = true;
            holder.switchCompat.setChecked(checked);
        } else if (screenTitles[holder.getBindingAdapterPosition()].equals(activity.getString(R.string.fake_account))) {
            holder.descr.setVisibility(View.GONE);
            boolean checked = false;
            // The fake account, intruder, re-verify and shake switches default to off when unset.
            // Screen animation and recently deleted default to on.
            if (SelfSharedPref.getBoolean("constant_second_account", false)) {
                checked = true;
            }
            holder.switchCompat.setChecked(checked);
        } else if (screenTitles[holder.getBindingAdapterPosition()].equals(activity.getString(R.string.animation_between_screens))) {
            holder.descr.setVisibility(View.GONE);
            boolean checked = false;
            if (SelfSharedPref.getBoolean("constant_screens_animation", true)) {
                checked = true;
            }
            holder.switchCompat.setChecked(checked);
        } else if (screenTitles[holder.getBindingAdapterPosition()].equals(activity.getString(R.string.intruder_access))) {
            holder.descr.setVisibility(View.GONE);
            boolean checked = false;
            if (SelfSharedPref.getBoolean("constant_intruder_access", false)) {
                checked = true;
            }
            holder.switchCompat.setChecked(checked);
        } else if (screenTitles[holder.getBindingAdapterPosition()].equals(activity.getString(R.string.re_verify))) {
            holder.descr.setVisibility(View.GONE);
            boolean checked = false;
            if (SelfSharedPref.getBoolean("constant_re_verify", false)) {
                checked = true;
            }
            holder.switchCompat.setChecked(checked);
        } else if (screenTitles[holder.getBindingAdapterPosition()].equals(activity.getString(R.string.enable_recently_deleted))) {
            holder.descr.setVisibility(View.GONE);
            boolean checked = false;
            if (SelfSharedPref.getBoolean("constant_recently_deleted", true)) {
                checked = true;
            }
            holder.switchCompat.setChecked(checked);
        } else if (screenTitles[holder.getBindingAdapterPosition()].equals(activity.getString(R.string.shake_to_exit))) {
            holder.descr.setVisibility(View.GONE);
            boolean checked = false;
            if (SelfSharedPref.getBoolean("constant_lock_shake", false)) {
                checked = true;
            }
            holder.switchCompat.setChecked(checked);
        }

        // ColorStateList uses the first state set that matches, so the order matters. Disabled is
        // tested first, then checked, and the empty array matches anything as the fallback. For
        // example, an enabled but unchecked switch skips both entries and takes the third color.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{} // default
        };
        int[] colors;
        // With the AppThemeBlue theme the disabled color is light_dark_white_color, otherwise
        // dark_toolbar_color. The checked color is the user's saved theme color, or the default
        // hex color when unset. The third entry repeats the outer test, so it resolves to
        // light_grey_text_color in the first branch and light_dark_white_color in the second.
        if (SelfSharedPref.getInt("constant_dark_theme", R.style.AppThemeDark) == R.style.AppThemeBlue)
            colors = new int[]{activity.getResources().getColor(R.color.light_dark_white_color),
                    SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde")),
                    SelfSharedPref.getInt("constant_dark_theme", R.style.AppThemeDark) == R.style.AppThemeBlue ? activity.getResources().getColor(R.color.light_grey_text_color) : activity.getResources().getColor(R.color.light_dark_white_color)
            };
        else colors = new int[]{activity.getResources().getColor(R.color.dark_toolbar_color),
                SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde")),
                SelfSharedPref.getInt("constant_dark_theme", R.style.AppThemeDark) == R.style.AppThemeBlue ? activity.getResources().getColor(R.color.light_grey_text_color) : activity.getResources().getColor(R.color.light_dark_white_color)
        };
        ColorStateList myList = new ColorStateList(states, colors);
        // The same state list tints both thumb and track, so they change color together.
        holder.switchCompat.getThumbDrawable().setTintList(myList);
        holder.switchCompat.getTrackDrawable().setTintList(myList);

        // Attached only after the saved state is restored above. The row is looked up again by
        // getBindingAdapterPosition at toggle time, so the title reflects the holder's current
        // binding rather than the one captured at bind time.
        holder.switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean check) {
                if (screenTitles[holder.getBindingAdapterPosition()].equals(activity.getString(R.string.prohibit_screenshots))) {
                    SelfSharedPref.putBoolean("constant_screenshot_prohib", check);
                    EventBus.getDefault().post(new EventBusEvents.SettingsChanged());
                } else if (screenTitles[holder.getBindingAdapterPosition()].equals(activity.getString(R.string.dark_theme))) {
                    // The switch maps to two style ids: checked stores AppThemeDark and unchecked
                    // stores AppThemeBlue. The onBind check and the tint selection above read
                    // these same values.
                    if (check)
                        SelfSharedPref.putInt("constant_dark_theme", R.style.AppThemeDark);
                    else
                        SelfSharedPref.putInt("constant_dark_theme", R.style.AppThemeBlue);
                    EventBus.getDefault().post(new EventBusEvents.SettingsChanged());
                } else if (screenTitles[holder.getBindingAdapterPosition()].equals(activity.getString(R.string.fake_account))) {
                    // The fake account is allowed with a current purchase, VIP premium, or the
                    // dedicated fake-account premium. The other gated switches below accept only
                    // the first two.
                    if (CurrPurchase.current_purchase != null ||
                            PremiumUser.getInstance().getVipPremiumUser() || PremiumUser.getInstance().getFakeAccPremiumUser()) {

                        if (check) {
                            // If a second password is already stored, enabling only sets the flag.
                            // Otherwise the flag is set first, then Start_Activity is launched
                            // with the setup extra and this activity finishes, leaving password
                            // creation to that screen.
                            if (!SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_second_passw")).isEmpty()) {
                                SelfSharedPref.putBoolean("constant_second_account", true);
                            } else {
                                Intent intent = new Intent(activity, Start_Activity.class);
                                intent.putExtra("constant_setup_second_password", true);
                                SelfSharedPref.putBoolean("constant_second_account", true);
                                activity.startActivity(intent);
                                activity.finish();
                            }
                        } else {
                            SelfSharedPref.putBoolean("constant_second_account", false);
                        }
                    } else {
                        // Without premium the flag is forced false and the switch is set back off,
                        // so the stored value and the UI both stay disabled.
                        SelfSharedPref.putBoolean("constant_second_account", false);
                        showGoPremiumDialog();
                        holder.switchCompat.setChecked(false);
                    }

                } else if (screenTitles[holder.getBindingAdapterPosition()].equals(activity.getString(R.string.animation_between_screens))) {
                    // Screen animation and intruder access are gated the same way. A user without
                    // a purchase or VIP has the preference written false and the switch reverted.
                    if (CurrPurchase.current_purchase != null ||
                            PremiumUser.getInstance().getVipPremiumUser()) {
                        SelfSharedPref.putBoolean("constant_screens_animation", check);
                    } else {
                        SelfSharedPref.putBoolean("constant_screens_animation", false);
                        holder.switchCompat.setChecked(false);
                        showGoPremiumDialog();
                    }

                } else if (screenTitles[holder.getBindingAdapterPosition()].equals(activity.getString(R.string.intruder_access))) {
                    if (CurrPurchase.current_purchase != null ||
                            PremiumUser.getInstance().getVipPremiumUser()) {
                        SelfSharedPref.putBoolean("constant_intruder_access", check);
                    } else {
                        SelfSharedPref.putBoolean("constant_intruder_access", false);
                        holder.switchCompat.setChecked(false);
                        showGoPremiumDialog();
                    }
                } else if (screenTitles[holder.getBindingAdapterPosition()].equals(activity.getString(R.string.re_verify))) {

                    // Re-verify and shake-to-exit are not premium-gated and store the switch state
                    // directly.
                    SelfSharedPref.putBoolean("constant_re_verify", check);

                } else if (screenTitles[holder.getBindingAdapterPosition()].equals(activity.getString(R.string.enable_recently_deleted))) {
                    // Only turning recently deleted on shows the explanatory dialog. Turning it
                    // off just stores false.
                    if (check) {
                        SelfSharedPref.putBoolean("constant_recently_deleted", true);
                        showTrashInfoAlertDialog();
                    } else {
                        SelfSharedPref.putBoolean("constant_recently_deleted", false);
                    }
                } else if (screenTitles[holder.getBindingAdapterPosition()].equals(activity.getString(R.string.shake_to_exit))) {
                    SelfSharedPref.putBoolean("constant_lock_shake", check);
                }
            }
        });

        holder.icon.setImageDrawable(screenIcons[holder.getBindingAdapterPosition()]);

        // setCompoundDrawables uses the drawable's own bounds, so the badge is given explicit 50
        // by 50 pixel bounds. Without bounds it would draw at zero size.
        Drawable img = ContextCompat.getDrawable(activity, R.drawable.ic_premium);
        img.setBounds(0, 0, 50, 50);
        // Clears a badge that a recycled holder may still carry from a premium row.
        holder.title.setCompoundDrawables(null, null, null, null);
        // The email row's title holds either the not-set string or the address itself. Any title
        // containing "@" is treated as a configured address and gets the done description.
        if (screenTitles[holder.getBindingAdapterPosition()].equals(activity.getString(R.string.setting_email_not_set))) {
            holder.descr.setText(activity.getString(R.string.setting_email_not_set_descr));
            holder.descr.setVisibility(View.VISIBLE);
        } else if (screenTitles[holder.getBindingAdapterPosition()].contains("@")) {
            holder.descr.setVisibility(View.VISIBLE);
            holder.descr.setText(activity.getString(R.string.setting_email_done));
        } else if (screenTitles[holder.getBindingAdapterPosition()].equals(activity.getString(R.string.animation_between_screens))
        ) {
            // The premium badge marks the same three rows whose switches are gated above.
            holder.title.setCompoundDrawables(img, null, null, null);
        } else if (screenTitles[holder.getBindingAdapterPosition()].equals(activity.getString(R.string.intruder_access))
        ) {
            holder.title.setCompoundDrawables(img, null, null, null);
        } else if (screenTitles[holder.getBindingAdapterPosition()].equals(activity.getString(R.string.fake_account))
        ) {
            holder.title.setCompoundDrawables(img, null, null, null);
        }
        holder.title.setText(screenTitles[holder.getBindingAdapterPosition()]);


        // Handles taps for arrow-style rows. Rows whose title matches no branch do nothing on tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (screenTitles[holder.getBindingAdapterPosition()].equals(activity.getString(R.string.setting_email_not_set))
                        || screenTitles[position].contains("@")) {
                    // Both the unset-email row and a row showing an address open the summary
                    // screen. The set-email title opens the email entry screen instead.
                    activity.startActivity(new Intent(activity, ActivitySummary.class));
                } else if (screenTitles[holder.getBindingAdapterPosition()].equals(activity.getString(R.string.setting_set_email))) {
                    activity.startActivity(new Intent(activity, ActivitySetEmail.class));
                } else if (screenTitles[holder.getBindingAdapterPosition()].equals(activity.getString(R.string.backup_now))) {
                    activity.startActivity(new Intent(activity, ActivityBaseBackup.class));
                } else if (screenTitles[holder.getBindingAdapterPosition()].equals(activity.getString(R.string.rate_us))) {
                    BaseUtilities.getInstance().show_Rate_Us_Dialog(false, activity);
                } else if (screenTitles[holder.getBindingAdapterPosition()].equals(activity.getString(R.string.share_app))) {
                    ((ActivityBase) activity).share();
                } else if (screenTitles[holder.getBindingAdapterPosition()].equals(activity.getString(R.string.app_main_color))) {

                    ColorChooserDialog coDialog =
                            new ColorChooserDialog(activity);
                    coDialog.setTitle(activity.getResources().getString(R.string.select));
                    // Picking a color in the chooser does not apply it directly. It opens a
                    // confirmation dialog, and the color is saved only from there.
                    coDialog.setColorListener(new ColorListener() {
                        @Override
                        public void OnColorClick(View v, int color) {
                            showChooseColorDialog(activity, color);
                        }
                    });
                    // Skips showing the dialog when the activity is already finishing, since a
                    // dialog cannot attach to a finishing window.
                    if (!activity.isFinishing()) {
                        coDialog.show();
                    }
                }
            }
        });

        // Acts only on the clock-icon row. Because the selected index is compared with the stored
        // one, the setSelection calls that restore the saved icon, or revert a refused choice,
        // fire this listener harmlessly. For example, with stored value 3, restoring selection 3
        // gives pos equal to 3 and nothing happens.
        holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView parent, View view, int pos, long id) {
                if (screenTitles[holder.getAdapterPosition()].equals(activity.getString(R.string.change_clock_icon))) {
                    if (pos != SelfSharedPref.getInt("constant_app_icon", 0)) {
                        if (CurrPurchase.current_purchase != null ||
                                PremiumUser.getInstance().getVipPremiumUser()) {
                            showChaneAppIconAlertDialog(pos, holder);
                        } else {
                            // Users without premium may choose only the first six icons, indices 0
                            // to 5. Choosing index 6 or higher snaps back to the stored icon and
                            // shows the premium dialog.
                            if (pos < 6) {
                                showChaneAppIconAlertDialog(pos, holder);
                            } else {
                                holder.spinner.setSelection(SelfSharedPref.getInt("constant_app_icon", 0));
                                showGoPremiumDialog();
                            }
                        }
                    }
                }

            }

            public void onNothingSelected(AdapterView parent) {
            }
        });

        // For the unlock-type row, consuming ACTION_UP by returning true stops the spinner's own
        // click handling from opening its dropdown and shows the activity's lock-type dialog
        // instead. All other rows return false and the spinner behaves normally.
        holder.spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (screenTitles[holder.getBindingAdapterPosition()].equals(activity.getString(R.string.unlock_type))) {
                        ((SettingsActivityBase) activity).showLockTypeDialog();
                        return true;
                    }
                }
                return false;
            }
        });

        // Every row gets a spinner adapter, including switch and arrow rows whose spinner
        // container is invisible. Only the clock-icon row gets the launcher icon list, and all
        // others get the lock-type list.
        if (screenTitles[position].equals(activity.getString(R.string.change_clock_icon))) {
            inserIconsToSpiner(holder);
        } else {
            inserToSpiner(holder);
        }


    }

    @Override
    public int getItemCount() {
        // Row count comes from the titles alone, so the other two arrays must be at least this
        // long.
        return screenTitles.length;
    }

    /**
     * The index in this 15-entry array is what gets stored under constant_app_icon and passed to
     * changeAppIconDynamically, so reordering it changes which icon a saved value means.
     */
    public void inserIconsToSpiner(SettingsListAdapter.ViewHolder holder) {
        Integer[] lock_pin_types = {R.mipmap.ic_launcher, R.mipmap.ic_launcher_2
                , R.mipmap.ic_launcher_3, R.mipmap.ic_launcher_4, R.mipmap.ic_launcher_5
                , R.mipmap.ic_launcher_6, R.mipmap.ic_launcher_7, R.mipmap.ic_launcher_8
                , R.mipmap.ic_launcher_9, R.mipmap.ic_launcher_10, R.mipmap.ic_launcher_11
                , R.mipmap.ic_launcher_12, R.mipmap.ic_launcher_13, R.mipmap.ic_launcher_14
                , R.mipmap.ic_launcher_15};
        DropDownAdapter dataAdapter = new DropDownAdapter(activity, lock_pin_types, R.layout.spinner_value_layout);
        holder.spinner.setAdapter(dataAdapter);
        // A stored 0 or -1 both select the first icon. An unset key reads as 0, so new installs
        // also start at index 0.
        if (SelfSharedPref.getInt("constant_app_icon", 0) == 0 || SelfSharedPref.getInt("constant_app_icon", 0) == -1) {
            holder.spinner.setSelection(0);
        } else holder.spinner.setSelection(SelfSharedPref.getInt("constant_app_icon", 0));
    }

    public void inserToSpiner(SettingsListAdapter.ViewHolder holder) {
        // Two entries, so a stored constant_pin_type of 0 or -1 selects the first. A stored 1
        // selects the second.
        Integer[] lock_pin_types = {R.drawable.ic_number_password, R.drawable.ic_fingerpr};
        DropDownAdapter dataAdapter = new DropDownAdapter(activity, lock_pin_types, R.layout.spinner_lock_type_layout);
        holder.spinner.setAdapter(dataAdapter);
        if (SelfSharedPref.getInt("constant_pin_type", 0) == 0 || SelfSharedPref.getInt("constant_pin_type", 0) == -1) {
            holder.spinner.setSelection(0);
        } else
            holder.spinner.setSelection(SelfSharedPref.getInt("constant_pin_type", 0));
    }

    /**
     * The dialog is not cancelable and has only a positive button, so the only way out is
     * confirming. Confirming stores the index, switches the launcher icon and restarts the
     * activity, in that order, so the restarted screen reads the new value.
     */
    public void showChaneAppIconAlertDialog(final int position, ViewHolder holder) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.MyDialogTheme).create();
        alertDialog.setTitle(activity.getString(R.string.replacing_icon_title));
        alertDialog.setMessage(activity.getString(R.string.replacing_icon_description));
        alertDialog.setCancelable(false);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SelfSharedPref.putInt("constant_app_icon", position);
                BaseUtilities.getInstance().changeAppIconDynamically(activity, position);
                BaseUtilities.getInstance().restartActivity(activity);
            }
        });
        if (!activity.isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Informational only. The empty listener is still needed to create the button, and AlertDialog
     * dismisses itself when a button is pressed.
     */
    public void showTrashInfoAlertDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.MyDialogTheme).create();
        alertDialog.setTitle(activity.getString(R.string.recycler_bin));
        alertDialog.setMessage(activity.getString(R.string.recycler_bin_description));
        alertDialog.setCancelable(false);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        if (!activity.isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Confirming sets both the in-memory Constants.color and the stored theme color before posting
     * SettingsChanged, so listeners reading either source see the new color. The theme key is
     * written back with its current value, or AppThemeDark if unset.
     */
    public void showChooseColorDialog(Activity activitya, int color) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activitya, R.style.MyDialogTheme).create();
        alertDialog.setTitle(activitya.getString(R.string.change_buttons_color_title));
        alertDialog.setMessage(activitya.getString(R.string.change_color));
        alertDialog.setCancelable(false);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, activitya.getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Constants.color = color;
                SelfSharedPref.putInt("constant_theme_color", color);
                SelfSharedPref.putInt("constant_dark_theme",
                        SelfSharedPref.getInt("constant_dark_theme", R.style.AppThemeDark));
                EventBus.getDefault().post(new EventBusEvents.SettingsChanged());
            }
        });
        // The negative button restores the same default hex color that the tint code above falls
        // back to, then posts SettingsChanged so listeners refresh.
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Back to Blue", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SelfSharedPref.putInt("constant_theme_color", Color.parseColor("#07ccde"));
                SelfSharedPref.putInt("constant_dark_theme",
                        SelfSharedPref.getInt("constant_dark_theme", R.style.AppThemeDark));
                EventBus.getDefault().post(new EventBusEvents.SettingsChanged());
                alertDialog.dismiss();
            }
        });
        if (!activitya.isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Shown through the host's support fragment manager under the "dialogWarning" tag and made
     * non-cancelable. The cast means the adapter must be hosted by a SettingsActivityBase, or the
     * premium-gated branches throw ClassCastException.
     */
    public void showGoPremiumDialog() {
        DialogFragment dialogFragment = DialogGoPremium.newInstance(R.layout.dialog_go_premium, activity);
        dialogFragment.setCancelable(false);
        dialogFragment.show(((SettingsActivityBase) activity).getSupportFragmentManager(), "dialogWarning");
    }
}
