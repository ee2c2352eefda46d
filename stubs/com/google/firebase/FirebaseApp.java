// Stand-in for Firebase's FirebaseApp: gives the other Firebase stand-ins the application context.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;

    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    /**
     * The real SDK is set up by a content provider at start; here the running application is
     * found through the framework's ActivityThread (a new one, e.g. in the next test, gets a new
     * FirebaseApp).
     */
    public static synchronized FirebaseApp getInstance() {
        Context app;
        try {
            app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("FirebaseApp is not initialized", e);
        }
        if (app == null) throw new IllegalStateException("FirebaseApp is not initialized");
        if (instance == null || instance.context != app) instance = new FirebaseApp(app);
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }
}
