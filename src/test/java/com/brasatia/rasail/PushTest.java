/*
 * Hands push payloads straight to MyGcmListenerService.onMessageReceived as RemoteMessage bundles,
 * then checks the saved messages, preferences and posted notifications that follow. The helper
 * push builds the "from" topic value, and the tests cover the updating, message, delete and open
 * topics, along with token refresh and the notification channel settings. The updating case
 * fetches its category and message files from a local MockWebServer. That server's dispatcher
 * serves whatever the test has put in the files map and answers 404 for anything else. Before each
 * test the server starts on a free loopback port, and after it the server is shut down and the
 * LocalBroadcastManager singleton is cleared. Notifications are read back from Robolectric's
 * shadow of the NotificationManager.
 */
package com.brasatia.rasail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.brasatia.rasail.data.CatModel;
import com.brasatia.rasail.data.ItemModel;
import com.brasatia.rasail.data.MsgModel;
import com.brasatia.rasail.db.MessageRepository;
import com.brasatia.rasail.gcm.MyGcmListenerService;
import com.brasatia.rasail.util.AppUtil;
import com.brasatia.rasail.util.MediaSaveListener;
import com.brasatia.rasail.util.NotificationHelper;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** Push messages as the push service hands them to the app, and the notifications they post. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Maps a request path to a response body; a test fills it before pushing so that the
     * dispatcher can serve the files the push refers to.
     */
    private final Map<String, String> files = new HashMap<>();
    private MockWebServer server;

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // A path the test did not register gets a 404 rather than an empty body.
                String body = files.get(request.getPath());
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        // Port 0 lets the system pick a free port; url reads the chosen port back, so it only
        // works after this has run.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
        // Receivers of this test's activities must not hear the next test's broadcasts.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        // With the static field null, the next getInstance call builds a fresh manager that has no
        // receivers registered.
        broadcasts.set(null, null);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getPort() + path;
    }

    /**
     * Extras are read in key and value pairs, so an odd count throws on the last key. The topic
     * takes the form "/topics/fcm_<topic>_com.brasatia.rasail", matching the subscribed topic
     * names checked in the token test. The idle call lets work posted by the service run before
     * the caller asserts.
     */
    private static void push(String topic, String... keysAndValues) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "/topics/fcm_" + topic + "_com.brasatia.rasail");
        for (int i = 0; i < keysAndValues.length; i += 2) bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        Robolectric.setupService(MyGcmListenerService.class).onMessageReceived(new RemoteMessage(bundle));
        AppRunner.idle(300);
    }

    private List<Notification> notifications() {
        return shadowOf(nm).getAllNotifications();
    }

    /**
     * Returns a notification extra as a String, or null when the extra is absent.
     */
    private static String text(Notification n, String key) {
        CharSequence value = n.extras.getCharSequence(key);
        return value == null ? null : value.toString();
    }

    @Test
    public void updatingPushLoadsCategoriesAndBatchesAndNotifies() {
        // The push announces version local + 2, and files are served for local + 1 and local + 2;
        // with a local value of 10 those are /m11.json and /m12.json. file_path names /mNO.json,
        // which is never served, yet both messages load, so the batches are fetched by number.
        int local = AppUtil.getIntPref("p_version", app.getResources().getInteger(R.integer.p_version));
        files.put("/cats", "16;Cat sixteen\n");
        files.put("/m" + (local + 1) + ".json", "{\"d\":[{\"type\":\"1\",\"msg\":\"first push\",\"cat\":\"16\",\"id\":\"800001\"}]}");
        files.put("/m" + (local + 2) + ".json", "{\"d\":[{\"type\":\"1\",\"msg\":\"second push\",\"cat\":\"16\",\"id\":\"800002\"}]}");

        push("updating", "p_version", Integer.toString(local + 2), "update_all", "1", "file_path", url("/mNO.json"),
                "c_version", "3", "c_url", url("/cats"), "update_title", "Pushed update", "curr_app_ver", "5");
        // Loading finishes after push returns, so the test polls until a notification has been
        // posted before reading any results.
        UpdatesTest.waitFor(() -> !notifications().isEmpty());

        // The stored p_version, c_version and curr_app_ver preferences take the numbers carried in
        // the push.
        assertEquals(local + 2, AppUtil.getIntPref("p_version", 0));
        assertEquals(3, AppUtil.getIntPref("c_version", 0));
        assertEquals(5, AppUtil.getIntPref("curr_app_ver", 0));
        // With update_all both batches after the local one load; the last one is marked new.
        assertEquals("first push", MessageRepository.getMessage(app, "800001").msg);
        assertEquals("second push", MessageRepository.getNewMessages(app).get(0).msg);
        Notification n = notifications().get(0);
        assertEquals("Pushed update", text(n, Notification.EXTRA_TITLE));
        // Tapping the update notification opens SplashActivity with ACTION_SHOW_NEW.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("ACTION_SHOW_NEW", open.getAction());
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void messagePushNotificationsOpenTheMessageOrTheLink() throws Exception {
        push("message", "type", "1", "title", "Greeting", "text", "Pushed message text");
        // With no ringtone chosen, the channel plays the default notification sound.
        assertEquals(android.provider.Settings.System.DEFAULT_NOTIFICATION_URI,
                nm.getNotificationChannel(NotificationHelper.getChannelId()).getSound());
        // A later message gets its own notification; the first still opens its own text.
        push("message", "type", "1", "title", "Later", "text", "Later message text");
        assertEquals(2, notifications().size());
        Notification n = notifications().get(0);
        // The test does not rely on the order of notifications; it takes whichever of the two is
        // titled "Greeting".
        if (!"Greeting".equals(text(n, Notification.EXTRA_TITLE))) n = notifications().get(1);
        assertEquals("Greeting", text(n, Notification.EXTRA_TITLE));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("ACTION_VIEW_MESSAGE", open.getAction());
        assertEquals("Pushed message text", open.getStringExtra(Intent.EXTRA_TEXT));
        // The saved content intent is started for real, and the message text it carries must then
        // appear in a dialog that is showing.
        Activity main = AppRunner.startUntil(open, MainActivity.class, 60_000);
        AppRunner.idle(1000);
        assertTrue(main instanceof MainActivity);
        boolean shown = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            shown |= dialog.isShowing() && UpdatesTest.hasText(dialog.getWindow().getDecorView(), "Pushed message text");
        }
        assertTrue(shown);

        // Clearing all notifications makes the link push's notification the only one, at index 0.
        nm.cancelAll();
        push("message", "type", "2", "title", "Link", "text", "See this", "link", "https://example.org/page");
        n = notifications().get(0);
        assertEquals(Intent.ACTION_VIEW, shadowOf(n.contentIntent).getSavedIntent().getAction());
        assertEquals(Uri.parse("https://example.org/page"), shadowOf(n.contentIntent).getSavedIntent().getData());
        // The first action of the notification targets NotificationActivity, and running that
        // activity leaves no notifications posted.
        Intent dismiss = shadowOf(n.actions[0].actionIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), dismiss.getComponent().getClassName());
        Robolectric.buildActivity(NotificationActivity.class, dismiss).setup();
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void deletePushRemovesTheMessage() {
        // The category is saved before the message that belongs to it, so the message can be read
        // back before the delete push.
        CatModel cat = new CatModel();
        cat.id = "16";
        cat.title = "Cat sixteen";
        MessageRepository.saveCategories(Collections.singletonList(cat), app);
        MsgModel msg = new MsgModel();
        msg.id = "700001";
        msg.msg = "to be deleted";
        msg.cat_id = "16";
        MessageRepository.replaceMessages(Collections.singletonList(msg), app);
        assertEquals("to be deleted", MessageRepository.getMessage(app, "700001").msg);

        push("delete", "id", "700001");

        // After the delete, getMessage still returns an object but its msg is null, so the test
        // checks the field rather than the object.
        assertNull(MessageRepository.getMessage(app, "700001").msg);
    }

    @Test
    public void openPushNotifiesWithItsActionUnlessNewMessageNotificationsAreOff() {
        // An open push copies its action and cat_id onto the notification's content intent.
        push("open", "title", "Look", "msg", "A category", "action", "ACTION_SHOW_CATEGORY", "cat_id", "16");
        Notification n = notifications().get(0);
        assertEquals("Look", text(n, Notification.EXTRA_TITLE));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("ACTION_SHOW_CATEGORY", open.getAction());
        assertEquals("16", open.getStringExtra("cat_id"));

        nm.cancelAll();
        // With this preference off, the same open push posts nothing.
        AppUtil.setBooleanPref("notifications_new_message", false);
        push("open", "title", "Look", "msg", "A category", "action", "ACTION_SHOW_CATEGORY", "cat_id", "16");
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void newTokenIsStoredAndTopicsSubscribedAgain() {
        // After a new token, the test waits until the Firebase messaging preferences list four
        // topics, one for each topic this test pushes on, and then checks that the token is stored
        // under GCM_TOKEN.
        Robolectric.setupService(MyGcmListenerService.class).onNewToken("token-2");
        UpdatesTest.waitFor(() -> app.getSharedPreferences("com.google.firebase.messaging", 0).getStringSet("topics", Collections.<String>emptySet()).size() == 4);

        assertEquals("token-2", AppUtil.getStringPref("GCM_TOKEN", ""));
        assertEquals(new HashSet<>(Arrays.asList("fcm_open_com.brasatia.rasail", "fcm_updating_com.brasatia.rasail",
                        "fcm_message_com.brasatia.rasail", "fcm_delete_com.brasatia.rasail")),
                app.getSharedPreferences("com.google.firebase.messaging", 0).getStringSet("topics", null));
    }

    @Test
    public void channelFollowsSoundAndVibrationSettingsAndSavedImagesNotify() throws Exception {
        // Vibration and ringtone are set before any notification is posted; the scan callback of
        // MediaSaveListener for an empty PNG file then posts one, and the channel shows both
        // settings.
        AppUtil.setBooleanPref("notifications_new_message_vibrate", true);
        AppUtil.setStringPref("notifications_new_message_ringtone", "content://settings/system/notification_sound");
        File image = new File(app.getFilesDir(), "saved.png");
        image.createNewFile();
        ItemModel item = new ItemModel();
        item.id = "12";
        new MediaSaveListener(app, image, item).onScanCompleted(image.getPath(), Uri.fromFile(image));
        AppRunner.idle(300);

        NotificationChannel channel = nm.getNotificationChannel(NotificationHelper.getChannelId());
        assertEquals(app.getString(R.string.channel_name), channel.getName().toString());
        assertTrue(channel.shouldVibrate());
        assertEquals(Uri.parse("content://settings/system/notification_sound"), channel.getSound());
        Notification n = notifications().get(0);
        assertEquals(NotificationHelper.getChannelId(), n.getChannelId());
        Intent view = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The notification for the saved image opens it with ACTION_VIEW and the type image/png.
        assertEquals("image/png", view.getType());
    }
}
