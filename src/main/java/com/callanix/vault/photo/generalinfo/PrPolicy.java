package com.callanix.vault.photo.generalinfo;

import android.os.Bundle;
import android.view.MenuItem;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;

/**
 * The privacy policy, shown from the app's own text (layout R.layout.privacy_policy).
 */
public class PrPolicy extends ActivityBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy);
        toolbar = findViewById(R.id.toolbar);
        setHeaderInfo(toolbar, String.valueOf(toolbar.getTitle()), null, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
