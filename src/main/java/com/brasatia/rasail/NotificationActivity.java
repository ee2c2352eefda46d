/*
 * Dismisses one notification without showing a screen: onCreate reads the "rowid" extra as the
 * notification id, cancels it through NotificationManager, then finishes at once.
 */
package com.brasatia.rasail;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class NotificationActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the extra is missing, -1 is passed to cancel.
        cancelNotification(this, getIntent().getIntExtra("rowid", -1));
        finish();
    }

    public void cancelNotification(Context ctx, int notificationId) {
        ((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
    }
}
