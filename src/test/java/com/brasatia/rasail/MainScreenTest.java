/*
 * Robolectric tests drive MainActivity and the screens it starts (settings, upgrade, topic setup
 * and notification screens) through intents, drawer and toolbar menu items, tabs, back presses and
 * dialog buttons. Each test then checks the results in the default SharedPreferences, the Firebase
 * database, the notification manager's shadow, the shown dialogs and the next activity the
 * application started. setUp points AppUtil's static context fields at each test's fresh
 * application before any activity is built. The main() helper builds and resumes an activity from
 * an intent. started() takes started activities one at a time in the order they were started, so
 * tests read them in the same order their actions produced them.
 */
package com.brasatia.rasail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brasatia.rasail.data.MsgModel;
import com.brasatia.rasail.data.TopicModel;
import com.brasatia.rasail.fragment.CatsFragment;
import com.brasatia.rasail.fragment.NewPostFragment;
import com.brasatia.rasail.fragment.ShareFragment;
import com.brasatia.rasail.repository.DataRepository;
import com.brasatia.rasail.util.AppUtil;
import com.brasatia.rasail.util.NotificationHelper;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Issue 7: the main screen and the small screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The Robolectric application for the current test, reassigned in setUp because Robolectric
     * creates a new one for every test.
     */
    private Application app;
    /**
     * The default preferences the app code writes to, so assertions can read the keys the screens
     * under test set.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // AppUtil holds the context in static fields, so they must be re-pointed at each test's
        // new application before activities are built, or they would keep the previous test's
        // application.
        AppUtil.appContext = app;
        // This cast throws ClassCastException unless the manifest's application class is
        // UILApplication.
        AppUtil.app = (UILApplication) app;
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * Builds MainActivity from the given intent and takes it through create, start and resume with
     * setup(), then idles 300 through AppRunner before returning, so the work started in onCreate
     * has a chance to show its dialogs and fragments.
     */
    private MainActivity main(Intent intent) {
        // Action-only intents such as "ACTION_SHOW_NEW" get MainActivity as their target so they
        // reach it as if routed there. An intent that already names a component keeps it.
        if (intent.getComponent() == null) intent.setClass(app, MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        AppRunner.idle(300);
        return main;
    }

    /**
     * Takes the next intent from the application's queue of started activities, or null when the
     * queue is empty. Each call removes the intent it returns.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Reads the standard alert message view. It throws NullPointerException for a dialog that has
     * no android.R.id.message view, such as one with only a custom layout.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * True only if a dialog that is still showing has a message view whose text equals text
     * exactly. Dialogs that were dismissed are skipped even though ShadowDialog still lists them.
     */
    private static boolean shown(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            if (dialog.isShowing() && message != null && text.equals(message.getText().toString())) return true;
        }
        return false;
    }

    /**
     * Works only for support AlertDialogs, which the cast requires. which is one of the
     * DialogInterface.BUTTON_* constants. The idle lets the click's handlers run before the caller
     * asserts.
     */
    private static void click(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        AppRunner.idle(300);
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null if the tree has
     * none. It is used to reach the input field inside the feedback dialog's custom layout.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The same depth-first search as editText, but for the first RecyclerView, so a tab's list can
     * be found without knowing the page layout's ids.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Clicks are simulated through performIdentifierAction on this menu, which runs the navigation
     * view's item listener as a tap would.
     */
    private static Menu drawerMenu(Activity main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
    }

    /**
     * Fails the test unless container holds a ShareFragment, then returns the text of its
     * msg_editor field.
     */
    private static String editorText(MainActivity main, int container) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(container);
        assertTrue(fragment instanceof ShareFragment);
        return ((EditText) fragment.getView().findViewById(R.id.msg_editor)).getText().toString();
    }

    @Test
    public void tabsFromTheAppStart() throws Exception {
        MainActivity main = AppRunner.launchMain();
        ViewPager pager = main.findViewById(R.id.pager);
        TabLayout tabs = main.findViewById(R.id.tabs);
        // The launch lands on index 4, the last of the five pages.
        assertEquals(4, pager.getCurrentItem());
        assertEquals(5, tabs.getTabCount());
        // Tabs use a custom view that holds an icon and an android.R.id.text1 title, and the first
        // tab is titled with the user-posts string.
        View first = tabs.getTabAt(0).getCustomView();
        assertNotNull(first.findViewById(R.id.tab_icon));
        assertEquals(main.getString(R.string.action_user_posts_txt),
                ((TextView) first.findViewById(android.R.id.text1)).getText().toString());

        // Scrolling a list down hides the bars, scrolling back up shows them.
        tabs.getTabAt(3).select();
        AppRunner.idle(500);
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so this
        // tag finds the fragment of page 3.
        RecyclerView list = findList(main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":3").getView());
        View toolbar = main.findViewById(R.id.tool_bar);
        // Four 40-pixel steps scroll down 160 pixels, which should push the toolbar up to a
        // negative translation.
        for (int i = 0; i < 4; i++) {
            list.scrollBy(0, 40);
            AppRunner.idle(100);
        }
        assertTrue(toolbar.getTranslationY() < 0);
        for (int i = 0; i < 4; i++) {
            list.scrollBy(0, -40);
            AppRunner.idle(100);
        }
        // The extra idle lets the show animation finish, so the translation is back at 0 within
        // 0.01.
        AppRunner.idle(500);
        assertEquals(0f, toolbar.getTranslationY(), 0.01f);

        tabs.getTabAt(0).select();
        AppRunner.idle(1000);
        assertEquals(0, pager.getCurrentItem());
        // On page 0 the floating button shows and a help dialog opens. On page 2 the button is
        // GONE.
        assertEquals(View.VISIBLE, main.findViewById(R.id.fab).getVisibility());
        assertEquals(main.getString(R.string.user_posts_help_txt), message(ShadowDialog.getLatestDialog()));
        tabs.getTabAt(2).select();
        AppRunner.idle(1000);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, main.findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void articleLinkAndCategoryFromTheAppStart() throws Exception {
        // An App Links launch: the splash hands the link on, and the main screen opens the message
        // named by its id in the edit-and-share screen.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://articles.example/msg?id=28112"));
        // App Links launch data is a bundle under "al_applink_data" whose "target_url" repeats the
        // link, so the splash can pass the link on.
        Bundle appLinkData = new Bundle();
        appLinkData.putString("target_url", "https://articles.example/msg?id=28112");
        link.putExtra("al_applink_data", appLinkData);
        link.setClass(app, SplashActivity.class);
        // Starts from SplashActivity and waits, up to the 60_000 limit passed to AppRunner, until
        // a MainActivity appears.
        MainActivity main = (MainActivity) AppRunner.startUntil(link, MainActivity.class, 60_000);
        AppRunner.idle(500);
        // The expected editor text is the stored text of message 28112, the id given in the link.
        assertEquals("\u0642\u0644\u0628\u064a \u064a\u0633\u0643\u0646\u0647 \u0634\u062e\u0635 \u0648\u0627\u062d\u062f\u060c \u0648\u0647\u0648 \u0623\u0646\u062a",
                editorText(main, R.id.main_content));

        // A category notification's intent opens that category's list over the tabs.
        MainActivity category = main(new Intent("ACTION_SHOW_CATEGORY").putExtra("cat_id", "1"));
        assertTrue(category.getSupportFragmentManager().findFragmentById(R.id.main_content)
                instanceof com.brasatia.rasail.fragment.MsgListFragment);
    }

    @Test
    public void drawerHeaderAndItems() {
        // Writes the user total before launch, so the header reads 12345 and shows it with
        // grouping as "12,345".
        FirebaseDatabase.getInstance().getReference().child("users_total_com_brasatia_rasail").setValue(12345L);
        MainActivity main = main(new Intent());
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals("12,345", ((TextView) nav.getHeaderView(0).findViewById(R.id.titleTxt)).getText().toString());
        // The default 0 makes the check fail unless the screen cached the total under users_total.
        assertEquals(12345L, prefs.getLong("users_total", 0));

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START);
        AppRunner.idle(500);
        // The settings item starts SettingsActivity with stype 1 and closes the drawer.
        drawerMenu(main).performIdentifierAction(R.id.action_settings, 0);
        AppRunner.idle(500);
        Intent settings = started();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(1, settings.getIntExtra("stype", 0));
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void menuItemsAndFab() {
        MainActivity main = main(new Intent());
        Menu menu = drawerMenu(main);
        // The draw item starts DrawActivity right away, so started() is read with no idle first.
        menu.performIdentifierAction(R.id.action_draw, 0);
        assertEquals(DrawActivity.class.getName(), started().getComponent().getClassName());

        menu.performIdentifierAction(R.id.action_edit, 0);
        AppRunner.idle(300);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof ShareFragment);
        // Each opened fragment is popped before the next item is tried, so every check sees the
        // fragment that item opened in main_content.
        main.onBackPressed();
        AppRunner.idle(300);
        menu.performIdentifierAction(R.id.action_cats, 0);
        AppRunner.idle(300);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof CatsFragment);
        main.onBackPressed();
        AppRunner.idle(300);
        main.findViewById(R.id.fab).performClick();
        AppRunner.idle(300);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof NewPostFragment);
        main.onBackPressed();
        AppRunner.idle(300);

        // Feedback sends an ACTION_SEND whose text holds the store path with the app's package id.
        menu.performIdentifierAction(R.id.action_feedback, 0);
        Intent share = started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.brasatia.rasail"));

        // Contact-us shows a dialog with an input field. Its positive button wraps a
        // message/rfc822 email holding the typed text in a chooser.
        menu.performIdentifierAction(R.id.action_contactus, 0);
        AppRunner.idle(300);
        AlertDialog feedback = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(feedback.getWindow().getDecorView()).setText("hello");
        click(feedback, DialogInterface.BUTTON_POSITIVE);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("hello"));

        menu.performIdentifierAction(R.id.action_theme, 0);
        AppRunner.idle(300);
        // The theme item switches the "themes" preference from its default "0" to "1".
        assertEquals("1", prefs.getString("themes", "0"));
    }

    @Test
    public void backClosesDrawerPopsGoesToLastTabThenAsksToExit() {
        MainActivity main = main(new Intent());
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        ViewPager pager = main.findViewById(R.id.pager);
        drawer.openDrawer(Gravity.START);
        AppRunner.idle(500);
        // Back undoes one layer at a time: an open drawer closes, then a back-stack fragment is
        // popped (count 0), then a page other than 4 jumps to 4, and only then does the exit
        // dialog appear.
        main.onBackPressed();
        AppRunner.idle(500);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        drawerMenu(main).performIdentifierAction(R.id.action_edit, 0);
        AppRunner.idle(300);
        main.onBackPressed();
        AppRunner.idle(300);
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        pager.setCurrentItem(1);
        // No idle is needed here because the jump from page 1 to page 4 happens within
        // onBackPressed.
        main.onBackPressed();
        assertEquals(4, pager.getCurrentItem());

        main.onBackPressed();
        AppRunner.idle(300);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.exit_confirm_text), message(exit));
        // The neutral button opens the "support_us_frg" dialog fragment. Its first row opens the
        // store page, marks the app rated and finishes the activity.
        click(exit, DialogInterface.BUTTON_NEUTRAL);
        DialogFragment support = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("support_us_frg");
        ListView choices = support.getDialog().findViewById(R.id.listView1);
        choices.performItemClick(null, 0, 0);
        AppRunner.idle(300);
        assertEquals(Uri.parse("market://details?id=com.brasatia.rasail"), started().getData());
        assertTrue(prefs.getBoolean("is_rated", false));
        assertTrue(main.isFinishing());

        // A new MainActivity reads the same preferences. Its positive exit button raises
        // exit_count from the default 0 to 1 and finishes.
        MainActivity again = main(new Intent());
        again.onBackPressed();
        AppRunner.idle(300);
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, prefs.getInt("exit_count", 0));
        assertTrue(again.isFinishing());
    }

    @Test
    public void oneTimeDialogsAndNewMessagesDialog() {
        MainActivity main = main(new Intent());
        // On first launch the latest dialog is the what's-new dialog. Its resetBtn records the
        // "whats_new_7" flag.
        Dialog whatsNew = ShadowDialog.getLatestDialog();
        whatsNew.findViewById(R.id.resetBtn).performClick();
        assertTrue(prefs.getBoolean("whats_new_7", false));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The loop finds the update-anytime dialog by its message, whatever order the dialogs
            // were shown in. Checking dialog != whatsNew first means message() is never called on
            // the what's-new dialog.
            if (dialog != whatsNew && main.getString(R.string.update_anytime_message).equals(message(dialog)))
                click(dialog, DialogInterface.BUTTON_POSITIVE);
        }
        assertTrue(prefs.getBoolean("update_anytime", false));

        // A local "UPDATE_SUCCESS" broadcast with EXTRA_TAG 3 produces the new-messages dialog,
        // with 3 filled into the format string.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("UPDATE_SUCCESS").putExtra("EXTRA_TAG", 3));
        AppRunner.idle(300);
        Dialog newMessages = ShadowDialog.getLatestDialog();
        assertEquals(String.format(main.getString(R.string.new_messages_available), 3), message(newMessages));
        // Accepting it moves the pager to page 2 and then opens the dialog about turning
        // notifications off. Accepting that records notification_dialog_shown.
        click(newMessages, DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        Dialog notification = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.you_can_turn_notification_off), message(notification));
        click(notification, DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean("notification_dialog_shown", false));
    }

    @Test
    public void intentsTheMainScreenHandles() {
        // The update notification's settings action: it names the notification to cancel.
        NotificationHelper.showNotification(app, "t", "c", "ACTION_SHOW_NEW", "1");
        NotificationManager nm = (NotificationManager) app.getSystemService(NotificationManager.class);
        android.app.Notification posted = shadowOf(nm).getNotification(15);
        Intent settingsAction = shadowOf(posted.actions[0].actionIntent).getSavedIntent();
        // The default -1 would not name the posted notification, so a size of 0 after this launch
        // shows the id came from the action.
        main(new Intent("ACTION_SHOW_SETTINGS").putExtra("not_id", settingsAction.getIntExtra("not_id", -1)));
        assertEquals(0, shadowOf(nm).size());
        assertEquals(SettingsActivity.class.getName(), started().getComponent().getClassName());

        // ACTION_SHOW_NEW selects page 2.
        MainActivity main = main(new Intent("ACTION_SHOW_NEW"));
        assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());

        // ACTION_VIEW_MESSAGE shows EXTRA_TEXT as a dialog message.
        main(new Intent("ACTION_VIEW_MESSAGE").putExtra(Intent.EXTRA_TITLE, "T").putExtra(Intent.EXTRA_TEXT, "the text"));
        assertTrue(shown("the text"));

        // Plain-text ACTION_SEND stores the shared text under "shared_text".
        main(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "shared"));
        assertEquals("shared", prefs.getString("shared_text", null));

        // An article link whose message is not stored here is fetched from the database.
        MsgModel msg = new MsgModel();
        msg.id = "777";
        msg.msg = "from the database";
        // Message 777 is written only to the Firebase messages node, so the editor can only show
        // its text if the screen fetches it from there.
        DataRepository.getMessagesRef().child("777").setValue(msg);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://articles.example/getarticle.jsp?id=777"));
        Bundle appLinkData = new Bundle();
        appLinkData.putString("target_url", "https://articles.example/getarticle.jsp?id=777");
        link.putExtra("al_applink_data", appLinkData);
        main = main(link);
        assertEquals("from the database", editorText(main, R.id.main_content));

        // The same link reaching a main screen that is already running from a plain start.
        org.robolectric.android.controller.ActivityController<MainActivity> running =
                Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        AppRunner.idle(300);
        // newIntent delivers the link to an activity that is already resumed, through onNewIntent
        // rather than onCreate.
        running.newIntent(link);
        AppRunner.idle(300);
        assertEquals("from the database", editorText(running.get(), R.id.main_content));

        // An article link whose id is empty still opens the main screen.
        Intent noId = new Intent(Intent.ACTION_VIEW, Uri.parse("https://articles.example/getarticle.jsp?id="));
        Bundle noIdData = new Bundle();
        noIdData.putString("target_url", "https://articles.example/getarticle.jsp?id=");
        noId.putExtra("al_applink_data", noIdData);
        // With an empty id the activity must not finish itself.
        assertFalse(main(noId).isFinishing());
    }

    @Test
    public void settingsChangeTakesEffect() {
        // stype 1 opens the preferences page inside R.id.container as a framework
        // android.app.Fragment, which is why getFragmentManager is used instead of the support
        // manager.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class).putExtra("stype", 1)).setup().get();
        AppRunner.idle(300);
        android.app.Fragment fragment = settings.getFragmentManager().findFragmentById(R.id.container);
        ListView list = fragment.getView().findViewById(android.R.id.list);
        // Row 0 is the notifications category, row 1 its on/off switch.
        list.performItemClick(null, 1, 1);
        // The default true means this assertion passes only if the click stored false.
        assertFalse(prefs.getBoolean("notifications_new_message", true));
        NotificationHelper.showNotification(app, "t", "c", "ACTION_SHOW_NEW", "1");
        // Once the switch is off, showNotification posts nothing.
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).size());

        // The home (up) item finishes SettingsActivity.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void upgradePromptOnlyAboveVersion7() {
        // A stored version of 7 starts no UpgradeActivity. A null next intent is accepted because
        // nothing else may have been started.
        prefs.edit().putInt("curr_app_ver", 7).commit();
        main(new Intent());
        Intent next = started();
        assertTrue(next == null || !UpgradeActivity.class.getName().equals(next.getComponent().getClassName()));

        // A stored version of 8, with a message, starts UpgradeActivity, which shows that message
        // in update_msg.
        prefs.edit().putInt("curr_app_ver", 8).putString("curr_app_msg", "Please update").commit();
        main(new Intent());
        next = started();
        assertEquals(UpgradeActivity.class.getName(), next.getComponent().getClassName());
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, next).setup().get();
        assertEquals("Please update", ((TextView) upgrade.findViewById(R.id.update_msg)).getText().toString());
        // The store button opens the store URI, and the cancel button finishes the screen.
        upgrade.findViewById(R.id.go_to_play_btn).performClick();
        assertEquals(Uri.parse("market://details?id=com.brasatia.rasail"), started().getData());
        upgrade.findViewById(R.id.update_cancel).performClick();
        assertTrue(upgrade.isFinishing());
        // The closed screen is not kept as the app-wide context.
        assertTrue(AppUtil.appContext != upgrade);
    }

    @Test
    public void topicPickerSavesChoicesOnNext() {
        // Signs in anonymously so getCurrentUser() is not null and the topics can be saved under
        // this uid.
        FirebaseAuth.getInstance().signInAnonymously();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        TopicModel kept = new TopicModel("img", "kept");
        kept.topic_id = "t1";
        kept.selected = true;
        TopicModel dropped = new TopicModel("img", "dropped");
        dropped.topic_id = "t2";
        // Only "dropped" is saved to the repository. It arrives through the broadcasts below
        // without being marked selected.
        DataRepository.saveTopic(dropped);

        MainActivity main = main(new Intent());
        // openRegistration starts SetupActivity, which is then built from that same intent.
        main.openRegistration();
        Intent next = started();
        assertEquals(SetupActivity.class.getName(), next.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<SetupActivity> screen =
                Robolectric.buildActivity(SetupActivity.class, next).setup();
        SetupActivity setup = screen.get();
        // Left and come back to: each choice still arrives once.
        screen.pause().stop().restart().resume();
        AppRunner.idle(300);
        LocalBroadcastManager.getInstance(setup).sendBroadcast(new Intent("TOPIC_ADDED").putExtra("topic", (android.os.Parcelable) kept));
        LocalBroadcastManager.getInstance(setup).sendBroadcast(new Intent("TOPIC_ADDED").putExtra("topic", (android.os.Parcelable) dropped));
        AppRunner.idle(300);
        // The kept topic unselected, then selected again before "next": the last choice stands.
        kept.selected = false;
        // sendBroadcastSync delivers at once, so each change of kept.selected is seen before the
        // next one. The final state is selected.
        LocalBroadcastManager.getInstance(setup).sendBroadcastSync(new Intent("TOPIC_ADDED").putExtra("topic", (android.os.Parcelable) kept));
        kept.selected = true;
        LocalBroadcastManager.getInstance(setup).sendBroadcastSync(new Intent("TOPIC_ADDED").putExtra("topic", (android.os.Parcelable) kept));
        // One selected topic remains: t1 with its last value, true, and t2 is not counted.
        assertEquals(1, setup.selectedTopics.size());
        shadowOf(setup).clickMenuItem(R.id.action_next);
        AppRunner.idle(300);

        // AppRunner.read fetches the user-topics node that action_next wrote. t1 is there and t2
        // is not.
        DataSnapshot topics = AppRunner.read(DataRepository.getUserTopicsRef(uid));
        assertTrue(topics.hasChild("t1"));
        assertFalse(topics.hasChild("t2"));

        // The toolbar's up arrow closes the picker.
        shadowOf(setup).clickMenuItem(android.R.id.home);
        assertTrue(setup.isFinishing());
    }

    @Test
    public void notificationActivityDismissesTheNotification() {
        NotificationHelper.showNotification(app, "t", "c", "ACTION_SHOW_NEW", "1");
        NotificationManager nm = (NotificationManager) app.getSystemService(NotificationManager.class);
        // The notification is posted under id 15, and the "rowid" extra with 15 names it to
        // NotificationActivity.
        assertEquals(1, shadowOf(nm).size());
        Activity activity = Robolectric.buildActivity(NotificationActivity.class,
                new Intent(app, NotificationActivity.class).putExtra("rowid", 15)).setup().get();
        // NotificationActivity cancels that notification during setup and finishes itself.
        assertEquals(0, shadowOf(nm).size());
        assertTrue(activity.isFinishing());
    }
}
