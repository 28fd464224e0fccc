// Stand-in for Cloud Firestore (no Firestore server here): one collection kept on this device in SharedPreferences "firestore_<collection>", document id -> JSON object of its fields; plus the object <-> fields mapping (public fields).
package com.google.firebase.firestore;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

final class LocalCollection {

    private final SharedPreferences prefs;

    LocalCollection(Context context, String collectionPath) {
        this.prefs = context.getSharedPreferences("firestore_" + collectionPath, Context.MODE_PRIVATE);
    }

    synchronized Map<String, Map<String, Object>> all() {
        Map<String, Map<String, Object>> documents = new LinkedHashMap<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            documents.put(entry.getKey(), fromJson((String) entry.getValue()));
        }
        return documents;
    }

    synchronized Map<String, Object> get(String id) {
        String json = prefs.getString(id, null);
        return json == null ? null : fromJson(json);
    }

    synchronized void put(String id, Map<String, Object> data) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Object> field : data.entrySet()) {
                json.put(field.getKey(), field.getValue() == null ? JSONObject.NULL : field.getValue());
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        prefs.edit().putString(id, json.toString()).apply();
    }

    private static Map<String, Object> fromJson(String text) {
        Map<String, Object> data = new LinkedHashMap<>();
        try {
            JSONObject json = new JSONObject(text);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                data.put(key, normalize(json.get(key)));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return data;
    }

    // Firestore hands numbers back as Long (integers) or Double
    static Object normalize(Object value) {
        if (value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> toData(Object object) {
        Map<String, Object> data = new LinkedHashMap<>();
        if (object instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) object).entrySet()) {
                data.put(String.valueOf(entry.getKey()), normalize(entry.getValue()));
            }
            return data;
        }
        for (Field field : object.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())) {
                continue;
            }
            try {
                data.put(field.getName(), normalize(field.get(object)));
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return data;
    }

    static <T> T toObject(Map<String, Object> data, Class<T> valueType) {
        T object = newInstance(valueType);
        for (Field field : valueType.getFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || !data.containsKey(field.getName())) {
                continue;
            }
            try {
                field.set(object, convert(data.get(field.getName()), field.getType()));
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return object;
    }

    // as Firestore does: the no-argument constructor, then the fields are set from the document
    private static <T> T newInstance(Class<T> valueType) {
        try {
            Constructor<T> constructor = valueType.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object of class " + valueType.getName() + " (it needs a no-argument constructor)", e);
        }
    }

    private static Object convert(Object value, Class<?> type) {
        if (type == long.class || type == Long.class) {
            return value == null ? (type.isPrimitive() ? 0L : null) : ((Number) value).longValue();
        }
        if (type == int.class || type == Integer.class) {
            return value == null ? (type.isPrimitive() ? 0 : null) : ((Number) value).intValue();
        }
        if (type == double.class || type == Double.class) {
            return value == null ? (type.isPrimitive() ? 0d : null) : ((Number) value).doubleValue();
        }
        if (type == boolean.class || type == Boolean.class) {
            return value == null ? (type.isPrimitive() ? false : null) : (Boolean) value;
        }
        if (type == String.class) {
            return value == null ? null : String.valueOf(value);
        }
        return value;
    }
}
