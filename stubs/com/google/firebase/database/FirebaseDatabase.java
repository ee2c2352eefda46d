// Stand-in for Firebase Realtime Database's FirebaseDatabase (a local JSON tree).
package com.google.firebase.database;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseApp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One JSON tree kept in memory and saved to "firebase_database.json" in the app's private files
 * after every write. Listeners hear the current value when added and every change after it, on
 * the main thread.
 */
public class FirebaseDatabase {
    private static final String TAG = "FirebaseDatabase";
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static FirebaseDatabase instance;

    private final FirebaseApp app;

    /** Keys that are 32-bit integers come first, in numeric order; the rest follow as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        public int compare(String a, String b) {
            Integer ia = asInt(a), ib = asInt(b);
            if (ia != null && ib != null) return ia.compareTo(ib);
            if (ia != null) return -1;
            if (ib != null) return 1;
            return a.compareTo(b);
        }
    };

    private static long lastPushTime;
    private static final int[] lastRandom = new int[12];

    private final File file;
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase(FirebaseApp app) {
        this.app = app;
        Context context = app.getApplicationContext();
        file = new File(context.getFilesDir(), "firebase_database.json");
        root = load(file);
    }

    public static synchronized FirebaseDatabase getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) instance = new FirebaseDatabase(app);
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }

    static String[] split(String path) {
        List<String> parts = new ArrayList<>();
        // Segments are not checked here; the real SDK rejects paths that contain '.', '#', '$',
        // '[' or ']'.
        for (String p : path.split("/")) {
            if (!p.isEmpty()) parts.add(p);
        }
        return parts.toArray(new String[0]);
    }

    private static Integer asInt(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})") || key.equals("-0")) return null;
        long v = Long.parseLong(key);
        return v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE ? (int) v : null;
    }

    /** 8 characters of time, then 12 random ones (raised by one when the time has not moved). */
    static synchronized String nextPushId() {
        long now = System.currentTimeMillis();
        boolean sameTime = now == lastPushTime;
        lastPushTime = now;
        char[] id = new char[20];
        for (int i = 7; i >= 0; i--) {
            id[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        if (!sameTime) {
            SecureRandom random = new SecureRandom();
            for (int i = 0; i < 12; i++) lastRandom[i] = random.nextInt(64);
        } else {
            int i = 11;
            while (i >= 0 && lastRandom[i] == 63) lastRandom[i--] = 0;
            if (i >= 0) lastRandom[i]++;
        }
        for (int i = 0; i < 12; i++) id[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        return new String(id);
    }

    // ---- the tree ----

    synchronized Object read(String[] path) {
        Object node = root;
        for (String segment : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
        }
        return node;
    }

    /** Puts a tree (null removes) at the path, drops emptied parents, saves, and tells listeners. */
    synchronized void write(String[] path, Object tree) {
        root = put(root, path, 0, tree);
        save();
        dispatch();
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] path, int depth, Object tree) {
        if (depth == path.length) return tree;
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) map.putAll((Map<String, Object>) node);
        Object child = put(map.get(path[depth]), path, depth + 1, tree);
        if (child == null) map.remove(path[depth]);
        else map.put(path[depth], child);
        return map.isEmpty() ? null : map;
    }

    void transact(DatabaseReference ref, final Transaction.Handler handler) {
        boolean committed = false;
        DatabaseError error = null;
        final DataSnapshot snapshot;
        synchronized (this) {
            MutableData data = new MutableData(Mapper.copy(read(ref.path)));
            try {
                // doTransaction runs once here, on the caller's thread, with the stored value; the
                // real SDK runs it on its own thread, possibly several times, starting from a
                // cached value that may be null.
                Transaction.Result result = handler.doTransaction(data);
                if (result.isSuccess()) {
                    write(ref.path, Mapper.toTree(result.getData().getTree()));
                    committed = true;
                }
            } catch (RuntimeException e) {
                error = DatabaseError.fromException(e);
            }
            snapshot = new DataSnapshot(ref, Mapper.copy(read(ref.path)));
        }
        final boolean done = committed;
        final DatabaseError failure = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                handler.onComplete(failure, done, snapshot);
            }
        });
    }

    // ---- listeners ----

    synchronized void addValueListener(Query query, ValueEventListener listener, boolean once) {
        Registration r = new ValueRegistration(query, listener, once);
        registrations.add(r);
        r.update(true);
    }

    synchronized void addChildListener(Query query, ChildEventListener listener) {
        Registration r = new ChildRegistration(query, listener);
        registrations.add(r);
        r.update(true);
    }

    synchronized void removeListener(Object listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration r = it.next();
            if (r.listener == listener) {
                r.active = false;
                it.remove();
            }
        }
    }

    private void dispatch() {
        for (Registration r : new ArrayList<>(registrations)) r.update(false);
    }

    private abstract class Registration {
        final Query query;
        final Object listener;
        volatile boolean active = true;

        Registration(Query query, Object listener) {
            this.query = query;
            this.listener = listener;
        }

        /** Compares what the query sees with what was last reported; posts the difference. */
        abstract void update(boolean first);

        void post(final List<Runnable> events) {
            if (events.isEmpty()) return;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    for (Runnable event : events) {
                        if (!active) return;
                        event.run();
                    }
                }
            });
        }
    }

    private class ValueRegistration extends Registration {
        private final boolean once;
        private Object last;

        ValueRegistration(Query query, ValueEventListener listener, boolean once) {
            super(query, listener);
            this.once = once;
        }

        void update(boolean first) {
            Object now = query.evaluate();
            if (!first && (now == null ? last == null : now.equals(last))) return;
            last = now;
            final DataSnapshot snapshot = new DataSnapshot(query.getRef(), now);
            if (once) registrations.remove(this);
            post(Collections.<Runnable>singletonList(new Runnable() {
                public void run() {
                    if (once) active = false;
                    ((ValueEventListener) listener).onDataChange(snapshot);
                }
            }));
        }
    }

    private class ChildRegistration extends Registration {
        private Map<String, Object> last = new LinkedHashMap<>();

        ChildRegistration(Query query, ChildEventListener listener) {
            super(query, listener);
        }

        @SuppressWarnings("unchecked")
        void update(boolean first) {
            Object value = query.evaluate();
            Map<String, Object> now = value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<String, Object>();
            final ChildEventListener l = (ChildEventListener) listener;
            final DatabaseReference ref = query.getRef();
            List<Runnable> events = new ArrayList<>();
            for (Map.Entry<String, Object> e : last.entrySet()) {
                if (!now.containsKey(e.getKey())) {
                    final DataSnapshot s = new DataSnapshot(ref.child(e.getKey()), e.getValue());
                    events.add(new Runnable() {
                        public void run() {
                            l.onChildRemoved(s);
                        }
                    });
                }
            }
            String previous = null;
            // onChildMoved is never called here, even when a child's place in the query order
            // changes, which the real SDK reports as a move.
            for (Map.Entry<String, Object> e : now.entrySet()) {
                final DataSnapshot s = new DataSnapshot(ref.child(e.getKey()), e.getValue());
                final String prev = previous;
                previous = e.getKey();
                if (!last.containsKey(e.getKey())) {
                    events.add(new Runnable() {
                        public void run() {
                            l.onChildAdded(s, prev);
                        }
                    });
                } else if (!e.getValue().equals(last.get(e.getKey()))) {
                    events.add(new Runnable() {
                        public void run() {
                            l.onChildChanged(s, prev);
                        }
                    });
                }
            }
            last = now;
            post(events);
        }
    }

    // ---- the file ----

    private void save() {
        try {
            File tmp = new File(file.getPath() + ".tmp");
            FileOutputStream out = new FileOutputStream(tmp);
            try {
                Object json = toJson(root);
                out.write((json == null ? "{}" : json.toString()).getBytes("UTF-8"));
            } finally {
                out.close();
            }
            if (!tmp.renameTo(file)) Log.w(TAG, "could not save " + file);
        } catch (Exception e) {
            Log.w(TAG, "could not save " + file, e);
        }
    }

    private static Object toJson(Object tree) throws Exception {
        if (!(tree instanceof Map)) return tree;
        JSONObject json = new JSONObject();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) tree).entrySet()) {
            json.put((String) e.getKey(), toJson(e.getValue()));
        }
        return json;
    }

    private static Object load(File file) {
        if (!file.exists()) return null;
        try {
            InputStream in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
            in.close();
            return fromJson(new JSONObject(bytes.toString("UTF-8")));
        } catch (Exception e) {
            Log.w(TAG, "could not read " + file, e);
            return null;
        }
    }

    private static Object fromJson(Object json) throws Exception {
        if (json instanceof JSONObject) {
            JSONObject o = (JSONObject) json;
            TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
            for (Iterator<?> keys = o.keys(); keys.hasNext(); ) {
                String key = (String) keys.next();
                Object v = fromJson(o.get(key));
                if (v != null) map.put(key, v);
            }
            return map.isEmpty() ? null : map;
        }
        if (json instanceof JSONArray) {
            JSONArray a = (JSONArray) json;
            TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
            for (int i = 0; i < a.length(); i++) {
                Object v = fromJson(a.get(i));
                if (v != null) map.put(Integer.toString(i), v);
            }
            return map.isEmpty() ? null : map;
        }
        if (json == JSONObject.NULL) return null;
        if (json instanceof Integer || json instanceof Long) return ((Number) json).longValue();
        if (json instanceof Number) return Mapper.toTree(json);
        return json;
    }
}
