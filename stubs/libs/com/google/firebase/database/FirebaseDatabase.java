// Stand-in for Firebase Realtime Database (not the real library): one in-memory tree per app, first filled from /firebase-database.json; listeners run on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private final FirebaseApp app;
    private final List<Listening> listening = new CopyOnWriteArrayList<>();
    private Object root;

    private static class Listening {
        final Query query;
        final ValueEventListener listener;
        Object last;

        Listening(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }

    private FirebaseDatabase(FirebaseApp app) {
        this.app = app;
        // Data starts from the bundled JSON file and lives only in memory, unlike the real
        // database, which syncs it with the server.
        try (InputStream in = FirebaseDatabase.class.getResourceAsStream("/firebase-database.json")) {
            root = Tree.write(json(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object json(Object o) throws JSONException {
        if (!(o instanceof JSONObject)) {
            return o == JSONObject.NULL ? null : o;
        }
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = ((JSONObject) o).keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json(((JSONObject) o).get(key)));
        }
        return map;
    }

    public static synchronized FirebaseDatabase getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseDatabase(app);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    synchronized void listen(Query query, ValueEventListener listener, boolean keep) {
        Listening l = new Listening(query, listener);
        l.last = query.value(root);
        if (keep) {
            listening.add(l);
        }
        deliver(l, l.last, keep);
    }

    void unlisten(ValueEventListener listener) {
        listening.removeIf(l -> l.listener == listener);
    }

    synchronized Task<Void> write(String path, Map<String, ?> update) {
        for (Map.Entry<String, ?> e : update.entrySet()) {
            String[] at = Tree.path(path + "/" + e.getKey());
            root = Tree.put(root, at, 0, Tree.resolve(Tree.write(e.getValue()), Tree.get(root, at)));
        }
        for (Listening l : listening) {
            Object value = l.query.value(root);
            if (!Objects.equals(value, l.last)) {
                deliver(l, l.last = value, true);
            }
        }
        // The returned task is already complete, as the write happens at once; the real task
        // completes when the server confirms it.
        return Tasks.forResult(null);
    }

    /**
     * Only onDataChange is ever called here, never onCancelled.
     */
    private void deliver(Listening l, Object value, boolean kept) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!kept || listening.contains(l)) {
                l.listener.onDataChange(new DataSnapshot(value));
            }
        });
    }
}
