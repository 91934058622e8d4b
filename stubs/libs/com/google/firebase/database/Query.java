// Stand-in for Firebase Realtime Database (not the real library): a view of a path, its children ordered by a child key and filtered by it.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    final FirebaseDatabase db;
    final String path;
    private final String orderBy;
    private final Object equal;

    Query(FirebaseDatabase db, String path, String orderBy, Object equal) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
        this.equal = equal;
    }

    public Query orderByChild(String key) {
        return new Query(db, path, key, null);
    }

    /**
     * Only a boolean overload exists here; the real library also takes strings, numbers and keys.
     */
    public Query equalTo(boolean value) {
        return new Query(db, path, orderBy, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(this, listener, true);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.listen(this, listener, false);
    }

    /**
     * Removes the listener from every query, not only this one as in the real library.
     */
    public void removeEventListener(ValueEventListener listener) {
        db.unlisten(listener);
    }

    @SuppressWarnings("unchecked")
    Object value(Object root) {
        Object node = Tree.get(root, Tree.path(path));
        if (orderBy == null || !(node instanceof Map)) {
            return node;
        }
        String[] key = Tree.path(orderBy);
        List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) node).entrySet());
        children.sort((a, b) -> Tree.compare(Tree.get(a.getValue(), key), Tree.get(b.getValue(), key)));
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : children) {
            if (equal == null || Objects.equals(equal, Tree.get(e.getValue(), key))) out.put(e.getKey(), e.getValue());
        }
        return out.isEmpty() ? null : out;
    }
}
