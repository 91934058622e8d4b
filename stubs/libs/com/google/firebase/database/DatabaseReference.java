// Stand-in for Firebase Realtime Database (not the real library): a path in the in-memory tree, with its writes.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.Map;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase db, String path) {
        super(db, path, null, null);
    }

    /**
     * The path is not validated, unlike the real one.
     */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(db, path + "/" + pathString);
    }

    public Task<Void> setValue(Object value) {
        return db.write(path, Collections.singletonMap("", value));
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        return db.write(path, update);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }
}
