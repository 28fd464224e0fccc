// Stand-in for Cloud Firestore (no Firestore server here): one document of a collection kept on this device; set() replaces its fields, update() changes some fields of an existing document.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DocumentReference {

    private final LocalCollection collection;
    private final String id;

    DocumentReference(LocalCollection collection, String id) {
        this.collection = collection;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Task<Void> set(Object data) {
        collection.put(id, LocalCollection.toData(data));
        return Tasks.forResult(null);
    }

    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        if (moreFieldsAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("Missing value in call to update(). There must be an even number of arguments that alternate between field names and values");
        }
        Map<String, Object> data = collection.get(id);
        if (data == null) {
            return Tasks.forException(new IllegalStateException("NOT_FOUND: No document to update: " + id));
        }
        data.put(field, LocalCollection.normalize(value));
        for (int i = 0; i < moreFieldsAndValues.length; i += 2) {
            data.put((String) moreFieldsAndValues[i], LocalCollection.normalize(moreFieldsAndValues[i + 1]));
        }
        collection.put(id, data);
        return Tasks.forResult(null);
    }
}
