/*
 * Exercises the edit-and-share screen, the new post screen, the format and style dialogs and the
 * support-us dialog through a launched MainActivity. Screens are opened from the navigation menu
 * or the floating button and driven through their views. Results are checked through what the
 * screens leave behind: toasts, the clipboard, chooser intents queued on the activity's shadow,
 * files in the external share folder, and posts written under the database's temp_posts node.
 * Image picks are answered with a small PNG written to the cache directory, and native graphics
 * mode lets that bitmap actually be drawn and compressed.
 */
package com.brasatia.rasail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.brasatia.rasail.data.SpecialItemModel;
import com.brasatia.rasail.fragment.MessageListFragment;
import com.brasatia.rasail.fragment.NewPostFragment;
import com.brasatia.rasail.fragment.ShareFragment;
import com.brasatia.rasail.fragment.SupportUsFragment;
import com.brasatia.rasail.util.AppUtil;
import com.brasatia.rasail.util.TextDecorator;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/** Edit and share, new post, the format dialog and the support-us dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComposeTest {

    /**
     * Runs a navigation menu item as if it were chosen and returns whatever fragment then sits in
     * main_content.
     */
    private static Fragment open(MainActivity main, int navItem) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(navItem, 0);
        AppRunner.idle(500);
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /**
     * The floating button opens the new post screen over the tabs; the cast fails the test if
     * anything else opens.
     */
    private static NewPostFragment newPost(MainActivity main) {
        main.findViewById(R.id.fab).performClick();
        AppRunner.idle(500);
        return (NewPostFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    private static void click(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        AppRunner.idle(300);
    }

    private static EditText edit(Fragment f, int id) {
        return (EditText) f.getView().findViewById(id);
    }

    /**
     * The format and style lists both live in the list_view of the dialog fragment tagged
     * decor_frg.
     */
    private static ListView formatList(MainActivity main) {
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("decor_frg");
        return (ListView) dialog.getView().findViewById(R.id.list_view);
    }

    /**
     * Copies the adapter's items as strings, in adapter order, so they can be compared with
     * expected renderings.
     */
    private static String[] items(ListView list) {
        String[] out = new String[list.getAdapter().getCount()];
        for (int i = 0; i < out.length; i++) out[i] = (String) list.getAdapter().getItem(i);
        return out;
    }

    /**
     * Depth-first search that returns the first view of the class, root included, or null.
     */
    private static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) return cls.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Takes the next started intent, which must be a chooser, and returns the intent it wraps, so
     * share checks read the real type and extras.
     */
    private static Intent chosen(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
        return intent.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Writes a fresh 40 by 30 PNG under the same cache file name on every call and returns its
     * file URI. The second post in the image upload test depends on that name repeating.
     */
    private static Uri pngUri() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(png);
    }

    /**
     * Grants both storage permissions on the application shadow, so permission checks pass without
     * a request being made.
     */
    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Answers the pending startActivityForResult, which must be a GET_CONTENT pick, with RESULT_OK
     * and the PNG's URI as data.
     */
    private static void receiveImage(MainActivity main) throws Exception {
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(pngUri()));
        AppRunner.idle(300);
    }

    /**
     * Reads the temp_posts node once; getValue gives null while no post has been written there.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> tempPosts() {
        return (Map<String, Object>) AppRunner.read(FirebaseDatabase.getInstance().getReference().child("temp_posts")).getValue();
    }

    @Test
    public void editMenuCopiesFormatsUndoesAndShares() throws Exception {
        MainActivity main = AppRunner.launchMain();
        Fragment f = open(main, R.id.action_edit);
        assertTrue(f instanceof ShareFragment);
        edit(f, R.id.msg_editor).setText("Hello there");

        click(f, R.id.btn_copy);
        assertEquals(main.getString(R.string.msg_copied), ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Hello there", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // Format option 3 replaces the editor text with the fourth string that
        // AppUtil.getCombinedStrings returns for the same text. Undo from the toolbar then
        // restores the text from before formatting.
        click(f, R.id.btn_format);
        ListView list = formatList(main);
        String[] variants = AppUtil.getCombinedStrings("Hello there");
        shadowOf(list).performItemClick(3);
        AppRunner.idle(300);
        assertEquals(variants[3], edit(f, R.id.msg_editor).getText().toString());

        ((Toolbar) main.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.action_undo, 0);
        assertEquals("Hello there", edit(f, R.id.msg_editor).getText().toString());

        // With no image attached, sharing sends plain text through a chooser.
        click(f, R.id.btn_share);
        Intent sent = chosen(main);
        assertEquals("text/plain", sent.getType());
        assertEquals("Hello there", sent.getStringExtra(Intent.EXTRA_TEXT));

        // Facebook gets the text as edited, not the formatted message again.
        edit(f, R.id.msg_editor).setText("Hello there, friend");
        click(f, R.id.btn_facebook);
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains("Hello there, friend"));
        assertEquals("Hello there, friend", edit(f, R.id.msg_editor).getText().toString());
    }

    @Test
    public void editAddsImageSharesItAndRemovesIt() throws Exception {
        MainActivity main = AppRunner.launchMain();
        Fragment f = open(main, R.id.action_edit);
        edit(f, R.id.msg_editor).setText("With a picture");
        // The storage permission is asked for first; once granted, the gallery opens.
        click(f, R.id.btn_img);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle(300);
        // The positive button on the explanation dialog leads to a permission request. Once both
        // permissions are granted on the shadow, the request's code and permissions are echoed
        // back with 0, PackageManager.PERMISSION_GRANTED, for each entry.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        grantStorage();
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        receiveImage(main);
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.remove_btn).getVisibility());

        // With an image attached, the share goes out as image/jpeg through the app's file
        // provider. The file behind the content URI must sit in the external share folder and must
        // not be empty.
        click(f, R.id.btn_whats);
        Intent sent = chosen(main);
        assertEquals("image/jpeg", sent.getType());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.brasatia.rasail.provider", stream.getAuthority());
        assertTrue(new File(Environment.getExternalStorageDirectory(),
                "Android/data/com.brasatia.rasail/share/" + stream.getLastPathSegment()).length() > 0);
        assertEquals("With a picture", sent.getStringExtra(Intent.EXTRA_TEXT));

        // The Facebook intent carries both the message and the facebook_hashtag string.
        click(f, R.id.btn_facebook);
        Intent fb = shadowOf(main).getNextStartedActivity();
        assertTrue(fb.getStringExtra(Intent.EXTRA_TEXT).contains("With a picture"));
        assertTrue(fb.getStringExtra(Intent.EXTRA_TEXT).contains(main.getString(R.string.facebook_hashtag)));

        // Removing the image asks for confirmation. After that, the remove button hides and
        // sharing falls back to text/plain.
        click(f, R.id.remove_btn);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle(300);
        assertEquals(View.GONE, f.getView().findViewById(R.id.remove_btn).getVisibility());
        click(f, R.id.btn_share);
        assertEquals("text/plain", chosen(main).getType());
    }

    @Test
    public void editOfAFeedItemWithAnImageKeepsTheImageForSharing() throws Exception {
        // Before launch, the item is written under special_items with item_type 1 and the PNG's
        // file URI as img, so the feed lists it from the start.
        Uri picture = pngUri();
        Map<String, Object> item = new HashMap<>();
        item.put("item_type", 1L);
        item.put("msg", "With its picture");
        item.put("img", picture.toString());
        FirebaseDatabase.getInstance().getReference().child("special_items").child("k01").setValue(item);
        MainActivity main = AppRunner.launchMain();
        // The class is matched exactly, so a subclass of MessageListFragment in the pager is not
        // taken as the feed.
        Fragment feed = null;
        for (Fragment page : main.getSupportFragmentManager().getFragments())
            if (page.getClass() == MessageListFragment.class) feed = page;
        RecyclerView rows = MessageListTest.list(feed, R.id.msg_id);
        AppRunner.idle(500);
        // The card's picture has left the image cache (as under memory pressure) when the item is opened.
        Picasso.with(main).invalidate(picture);
        // Each laid-out row whose model, looked up by adapter position, is a SpecialItemModel has
        // its edit button tapped.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (MessageListTest.rows(rows).get(rows.getChildAdapterPosition(rows.getChildAt(i))) instanceof SpecialItemModel)
                rows.getChildAt(i).findViewById(R.id.btn_edit).performClick();
        }
        // Memory is collected once the edit screen is made and starts loading the image, before it arrives.
        new Handler(Looper.getMainLooper()).post(System::gc);
        AppRunner.idle(1000);
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertTrue(f instanceof ShareFragment);
        // The image is kept for sharing: saved in the share folder, with its remove button shown.
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.remove_btn).getVisibility());
        // Exactly one file must be in the share folder, so the image is saved once even though the
        // cache lost it and a collection ran during the load.
        String[] saved = new File(Environment.getExternalStorageDirectory(), "Android/data/com.brasatia.rasail/share").list();
        assertTrue(saved != null && saved.length == 1);
    }

    @Test
    public void shareBehindAnInterstitialIsSentWhenTheScreenResumes() throws Exception {
        AppRunner.launchMain();
        // Click ads are due from the next start on, the full-screen one on the third click.
        AppUtil.setLongPref("show_click_ads", 0);
        AppUtil.setIntPref("clicks_to_show_full_ads", 0);
        MainActivity main = AppRunner.launchMain();
        Fragment f = open(main, R.id.action_edit);
        edit(f, R.id.msg_editor).setText("Later");
        // The first two clicks share at once, and each leaves a chooser carrying the text.
        click(f, R.id.btn_share);
        click(f, R.id.btn_share);
        assertEquals("Later", chosen(main).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Later", chosen(main).getStringExtra(Intent.EXTRA_TEXT));

        // The third click starts the interstitial and holds the share back, so nothing else is
        // queued. Pausing and resuming through instrumentation stands for the return from the ad,
        // and the held share is then sent exactly once.
        click(f, R.id.btn_share);
        assertEquals("com.google.android.gms.ads.AdActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(main).getNextStartedActivity());
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnResume(main);
        AppRunner.idle(300);
        assertEquals("Later", chosen(main).getStringExtra(Intent.EXTRA_TEXT));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void fabPostAsksTheNameOnceAndIsStoredAfterAMissingTag() throws Exception {
        MainActivity main = AppRunner.launchMain();
        NewPostFragment f = newPost(main);
        edit(f, R.id.msg_editor).setText("My first post");

        // With no name saved, send first asks for a display name. After "Sami" is entered, the
        // missing tag stops the send with tag_req on the tag field, the button is enabled again,
        // and nothing reaches temp_posts.
        click(f, R.id.btn_send);
        answerName("Sami");
        assertEquals(main.getString(R.string.tag_req),
                ((TextInputLayout) f.getView().findViewById(R.id.tagEditTexted)).getError().toString());
        assertTrue(f.getView().findViewById(R.id.btn_send).isEnabled());
        assertNull(tempPosts());

        edit(f, R.id.tagEditText).setText("news");
        click(f, R.id.btn_add_tag);
        click(f, R.id.btn_send);
        AppRunner.idle(500);

        // The one stored post must hold the text, the name, a tags map and img "0" (no image was
        // attached), plus a create date. Both toasts must show and the new post screen must be
        // gone.
        Map<String, Object> posts = tempPosts();
        assertEquals(1, posts.size());
        String key = posts.keySet().iterator().next();
        Map<?, ?> post = (Map<?, ?>) posts.get(key);
        assertEquals("My first post", post.get("msg"));
        assertEquals("Sami", post.get("display_name"));
        assertEquals(true, ((Map<?, ?>) post.get("tags")).get("news"));
        assertEquals("0", post.get("img"));
        assertNotNull(post.get("create_date"));
        assertTrue(ShadowToast.showedToast(main.getString(R.string.send_succeed)));
        assertTrue(ShadowToast.showedToast(main.getString(R.string.wating_approval)));
        assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof NewPostFragment);
    }

    /**
     * Fills the first EditText of the latest dialog with the name and presses its positive button.
     */
    private static void answerName(String name) {
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        find(nameDialog.getWindow().getDecorView(), EditText.class).setText(name);
        ((AlertDialog) nameDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle(300);
    }

    @Test
    public void postWithImageIsUploadedWithoutAskingTheNameAgain() throws Exception {
        MainActivity main = AppRunner.launchMain();
        // With display_name saved beforehand and storage granted, send asks for no name and the
        // image button goes straight to the gallery pick.
        AppUtil.setStringPref("display_name", "Sami");
        NewPostFragment f = newPost(main);
        edit(f, R.id.msg_editor).setText("Post with image");
        grantStorage();
        click(f, R.id.btn_img);
        receiveImage(main);
        // The tag is typed but never added with the button; the tags map shows that send takes the
        // pending text as a tag.
        edit(f, R.id.tagEditText).setText("photos");
        click(f, R.id.btn_send);
        Map<String, Object> posts = null;
        for (int i = 0; i < 30 && posts == null; i++) posts = tempPosts(); // the upload runs in the background

        Map<?, ?> post = (Map<?, ?>) posts.values().iterator().next();
        // The stored img is a file URI that points to a non-empty copy of the picture.
        String img = (String) post.get("img");
        assertTrue(img, img.startsWith("file:"));
        assertTrue(new File(Uri.parse(img).getPath()).length() > 0);
        assertEquals(true, ((Map<?, ?>) post.get("tags")).get("photos"));
        assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof NewPostFragment);

        // A second post whose picked image has the same name is stored apart from the first one's.
        f = newPost(main);
        edit(f, R.id.msg_editor).setText("Another post");
        click(f, R.id.btn_img);
        receiveImage(main);
        edit(f, R.id.tagEditText).setText("photos");
        click(f, R.id.btn_send);
        // Polls up to 30 reads, each idling about 300 ms, until the second post appears.
        for (int i = 0; i < 30 && posts.size() < 2; i++) posts = tempPosts();
        assertEquals(2, posts.size());
        java.util.Iterator<Object> both = posts.values().iterator();
        String first = (String) ((Map<?, ?>) both.next()).get("img");
        // The two img values differ and the first file still has content, so the second copy did
        // not overwrite the first.
        assertFalse(first.equals(((Map<?, ?>) both.next()).get("img")));
        assertTrue(new File(Uri.parse(first).getPath()).length() > 0);
    }

    @Test
    public void tagRulesAndSendButtonComingBack() throws Exception {
        MainActivity main = AppRunner.launchMain();
        NewPostFragment f = newPost(main);
        TextInputLayout layout = (TextInputLayout) f.getView().findViewById(R.id.tagEditTexted);
        EditText tag = edit(f, R.id.tagEditText);
        RecyclerView tags = (RecyclerView) f.getView().findViewById(R.id.items_list);

        // An empty tag is ignored without an error. "a.b#c" gives invalid_tag and 26 letters give
        // long_tag. 25 letters are accepted through the Enter key, which adds the tag and clears
        // the field.
        click(f, R.id.btn_add_tag);
        assertNull(layout.getError());
        tag.setText("a.b#c");
        click(f, R.id.btn_add_tag);
        assertEquals(main.getString(R.string.invalid_tag), layout.getError().toString());
        tag.setText("abcdefghijklmnopqrstuvwxyz");
        click(f, R.id.btn_add_tag);
        assertEquals(main.getString(R.string.long_tag), layout.getError().toString());
        tag.setText("abcdefghijklmnopqrstuvwxy");
        tag.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        AppRunner.idle(300);
        assertEquals(1, tags.getAdapter().getItemCount());
        assertEquals("", tag.getText().toString());

        // The send button comes back after a cancelled name and after a pending tag that is too short.
        edit(f, R.id.msg_editor).setText("Some text");
        // A two-letter tag is left pending. Cancelling the name dialog re-enables send. Sending
        // again and answering the name then stops with short_tag, and send is enabled once more.
        tag.setText("ab");
        click(f, R.id.btn_send);
        ShadowDialog.getLatestDialog().cancel();
        AppRunner.idle(300);
        assertTrue(f.getView().findViewById(R.id.btn_send).isEnabled());
        click(f, R.id.btn_send);
        answerName("Sami");
        assertEquals(main.getString(R.string.short_tag), layout.getError().toString());
        assertTrue(f.getView().findViewById(R.id.btn_send).isEnabled());

        // Tapping a tag removes it.
        tags.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // The tag list is measured and laid out by hand at 480 by 100, so its first tag view
        // exists to tap.
        tags.layout(0, 0, 480, 100);
        tags.getChildAt(0).findViewById(R.id.tag_text).performClick();
        AppRunner.idle(300);
        assertEquals(0, tags.getAdapter().getItemCount());
    }

    @Test
    public void formatDialogListsStylesAndCancelKeepsTheText() throws Exception {
        MainActivity main = AppRunner.launchMain();
        Fragment f = open(main, R.id.action_edit);
        EditText editor = edit(f, R.id.msg_editor);
        editor.setText("Hello");

        // Each style option must be shown as TextDecorator.applyStyle renders "Hello", with one
        // trailing newline removed. Picking option 1 puts that rendering into the editor.
        click(f, R.id.btn_style);
        ListView list = formatList(main);
        String[] options = main.getResources().getStringArray(R.array.decoration_option);
        String[] shown = items(list);
        assertEquals(options.length, shown.length);
        for (int i = 0; i < options.length; i++) {
            assertEquals(TextDecorator.applyStyle("Hello", options[i]).replaceAll("\n$", ""), shown[i]);
        }
        shadowOf(list).performItemClick(1);
        AppRunner.idle(300);
        assertEquals(shown[1], editor.getText().toString());

        // btn_format lists as many entries as AppUtil.getCombinedStrings returns for "Hello", more
        // than 19 here. After cancel_format the editor reads "Hello" and the decor_frg fragment is
        // gone.
        click(f, R.id.btn_format);
        String[] plain = items(formatList(main));
        assertEquals(AppUtil.getCombinedStrings("Hello").length, plain.length);
        assertTrue(plain.length > 19);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("decor_frg");
        dialog.getView().findViewById(R.id.cancel_format).performClick();
        AppRunner.idle(300);
        assertEquals("Hello", editor.getText().toString());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("decor_frg"));
    }

    @Test
    public void supportUsRowCallsTheHostAndCloses() throws Exception {
        MainActivity main = AppRunner.launchMain();
        AlertDialog exit = null;
        // Back is pressed up to three times until a showing AlertDialog, the exit dialog, appears.
        // Its neutral button opens the support-us dialog.
        for (int i = 0; i < 3 && exit == null; i++) {
            main.onBackPressed();
            AppRunner.idle(300);
            Dialog d = ShadowDialog.getLatestDialog();
            if (d instanceof AlertDialog && d.isShowing()) exit = (AlertDialog) d;
        }
        exit.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppRunner.idle(500);
        SupportUsFragment support = (SupportUsFragment) main.getSupportFragmentManager().findFragmentByTag("support_us_frg");
        ListView rows = (ListView) support.getView().findViewById(R.id.listView1);
        String[] titles = main.getResources().getStringArray(R.array.support_us_titles);
        assertEquals(titles.length, rows.getAdapter().getCount());
        // Row 1 starts an intent whose text contains the invitation message. The support-us dialog
        // must then be gone while the activity keeps running.
        shadowOf(rows).performItemClick(1);
        AppRunner.idle(300);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(main.getString(R.string.invitation_message)));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("support_us_frg"));
        assertFalse(main.isFinishing());
    }
}
