/*
 * Posts the app's notifications through one channel. On API 26 and up, each show method first
 * calls createChannel and then builds with the platform Notification.Builder; below that, it uses
 * NotificationCompat.Builder and sets the sound on each notification itself, since no channel
 * exists. showImageNotification announces a saved image with a big-picture preview.
 * showNotification posts an update notice under a fixed id with a settings action, and
 * showMessageNotification posts a pushed message from a data map under a fresh random id.
 * createChannel and the show methods catch and print any exception instead of throwing.
 */
package com.brasatia.rasail.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.brasatia.rasail.NotificationActivity;
import com.brasatia.rasail.R;
import com.brasatia.rasail.SplashActivity;

import java.io.File;
import java.util.Map;
import java.util.Random;

/**
 * Helper class to manage notification channels, and create notifications.
 */

public class NotificationHelper {
    /**
     * Yields com_brasatia_rasail_channel_01. A different id creates a separate channel, and any
     * sound, vibration or importance the user set on the old channel does not carry over.
     */
    public static String getChannelId() {
        return "com.brasatia.rasail".replace(".","_") + "_channel_01";
    }

    /**
     * The ringtone the user chose (the pref holds its URI string), or the default notification
     * sound when it is unset.
     */
    private static Uri getSound(Context context) {
        return Uri.parse(AppUtil.getStringPref(context, "notifications_new_message_ringtone", Settings.System.DEFAULT_NOTIFICATION_URI.toString()));
    }

    /**
     * Calling this again with the same id does not reset the channel: Android then updates only
     * its name and description. So the sound, lights, vibration and importance set here apply only
     * when the channel is first created, and later preference changes do not reach it.
     */
    public static void createChannel(Context context) {

        try {
            // Create channel to show notifications.

            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            String channelName = context.getString(R.string.channel_name);
            String channelDescription = context.getString(R.string.channel_description);
            // Callers in this class reach this only on API 26 and up, where the check always picks
            // IMPORTANCE_HIGH, which lets notifications make sound and peek onto the screen.
            int importance = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT;

            Uri sound = getSound(context);
            AppUtil.logDebug("Sound", sound.toString());
            NotificationChannel notificationChannel =
                    new NotificationChannel(getChannelId(), channelName, importance);
            notificationChannel.setDescription(channelDescription);
            notificationChannel.enableLights(true);

            notificationChannel.setSound(sound, null);
            notificationChannel.setLightColor(Color.RED);

            // Enables vibration on this channel when the user preference allows it.
            if (AppUtil.getBooleanPref(context, "notifications_new_message_vibrate", false)) {
                notificationChannel.enableVibration(true);
                // Android reads the array as a start delay followed by alternating vibrate and
                // pause lengths in milliseconds: wait 100, vibrate 200, pause 300, vibrate 400,
                // and so on.
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            }

            notificationManager.createNotificationChannel(notificationChannel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Package-private. A tap opens whichever app views url as image/png. Each call uses a new
     * random id, so successive saves stack rather than replace one another.
     */
    static void showImageNotification(Context context, String message, Uri url, File imageFile) {

        try {
            int notifyID = new Random().nextInt();


            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setDataAndType(url, "image/png");
            // Starts as the launcher icon, so a .gif, which is not decoded below, still gets a
            // preview picture.
            Bitmap bm = ((BitmapDrawable) android.support.v4.content.ContextCompat.getDrawable(context, R.mipmap.ic_launcher)).getBitmap();

            if (!imageFile.getAbsolutePath().endsWith(".gif")) {

                BitmapFactory.Options opt = new BitmapFactory.Options();
                // ARGB_8888 keeps full colour and alpha at four bytes per pixel.
                opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

                bm = BitmapFactory.decodeFile(
                        imageFile.getAbsolutePath(), opt);
            }


            // The request code is always 0, but intents that differ in their data URI still give
            // distinct PendingIntents, so each notification keeps its own image link.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                // The channel must exist before notify on API 26 and up, or the system does not
                // show the notification.
                createChannel(context);


                Notification.Builder nb = new Notification.Builder(context,
                        getChannelId())
                        .setContentText(message.replace("$", AppUtil.getStringPref(context, "directory_name", context.getString(R.string.app_name))))
                        .setLargeIcon(
                                ((BitmapDrawable) android.support.v4.content.ContextCompat.getDrawable(context, R.mipmap.ic_launcher)).getBitmap())
                        .setContentTitle(
                                context.getString(R.string.app_name))
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.ic_notification_save);

                // Style errors are caught on their own, so the notification is still posted
                // without the big picture.
                try {
                    Notification.BigPictureStyle notiStyle = new Notification.BigPictureStyle();
                    notiStyle.bigPicture(bm);
                    nb.setStyle(notiStyle);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                manager.notify(notifyID, nb.build());
            } else {
                // Before API 26 there is no channel, so the sound comes from the preference on
                // each notification.
                Uri sound = getSound(context);
                NotificationCompat.Builder nb = new NotificationCompat.Builder(
                        context)
                        .setContentText(message.replace("$", AppUtil.getStringPref(context, "directory_name", context.getString(R.string.app_name))))
                        .setLargeIcon(
                                ((BitmapDrawable) android.support.v4.content.ContextCompat.getDrawable(context, R.mipmap.ic_launcher)).getBitmap())

                        .setSound(sound)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.ic_notification_save);

                try {
                    NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();
                    notiStyle.bigPicture(bm);
                    nb.setStyle(notiStyle);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                manager.notify(notifyID, nb.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing when the "notifications_new_message" preference is off (default on). A tap
     * opens SplashActivity with the given action and cat_id as extras. The settings action opens
     * SplashActivity with ACTION_SHOW_SETTINGS and not_id set to the notification id.
     */
    public static void showNotification(Context context, String title, String content, String action, String catId) {
        try {
            if (!AppUtil.getBooleanPref("notifications_new_message", true)) {
                return;
            }
            // A fixed id, so each call replaces the notice left by the previous call instead of
            // adding another.
            int id = 15;
            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Intent notificationIntent = new Intent(context,
                    SplashActivity.class);

            notificationIntent.setAction(action);
            notificationIntent.putExtra("cat_id", catId);


            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(notificationIntent);
            // FLAG_CANCEL_CURRENT discards any earlier PendingIntent for request code 0, so the
            // new action and cat_id apply, and the tap intent of an older notice stops working.
            PendingIntent intent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT);


            Intent settingsIntent = new Intent(context, SplashActivity.class);
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            settingsIntent.setAction("ACTION_SHOW_SETTINGS");
            settingsIntent.putExtra("not_id", id);
            // Request code 5001 keeps this apart from the tap intent, and FLAG_UPDATE_CURRENT
            // refreshes its extras.
            PendingIntent sett = PendingIntent.getActivity(context, 5001, settingsIntent, PendingIntent.FLAG_UPDATE_CURRENT);


            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                createChannel(context);
                Notification.Builder nb = new Notification.Builder(context,
                        getChannelId());

                // action must not be null, since equals is called on it; a null throws, is caught,
                // and nothing is posted. On API 26 and up only ACTION_SHOW_NEW changes the small
                // icon, while below 26 ACTION_SHOW_CATEGORY also gets ic_face_happy.
                if (action.equals("ACTION_SHOW_NEW")) {
                    nb.setSmallIcon(R.drawable.ic_action_new_w);
                } else if (action.equals("ACTION_SHOW_CATEGORY")) {
                    nb.setSmallIcon(R.drawable.ic_notification_icon);
                } else {
                    nb.setSmallIcon(R.drawable.ic_notification_icon);
                }


                nb.setContentTitle(title);
                nb.setContentText(content);
                nb.setAutoCancel(true);
                nb.setTicker(title);
                nb.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ic_launcher));


                nb.setContentIntent(intent);

                // The platform Icon and Context.getColor are used directly because this branch
                // runs only on API 26 and up.
                Icon settingsIcon =
                        Icon.createWithResource(context, R.drawable.ic_action_settings).setTint(context.getColor(R.color.colorAccent));
                Notification.Action actionSett = new Notification.Action.Builder(settingsIcon,

                        context.getString(R.string.pref_update_notifications_title), sett).build();
                nb.addAction(actionSett);
                nm.notify(id, nb.build());
            } else {

                Uri sound = getSound(context);
                // The channel id is ignored below API 26, where this branch runs.
                NotificationCompat.Builder nb = new NotificationCompat.Builder(
                        context, getChannelId());

                if (action.equals("ACTION_SHOW_NEW"))
                    nb.setSmallIcon(R.drawable.ic_action_new_w);
                else if (action.equals("ACTION_SHOW_CATEGORY"))
                    nb.setSmallIcon(R.drawable.ic_face_happy);
                else
                    nb.setSmallIcon(R.drawable.ic_notification_icon);

                nb.setContentTitle(title);
                nb.setContentText(content);
                nb.setAutoCancel(true);

                nb.setSound(sound);


                nb.setDefaults(NotificationCompat.DEFAULT_ALL);
                nb.setTicker(title);
                nb.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ic_launcher));


                nb.addAction(R.drawable.ic_action_setting_w, context.getString(R.string.pref_update_notifications_title),
                        sett);
                nb.setContentIntent(intent);


                nm.notify(id, nb.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Type 1 opens SplashActivity with ACTION_VIEW_MESSAGE, carrying the text and title as extras.
     * Any other type opens the "link" value with ACTION_VIEW, and type 2 also adds a dismiss
     * action that opens NotificationActivity. The title, text and optional sub_text come straight
     * from the map.
     */
    public static void showMessageNotification(Map<String, String> data, Context context) {
        try {
            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // The map must hold a numeric "type"; a missing or non-numeric value throws
            // NumberFormatException, is caught below, and nothing is posted.
            int type = Integer.valueOf(data.get("type"));
            int notifyID = new Random().nextInt();
            Intent notificationIntent;
            if (type == 1) {


                notificationIntent = new Intent(context,
                        SplashActivity.class);

                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                notificationIntent.putExtra(Intent.EXTRA_TEXT, data.get("text"));
                notificationIntent.putExtra(Intent.EXTRA_TITLE, data.get("title"));
                notificationIntent.setAction("ACTION_VIEW_MESSAGE");
            } else {
                notificationIntent = new Intent(Intent.ACTION_VIEW);
                // For any type other than 1, a missing "link" makes Uri.parse throw, which is
                // caught below, so nothing is posted.
                notificationIntent.setData(Uri.parse(data.get("link")));

            }
            // Using notifyID as the request code gives each message its own pending intent, so a
            // later message does not overwrite its extras.
            PendingIntent intent = PendingIntent.getActivity(context, notifyID,
                    notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // Create channel to show notifications.
                createChannel(context);

                Notification.Builder nb = new Notification.Builder(context,
                        getChannelId());

                nb.setSmallIcon(R.drawable.ic_notification_icon);
                nb.setContentTitle(data.get("title"));
                nb.setContentText(data.get("text"));
                nb.setAutoCancel(true);

                // Collapsed, the notification shows one line of text; BigTextStyle shows the whole
                // text when it is expanded.
                nb.setStyle(new Notification.BigTextStyle().bigText(data.get("text")));
                nb.setTicker(data.get("text"));

                nb.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ic_launcher));

                // sub_text is optional and is set only when the key is present.
                if (data.containsKey("sub_text"))
                    nb.setSubText(data.get("sub_text"));


                nb.setContentIntent(intent);

                if (type == 2) {
                    Intent intent2 = new Intent(context, NotificationActivity.class);
                    // rowid is the same id that the notification is posted under below.
                    intent2.putExtra("rowid", notifyID);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    // It shares notifyID as its request code with the tap intent, but its target
                    // class differs, so the two PendingIntents stay distinct.
                    PendingIntent dismiss = PendingIntent.getActivity(context, notifyID, intent2,
                            PendingIntent.FLAG_UPDATE_CURRENT);


                    Icon closeIcon = Icon.createWithResource(context,
                            R.drawable.ic_action_close).setTint(context.getColor(R.color.icon_color));


                    Notification.Action action2 = new Notification.Action.Builder(
                            closeIcon, context.getString(R.string.dismiss), dismiss).build();
                    nb.addAction(action2);
                }
                nm.notify(notifyID, nb.build());
            } else {
                Uri sound = getSound(context);
                NotificationCompat.Builder nb = new NotificationCompat.Builder(
                        context, getChannelId());


                // Below API 26 the small icon is ic_action_mail_r instead of ic_notification_icon.
                nb.setSmallIcon(R.drawable.ic_action_mail_r);

                nb.setContentTitle(data.get("title"));
                nb.setContentText(data.get("text"));
                nb.setAutoCancel(true);

                nb.setSound(sound);


                nb.setStyle(new NotificationCompat.BigTextStyle().bigText(data.get("text")));
                nb.setDefaults(NotificationCompat.DEFAULT_ALL);
                nb.setTicker(data.get("text"));
                nb.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ic_launcher));

                if (data.containsKey("sub_text"))
                    nb.setSubText(data.get("sub_text"));


                nb.setContentIntent(intent);
                if (type == 2) {
                    Intent intent2 = new Intent(context, NotificationActivity.class);
                    intent2.putExtra("rowid", notifyID);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    PendingIntent pendingIntent2 = PendingIntent.getActivity(context, notifyID, intent2,
                            PendingIntent.FLAG_UPDATE_CURRENT);


                    nb.addAction(R.drawable.ic_action_close, context.getString(R.string.dismiss), pendingIntent2);
                }

                nm.notify(notifyID, nb.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
