// Stand-in for the Firebase Realtime Database: one tree of maps and values in this process.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    /** The root of the tree; every reference reads and writes it under this lock. */
    final Map<String, Object> root = new TreeMap<>();
    /** Each registered listener with the path that it watches; until they are removed. */
    final List<Map.Entry<String, ValueEventListener>> listeners = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }
}
