/*
 * Reads and writes user records in the Firestore Users collection, matching by email for lookups
 * and by a generated document id for writes. Every call is asynchronous, and results arrive in
 * completion listeners. After successful lookups and whenever writes complete, these listeners
 * update the shared static CurrentFirebaseUser.user. checkIfUserExist stores the email locally,
 * then either creates a new user document or overwrites the one already holding that email.
 * updateUserDbKeyQuestionAndAnswer targets the document id of CurrentFirebaseUser.user, so that
 * user must be set beforehand.
 */
package com.callanix.vault.photo.utils;

import android.util.Log;

import androidx.annotation.NonNull;

import com.callanix.vault.photo.database.SelectionPasswords;
import com.callanix.vault.photo.models.CurrentFirebaseUser;
import com.callanix.vault.photo.models.User;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

public class FirebaseData {
    public static FirebaseData instance;
    public String TAG = FirebaseData.class.getCanonicalName();

    public static FirebaseData getInstance() {
        if (instance == null) {
            instance = new FirebaseData();
        }
        return instance;
    }

    /**
     * Calls back false when the query fails or matches nothing. Otherwise it calls back once per
     * matched document, and each existing document replaces CurrentFirebaseUser.user, so the last
     * one wins. A successful task with a null result gets no callback.
     */
    public void getUserByEmail(String email, FirebaseCallback firebaseCallback) {
        FirebaseFirestore.getInstance().collection("Users").whereEqualTo("email", email)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            if (task.getResult() != null) {
                                if (task.getResult().size() == 0) {
                                    firebaseCallback.onCallback(false);
                                } else {
                                    for (QueryDocumentSnapshot document : task.getResult()) {
                                        if (document.exists()) {
                                            Log.d(TAG, document.getId() + " => " + document.getData());
                                            CurrentFirebaseUser.user = document.toObject(User.class);
                                            firebaseCallback.onCallback(true);
                                        } else {
                                            firebaseCallback.onCallback(false);
                                        }
                                    }
                                }
                            }
                        } else {
                            firebaseCallback.onCallback(false);
                            Log.d(TAG, "Error getting documents: ", task.getException());
                        }
                    }
                });
    }


    public void addFirebaseUser(User user) {
        // document() with no path creates a new random id on the client. Storing it in the user
        // makes the saved document carry its own id, which later updates use.
        String id = FirebaseFirestore.getInstance().collection("Users").document().getId();
        user.id = id;
        FirebaseFirestore.getInstance().collection("Users").document(id).set(user).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // Runs whether or not the write succeeded, because task success is not checked.
                CurrentFirebaseUser.user = user;
                Log.d(TAG, task.toString());
            }
        });
    }

    public void updateFirebaseUser(User user) {
        // set without merge replaces the whole document, so fields absent from the user object are
        // dropped.
        FirebaseFirestore.getInstance().collection("Users").document(user.id).set(user).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                CurrentFirebaseUser.user = user;
                Log.d(TAG, task.toString());
            }
        });
    }

    public void checkIfUserExist(User firebaseUser) {
        FirebaseFirestore.getInstance().collection("Users").whereEqualTo("email", firebaseUser.email)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            // The email is saved under constant_email on every successful query,
                            // before deciding whether to add or update.
                            SelectionPasswords.getInstance().AddPrefs("constant_email", firebaseUser.email);
                            // With no match, a new document is created. For each matched document,
                            // its stored id is copied into the incoming user and that document is
                            // overwritten.
                            if (task.getResult() != null && task.getResult().size() == 0) {
                                addFirebaseUser(firebaseUser);
                            } else {
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    if (document.exists()) {
                                        User user = document.toObject(User.class);
                                        firebaseUser.id = user.id;
                                        updateFirebaseUser(firebaseUser);
                                    } else {
                                        addFirebaseUser(firebaseUser);
                                    }
                                }
                            }
                        } else {
                            Log.d(TAG, task.toString());
                        }
                    }
                });
    }

    public void updateUserDbKeyQuestionAndAnswer(String db_key, String secQuestion, String secAnswer) {
        try {
            // Updates only these three fields. If CurrentFirebaseUser.user is null, the resulting
            // exception is caught and logged and nothing is sent. Only db_key is copied into the
            // cached user, and only on success.
            FirebaseFirestore.getInstance().collection("Users").document(CurrentFirebaseUser.user.id)
                    .update("db_key", db_key, "db_SecQuestion", secQuestion, "db_SecAnswer", secAnswer)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                CurrentFirebaseUser.user.db_key = db_key;
                            }
                            Log.d(TAG, task.toString());
                        }
                    });
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }
}
