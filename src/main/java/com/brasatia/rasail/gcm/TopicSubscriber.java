/*
 * Subscribes the app to its four push topics on a background AsyncTask, after first unsubscribing
 * from the older update_ topic. Each topic name is prefixed with dev_ or fcm_ to match what
 * MyGcmListenerService routes.
 */
package com.brasatia.rasail.gcm;

import android.content.Context;
import android.os.AsyncTask;

import com.google.firebase.messaging.FirebaseMessaging;
import com.brasatia.rasail.AppConfig;
import com.brasatia.rasail.util.AppUtil;

public class TopicSubscriber {
    private static final String[] TOPICS =
            {"open_com.brasatia.rasail","updating_com.brasatia.rasail","message_com.brasatia.rasail", "delete_com.brasatia.rasail"};

    Context context = null;

    public void start(Context ctx){
        this.context = ctx;
        // Executes with an empty array; the topic names come from TOPICS, not from the parameters.
        new SubscribeTask().execute(new String[0]);
    }

    class SubscribeTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return subscribeTopics((String[])params);
        }

        private String topicPrefix(){
            return (AppConfig.isDevMode?"dev_":"fcm_");
        }

        /**
         * The unsubscribe has its own try, so a failure there still lets subscribing go ahead. The
         * loop shares one try, so an exception inside it skips every remaining topic.
         */
        protected Void subscribeTopics(String...params) {
            try {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topicPrefix() +"update_com.brasatia.rasail");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                for (String topic : TOPICS) {
                    FirebaseMessaging.getInstance().subscribeToTopic(topicPrefix() +topic);
                    AppUtil.logDebug("Subscribe",topic);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }

}
