/*
 * Launches SplashActivity under Robolectric and checks what the first and later starts do:
 * anonymous sign-in, unpacking of the bundled categories and messages, remote config defaults
 * copied into preferences, push token and topics, the daily job, and the hand-off to MainActivity.
 * Each test builds the splash with a launcher intent and then polls with nextActivity until the
 * splash starts something or finishes. Two tests block the install by creating folders where files
 * are expected, and then check how setup ends. All tests share the application field and read the
 * default shared preferences through prefs.
 */
package com.brasatia.rasail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.brasatia.rasail.db.MessageRepository;
import com.brasatia.rasail.svc.DownloadMoreService;
import com.brasatia.rasail.svc.UpdateJob;
import com.brasatia.rasail.svc.UpdateJobCreator;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/** Issue 6: launch, first-run setup, remote config, push registration, daily job. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * The application context, shared by every test, for resources, preferences, files and
     * shadows.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the looper until the splash starts an activity (or closes); returns that intent. */
    private static Intent nextActivity(SplashActivity splash, long timeoutMillis) {
        // The looper is idled in 200 ms steps. A started intent is returned as soon as one
        // appears. Null means the splash finished without starting anything or the time ran out,
        // so callers check isFinishing to tell the two apart.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            AppRunner.idle(200);
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null || splash.isFinishing()) return next;
        }
        return null;
    }

    private String title(SplashActivity splash) {
        return ((TextView) splash.findViewById(R.id.titleTxt)).getText().toString();
    }

    @Test
    public void firstLaunchRunsSetupRegistersAndOpensMainWithTheLaunchIntent() throws Exception {
        // The launch carries an action, data and three extras, which must all reach the
        // MainActivity intent unchanged.
        Intent launch = AppRunner.launcherIntent().setAction("ACTION_VIEW_MESSAGE")
                .setData(Uri.parse("rasail://message/7"))
                .putExtra(Intent.EXTRA_TITLE, "t").putExtra(Intent.EXTRA_TEXT, "x").putExtra("cat_id", "3");
        long before = System.currentTimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        AppRunner.idle(300);
        // signed in anonymously; no messages yet, so the setup shows its wait text and progress
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(app.getString(R.string.init_wait_text), title(splash));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.progressBar1).getVisibility());
        // A custom title font must be set, so the typeface must differ from the default one.
        assertNotSame(Typeface.DEFAULT, ((TextView) splash.findViewById(R.id.titleTxt)).getTypeface());
        assertNotNull(UILApplication.tracker);

        Intent main = nextActivity(splash, 60_000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("ACTION_VIEW_MESSAGE", main.getAction());
        assertEquals("rasail://message/7", main.getDataString());
        assertEquals("x", main.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("t", main.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("3", main.getStringExtra("cat_id"));
        assertTrue(splash.isFinishing());
        // MainActivity is built with the forwarded intent. Any shown dialog whose message view
        // reads x proves the launch text arrived.
        Robolectric.buildActivity(MainActivity.class, main).setup();
        AppRunner.idle(300);
        boolean shown = false;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = (TextView) d.findViewById(android.R.id.message);
            shown |= message != null && "x".contentEquals(message.getText());
        }
        assertTrue("the launch's message shows on the main screen", shown);

        // the bundled categories and messages are installed, the catch-up service is started
        assertTrue(prefs().getBoolean("app_ready", false));
        // These counts are expected from the bundled data: 16 visible categories, and 4 messages
        // in category 16.
        assertEquals(16, MessageRepository.getVisibleCategories(app).size());
        assertEquals(4, MessageRepository.countMessagesInCategory16(app));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadMoreService.class.getName(), service.getComponent().getClassName());
        // The catch-up service gets the local data version from the p_version integer resource. -1
        // as a default means the extra was missing.
        assertEquals(app.getResources().getInteger(R.integer.p_version), service.getIntExtra("local_p_ver", -1));
        long lastUpdate = prefs().getLong("last_update_time", 0);
        // The last-update time must fall between the moment before the splash was built and now.
        assertTrue(lastUpdate >= before && lastUpdate <= System.currentTimeMillis());

        // remote config defaults copied into preferences
        assertEquals("أهلاً بك في رسائل", prefs().getString("welcome_message", null));
        assertEquals(18, prefs().getInt("update_hour", -1));
        assertEquals(10, prefs().getInt("ADS_INCREAMENT", -1));

        // push token stored and topics subscribed with the fcm_ prefix
        final String[] token = new String[1];
        // The token is read from the same instance-id API and compared with the one stored as
        // GCM_TOKEN once the listener has run.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(t -> token[0] = t.getResult().getToken());
        AppRunner.idle(200);
        assertEquals(token[0], prefs().getString("GCM_TOKEN", null));
        Set<String> topics = app.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE)
                .getStringSet("topics", null);
        assertTrue(topics.contains("fcm_message_com.brasatia.rasail"));
        assertTrue(topics.contains("fcm_updating_com.brasatia.rasail"));
        // Besides the two fcm_ topics checked above, exactly two more are expected, four in all.
        assertEquals(4, topics.size());

        // the daily update job is scheduled for 17:00-22:00 and its creator makes it
        Set<JobRequest> jobs = JobManager.instance().getAllJobRequestsForTag(UpdateJob.TAG_NOW);
        assertEquals(1, jobs.size());
        JobRequest job = jobs.iterator().next();
        // The window is stored as milliseconds since midnight: 17 hours is 61,200,000 ms and 22
        // hours is 79,200,000 ms.
        assertEquals(TimeUnit.HOURS.toMillis(17), job.getExtras().getLong("EXTRA_START_MS", -1));
        assertEquals(TimeUnit.HOURS.toMillis(22), job.getExtras().getLong("EXTRA_END_MS", -1));
        assertTrue(new UpdateJobCreator().create(job.getTag()) instanceof UpdateJob);
    }

    @Test
    public void secondLaunchSkipsSetupAndFadesInTheWelcomeMessage() throws Exception {
        AppRunner.launchMain();
        // The queue of started services is drained, so the final assertNull sees only services
        // this splash starts.
        while (shadowOf(app).getNextStartedService() != null) { }

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, AppRunner.launcherIntent()).setup().get();
        // With setup already done, the title is expected to show the stored welcome message and
        // the progress bar to be hidden.
        AppRunner.idle(1500);
        assertEquals("أهلاً بك في رسائل", title(splash));
        assertFalse(splash.findViewById(R.id.progressBar1).getVisibility() == View.VISIBLE);
        Intent main = nextActivity(splash, 10_000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void failedInstallShowsCannotInstallAndClosesTheSplash() throws Exception {
        // the bundled archive cannot be unpacked: its target is taken by a folder
        File blocked = new File(app.getFilesDir(), "db");
        // mkdirs creates both the db folder and its child, so db is a non-empty directory and
        // cannot be replaced by the unpacked archive.
        assertTrue(new File(blocked, "x").mkdirs());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, AppRunner.launcherIntent()).setup().get();
        Intent next = nextActivity(splash, 30_000);
        assertNull(next);
        assertTrue(splash.isFinishing());
        assertEquals(app.getString(R.string.cannot_install), ShadowToast.getTextOfLatestToast());
        // A failed install must leave app_ready unset, so the next launch runs setup again.
        assertFalse(prefs().getBoolean("app_ready", false));
    }

    @Test
    public void setupEndsWhenTheMessagesCannotBeStored() throws Exception {
        // the unpacked messages cannot be stored: the local database's file is taken by a folder
        assertTrue(new File(app.getDatabasePath("Msgs_DB"), "x").mkdirs());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, AppRunner.launcherIntent()).setup().get();
        Intent next = nextActivity(splash, 60_000);
        // Either outcome passes: moving on to another activity or closing the splash. The test
        // only requires that setup does not hang.
        assertTrue("the setup ends", next != null || splash.isFinishing());
    }

    private android.content.SharedPreferences prefs() {
        // The default shared preferences of the application, where the app stores its setup flags,
        // config values and token.
        return PreferenceManager.getDefaultSharedPreferences(app);
    }
}
