/*
 * Shows hidden contacts from a database cursor as a list or grid of rows, chosen by the stored
 * "constant_contacts_layout" setting (2 for list, anything else for grid). Each bind reads the row
 * at its position, draws its selection state and sets click handlers. In normal mode those
 * handlers send the tapped contact or number to the owning screen's Handler. In edit mode a tap
 * toggles the contact's stored selection through SelectionContacts and asks the activity to
 * recheck whether all are selected. The adapter joins the default EventBus on its first holder
 * creation and stays there until stopEventbusAdapter is called, refreshing all rows on each
 * NotifyDataChanged event.
 */
package com.callanix.vault.photo.vault.hiddencontacts;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.database.SelectionContacts;
import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.models.ContactsModel;
import com.callanix.vault.photo.utils.SelfSharedPref;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactsListAdapter extends RecyclerView.Adapter<ContactsListAdapter.ViewHolder> {
    /**
     * Source of every row; may be null, in which case the adapter reports zero items. Bind and
     * click code move its position, so it is shared state across all rows.
     */
    public Cursor cursorContacts;
    /**
     * When true, rows act as selection toggles instead of opening, calling or messaging the
     * contact.
     */
    public boolean isEditable = false;
    public Activity activity;
    /**
     * Receives message codes 1 (call, number), 2 (open, model) and 3 (SMS, number) from row
     * clicks.
     */
    public Handler handler;

    public ContactsListAdapter(Activity activity, Handler handler, Cursor cursorContacts) {
        this.activity = activity;
        this.handler = handler;
        this.cursorContacts = cursorContacts;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());


        View view;
        // Default 2 means list layout until the setting is saved. The viewType argument is not
        // used for this choice.
        if (SelfSharedPref.getInt("constant_contacts_layout", 2) == 2) {
            view = inflater.inflate(R.layout.row_contact_list, parent, false);
        } else {
            view = inflater.inflate(R.layout.row_contact_grid, parent, false);
        }
        ViewHolder holder = new ViewHolder(view);

        // Registration happens here rather than in the constructor, so it occurs once the first
        // holder is built; the isRegistered check prevents a second registration on later holders.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return holder;

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // Moves the shared cursor first, because both the model and the two text fields below read
        // from its current row.
        cursorContacts.moveToPosition(position);
        ContactsModel contactModel = new ContactsModel(cursorContacts);

        // Only the grid layout (value 1) shows the overlay image and shrink animation for a
        // selected row; the list layout shows selection with the checkbox alone.
        if (contactModel.selected == 1) {
            if (SelfSharedPref.getInt("constant_contacts_layout", 2) == 1) {
                holder.selected_img.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.scale_down);
                holder.itemView.startAnimation(animation);
            }
            holder.checkBox.setChecked(true);
        } else {
            holder.selected_img.setVisibility(View.INVISIBLE);
            holder.checkBox.setChecked(false);
        }
        if (isEditable) {
            // In grid layout the checkbox visibility is left unchanged in edit mode, so selection
            // there shows through the overlay image.
            if (SelfSharedPref.getInt("constant_contacts_layout", 2) == 2) {
                holder.checkBox.setVisibility(View.VISIBLE);
            }
            holder.contact_sms.setVisibility(View.INVISIBLE);
            holder.phone_img.setVisibility(View.INVISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.contact_sms.setVisibility(View.VISIBLE);
            holder.phone_img.setVisibility(View.VISIBLE);
        }
        holder.contact_number.setText(cursorContacts.getString(cursorContacts.getColumnIndexOrThrow("contact_number")));
        holder.contact_title.setText(cursorContacts.getString(cursorContacts.getColumnIndexOrThrow("contact_name")));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the stored row for this contact so the toggle works from the saved
                // selection state.
                ContactsModel contactModel = getContactModel(position);

                if (isEditable) {
                    addCheck(holder, view, contactModel);
                } else {
                    cursorContacts.moveToPosition(position);
                    Message message = new Message();
                    message.what = 2;
                    message.obj = contactModel;
                    handler.sendMessage(message);
                }

            }
        });

        // Long press only acts in grid layout outside edit mode: it selects or clears the row and
        // posts LongClick. It returns true in every case, so the press never also fires the normal
        // click.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!isEditable) {
                    if (SelfSharedPref.getInt("constant_contacts_layout", 2) == 1) {
                        ContactsModel contactModel = getContactModel(position);
                        addCheck(holder, view, contactModel);
                        EventBus.getDefault().post(new EventBusEvents.LongClick());
                    }
                }

                return true;
            }
        });

        holder.phone_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks read the cursor again at the position captured when this row was bound,
                // because the shared cursor may have moved since.
                cursorContacts.moveToPosition(position);
                ContactsModel contactModel = new ContactsModel(cursorContacts);

                Message message = new Message();
                message.what = 1;
                message.obj = contactModel.contact_Number;
                handler.sendMessage(message);
            }
        });

        holder.contact_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cursorContacts.moveToPosition(position);
                ContactsModel contactModel = new ContactsModel(cursorContacts);

                Message message = new Message();
                message.what = 3;
                message.obj = contactModel.contact_Number;
                handler.sendMessage(message);
            }
        });
    }

    public void addContacts(Cursor cursorContacts) {
        this.cursorContacts = cursorContacts;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the stable id.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so RecyclerView only reuses a
        // holder for the same position.
        return position;
    }

    /**
     * Rebinding every row applies the new mode to checkbox, call and SMS icons at once.
     */
    public void setEditable(boolean editable) {
        isEditable = editable;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (cursorContacts == null)
            return 0;
        else
            return cursorContacts.getCount();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops any running scale animation on a row that leaves the screen.
        holder.itemView.clearAnimation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(EventBusEvents.NotifyDataChanged event) {
        notifyDataSetChanged();
    }

    /**
     * Must be called by the owner when the adapter is no longer used, since nothing in the adapter
     * unregisters it otherwise.
     */
    public void stopEventbusAdapter() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView contact_title, contact_number;
        public CheckBox checkBox;
        public ImageView contact_img, phone_img, selected_img, contact_sms;
        public ConstraintLayout contact_constr;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            contact_title = itemView.findViewById(R.id.contact_title);
            contact_number = itemView.findViewById(R.id.contact_number);
            checkBox = itemView.findViewById(R.id.checkbox);
            phone_img = itemView.findViewById(R.id.contact_phone);
            contact_sms = itemView.findViewById(R.id.contact_sms);
            selected_img = itemView.findViewById(R.id.img_selection);
            contact_img = itemView.findViewById(R.id.img_contact);
            // The contact icon is tinted only when this layout has one. The overlay image is
            // tinted in the same branch, so both use the theme color (default #07ccde).
            if (contact_img != null) {
                contact_img.setColorFilter(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde")), PorterDuff.Mode.SRC_IN);
                selected_img.setColorFilter(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde")), PorterDuff.Mode.SRC_IN);
            }
            contact_constr = itemView.findViewById(R.id.contact_constr);
        }
    }

    /**
     * Flips selection based on the model's selected flag: 0 becomes 1 with a shrink animation in
     * grid, 1 becomes 0 with a grow animation. The new value is saved by contact name, then the
     * activity checks all selections against the cursor. The activity must be an ActivytyContacts,
     * because it is cast to that type on every toggle.
     */
    public void addCheck(@NonNull ViewHolder holder, View view, ContactsModel contactModel) {
        if (contactModel.selected == 0) {
            if (SelfSharedPref.getInt("constant_contacts_layout", 2) == 1) {
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.scale_down);
                view.startAnimation(animation);
                holder.selected_img.setVisibility(View.VISIBLE);
            }
            holder.checkBox.setChecked(true);
            SelectionContacts.getInstance().selectUnselectContact(contactModel.contact_Name, 1);
        } else {
            if (SelfSharedPref.getInt("constant_contacts_layout", 2) == 1) {
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.scale_up);
                view.startAnimation(animation);
            }
            holder.checkBox.setChecked(false);
            holder.selected_img.setVisibility(View.INVISIBLE);
            SelectionContacts.getInstance().selectUnselectContact(contactModel.contact_Name, 0);
        }
        ((ActivytyContacts) activity).checkIfAllSelectedInCursor(SelectionContacts.getInstance().getAllSelectedContacts(), cursorContacts, false);
    }

    @NonNull
    public ContactsModel getContactModel(int position) {
        // Two lookups: the name is read at this position, then the stored row for that name is
        // returned. The search matches names that contain it, so the row with this exact name is
        // taken from its result.
        cursorContacts.moveToPosition(position);
        ContactsModel contactModel = new ContactsModel(cursorContacts);
        Cursor cursor = SelectionContacts.getInstance().searchContact(contactModel.contact_Name);
        // Steps through the search result until a row's name equals the list row's name exactly.
        while (!contactModel.contact_Name.equals(cursor.getString(cursor.getColumnIndexOrThrow("contact_name")))) {
            cursor.moveToNext();
        }
        ContactsModel storedModel = new ContactsModel(cursor);
        cursor.close();
        return storedModel;
    }
}
