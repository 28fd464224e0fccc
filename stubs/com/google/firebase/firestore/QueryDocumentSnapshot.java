// Stand-in for Cloud Firestore (no Firestore server here): one document found by a query; toObject() fills the class's public fields from the document's fields.
package com.google.firebase.firestore;

import java.util.LinkedHashMap;
import java.util.Map;

public class QueryDocumentSnapshot {

    private final String id;
    private final Map<String, Object> data;

    QueryDocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    // a query only returns documents that exist
    public boolean exists() {
        return true;
    }

    public Map<String, Object> getData() {
        return new LinkedHashMap<>(data);
    }

    public <T> T toObject(Class<T> valueType) {
        return LocalCollection.toObject(data, valueType);
    }
}
