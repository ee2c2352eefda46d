package com.brasatia.rasail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.brasatia.rasail.data.CatModel;
import com.brasatia.rasail.data.MsgModel;
import com.brasatia.rasail.db.MessageRepository;
import com.brasatia.rasail.util.AppUtil;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Content updates: manual update, Tag Manager update, daily job, catch-up download. */
@RunWith(RobolectricTestRunner.class)
public class UpdatesTest {
    private MockWebServer server;
    private final Map<String, String> files = new HashMap<>();

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = files.get(request.getPath());
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getPort() + path;
    }

    private static String batch(String id, String cat, String msg) {
        return "{\"d\":[{\"type\":\"1\",\"msg\":\"" + msg + "\",\"cat\":\"" + cat + "\",\"id\":\"" + id + "\"}]}";
    }

    private static MenuItem updateItem(MainActivity main) {
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
        AppRunner.idle(300);
        return ((Toolbar) main.findViewById(R.id.tool_bar)).getMenu().findItem(R.id.action_update);
    }

    private static void clickUpdate(MainActivity main) {
        updateItem(main);
        ((Toolbar) main.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.action_update, 0);
    }

    @Test
    public void manualUpdateLoadsSettingsCategoriesAndNextBatch() throws Exception {
        long t0 = System.currentTimeMillis();
        MainActivity main = AppRunner.launchMain();
        System.out.println("TIMING launch " + (System.currentTimeMillis() - t0));
        int local = AppUtil.getIntPref("p_version", main.getResources().getInteger(R.integer.p_version));
        files.put("/cats", "16;Cat sixteen\n501;Fresh category\n");
        files.put("/b" + (local + 1), batch("900001", "16", "fresh message"));
        DatabaseReference settings = FirebaseDatabase.getInstance().getReference().child("settings");
        Map<String, Object> data = new HashMap<>();
        data.put("p_version", Integer.toString(local + 1));
        data.put("update_title", "Fresh title");
        settings.child("data").setValue(data);
        Map<String, Object> app = new HashMap<>();
        app.put("c_version", "7");
        app.put("c_url", url("/cats"));
        settings.child("com_brasatia_rasail").setValue(app);
        settings.child("batch").child("v" + (local + 1)).setValue(url("/b" + (local + 1)));
        AppUtil.setLongPref(main, "last_update_time", System.currentTimeMillis() - 2 * 3600_000L);

        clickUpdate(main);
        assertFalse(updateItem(main).isEnabled());
        AppRunner.idle(4000);

        assertEquals("Fresh title", AppUtil.getStringPref(main, "update_title", ""));
        assertEquals(local + 1, AppUtil.getIntPref("p_version", 0));
        assertEquals(7, AppUtil.getIntPref("c_version", 0));
        boolean found = false;
        for (CatModel c : MessageRepository.getAllCategories(main)) found |= "Fresh category".equals(c.title);
        assertTrue(found);
        List<MsgModel> fresh = MessageRepository.getNewMessages(main);
        assertEquals("fresh message", fresh.get(0).msg);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(updateItem(main).isEnabled());

        // A second try within the hour is refused without fetching.
        int requests = server.getRequestCount();
        clickUpdate(main);
        AppRunner.idle(500);
        assertEquals(main.getString(R.string.no_new_message), ShadowToast.getTextOfLatestToast());
        assertEquals(requests, server.getRequestCount());
    }
}
