// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (topic subscriptions).
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.util.HashSet;
import java.util.Set;

/**
 * Topic subscriptions are kept as a set in the app's private preferences
 * ("com.google.firebase.messaging", key "topics").
 */
public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private final FirebaseApp app;

    private final SharedPreferences prefs;

    private FirebaseMessaging(FirebaseApp app) {
        this.app = app;
        Context context = app.getApplicationContext();
        prefs = context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseMessaging getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) instance = new FirebaseMessaging(app);
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        // Unlike the real SDK, nothing is sent to a server: the topic is only recorded in
        // preferences and the returned task is already complete, so no topic messages ever arrive.
        return update(topic, true);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return update(topic, false);
    }

    private synchronized Task<Void> update(String topic, boolean subscribe) {
        Set<String> topics = new HashSet<>(prefs.getStringSet("topics", new HashSet<String>()));
        if (subscribe) topics.add(topic);
        else topics.remove(topic);
        prefs.edit().putStringSet("topics", topics).commit();
        Log.i("FirebaseMessaging", (subscribe ? "subscribed to " : "unsubscribed from ") + topic);
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
