/*
 * Stand-in for the Firebase Realtime Database server and its SDK, which are not served here: one
 * tree in memory for the process. Where the system property firebase.database.json names a file
 * in the shape of the service's JSON export, the tree starts from it; otherwise it starts empty.
 * A listener gets the value at its path on the main thread, posted, and again after each write
 * at, above or below that path that changes the value there, until it is removed.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    public static final String TREE_FILE_PROPERTY = "firebase.database.json";

    /** The service's key order: keys that are integers first, in numeric order, then the rest. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            boolean aNumber = a.matches("-?\\d{1,9}"), bNumber = b.matches("-?\\d{1,9}");
            if (aNumber && bNumber) {
                return Long.compare(Long.parseLong(a), Long.parseLong(b));
            }
            return aNumber != bNumber ? (aNumber ? -1 : 1) : a.compareTo(b);
        }
    };

    private static FirebaseDatabase instance;

    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    private static class Registration {
        List<String> path;
        ValueEventListener listener;
        Object lastValue;
        boolean removed;
    }

    private FirebaseDatabase(String treeFile) {
        if (treeFile != null) {
            try {
                root = toTree(new JSONObject(new String(Files.readAllBytes(Paths.get(treeFile)), "UTF-8")));
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read the database tree " + treeFile, e);
            }
        }
    }

    /**
     * Needs no initialised Firebase app, unlike the SDK, whose getInstance() throws
     * IllegalStateException when the default app is missing; one instance serves the process until
     * the static field is cleared.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase(System.getProperty(TREE_FILE_PROPERTY));
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    static List<String> split(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }

    synchronized void listen(List<String> path, ValueEventListener listener) {
        Registration registration = new Registration();
        registration.path = path;
        registration.listener = listener;
        registration.lastValue = copy(valueAt(path));
        deliver(registration, registration.lastValue);
        registrations.add(registration);
    }

    synchronized void unlisten(List<String> path, ValueEventListener listener) {
        for (Iterator<Registration> i = registrations.iterator(); i.hasNext(); ) {
            Registration registration = i.next();
            if (registration.path.equals(path) && registration.listener == listener) {
                registration.removed = true;
                i.remove();
            }
        }
    }

    synchronized void write(List<String> path, Object value) {
        root = put(root, path, 0, toTree(value));
        for (Registration registration : registrations) {
            if (isPrefix(path, registration.path) || isPrefix(registration.path, path)) {
                Object now = copy(valueAt(registration.path));
                if (!Objects.equals(now, registration.lastValue)) {
                    registration.lastValue = now;
                    deliver(registration, now);
                }
            }
        }
    }

    private void deliver(final Registration registration, final Object value) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                if (!registration.removed) {
                    registration.listener.onDataChange(new DataSnapshot(copy(value)));
                }
            }
        });
    }

    private static boolean isPrefix(List<String> prefix, List<String> path) {
        return prefix.size() <= path.size() && prefix.equals(path.subList(0, prefix.size()));
    }

    private Object valueAt(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** Puts value at path below node, in place of what was there; empty nodes are dropped. */
    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        Map<String, Object> children = node instanceof Map ? (Map<String, Object>) node : new TreeMap<String, Object>(KEY_ORDER);
        Object child = put(children.get(path.get(depth)), path, depth + 1, value);
        if (child == null) {
            children.remove(path.get(depth));
        } else {
            children.put(path.get(depth), child);
        }
        return children.isEmpty() ? null : children;
    }

    /** A deep copy, so that a snapshot keeps the value it was made with. */
    static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> copy = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            copy.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }

    /** Turns a written value (leaf, Map, JSON or bean) into tree form: leaves and nested maps. */
    private static Object toTree(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof String || value instanceof Boolean || value instanceof Double) {
            return value;
        }
        if (value instanceof Number) {
            return value instanceof Float ? (Object) ((Float) value).doubleValue() : (Object) ((Number) value).longValue();
        }
        Map<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(entry.getKey().toString(), entry.getValue());
            }
        } else if (value instanceof JSONObject) {
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, ((JSONObject) value).opt(key));
            }
        } else if (value instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                map.put(String.valueOf(i), ((JSONArray) value).opt(i));
            }
        } else {
            // Reads every non-static declared field, private ones included, and ignores getters
            // and inherited fields, unlike the SDK's class mapper, which uses public getters and
            // public fields across the class hierarchy.
            for (Field field : value.getClass().getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    try {
                        map.put(field.getName(), field.get(value));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        for (String key : new ArrayList<>(map.keySet())) {
            Object child = toTree(map.get(key));
            if (child == null) {
                map.remove(key);
            } else {
                map.put(key, child);
            }
        }
        return map.isEmpty() ? null : map;
    }
}
