/*
 * Routes incoming push messages by the topic they were sent to, and refreshes topic subscriptions
 * when the messaging token changes. The sender path is matched against a dev_ or fcm_ prefix plus
 * one of four topic names, the same prefix TopicSubscriber uses. The payload map then goes to the
 * matching handler: updating runs LegacyUpdater, message shows a message notification, delete
 * removes a stored message, and open shows a notification. Each handler catches and prints its own
 * exceptions, so a bad payload does not escape onMessageReceived.
 */
package com.brasatia.rasail.gcm;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brasatia.rasail.AppConfig;
import com.brasatia.rasail.db.MessageRepository;
import com.brasatia.rasail.update.LegacyUpdater;
import com.brasatia.rasail.util.AppConstants;
import com.brasatia.rasail.util.AppUtil;
import com.brasatia.rasail.util.NotificationHelper;

import java.util.Iterator;
import java.util.Map;

public class MyGcmListenerService extends FirebaseMessagingService {


    private void handleUpdating(Map message) {
        try {
            LegacyUpdater updater = new LegacyUpdater();
            updater.start(this.getApplicationContext(),message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void handleOpen(Map message) {
        try {
            // Reads title, msg, action and cat_id from the payload. A missing key gives null, and
            // a non-String value throws ClassCastException, which is caught below.
            NotificationHelper.showNotification(this.getApplicationContext(), (String) message.get("title"), (String) message.get("msg"), (String) message.get("action"), (String) message.get("cat_id"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleMessage(final Map data) {
        try {
            // onMessageReceived runs off the main thread, so the notification work is posted to
            // the main looper and runs after this method returns.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        NotificationHelper.showMessageNotification(data,getApplicationContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleDelete(final Map<String,String> data) {
        try {
            // Posts to the main thread in the same way as handleMessage; the payload's id value
            // names the message to delete.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        MessageRepository.deleteMessage( data.get("id"), getApplicationContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Must stay identical to TopicSubscriber's prefix, or no incoming topic path will match.
     */
    private String topicPrefix(){
        return (AppConfig.isDevMode?"dev_":"fcm_");
    }
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token is stored and flagged as sent, and then every topic is subscribed again for
        // the new token.
        AppUtil.setStringPref(AppConstants.PrefKeys.gcmToken,token);
        AppUtil.setBooleanPref("SENT_TOKEN_TO_SERVER",true);
        AppUtil.logDebug("FCM Token",token);
        new TopicSubscriber().start(this.getApplicationContext());
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        String from = message.getFrom();
        Map data = message.getData();
        AppUtil.logDebug("From: " + from);
        AppUtil.logDebug("Size: " + data.size());
        AppUtil.logDebug("Message: " + message);
        Iterator it =  data.values().iterator();
        while (it.hasNext()) {
            // Each value is logged in its own try, so one failed cast does not stop the loop.
            try{
                String value = (String) it.next();
                AppUtil.logDebug("Value",value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Set before routing, so the static context is in place before any handler runs.
        AppUtil.appContext = getApplicationContext();
        // The prefix must match TopicSubscriber's. For example, outside dev mode a message sent to
        // "message_com.brasatia.rasail" arrives from "/topics/fcm_message_com.brasatia.rasail".
        // Unmatched senders are ignored.
        if (from.startsWith("/topics/" + topicPrefix() +"updating_com.brasatia.rasail")) {
            handleUpdating(data);
        } else if (from.startsWith("/topics/" + topicPrefix() +"message_com.brasatia.rasail")) {
            handleMessage(data);
        } else if (from.startsWith("/topics/" + topicPrefix() +"delete_com.brasatia.rasail")) {
            handleDelete(data);
        } else if (from.startsWith("/topics/" + topicPrefix() +"open_com.brasatia.rasail")) {
            handleOpen(data);
        } else if (from.equals("YOUR_FCM_SENDER_ID")) {
            handleOpen(data);
        }
    }

}
