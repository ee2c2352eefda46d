/*
 * Robolectric tests drive the app's content-update paths: the categories tab's update item in
 * MainActivity, a scheduled job started through PlatformJobService, and DownloadMoreService.
 * Afterwards they check preferences, stored categories and messages, toasts, dialogs and
 * notifications. One dispatcher answers both local servers from the files map and records every
 * key it is asked for in requested, so tests can count fetches. setUp starts the plain server and
 * may move the default time zone; tearDown puts back the proxy selector, the OkHttp trust, the
 * zone and the broadcast singleton. startTunnel must run before any code that fetches the fixed
 * https hosts.
 */
package com.brasatia.rasail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasatia.rasail.data.CatModel;
import com.brasatia.rasail.db.MessageRepository;
import com.brasatia.rasail.svc.DownloadMoreService;
import com.brasatia.rasail.svc.UpdateJob;
import com.brasatia.rasail.util.AppUtil;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.v21.PlatformJobService;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;
import com.squareup.okhttp.mockwebserver.SocketPolicy;

import org.json.JSONObject;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.security.auth.x500.X500Principal;

/**
 * Content updates: manual update, Tag Manager update, daily job, catch-up download. Files are served
 * from 127.0.0.1: URLs the code reads from the database stand-in point at a plain local server; the
 * code's fixed https hosts reach a local TLS server through a proxy (a test certificate trusted in
 * place of the platform's CA store), so no request leaves the machine.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdatesTest {
    /**
     * Response bodies keyed the way the dispatcher builds keys: the path alone for the 127.x
     * server, host plus path for every other host; a key with no entry is answered with 404.
     */
    private final Map<String, String> files = new HashMap<>();
    /**
     * Synchronized because MockWebServer calls the dispatcher on its own threads while the test
     * thread reads the list's size.
     */
    private final List<String> requested = Collections.synchronizedList(new ArrayList<String>());
    private MockWebServer server;
    /**
     * Stays null unless startTunnel ran; tearDown uses that to decide whether the proxy selector
     * and OkHttp trust need restoring.
     */
    private MockWebServer tunnel;
    /**
     * Captured when the test instance is built so tearDown can restore the global proxy selector
     * and time zone that startTunnel and setUp replace.
     */
    private final ProxySelector defaultProxy = ProxySelector.getDefault();
    private final TimeZone defaultZone = TimeZone.getDefault();
    private final Context app = RuntimeEnvironment.getApplication();

    private final Dispatcher dispatcher = new Dispatcher() {
        @Override
        public MockResponse dispatch(RecordedRequest request) {
            // A CONNECT is the client opening a tunnel through the proxy; peek's policy turns that
            // socket into TLS after the reply, so the next request arrives decrypted on the same
            // connection.
            if (request.getMethod().equals("CONNECT")) return peek();
            String host = request.getHeader("Host");
            String key = (host.startsWith("127.") ? "" : host) + request.getPath();
            requested.add(key);
            String body = files.get(key);
            return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
        }

        @Override
        public MockResponse peek() {
            return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(dispatcher);
        // Port 0 picks a free port; url() reads it back, so nothing depends on a fixed port.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // The daily job does nothing on Thursdays: run these on a day that is not one.
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        if (now.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
            // Thursday 09:00 UTC becomes Wednesday 21:00 at GMT-12:00, and Thursday 15:00 UTC
            // becomes Friday 03:00 at GMT+12:00, so the local date is never Thursday.
            TimeZone.setDefault(TimeZone.getTimeZone(now.get(Calendar.HOUR_OF_DAY) < 12 ? "GMT-12:00" : "GMT+12:00"));
        }
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // Only a test that called startTunnel changed the proxy selector and the OkHttp trust, so
        // only then are they reset.
        if (tunnel != null) {
            tunnel.shutdown();
            ProxySelector.setDefault(defaultProxy);
            setOkHttpTrust(null);
        }
        TimeZone.setDefault(defaultZone);
        // Receivers of this test's activities must not hear the next test's broadcasts.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        // Clearing the static instance makes the next getInstance build a fresh manager with no
        // registered receivers.
        broadcasts.set(null, null);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getPort() + path;
    }

    /**
     * Writes OkHttp's static default SSL socket factory by reflection, so OkHttp clients the app
     * builds without a factory of their own use this context; null clears the field again.
     */
    private static void setOkHttpTrust(SSLContext context) throws Exception {
        Field field = OkHttpClient.class.getDeclaredField("defaultSslSocketFactory");
        field.setAccessible(true);
        field.set(null, context == null ? null : context.getSocketFactory());
    }

    /** Serves the code's fixed https hosts from a local TLS server reached through a local proxy. */
    private void startTunnel() throws Exception {
        // One key pair both signs and is certified, because issuer and subject are the same name
        // (self-signed).
        KeyPair keyPair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
        X500Principal name = new X500Principal("CN=local test server");
        generator.setSerialNumber(BigInteger.ONE);
        generator.setIssuerDN(name);
        generator.setSubjectDN(name);
        // Valid from one day before to one day after now, so clock details cannot make the
        // certificate expired or not yet valid.
        generator.setNotBefore(new Date(System.currentTimeMillis() - 86_400_000L));
        generator.setNotAfter(new Date(System.currentTimeMillis() + 86_400_000L));
        generator.setPublicKey(keyPair.getPublic());
        generator.setSignatureAlgorithm("SHA256WithRSA");
        // "*.example" matches one-label hosts such as settings.example, functions.example and
        // storage.example; storage.googleapis.com is named outright for the catch-up test.
        generator.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName[]{
                new GeneralName(GeneralName.dNSName, "*.example"),
                new GeneralName(GeneralName.dNSName, "storage.googleapis.com")}));
        X509Certificate certificate = generator.generate(keyPair.getPrivate());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(null, null);
        // The same store holds the server's private key and, as a trusted entry, its certificate
        // for the client side.
        keys.setKeyEntry("server", keyPair.getPrivate(), "pw".toCharArray(), new Certificate[]{certificate});
        keys.setCertificateEntry("trusted", certificate);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "pw".toCharArray());
        SSLContext serverContext = SSLContext.getInstance("TLS");
        // The server context only needs key managers; it never checks client certificates.
        serverContext.init(keyManagers.getKeyManagers(), null, null);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keys);
        SSLContext clientContext = SSLContext.getInstance("TLS");
        // The client context trusts only the generated certificate, which is what setOkHttpTrust
        // installs.
        clientContext.init(null, trust.getTrustManagers(), null);
        setOkHttpTrust(clientContext);

        tunnel = new MockWebServer();
        // The true flag makes the server expect a plain CONNECT first and switch to TLS
        // afterwards, which the dispatcher's peek policy completes.
        tunnel.useHttps(serverContext.getSocketFactory(), true);
        // With ALPN/NPN turned off the connection stays plain HTTP/1.1 over TLS.
        tunnel.setProtocolNegotiationEnabled(false);
        tunnel.setDispatcher(dispatcher);
        tunnel.start(InetAddress.getByName("127.0.0.1"), 0);
        // The proxy is the tunnel server itself: it answers the CONNECT and then serves the real
        // request.
        final Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", tunnel.getPort()));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(uri.getHost().equals("127.0.0.1") ? Proxy.NO_PROXY : proxy);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    /**
     * Builds a one-message batch {"d":[...]} of type "1"; the values are inserted unescaped, so
     * they must hold no quotes or backslashes.
     */
    private static String batch(String id, String cat, String msg) {
        return "{\"d\":[{\"type\":\"1\",\"msg\":\"" + msg + "\",\"cat\":\"" + cat + "\",\"id\":\"" + id + "\"}]}";
    }

    private static int localVersion(Context context) {
        // The stored version, or the version bundled in resources when none has been stored yet.
        return AppUtil.getIntPref("p_version", context.getResources().getInteger(R.integer.p_version));
    }

    static void waitFor(BooleanSupplier condition) {
        // Polls for up to 20 seconds, idling 200 ms between checks; on timeout it returns quietly
        // and the following assertions report the failure.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) AppRunner.idle(200);
    }

    static boolean hasText(View view, String text) {
        // Depth-first search for a TextView whose text contains the given substring.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The update item of the categories tab's menu, as the user sees it in the toolbar. */
    private static MenuItem updateItem(MainActivity main) {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
        // Gives the page change time to settle so the toolbar menu holds this tab's items before
        // the lookup.
        AppRunner.idle(300);
        return ((Toolbar) main.findViewById(R.id.tool_bar)).getMenu().findItem(R.id.action_update);
    }

    private static void clickUpdate(MainActivity main) {
        // Selects the tab first so the action is performed on the menu the user would see.
        updateItem(main);
        ((Toolbar) main.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.action_update, 0);
    }

    @Test
    public void manualUpdateLoadsSettingsCategoriesAndNextBatch() throws Exception {
        MainActivity main = AppRunner.launchMain();
        int local = localVersion(main);
        files.put("/cats", "16;Cat sixteen\n501;Fresh category\n");
        // Only the batch for local+1 has a body; the URL for local+2 is registered below but
        // answers 404.
        files.put("/b" + (local + 1), batch("900001", "16", "fresh message"));
        DatabaseReference settings = FirebaseDatabase.getInstance().getReference().child("settings");
        Map<String, Object> data = new HashMap<>();
        // The server announces local+2, two versions ahead of the app.
        data.put("p_version", Integer.toString(local + 2));
        data.put("update_title", "Fresh title");
        settings.child("data").setValue(data);
        Map<String, Object> appSettings = new HashMap<>();
        appSettings.put("c_version", "7");
        appSettings.put("c_url", url("/cats"));
        settings.child("com_brasatia_rasail").setValue(appSettings);
        settings.child("batch").child("v" + (local + 1)).setValue(url("/b" + (local + 1)));
        settings.child("batch").child("v" + (local + 2)).setValue(url("/b" + (local + 2)));
        // Two hours ago is past the one-hour limit, so the update is allowed to fetch.
        AppUtil.setLongPref(main, "last_update_time", System.currentTimeMillis() - 2 * 3600_000L);

        MenuItem item = updateItem(main);
        clickUpdate(main);
        // The item is disabled while the update runs; re-enabling marks its end.
        assertFalse(item.isEnabled());
        waitFor(item::isEnabled);

        assertEquals("Fresh title", AppUtil.getStringPref(main, "update_title", ""));
        // The version moves by one even though local+2 is announced: each update loads only the
        // next batch.
        assertEquals(local + 1, localVersion(main));
        assertEquals(7, AppUtil.getIntPref("c_version", 0));
        boolean found = false;
        for (CatModel c : MessageRepository.getAllCategories(main)) found |= "Fresh category".equals(c.title);
        assertTrue(found);
        assertEquals("fresh message", MessageRepository.getNewMessages(main).get(0).msg);
        assertTrue(updateItem(main).isEnabled());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Pressing the result dialog's positive button switches the pager to page 2, where the new
        // message is listed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle(1500);
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(hasText(pager, "fresh message"));

        // A second try within the hour is refused without fetching.
        int requests = requested.size();
        clickUpdate(main);
        AppRunner.idle(500);
        assertEquals(main.getString(R.string.no_new_message), ShadowToast.getTextOfLatestToast());
        assertEquals(requests, requested.size());

        // The update ad failing to load ends the update with a notice.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("FULLADS_FAILED"));
        AppRunner.idle(300);
        assertEquals(main.getString(R.string.cannot_download_updates), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutSignedInUserUpdateRunsFromTagManagerContainer() throws Exception {
        // Text shared from another app opens the main screen directly, before any sign-in.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello")
                .setClass(app, MainActivity.class);
        // Building MainActivity directly from the share intent skips the sign-in path, so no
        // signed-in user exists.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, share).setup().get();
        AppRunner.idle(1000);
        // Moves the last update two hours back so the one-hour refusal does not end the update
        // before it starts.
        AppUtil.setLongPref(main, "last_update_time", System.currentTimeMillis() - 2 * 3600_000L);

        clickUpdate(main);
        waitFor(() -> main.getString(R.string.no_new_message).equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(main.getString(R.string.no_new_message), ShadowToast.getTextOfLatestToast());
        // The "\\A" delimiter makes Scanner return the whole asset as one token.
        JSONObject container = new JSONObject(new Scanner(main.getAssets().open("containers/GTM-XXXXXX.json"), "UTF-8")
                .useDelimiter("\\A").next());
        assertEquals(container.getString("update_title"), AppUtil.getStringPref(main, "update_title", ""));
        // The container names no category list, so none is downloaded and its version stays unrecorded.
        assertEquals(0, AppUtil.getIntPref("c_version", 0));
        assertTrue(updateItem(main).isEnabled());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private void runDailyJob() {
        // Throws NoSuchElementException unless UpdateJob.scheduleUpdate ran first.
        int jobId = JobManager.instance().getAllJobRequestsForTag(UpdateJob.TAG_NOW).iterator().next().getJobId();
        // Only the job id matters here; the other arguments are empty bundles, nulls and false
        // flags.
        JobParameters params = new JobParameters(null, null, jobId, new PersistableBundle(), new Bundle(), null, 0,
                false, false, false, null, null, null);
        // Starting the job through PlatformJobService runs it the way the platform's job scheduler
        // would.
        Robolectric.setupService(PlatformJobService.class).onStartJob(params);
    }

    @Test
    public void dailyJobAppliesSettingsAndLoadsTheBatchAfterTheLocalOne() throws Exception {
        startTunnel();
        int local = localVersion(app);
        // Settings announce local+3; the fixed https hosts are served through the tunnel.
        files.put("settings.example/downloadSettings",
                "{\"p_version\":\"" + (local + 3) + "\",\"update_all\":\"0\",\"update_title\":\"Job title\",\"rate_pos\":\"4\"}");
        files.put("functions.example/downloadAppSettings?app=com_brasatia_rasail",
                "{\"invitation_custom_image\":\"img\",\"curr_app_ver\":\"3\",\"c_version\":\"2\",\"c_url\":\"" + url("/cats") + "\"}");
        files.put("/cats", "16;Cat sixteen\n");
        files.put("storage.example/mbatch/m" + (local + 1) + ".json", batch("900002", "16", "job message"));
        // Registers the TAG_NOW request that runDailyJob looks up.
        UpdateJob.scheduleUpdate();

        // Within 20 hours of the last update the run does nothing.
        AppUtil.setLongPref(app, "last_update_time", System.currentTimeMillis() - 2 * 3600_000L);
        runDailyJob();
        AppRunner.idle(1500);
        // An empty request list shows the run fetched nothing at all.
        assertTrue(requested.isEmpty());

        // 25 hours is past the 20-hour limit, so this run fetches.
        AppUtil.setLongPref(app, "last_update_time", System.currentTimeMillis() - 25 * 3600_000L);
        runDailyJob();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted at the end of the run, so its appearance shows the run has
        // finished.
        waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());

        // Only the batch after the local one is loaded, not all three announced.
        assertEquals(local + 1, localVersion(app));
        assertEquals(3, AppUtil.getIntPref("curr_app_ver", 0));
        assertEquals(4, AppUtil.getIntPref("rate_pos", 0));
        assertEquals(2, AppUtil.getIntPref("c_version", 0));
        assertEquals("job message", MessageRepository.getNewMessages(app).get(0).msg);
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Job title", notification.extras.getString(Notification.EXTRA_TITLE));
        // Tapping the notification opens the new-messages screen action.
        assertEquals("ACTION_SHOW_NEW", shadowOf(notification.contentIntent).getSavedIntent().getAction());

        // A batch holding only category-77 messages is stored and its version recorded as well.
        files.put("storage.example/mbatch/m" + (local + 2) + ".json", batch("900005", "77", "job message 77"));
        AppUtil.setLongPref(app, "last_update_time", System.currentTimeMillis() - 25 * 3600_000L);
        runDailyJob();
        // Waits on the version itself, because this run's outcome is checked by the stored version
        // and message id.
        waitFor(() -> localVersion(app) == local + 2);

        assertEquals(local + 2, localVersion(app));
        assertEquals("900005", MessageRepository.getLatestMessageId(app));
    }

    @Test
    public void catchUpDownloadStopsAtTheFirstEmptyBatch() throws Exception {
        startTunnel();
        int bundled = app.getResources().getInteger(R.integer.p_version);
        // Batches +1 and +3 exist, while +2 answers 404, leaving a gap.
        files.put("storage.googleapis.com/wp_new/mbatch/m" + (bundled + 1) + ".json", batch("900003", "16", "catch up"));
        files.put("storage.googleapis.com/wp_new/mbatch/m" + (bundled + 3) + ".json", batch("900004", "16", "after gap"));
        // local_p_ver asks the service to catch up as far as bundled+5.
        Intent intent = new Intent(app, DownloadMoreService.class).putExtra("local_p_ver", bundled + 5);

        Robolectric.buildService(DownloadMoreService.class, intent).create().startCommand(0, 1);
        waitFor(() -> requested.size() >= 2);
        // Extra idle time lets any third request show up before the count is checked.
        AppRunner.idle(1000);

        // Exactly +1 and +2 were requested: the 404 for +2 ends the download, so +3 is never asked
        // for and only +1 is recorded.
        assertEquals(2, requested.size());
        assertEquals(bundled + 1, localVersion(app));
    }
}
