// Stand-in for Firebase Realtime Database's Query.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Ordering, filters and limits over a location's children, and the listeners attached to it.
 */
public class Query {
    private static final int BY_NONE = 0, BY_KEY = 1, BY_CHILD = 2, BY_VALUE = 3;

    final FirebaseDatabase db;
    final String[] path;
    private int orderBy = BY_NONE;
    private String orderChild;
    private boolean hasStart, hasEqual;
    private Object start, equal;
    private int limitFirst, limitLast;

    Query(FirebaseDatabase db, String[] path) {
        this.db = db;
        this.path = path;
    }

    private Query copy() {
        Query q = new Query(db, path);
        q.orderBy = orderBy;
        q.orderChild = orderChild;
        q.hasStart = hasStart;
        q.hasEqual = hasEqual;
        q.start = start;
        q.equal = equal;
        q.limitFirst = limitFirst;
        q.limitLast = limitLast;
        return q;
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(db, path);
    }

    public Query orderByKey() {
        Query q = copy();
        // Each orderBy call here just replaces the earlier ordering, while the real SDK throws
        // IllegalArgumentException when one query combines two orderBy calls.
        q.orderBy = BY_KEY;
        return q;
    }

    public Query orderByChild(String path) {
        Query q = copy();
        q.orderBy = BY_CHILD;
        q.orderChild = path;
        return q;
    }

    public Query orderByValue() {
        Query q = copy();
        q.orderBy = BY_VALUE;
        return q;
    }

    public Query startAt(String value) {
        Query q = copy();
        q.hasStart = true;
        q.start = value;
        return q;
    }

    public Query equalTo(String value) {
        Query q = copy();
        q.hasEqual = true;
        q.equal = value;
        return q;
    }

    public Query limitToFirst(int limit) {
        Query q = copy();
        // In this stub a limit of 0 means no limit, and limitToFirst and limitToLast can both be
        // set and both apply; the real SDK rejects a limit that is not positive and a second limit
        // on the same query.
        q.limitFirst = limit;
        return q;
    }

    public Query limitToLast(int limit) {
        Query q = copy();
        q.limitLast = limit;
        return q;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.addValueListener(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.addValueListener(this, listener, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.addChildListener(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.removeListener(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        db.removeListener(listener);
    }

    /** What the query sees now (a copy); called with the database locked. */
    Object evaluate() {
        Object node = db.read(path);
        if (orderBy == BY_NONE && !hasStart && !hasEqual && limitFirst == 0 && limitLast == 0) {
            return Mapper.copy(node);
        }
        if (!(node instanceof Map)) return null;
        List<Map.Entry<String, Object>> entries = new ArrayList<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
            entries.add(new java.util.AbstractMap.SimpleEntry<>((String) e.getKey(), e.getValue()));
        }
        Collections.sort(entries, new Comparator<Map.Entry<String, Object>>() {
            public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                int c = compareValues(orderValue(a), orderValue(b));
                return c != 0 ? c : FirebaseDatabase.KEY_ORDER.compare(a.getKey(), b.getKey());
            }
        });
        List<Map.Entry<String, Object>> kept = new ArrayList<>();
        for (Map.Entry<String, Object> e : entries) {
            if (hasStart && compareBound(e, start) < 0) continue;
            if (hasEqual && compareBound(e, equal) != 0) continue;
            kept.add(e);
        }
        if (limitFirst > 0 && kept.size() > limitFirst) kept = kept.subList(0, limitFirst);
        if (limitLast > 0 && kept.size() > limitLast) kept = kept.subList(kept.size() - limitLast, kept.size());
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : kept) result.put(e.getKey(), Mapper.copy(e.getValue()));
        return result.isEmpty() ? null : result;
    }

    /** The value a child is ordered by: none (null) for key order and for no order. */
    private Object orderValue(Map.Entry<String, Object> e) {
        if (orderBy == BY_VALUE) return e.getValue();
        if (orderBy != BY_CHILD) return null;
        Object v = e.getValue();
        for (String segment : FirebaseDatabase.split(orderChild)) {
            v = v instanceof Map ? ((Map<?, ?>) v).get(segment) : null;
        }
        return v;
    }

    private int compareBound(Map.Entry<String, Object> e, Object bound) {
        if (orderBy == BY_CHILD || orderBy == BY_VALUE) return compareValues(orderValue(e), bound);
        return FirebaseDatabase.KEY_ORDER.compare(e.getKey(), (String) bound);
    }

    /** Firebase's order: null, false, true, numbers, strings, objects. */
    private static int compareValues(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return ra < rb ? -1 : 1;
        if (ra == 3) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (ra == 4) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return (Boolean) v ? 2 : 1;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        return 5;
    }
}
