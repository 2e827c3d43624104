// Stand-in for the Firebase Realtime Database: a path in the shared tree, its writes and listeners.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference {
    private static long lastPushId;

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = String.join("/", segments(path));
    }

    private static List<String> segments(String path) {
        List<String> segments = new ArrayList<>(Arrays.asList(path.split("/")));
        segments.removeIf(String::isEmpty);
        return segments;
    }

    public DatabaseReference child(String childPath) {
        return new DatabaseReference(database, path + "/" + childPath);
    }

    /** A child with a new key; keys are fixed-width numbers, so a later key sorts after an earlier one. */
    public DatabaseReference push() {
        synchronized (database.root) {
            lastPushId = Math.max(lastPushId + 1, System.currentTimeMillis() * 1000);
            return child(String.format("-%019d", lastPushId));
        }
    }

    public String getKey() {
        List<String> segments = segments(path);
        return segments.isEmpty() ? null : segments.get(segments.size() - 1);
    }

    public void keepSynced(boolean keepSynced) {
    }

    /** Sets each entry's value at its path below this reference, replacing what was there. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        List<Map.Entry<String, ValueEventListener>> changed = new ArrayList<>();
        synchronized (database.root) {
            for (Map.Entry<String, Object> entry : update.entrySet()) {
                String target = child(entry.getKey()).path;
                List<String> segments = segments(target);
                Map<String, Object> node = database.root;
                for (String segment : segments.subList(0, segments.size() - 1)) {
                    Object next = node.get(segment);
                    if (!(next instanceof Map)) {
                        next = new TreeMap<String, Object>();
                        node.put(segment, next);
                    }
                    node = (Map<String, Object>) next;
                }
                node.put(segments.get(segments.size() - 1), copy(entry.getValue()));
                for (Map.Entry<String, ValueEventListener> watch : database.listeners) {
                    if (!changed.contains(watch) && ((target + "/").startsWith(watch.getKey() + "/")
                            || (watch.getKey() + "/").startsWith(target + "/"))) {
                        changed.add(watch);
                    }
                }
            }
        }
        for (Map.Entry<String, ValueEventListener> watch : changed) {
            post(watch.getKey(), watch.getValue());
        }
        return Tasks.forResult(null);
    }

    /** Maps become key-ordered copies, so getChildren() gives children in key order. */
    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> copy = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            copy.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
        }
        return copy;
    }

    /** The listener gets the current value now and after every change at or below this path, always on the main looper. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        synchronized (database.root) {
            database.listeners.add(new AbstractMap.SimpleEntry<>(path, listener));
        }
        post(path, listener);
        return listener;
    }

    /** The listener gets nothing more from this path, not even a value already on its way. */
    public void removeEventListener(ValueEventListener listener) {
        synchronized (database.root) {
            database.listeners.remove(new AbstractMap.SimpleEntry<>(path, listener));
        }
    }

    private void post(final String listenerPath, final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Object value = database.root;
                synchronized (database.root) {
                    if (!database.listeners.contains(new AbstractMap.SimpleEntry<>(listenerPath, listener))) {
                        return;
                    }
                    for (String segment : segments(listenerPath)) {
                        value = value instanceof Map ? ((Map<?, ?>) value).get(segment) : null;
                    }
                    value = copy(value);
                }
                listener.onDataChange(new DataSnapshot(value));
            }
        });
    }
}
