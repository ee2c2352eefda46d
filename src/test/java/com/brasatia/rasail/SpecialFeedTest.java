/*
 * Drives the app's main screen under Robolectric against seeded Firebase data, and checks the
 * special-items feed and the post lists. Each test writes records with seed or post, launches
 * through AppRunner.launchMain, then reaches into the message list's RecyclerView and the
 * adapter's items list to find rows, click their controls and read back intents, dialogs,
 * fragments, preferences and files. Asynchronous work is let through with AppRunner.idle between
 * steps, so each assertion comes after the idle it depends on. Two tests hold a local image server
 * on a latch to control when an image load ends, and two others insert cards straight into the
 * adapter's list.
 */
package com.brasatia.rasail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brasatia.rasail.adapter.MessageItemListAdapter;
import com.brasatia.rasail.data.RateUsModel;
import com.brasatia.rasail.data.RecyclerItem;
import com.brasatia.rasail.data.SpecialItemModel;
import com.brasatia.rasail.data.SupportUsModel;
import com.brasatia.rasail.data.UserPostModel;
import com.brasatia.rasail.fragment.FormatDialogFragment;
import com.brasatia.rasail.fragment.MessageListFragment;
import com.brasatia.rasail.fragment.ShareFragment;
import com.brasatia.rasail.holder.ItemViewHolder;
import com.brasatia.rasail.holder.SpecialItemViewHolder;
import com.brasatia.rasail.holder.SpecialViewHolder;
import com.brasatia.rasail.repository.DataRepository;
import com.brasatia.rasail.util.AppConstants;
import com.brasatia.rasail.util.AppUtil;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SpecialFeedTest {

    /**
     * Every read and write in these tests goes through this, so all paths are children of the
     * database root.
     */
    private static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    /** Items k01..kNN under special_items: every fifth a tile (type 2), k03 a header (type 4). */
    private static void seed(int n) {
        // Keys are zero-padded, so string order matches numeric order up to k99 (k09 sorts before
        // k10). The header check runs first, so k03 is type 4 even though it is not a multiple of
        // five. Examples: i=1 gives type 1, i=3 gives type 4, i=5 and i=10 give type 2. The likes
        // value equals i, so every seeded item has at least one like.
        for (int i = 1; i <= n; i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("item_type", (long) (i == 3 ? 4 : i % 5 == 0 ? 2 : 1));
            item.put("title", "title" + i);
            item.put("msg", "msg" + i);
            item.put("likes", (long) i);
            db("special_items").child(String.format("k%02d", i)).setValue(item);
        }
    }

    /**
     * A list shown over the pager in main_content wins. Otherwise the first fragment whose class
     * is exactly MessageListFragment is used, and subclasses are skipped. It returns null when
     * neither exists, and the helpers below then fail on getView.
     */
    private static MessageListFragment list(MainActivity main) {
        Fragment over = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        if (over instanceof MessageListFragment) return (MessageListFragment) over;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f != null && f.getClass() == MessageListFragment.class) return (MessageListFragment) f;
        }
        return null;
    }

    private static RecyclerView rows(MainActivity main) {
        return list(main).getView().findViewById(R.id.msg_id);
    }

    private static List<RecyclerItem> items(MainActivity main) {
        // This is the adapter's own list, not a copy, so cardAt's insertions change what the
        // adapter shows.
        return ((MessageItemListAdapter) rows(main).getAdapter()).items;
    }

    private static List<String> specialIds(MainActivity main) {
        List<String> ids = new ArrayList<>();
        for (RecyclerItem item : items(main)) {
            if (item instanceof SpecialItemModel) ids.add(((SpecialItemModel) item).id);
        }
        return ids;
    }

    private static List<String> keys(int from, int to) {
        List<String> keys = new ArrayList<>();
        for (int i = from; i <= to; i++) keys.add(String.format("k%02d", i));
        return keys;
    }

    /** The card view bound to the row of the given special item. */
    private static View card(MainActivity main, String id) {
        // Only children attached to the RecyclerView are searched, so an item scrolled off screen
        // yields null. Holders with no adapter position (-1, pending or removed) are skipped
        // before indexing.
        RecyclerView rv = rows(main);
        for (int i = 0; i < rv.getChildCount(); i++) {
            RecyclerView.ViewHolder h = rv.getChildViewHolder(rv.getChildAt(i));
            int pos = h.getAdapterPosition();
            if (pos >= 0 && items(main).get(pos) instanceof SpecialItemModel
                    && ((SpecialItemModel) items(main).get(pos)).id.equals(id)) return h.itemView;
        }
        return null;
    }

    private static Intent nextStarted(MainActivity main) {
        // An activity may be started from the activity or from the application context, so both
        // shadows are checked. Null means neither started one.
        Intent started = shadowOf(main).getNextStartedActivity();
        if (started == null) started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return started;
    }

    @Test
    public void specialTabShowsTheFirstItemsByType() throws Exception {
        seed(20);
        MainActivity main = AppRunner.launchMain();
        // The special feed is expected on the fifth page (index 4) of the pager at launch.
        assertEquals(4, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(keys(1, AppConfig.INITIAL_LOAD_LIMIT), specialIds(main));
        View card = card(main, "k01");
        // The three checks follow seed's types: k01 is type 1, k03 is type 4 and k05 is type 2,
        // and each is expected to bind a different holder class.
        assertTrue(rows(main).getChildViewHolder(card) instanceof SpecialViewHolder);
        assertEquals("title1", ((TextView) card.findViewById(R.id.item_title)).getText().toString());
        assertEquals("msg1", ((TextView) card.findViewById(R.id.item_text)).getText().toString());
        assertEquals(View.GONE, card.findViewById(R.id.img_panel).getVisibility());
        assertTrue(holderOf(main, "k03") instanceof SpecialItemViewHolder);
        assertTrue(holderOf(main, "k05") instanceof ItemViewHolder);
    }

    private static RecyclerView.ViewHolder holderOf(MainActivity main, String id) {
        // The target adapter position is the item's index among special items plus one. For k05
        // (index 4) that is position 5. After the idle, the row is attached, so card can find it.
        rows(main).scrollToPosition(specialIds(main).indexOf(id) + 1);
        AppRunner.idle(300);
        return rows(main).getChildViewHolder(card(main, id));
    }

    @Test
    public void loadMoreAppendsTheNextItemsOnce() throws Exception {
        seed(40);
        MainActivity main = AppRunner.launchMain();
        RecyclerView rv = rows(main);
        // A later write under special_items must not bring the first items back.
        db("special_items").child("k02").child("likes").setValue(99L);
        AppRunner.idle(500);
        assertEquals(keys(1, 16), specialIds(main));
        // Each pass scrolls to the last row, which is expected to fetch one more page. After three
        // passes all forty seeded keys must be present, in order and without duplicates.
        for (int page = 0; page < 3; page++) {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            AppRunner.idle(500);
        }
        assertEquals(keys(1, 40), specialIds(main));
    }

    @Test
    public void textRowActions() throws Exception {
        seed(2);
        MainActivity main = AppRunner.launchMain();
        View card = card(main, "k01");

        card.findViewById(R.id.btn_share).performClick();
        Intent chooser = nextStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent as its EXTRA_INTENT, so type and text are read
        // from the inner intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("msg1", share.getStringExtra(Intent.EXTRA_TEXT));

        card.findViewById(R.id.btn_share_fb).performClick();
        assertTrue(nextStarted(main).getStringExtra(Intent.EXTRA_TEXT).contains("msg1"));

        card.findViewById(R.id.btn_draw).performClick();
        Intent draw = nextStarted(main);
        assertEquals(DrawActivity.class.getName(), draw.getComponent().getClassName());
        assertEquals("msg1", draw.getStringExtra("msg"));

        card.findViewById(R.id.btn_format).performClick();
        AppRunner.idle(300);
        // The format dialog is looked up by its fragment tag. Its list's item 1 is read first, so
        // the card can be compared with that exact variant after the click.
        FormatDialogFragment format = (FormatDialogFragment) main.getSupportFragmentManager().findFragmentByTag("decor_frg");
        assertEquals("msg1", format.getArguments().getString("msg"));
        ListView variants = format.getView().findViewById(R.id.list_view);
        String chosen = (String) variants.getAdapter().getItem(1);
        variants.performItemClick(null, 1, 1);
        AppRunner.idle(300);
        // The card is fetched again, because the row may have been rebound after the text changed.
        assertEquals(chosen, ((TextView) card(main, "k01").findViewById(R.id.item_text)).getText().toString());

        card(main, "k01").findViewById(R.id.btn_edit).performClick();
        AppRunner.idle(300);
        Fragment edit = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertTrue(edit instanceof ShareFragment);
    }

    @Test
    public void imageRowActionsAskForStorageThenSaveAndShare() throws Exception {
        final okio.Buffer png = new okio.Buffer();
        // An 8 by 8 PNG is written into an okio buffer, which heldServer serves as the response
        // body.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png.outputStream());
        // The image server answers only once the test lets it, so the save waits on a slow load.
        final java.util.concurrent.CountDownLatch loaded = new java.util.concurrent.CountDownLatch(1);
        com.squareup.okhttp.mockwebserver.MockWebServer server = heldServer(loaded, png);
        seed(1);
        db("special_items").child("k01").child("img").setValue("http://127.0.0.1:" + server.getPort() + "/pic.png");
        MainActivity main = AppRunner.launchMain();

        // Image tap: the options menu, then "save image", which first asks for storage.
        card(main, "k01").findViewById(R.id.item_image).performClick();
        AppRunner.idle(300);
        // The image tap opens a list dialog. Item 0 starts the save, which opens a second dialog
        // whose positive button makes the permission request.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, 0, 0);
        AppRunner.idle(300);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle(300);
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted in the shadow first. Then the result is delivered by hand with
        // the request code the activity used, where 0 is PERMISSION_GRANTED.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        int code = shadowOf(main).getLastRequestedPermission().requestCode;
        main.onRequestPermissionsResult(code, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0, 0});
        // Memory is reclaimed while the image loads; the save still goes through once it arrives.
        for (int i = 0; i < 5; i++) {
            // All five collections, each with looper idling, happen before the latch is released,
            // so the image response can only arrive after them.
            System.gc();
            AppRunner.idle(300);
        }
        loaded.countDown();
        AppRunner.idle(2000);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), app.getString(R.string.app_name));
        // Exactly one file must exist in the app-named DCIM folder. The last broadcast must be a
        // media-scan request pointing at that same file.
        assertTrue(dir.list() != null && dir.list().length == 1);
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(new File(dir, dir.list()[0]).getPath(), scan.getData().getPath());

        // Share: the image file through the FileProvider, with the text.
        card(main, "k01").findViewById(R.id.btn_share).performClick();
        AppRunner.idle(1000);
        Intent share = nextStarted(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        assertEquals("msg1", share.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI must come from the app's FileProvider authority rather than be a raw file
        // path, and the text still travels as EXTRA_TEXT.
        assertEquals("com.brasatia.rasail.provider", stream.getAuthority());
        server.shutdown();
    }

    @Test
    public void imageShareGoesOutWhenMemoryIsReclaimedDuringTheLoad() throws Exception {
        // The image server answers only once the test lets it, and has no such image: the share
        // then goes out as text.
        final java.util.concurrent.CountDownLatch loaded = new java.util.concurrent.CountDownLatch(1);
        // A null picture makes the server answer 404 once released, so the image load fails.
        com.squareup.okhttp.mockwebserver.MockWebServer server = heldServer(loaded, null);
        seed(1);
        db("special_items").child("k01").child("img").setValue("http://127.0.0.1:" + server.getPort() + "/gone.png");
        // Storage permissions are granted before launch, so the share triggers no permission
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = AppRunner.launchMain();

        // Memory is reclaimed while the image loads; the share still goes out once the load ends.
        card(main, "k01").findViewById(R.id.btn_share).performClick();
        for (int i = 0; i < 5; i++) {
            System.gc();
            AppRunner.idle(300);
        }
        loaded.countDown();
        AppRunner.idle(2000);
        Intent chooser = nextStarted(main);
        assertTrue(chooser != null);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // With the image missing, the share is expected to fall back to plain text.
        assertEquals("text/plain", share.getType());
        assertEquals("msg1", share.getStringExtra(Intent.EXTRA_TEXT));
        server.shutdown();
    }

    private static void post(String id, String email, String tag) {
        Map<String, Object> post = new HashMap<>();
        post.put("msg", "post " + id);
        post.put("email", email);
        post.put("display_name", "name " + id);
        post.put("approved", true);
        Map<String, Object> tags = new HashMap<>();
        tags.put(tag, true);
        post.put("tags", tags);
        db("posts").child(id).setValue(post);
        db("tags").child(tag).child(id).setValue(post);
        db("user_posts").child(email.replace(".", "_")).child(id).setValue(post);
    }

    private static List<String> postIds(MainActivity main) {
        List<String> ids = new ArrayList<>();
        for (RecyclerItem item : items(main)) {
            if (item instanceof UserPostModel) ids.add(((UserPostModel) item).id);
        }
        return ids;
    }

    @Test
    public void tagAndAuthorOpenTheirPosts() throws Exception {
        post("p1", "a@b.c", "love");
        post("p2", "x@y.z", "love");
        post("p3", "a@b.c", "sad");
        MainActivity main = AppRunner.launchMain();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(0);
        AppRunner.idle(500);
        RecyclerView posts = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The pager marks only the current page's fragment as menu-visible. The last fragment
            // that is menu-visible and has a view supplies the list.
            if (f != null && f.isMenuVisible() && f.getView() != null) posts = f.getView().findViewById(R.id.msg_id);
        }
        View p3 = null;
        for (int i = 0; i < posts.getChildCount(); i++) {
            TextView text = posts.getChildAt(i).findViewById(R.id.item_text);
            // The card for p3 is found by its text among attached rows. The reference is kept for
            // the author click after returning with back.
            if (text != null && text.getText().toString().equals("post p3")) p3 = posts.getChildAt(i);
        }
        RecyclerView tags = p3.findViewById(R.id.items_list);
        // p3 has only the tag sad, so its first tag chip opens the sad list. Only p3 carries that
        // tag.
        tags.getChildAt(0).findViewById(R.id.tag_text).performClick();
        AppRunner.idle(500);
        assertEquals(10, list(main).getArguments().getInt("msg_type"));
        assertEquals(Arrays.asList("p3"), postIds(main));
        main.onBackPressed();
        AppRunner.idle(500);

        p3.findViewById(R.id.author).performClick();
        AppRunner.idle(500);
        assertEquals(9, list(main).getArguments().getInt("msg_type"));
        assertEquals(Arrays.asList("p3", "p1"), postIds(main));
    }

    @Test
    public void scrolledOnACardShowsTheNextItemsImageAndLike() throws Exception {
        File png = png("pic.png");
        seed(16);
        db("special_items").child("k01").child("img").setValue(Uri.fromFile(png).toString());
        // The stored like flag for k01 is expected to tint its like button red with MULTIPLY. The
        // comparison relies on PorterDuffColorFilter's value equality.
        AppUtil.setBooleanPref(RuntimeEnvironment.getApplication(), "like_k01", true);
        MainActivity main = AppRunner.launchMain();
        RecyclerView rv = rows(main);
        View card = card(main, "k01");
        android.widget.ImageView like = card.findViewById(R.id.btn_like);
        android.graphics.ColorFilter red = new android.graphics.PorterDuffColorFilter(android.graphics.Color.RED, android.graphics.PorterDuff.Mode.MULTIPLY);
        assertEquals(red, like.getColorFilter());
        assertEquals(View.VISIBLE, card.findViewById(R.id.img_panel).getVisibility());

        // Scrolling on, the card that showed k01 is reused for a later item: no image, not liked.
        RecyclerView.ViewHolder holder = rv.getChildViewHolder(card);
        // The loop scrolls 80 pixels a step, for at most 60 steps, until the same holder is
        // attached again at an adapter position past 1, that is, reused for a later row.
        for (int step = 0; step < 60 && !(card.getParent() != null && holder.getAdapterPosition() > 1); step++) {
            rv.scrollBy(0, 80);
            AppRunner.idle(100);
        }
        SpecialItemModel shown = (SpecialItemModel) items(main).get(holder.getAdapterPosition());
        assertFalse(shown.id.equals("k01"));
        // Seeded likes equal the key number, so any later item has likes of at least 2. The liked
        // state must therefore come from the stored flag, not from the count.
        assertTrue(shown.likes > 0);
        assertEquals(View.GONE, card.findViewById(R.id.img_panel).getVisibility());
        assertFalse(red.equals(like.getColorFilter()));
    }

    /** No list produces post cards yet: the test puts one with an image in the feed. */
    @Test
    public void postCardLoadsItsImage() throws Exception {
        File png = png("post.png");
        seed(1);
        MainActivity main = AppRunner.launchMain();
        com.brasatia.rasail.data.PostModel post = new com.brasatia.rasail.data.PostModel();
        // Type 10 selects the post card layout. The image is a local file URI, so no server is
        // needed.
        post.msg_item_type = 10;
        post.msg = "post with image";
        post.email = "a@b.c";
        post.postDate = "2020-01-02 10:00:00";
        post.img = Uri.fromFile(png).toString();
        View card = cardAt(main, 1, post);
        AppRunner.idle(1000);
        // The image must be drawn and the loading indicator hidden once the load ends.
        assertTrue(((android.widget.ImageView) card.findViewById(R.id.postImage)).getDrawable() != null);
        assertEquals(View.GONE, card.findViewById(R.id.loading).getVisibility());
    }

    /** A local image server that answers (the picture, or 404 without one) only once released. */
    private static com.squareup.okhttp.mockwebserver.MockWebServer heldServer(
            final java.util.concurrent.CountDownLatch release, final okio.Buffer picture) throws Exception {
        com.squareup.okhttp.mockwebserver.MockWebServer server = new com.squareup.okhttp.mockwebserver.MockWebServer();
        server.setDispatcher(new com.squareup.okhttp.mockwebserver.Dispatcher() {
            @Override
            public com.squareup.okhttp.mockwebserver.MockResponse dispatch(com.squareup.okhttp.mockwebserver.RecordedRequest request) throws InterruptedException {
                // dispatch runs on the server's own thread, so blocking here holds back only the
                // HTTP answer, not the test's looper.
                release.await();
                // The buffer is cloned for each response, because sending a body consumes it, and
                // a repeated request would otherwise get an empty body.
                return picture == null ? new com.squareup.okhttp.mockwebserver.MockResponse().setResponseCode(404)
                        : new com.squareup.okhttp.mockwebserver.MockResponse().setBody(picture.clone());
            }
        });
        // Port 0 makes the server pick a free port on the loopback address, and tests read it back
        // with getPort.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        return server;
    }

    /** A small picture in the app's cache folder. */
    private static File png(String name) throws Exception {
        // The file sits in the cache directory, so the app can load it through a file URI without
        // storage permission.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    private static long impressions(String which) {
        DataSnapshot snapshot = AppRunner.read(DataRepository.getAllImpressionsRef().child(which));
        // A counter that was never written reads as 0, not null.
        return snapshot.exists() ? (Long) snapshot.getValue() : 0L;
    }

    private static View cardAt(MainActivity main, int position, RecyclerItem card) {
        // The card goes straight into the adapter's list, and the adapter is told of the insert.
        items(main).add(position, card);
        rows(main).getAdapter().notifyItemInserted(position);
        AppRunner.idle(300);
        // The holder is looked up only after the idle has laid the row out; before that the lookup
        // can return null.
        return rows(main).findViewHolderForAdapterPosition(position).itemView;
    }

    /** No list produces these cards yet (the message lists' host is to): the test puts them in the feed. */
    @Test
    public void supportAndRateCards() throws Exception {
        seed(1);
        MainActivity main = AppRunner.launchMain();
        Application app = RuntimeEnvironment.getApplication();
        // Closing one card removes every support card shown (ACTION_REMOVE_SUPPORT_US) for 3 days.
        cardAt(main, 1, new SupportUsModel());
        // The second insert sits at position 1, above the first support card. Closing it must
        // clear both.
        cardAt(main, 1, new SupportUsModel()).findViewById(R.id.close).performClick();
        AppRunner.idle(300);
        for (RecyclerItem item : items(main)) assertFalse(item instanceof SupportUsModel);
        // Not expired means the stored show-time for support cards lies ahead, so they stay
        // hidden.
        assertFalse(AppUtil.isPeriodExpired(AppConstants.PrefKeys.showSupportUs));

        // Setting the timestamp one day in the past makes the period expire again before the next
        // card is tried.
        AppUtil.setTimestampAfterDays(app, AppConstants.PrefKeys.showSupportUs, -1);
        cardAt(main, 1, new SupportUsModel()).findViewById(R.id.img_normal).performClick();
        AppRunner.idle(500);
        assertFalse(items(main).get(1) instanceof SupportUsModel);
        assertFalse(AppUtil.isPeriodExpired(AppConstants.PrefKeys.showSupportUs));
        // A tap on the support card's image is expected to raise the impression2 counter from
        // nothing to 1, reset the hide period and open a dialog.
        assertEquals(1L, impressions("impression2"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // A tap on the rate card itself opens the store page for the app's package, records
        // isRated and removes the card.
        cardAt(main, 1, new RateUsModel()).performClick();
        assertEquals("market://details?id=com.brasatia.rasail", nextStarted(main).getDataString());
        assertTrue(AppUtil.getBooleanPref(AppConstants.PrefKeys.isRated, false));
        assertFalse(items(main).get(1) instanceof RateUsModel);
    }
}
