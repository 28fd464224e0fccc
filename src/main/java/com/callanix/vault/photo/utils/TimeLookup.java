/*
 * Sets up the TrueTime clock from an NTP server on a background thread so TimeUtils can read
 * network time; a failed lookup is only printed as a stack trace.
 */
package com.callanix.vault.photo.utils;

import android.os.AsyncTask;

import com.instacart.library.truetime.TrueTime;

import java.io.IOException;

public class TimeLookup extends AsyncTask<Void, Void, Void> {

    @Override
    public Void doInBackground(Void... voids) {
        try {
            TrueTime.build()
                    .withNtpHost("time.nist.gov")
                    .initialize();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }
}
