// Stand-in for Cloud Firestore (no Firestore server here): a collection kept on this device; document() makes a new 20-character id as Firestore does.
package com.google.firebase.firestore;

import java.security.SecureRandom;
import java.util.Collections;

public class CollectionReference extends Query {

    private static final String AUTO_ID_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    CollectionReference(LocalCollection collection) {
        super(collection, Collections.emptyMap());
    }

    public DocumentReference document() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(AUTO_ID_ALPHABET.charAt(random.nextInt(AUTO_ID_ALPHABET.length())));
        }
        return document(id.toString());
    }

    public DocumentReference document(String documentPath) {
        if (documentPath == null) {
            throw new NullPointerException("Provided document path must not be null.");
        }
        return new DocumentReference(collection, documentPath);
    }
}
