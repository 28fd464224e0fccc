package com.callanix.vault.photo.generalinfo;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;

/**
 * General information: a list of topics (R.array.info_Titles with R.array.info_Icons). A topic
 * opens its explanation on the same screen; the last one opens the privacy policy. Back from an
 * explanation returns to the list.
 */
public class ActivityInfo extends ActivityBase {

    /**
     * Explanation of each topic of R.array.info_Titles, by position. 0 = the privacy policy screen.
     */
    public static final int[] INFO_TEXTS = {
            R.string.move_hands_steps,
            R.string.recycler_bin_description,
            R.string.fingerprint_lock_message,
            R.string.replacing_icon_description,
            0
    };

    public boolean isShowingInformation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTopics();
    }

    public void showTopics() {
        isShowingInformation = false;
        setContentView(R.layout.activity_general_info);
        toolbar = findViewById(R.id.toolbar);
        setHeaderInfo(toolbar, null, getString(R.string.general_information), false);

        LinearLayout container = findViewById(R.id.container);
        String[] titles = getResources().getStringArray(R.array.info_Titles);
        TypedArray icons = getResources().obtainTypedArray(R.array.info_Icons);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < titles.length; i++) {
            View row = inflater.inflate(R.layout.row_information, container, false);
            ((TextView) row.findViewById(R.id.txt_title)).setText(titles[i]);
            ((ImageView) row.findViewById(R.id.img)).setImageResource(icons.getResourceId(i, 0));
            final int position = i;
            row.setOnClickListener(v -> openTopic(position, titles[position]));
            container.addView(row);
        }
        icons.recycle();
    }

    public void openTopic(int position, String title) {
        if (INFO_TEXTS[position] == 0) {
            startActivity(new Intent(this, PrPolicy.class));
            return;
        }
        isShowingInformation = true;
        setContentView(R.layout.activity_infromation);
        toolbar = findViewById(R.id.toolbar);
        setHeaderInfo(toolbar, title, null, false);
        TextView txtInformtation = findViewById(R.id.txtInformtation);
        txtInformtation.setText(INFO_TEXTS[position]);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (isShowingInformation) {
            showTopics();
        } else {
            super.onBackPressed();
        }
    }
}
