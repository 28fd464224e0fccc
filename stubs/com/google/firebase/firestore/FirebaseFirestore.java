// Stand-in for Cloud Firestore (no Firestore server here): collections are kept on this device (one SharedPreferences file per collection, a JSON object per document), so what the app writes it reads back.
package com.google.firebase.firestore;

import android.content.Context;

import com.google.firebase.FirebaseApp;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    private final Context context;

    private FirebaseFirestore(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore(FirebaseApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(new LocalCollection(context, collectionPath));
    }
}
