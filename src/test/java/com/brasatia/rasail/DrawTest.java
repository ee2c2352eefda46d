/*
 * Robolectric tests for DrawActivity, which renders typed or passed-in text as a picture. Small
 * helpers open the screen with an optional "msg" extra, fire toolbar menu items, and drive
 * AppColorPickerActivity through its start-for-result cycle, matching each colour to the request
 * code the screen used. The tests check the font, size, alignment, format, colour, gradient and
 * shadow changes on the preview TextView. They also check saving under DCIM (first without the
 * storage permission, then with it, including a custom folder and a silenced notification) and
 * sharing through the file provider. The @Before method redirects external storage to a fresh
 * temporary directory for every test, so each test starts with an empty DCIM folder.
 */
package com.brasatia.rasail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.brasatia.rasail.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

/** Text to image: the preview, its colours, saving and sharing. */
@RunWith(RobolectricTestRunner.class)
public class DrawTest {

    /** Stands in for the platform's media store, which the media scanner asks to index a file. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Every method is a no-op returning true, null or 0. The save tests register this under
         * the "media" authority so the scanner's calls have a provider to reach.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void deviceStorage() throws Exception {
        // As on a device: the public DCIM folder lies inside external storage.
        Path storage = Files.createTempDirectory("sdcard");
        // Both the storage root and the public-directory base point at the same temporary
        // directory, so Environment.getExternalStoragePublicDirectory(DIRECTORY_DCIM) resolves to
        // a folder inside it.
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
    }

    private static DrawActivity draw(String msg) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrawActivity.class);
        // A null msg leaves the extra out entirely, so the screen opens with no text passed in.
        if (msg != null) intent.putExtra("msg", msg);
        // setup() runs create, start, resume and visible; the idle afterwards lets work posted
        // during startup run before the caller asserts.
        DrawActivity draw = Robolectric.buildActivity(DrawActivity.class, intent).setup().get();
        AppRunner.idle(300);
        return draw;
    }

    private static void item(DrawActivity draw, int toolbar, int id) {
        ((Toolbar) draw.findViewById(toolbar)).getMenu().performIdentifierAction(id, 0);
        AppRunner.idle(300);
    }

    private static TextView preview(DrawActivity draw) {
        return (TextView) draw.findViewById(R.id.textView);
    }

    private static String font(TextView view) {
        // The family name recorded by the shadow is the asset path the typeface was loaded from,
        // e.g. "fonts/noto_kufi_arabic.ttf".
        return shadowOf(view.getTypeface()).getFontDescription().getFamilyName();
    }

    /** The media scanner reports back from a background thread. */
    private static void awaitToast() {
        // Polls up to 100 times with a 100 ms idle each round, stopping at the first toast,
        // because the save result is reported from another thread.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) AppRunner.idle(100);
    }

    private static void grant() {
        // Granting both storage permissions on the application makes save skip the confirmation
        // dialog; the first save test shows that dialog when they are absent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Picks the first colour of the picker the screen opened, as the user would; returns it. */
    private static int pickColor(DrawActivity draw, int requestCode, int titleRes) {
        // The request code identifies which colour the screen asked for: 6001 text, 6002
        // background, 6003 second background colour, 6004 shadow.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(draw).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        AppColorPickerActivity picker = Robolectric.buildActivity(AppColorPickerActivity.class, started.intent).setup().get();
        assertEquals(draw.getString(titleRes), picker.getTitle().toString());
        // The picker's first clickable view in depth-first order stands for the first swatch.
        View swatch = firstSwatch(picker.getWindow().getDecorView());
        swatch.performClick();
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Delivers the picker's result to the draw screen's result handler, as the framework would
        // after the picker closes.
        shadowOf(draw).receiveResult(started.intent, Activity.RESULT_OK, result);
        AppRunner.idle(200);
        // The colour is decoded from the same result intent the screen received, so the caller can
        // compare it with what the preview shows.
        return AppColorPickerActivity.getPickedColor(result);
    }

    private static SeekBar seekBar(View root) {
        // Depth-first search that returns the first SeekBar found, or null if the tree has none.
        if (root instanceof SeekBar) return (SeekBar) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                SeekBar found = seekBar(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View firstSwatch(View root) {
        // A view with a click listener is returned before its children are searched, so a
        // clickable container would be chosen over the swatches inside it.
        if (root.hasOnClickListeners()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = firstSwatch(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void drawMenuShowsTypedTextWithFontsSizesAndStyles() throws Exception {
        MainActivity main = AppRunner.launchMain();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.action_draw, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Only create() runs at first, so the typeface set during creation can be checked before
        // start and resume replace it.
        ActivityController<DrawActivity> controller = Robolectric.buildActivity(DrawActivity.class, intent).create();
        DrawActivity draw = controller.get();
        TextView preview = preview(draw);
        assertEquals("fonts/noto_kufi_arabic.ttf", font(preview));
        controller.start().resume().visible();
        AppRunner.idle(300);
        // After resume and an idle, the typeface is Typeface.DEFAULT, the same result as selecting
        // spinner entry 0 further down.
        assertEquals(Typeface.DEFAULT, preview.getTypeface());

        ((EditText) draw.findViewById(R.id.editText2)).setText("Good morning");
        // Typing updates the preview immediately; no idle is needed.
        assertEquals("Good morning", preview.getText().toString());

        // Spinner positions map to font_values; selecting index 2 loads the asset "fonts/" +
        // fonts[2].
        String[] fonts = draw.getResources().getStringArray(R.array.font_values);
        Spinner spinner = (Spinner) draw.findViewById(R.id.btn_text_font);
        spinner.setSelection(2);
        AppRunner.idle(200);
        assertEquals("fonts/" + fonts[2], font(preview));
        spinner.setSelection(0);
        AppRunner.idle(200);
        assertEquals(Typeface.DEFAULT, preview.getTypeface());
        item(draw, R.id.toolbar_font_style, R.id.action_fontname);
        // Row 1 of the font-name dialog yields fonts[1], so the dialog uses the same index mapping
        // as the spinner.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        AppRunner.idle(200);
        assertEquals("fonts/" + fonts[1], font(preview));

        item(draw, R.id.toolbar_font_style, R.id.action_fontsize);
        Dialog sizeDialog = ShadowDialog.getLatestDialog();
        seekBar(sizeDialog.getWindow().getDecorView()).setProgress(40);
        // Progress 40 becomes a 40sp text size, and getTextSize reports pixels. At a scaledDensity
        // of 1.5, for example, the expected value is 60 px.
        assertEquals(40f * draw.getResources().getDisplayMetrics().scaledDensity, preview.getTextSize(), 0.01f);

        item(draw, R.id.toolbar_font_style, R.id.action_font_align_center);
        assertEquals(View.TEXT_ALIGNMENT_CENTER, preview.getTextAlignment());

        item(draw, R.id.toolbar_font_style, R.id.action_format);
        // The format dialog is a fragment under the tag "decor_frg"; row 4 replaces the text with
        // entry 4 of AppUtil.getCombinedStrings for the current text.
        DialogFragment format = (DialogFragment) draw.getSupportFragmentManager().findFragmentByTag("decor_frg");
        shadowOf((ListView) format.getView().findViewById(R.id.list_view)).performItemClick(4);
        AppRunner.idle(200);
        assertEquals(AppUtil.getCombinedStrings("Good morning")[4], preview.getText().toString());
    }

    @Test
    public void coloursComeFromThePickerAndCancelChangesNothing() throws Exception {
        DrawActivity draw = draw("Colours");
        TextView preview = preview(draw);
        assertEquals("Colours", preview.getText().toString());

        item(draw, R.id.toolbar_font_style, R.id.action_fontcolor);
        int text = pickColor(draw, 6001, R.string.choose_color);
        assertEquals(text, preview.getCurrentTextColor());

        item(draw, R.id.toolbar_bottom, R.id.action_bg);
        int bg = pickColor(draw, 6002, R.string.choose_color);
        // A single background colour is applied as a ColorDrawable.
        assertEquals(bg, ((ColorDrawable) preview.getBackground()).getColor());

        // Cancelled: the picker returns nothing and the background stays.
        item(draw, R.id.toolbar_bottom, R.id.action_bg);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(draw).getNextStartedActivityForResult();
        AppColorPickerActivity picker = Robolectric.buildActivity(AppColorPickerActivity.class, started.intent).setup().get();
        // Backing out of the picker leaves no result intent, so getPickedColor returns null. That
        // null result is then delivered with the picker's own result code.
        picker.onBackPressed();
        assertNull(AppColorPickerActivity.getPickedColor(shadowOf(picker).getResultIntent()));
        shadowOf(draw).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(bg, ((ColorDrawable) preview.getBackground()).getColor());

        // Two colours: the second colour and a gradient direction.
        draw.findViewById(R.id.two_colors).performClick();
        // Choosing two colours reveals the gradient panel, and the background becomes a
        // GradientDrawable.
        assertEquals(View.VISIBLE, draw.findViewById(R.id.grad_panel).getVisibility());
        item(draw, R.id.toolbar_bottom, R.id.action_bg2);
        int second = pickColor(draw, 6003, R.string.choose_color);
        // gd3 selects TOP_BOTTOM; the gradient's colours are the earlier background colour first
        // and the second colour after it.
        draw.findViewById(R.id.gd3).performClick();
        GradientDrawable gradient = (GradientDrawable) preview.getBackground();
        assertEquals(GradientDrawable.Orientation.TOP_BOTTOM, gradient.getOrientation());
        assertEquals(bg, gradient.getColors()[0]);
        assertEquals(second, gradient.getColors()[1]);

        item(draw, R.id.toolbar_font_style, R.id.action_text_shadow);
        // The shadow picker is titled with show_shadow rather than choose_color, and a picked
        // shadow gets radius 2.
        int shadow = pickColor(draw, 6004, R.string.show_shadow);
        assertEquals(shadow, preview.getShadowColor());
        assertEquals(2f, preview.getShadowRadius(), 0f);
        // A second tap on the same item toggles the shadow off, leaving radius 0.
        item(draw, R.id.toolbar_font_style, R.id.action_text_shadow);
        assertEquals(0f, preview.getShadowRadius(), 0f);
    }

    @Test
    public void saveAsksForStorageThenWritesToDcimAndNotifies() throws Exception {
        // Registers the no-op provider so the media scanner's request after the file is written
        // has somewhere to go.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        DrawActivity draw = draw("Saved text");
        item(draw, R.id.toolbar_bottom, R.id.action_save);
        // Without the storage permissions, the first save only shows the confirmation dialog with
        // the save_permession_confirm_text message.
        assertEquals(draw.getString(R.string.save_permession_confirm_text),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        grant();
        item(draw, R.id.toolbar_bottom, R.id.action_save);
        awaitToast();
        String app = draw.getString(R.string.app_name);
        // By default the picture goes into a DCIM subfolder named after app_name, and exactly one
        // non-empty file is expected there.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), app);
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        // The toast text is image_saved with each "$" replaced by the folder name.
        assertEquals(draw.getString(R.string.image_saved).replace("$", app), ShadowToast.getTextOfLatestToast());
        NotificationManager nm = (NotificationManager) draw.getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification is posted by default; the next test turns it off.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void saveUsesTheChosenFolderAndCanStayQuiet() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        grant();
        // The directory_name preference replaces the app name as the DCIM subfolder, and
        // notify_image_save_not false suppresses the notification but not the toast.
        AppUtil.setStringPref(RuntimeEnvironment.getApplication(), "directory_name", "My pictures");
        AppUtil.setBooleanPref(RuntimeEnvironment.getApplication(), "notify_image_save_not", false);
        DrawActivity draw = draw("Quiet");
        item(draw, R.id.toolbar_bottom, R.id.action_save);
        awaitToast();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "My pictures");
        assertEquals(1, folder.listFiles().length);
        assertEquals(draw.getString(R.string.image_saved).replace("$", "My pictures"), ShadowToast.getTextOfLatestToast());
        NotificationManager nm = (NotificationManager) draw.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void shareSendsThePictureThroughTheFileProvider() throws Exception {
        grant();
        // Installs a package with that name so the direct-share item has a target to address.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        DrawActivity draw = draw("Shared text");

        item(draw, R.id.toolbar_bottom, R.id.action_share);
        // Generic sharing opens a chooser wrapping an image/png send whose stream URI uses the
        // app's provider authority. The file behind it sits under DCIM/MERSAL_SHARE, named by the
        // URI's last path segment.
        Intent chooser = shadowOf(draw).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", sent.getType());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.brasatia.rasail.provider", stream.getAuthority());
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "MERSAL_SHARE/" + stream.getLastPathSegment()).length() > 0);

        item(draw, R.id.toolbar_bottom, R.id.action_share_whats);
        // The direct item sends ACTION_SEND addressed to the installed package, with no chooser.
        Intent direct = shadowOf(draw).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, direct.getAction());
        assertEquals("com.whatsapp", direct.getPackage());

        item(draw, R.id.toolbar_bottom, R.id.action_share_fb);
        // The third share item also goes through a chooser, and sharing leaves the draw screen
        // open.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(draw).getNextStartedActivity().getAction());
        assertFalse(draw.isFinishing());
    }
}
