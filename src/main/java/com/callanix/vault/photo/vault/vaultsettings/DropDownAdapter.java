/*
 * Spinner adapter that shows one image resource per entry, with the same row builder for the
 * closed spinner and its drop-down list. Rows come from one of two layouts picked by layout_type.
 * For users with no current purchase and no VIP status, entries past index 4 are covered by a
 * visible shadow overlay.
 */
package com.callanix.vault.photo.vault.vaultsettings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.models.PremiumUser;
import com.callanix.vault.photo.premium.CurrPurchase;

public class DropDownAdapter extends ArrayAdapter {
    public Context ctx;

    /**
     * Drawable resource ids; a position indexes this array directly.
     */
    public Integer[] imageArray;

    /**
     * Holds only the row built by the most recent getCustomView call.
     */
    public View row;

    public int layout_type;

    public DropDownAdapter(@NonNull Context ctx, Integer[] imageArray, int layout_type) {
        // The layout given to the superclass is not the one shown, since getView and
        // getDropDownView both build rows in getCustomView from layout_type.
        super(ctx, R.layout.spinner_value_layout, imageArray);
        this.ctx = ctx;
        this.imageArray = imageArray;
        this.layout_type = layout_type;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        return getCustomView(position, convertView, parent);
    }

    // builds the row for the given position; items above index 4 are shaded for non-premium users
    public View  getCustomView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // A new row is inflated on every call; convertView is never reused.
        LayoutInflater inflator = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Any layout_type other than spinner_value_layout selects the lock-type row layout.
        if (layout_type == R.layout.spinner_value_layout) {
            row = inflator.inflate(R.layout.spinner_value_layout, parent,false);
        }
        else {
            row = inflator.inflate(R.layout.spinner_lock_type_layout, parent,false);
        }

        final ImageView icon = row.findViewById(R.id.spinnerImages);
        final ConstraintLayout shadow = row.findViewById(R.id.shadow);

        icon.setImageResource(imageArray[position]);

        // With seven images, positions 5 and 6 show the shadow and 0 to 4 hide it; for premium or
        // VIP users the shadow keeps the visibility its layout gives it.
        if (CurrPurchase.current_purchase == null && !PremiumUser.getInstance().getVipPremiumUser()) {
            if (position > 4) {
                shadow.setVisibility(View.VISIBLE);
            }
            else {
                shadow.setVisibility(View.INVISIBLE);
            }
        }


        return  row;
    }


}
