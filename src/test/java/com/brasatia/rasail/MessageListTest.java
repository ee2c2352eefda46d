/*
 * Robolectric tests launch the app through AppRunner and exercise its message lists: category,
 * new, top, search, user posts and tag lists, plus the topic picker and the font sheet. Helpers
 * lay out each RecyclerView at a fixed 480 by 2400 pixels so its first rows bind, then read rows
 * straight from the adapter's items list and reach card views by adapter position. list() is
 * called again after any data change, so card() finds freshly bound holders. Results are checked
 * in the local MessageRepository, in the Firebase database through AppRunner.read, in AppUtil
 * preferences, and in toasts, the clipboard and started intents.
 */
package com.brasatia.rasail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.TextView;

import com.brasatia.rasail.data.MsgModel;
import com.brasatia.rasail.data.RateUsModel;
import com.brasatia.rasail.data.RecyclerItem;
import com.brasatia.rasail.data.SupportUsModel;
import com.brasatia.rasail.db.MessageRepository;
import com.brasatia.rasail.fragment.ArticlePagerFragment;
import com.brasatia.rasail.fragment.HomeFragment;
import com.brasatia.rasail.fragment.MessageListFragment;
import com.brasatia.rasail.fragment.MsgListFragment;
import com.brasatia.rasail.fragment.ShareFragment;
import com.brasatia.rasail.repository.DataRepository;
import com.brasatia.rasail.util.AppConstants;
import com.brasatia.rasail.util.AppUtil;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Message lists (MsgListFragment): category, new, search, card actions, user posts, topics, font sheet. */
@RunWith(RobolectricTestRunner.class)
public class MessageListTest {

    /** Lays the list out tall enough to show its first rows (RecyclerView binds only what shows). */
    static RecyclerView list(Fragment f, int id) {
        // The exact measure specs make the RecyclerView lay out 2400 pixels of rows regardless of
        // the window. Calling this again after the data changes binds the new rows.
        RecyclerView rv = f.getView().findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2400);
        return rv;
    }

    static List<RecyclerItem> rows(RecyclerView rv) {
        // Returns the adapter's own items list, which holds every row type (support and rate
        // cards, posts, messages). Casting throws for any other adapter.
        return ((com.brasatia.rasail.adapter.MessageItemListAdapter) rv.getAdapter()).items;
    }

    /**
     * Keeps only MsgModel rows, so counts such as the page size are not thrown off by non-message
     * rows.
     */
    static List<MsgModel> messages(RecyclerView rv) {
        List<MsgModel> list = new ArrayList<>();
        for (RecyclerItem item : rows(rv)) if (item instanceof MsgModel) list.add((MsgModel) item);
        return list;
    }

    /**
     * Throws NullPointerException if the position is not laid out. In these tests position 1 is
     * the first card.
     */
    static View card(RecyclerView rv, int adapterPosition) {
        return rv.findViewHolderForAdapterPosition(adapterPosition).itemView;
    }

    static String text(View card) {
        return ((TextView) card.findViewById(R.id.item_text)).getText().toString();
    }

    static Fragment content(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /**
     * Returns the first fragment of the given type among the manager's fragments, or null if there
     * is none.
     */
    static Fragment page(MainActivity main, Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        return null;
    }

    /**
     * Selects the page, idles 1000 so it is created, then returns the MsgListFragment whose
     * "msg_type" argument matches, or null if none matches.
     */
    static MsgListFragment tab(MainActivity main, int tab, int msgType) {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(tab);
        AppRunner.idle(1000);
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof MsgListFragment && f.getArguments().getInt("msg_type") == msgType) return (MsgListFragment) f;
        return null;
    }

    static void menu(MainActivity main, int id) {
        ((Toolbar) main.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(id, 0);
        AppRunner.idle(800);
    }

    /** Opens a category from the categories tab as a user taps it; the row at position is category "1". */
    static MsgListFragment openCategory(MainActivity main, int position) {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
        AppRunner.idle(1000);
        RecyclerView cats = list(page(main, HomeFragment.class), R.id.posts_cats);
        card(cats, position).findViewById(R.id.cv).performClick();
        AppRunner.idle(1000);
        return (MsgListFragment) content(main);
    }

    @Test
    public void categoryAndNewListsPageFromTheLocalDatabase() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MainActivity main = AppRunner.launchMain();
        // 40 more messages in category 1 than the bundled 4, so the list needs a second page.
        List<MsgModel> more = new ArrayList<>();
        // The ids 30001 to 30040 are higher than the bundled messages' ids, so they fill the whole
        // first page. Card 1 shows the highest, "extra 40".
        for (int i = 1; i <= 40; i++) {
            MsgModel m = new MsgModel();
            m.id = Integer.toString(30000 + i);
            m.msg = "extra " + i;
            m.cat_id = "1";
            more.add(m);
        }
        MessageRepository.insertMessages(more, context);

        MsgListFragment category = openCategory(main, 1);
        assertEquals("1", category.getArguments().getString("cat_id"));
        RecyclerView rv = list(category, R.id.msg_id);
        assertEquals(AppConfig.pageSize, messages(rv).size());
        assertEquals("extra 40", text(card(rv, 1)));
        // The card's category label shows the name stored for category 1.
        assertEquals("رسائل حب", ((TextView) card(rv, 1).findViewById(R.id.msg_cat)).getText().toString());

        // Reaching the load-more row at the end brings the next page, older messages, no repeats.
        rv.scrollToPosition(rows(rv).size() - 1);
        list(category, R.id.msg_id);
        AppRunner.idle(500);
        List<MsgModel> all = messages(rv);
        // 40 added plus the 4 bundled messages gives 44. The last row is the oldest message,
        // 28111.
        assertEquals(44, all.size());
        assertEquals("28111", all.get(43).id);

        // The New tab lists the messages marked new, with the new badge.
        main.onBackPressed();
        AppRunner.idle(500);
        RecyclerView news = list(tab(main, 2, 4), R.id.msg_id);
        // The New list must hold exactly as many messages as the repository marks new, and at
        // least one.
        assertEquals(MessageRepository.getNewMessages(context).size(), messages(news).size());
        assertTrue(messages(news).size() > 0);
        assertEquals(View.VISIBLE, card(news, 1).findViewById(R.id.is_new).getVisibility());

        // The Top tab lists the top ids the setup marked, in their order.
        RecyclerView top = list(tab(main, 1, 3), R.id.msg_id);
        // The ids joined with a leading space each must equal the msg_top_10 resource with a space
        // in front, so the resource holds the top ids in display order, separated by spaces.
        String shown = "";
        for (MsgModel m : messages(top)) shown += " " + m.id;
        assertEquals(" " + main.getString(R.string.msg_top_10), shown);
        assertEquals(View.VISIBLE, card(top, 1).findViewById(R.id.is_top).getVisibility());
    }

    @Test
    public void searchListsAndHighlightsTheWordAndPagesThroughTheResults() throws Exception {
        MainActivity main = AppRunner.launchMain();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
        AppRunner.idle(1000);
        menu(main, R.id.action_search);
        Fragment search = content(main);
        // The search list is opened in main_content with msg_type 6.
        assertEquals(6, search.getArguments().getInt("msg_type"));

        Menu items = ((Toolbar) main.findViewById(R.id.tool_bar)).getMenu();
        SearchView box = null;
        // If more than one item has a SearchView, the last one wins. The test needs only that one
        // exists.
        for (int i = 0; i < items.size(); i++)
            if (items.getItem(i).getActionView() instanceof SearchView) box = (SearchView) items.getItem(i).getActionView();
        assertNotNull(box);
        // Passing true submits the query, as pressing search would.
        box.setQuery("صباح", true);
        AppRunner.idle(500);

        RecyclerView rv = list(search, R.id.msg_id);
        // 28113, 28121, 28122, 28123 and 28402 hold the word, oldest first.
        assertEquals(5, messages(rv).size());
        assertEquals("28113", messages(rv).get(0).id);
        CharSequence shown = ((TextView) card(rv, 1).findViewById(R.id.item_text)).getText();
        // Exactly one foreground colour span must exist, and it must cover just the searched word.
        ForegroundColorSpan[] marks = ((Spanned) shown).getSpans(0, shown.length(), ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals("صباح", shown.subSequence(((Spanned) shown).getSpanStart(marks[0]), ((Spanned) shown).getSpanEnd(marks[0])).toString());

        // A word with a quote is searched as text, not as SQL.
        box.setQuery("it's", true);
        AppRunner.idle(500);
        // A query containing an apostrophe returns zero results instead of failing.
        assertEquals(0, messages(list(search, R.id.msg_id)).size());
        box.setQuery("صباح", true);
        AppRunner.idle(500);

        // Tapping a result opens the pager over the same results, at that message.
        rv = list(search, R.id.msg_id);
        // Card position 2 is the second result, so the pager opens at page index 1 of the same 5
        // results.
        card(rv, 2).findViewById(R.id.cv).performClick();
        AppRunner.idle(1000);
        ArticlePagerFragment pager = (ArticlePagerFragment) content(main);
        ViewPager pages = pager.getView().findViewById(R.id.pager);
        assertEquals(5, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void cardActionsCopyShareFavouriteBookmarkFormatDrawAndEdit() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MainActivity main = AppRunner.launchMain();
        MsgListFragment category = openCategory(main, 1);
        RecyclerView rv = list(category, R.id.msg_id);
        // Position 2 is the second message of category 1. message holds that row's model for the
        // repository checks.
        View card = card(rv, 2);
        MsgModel message = (MsgModel) rows(rv).get(2);
        String original = message.msg;

        // A pressed button takes the pressed colour of the theme tint.
        View copy = card.findViewById(R.id.btn_copy);
        // In the pressed state the image tint resolves to MAGENTA.
        copy.setPressed(true);
        assertEquals(android.graphics.Color.MAGENTA,
                ((android.widget.ImageView) copy).getImageTintList().getColorForState(copy.getDrawableState(), 0));
        copy.setPressed(false);
        card.findViewById(R.id.btn_copy).performClick();
        AppRunner.idle(300);
        assertEquals(main.getString(R.string.msg_copied), ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy shows the msg_copied toast and puts the message's text on the clipboard.
        assertEquals(original, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The first share tap shows the share buttons, the second shares through the chooser.
        // WhatsApp and Facebook are not installed here, so their buttons stay hidden.
        card.findViewById(R.id.btn_share).performClick();
        AppRunner.idle(800);
        assertEquals(View.VISIBLE, card.findViewById(R.id.btn_share_msn).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.btn_share_whats).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.btn_share_fb).getVisibility());
        // The second tap on share starts a chooser whose inner intent carries the unchanged text.
        card.findViewById(R.id.btn_share).performClick();
        AppRunner.idle(300);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(original, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // Each tap on set_fav toggles isFav in the local repository, true and then false.
        card.findViewById(R.id.set_fav).performClick();
        AppRunner.idle(300);
        assertTrue(MessageRepository.getMessage(context, message.id).isFav);
        card.findViewById(R.id.set_fav).performClick();
        AppRunner.idle(300);
        assertTrue(!MessageRepository.getMessage(context, message.id).isFav);

        // One bookmark per category: marking a second card moves it there.
        card(rv, 1).findViewById(R.id.btn_bookmark).performClick();
        card.findViewById(R.id.btn_bookmark).performClick();
        AppRunner.idle(300);
        assertEquals(Integer.parseInt(message.id), AppUtil.getIntPref("1_1", 0));
        assertTrue(!((MsgModel) rows(rv).get(1)).isBookmark);

        // Edit's first tap shows format and draw; format's choice replaces the card's text.
        card.findViewById(R.id.btn_edit).performClick();
        AppRunner.idle(800);
        card.findViewById(R.id.btn_format).performClick();
        AppRunner.idle(500);
        // Format opens the "decor_frg" dialog. Its item 1 is a variant whose text differs from the
        // original.
        DialogFragment format = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("decor_frg");
        ListView variants = format.getDialog().findViewById(R.id.list_view);
        String variant = (String) variants.getAdapter().getItem(1);
        assertTrue(!variant.equals(original));
        variants.performItemClick(null, 1, 1);
        AppRunner.idle(500);
        // The list is laid out again so the rebound card at position 2 shows the chosen variant.
        assertEquals(variant, text(card(list(category, R.id.msg_id), 2)));

        card.findViewById(R.id.btn_draw).performClick();
        AppRunner.idle(300);
        Intent draw = shadowOf(main).getNextStartedActivity();
        assertEquals(DrawActivity.class.getName(), draw.getComponent().getClassName());
        // Draw passes the card's current text, the variant, as the "msg" extra.
        assertEquals(variant, draw.getStringExtra("msg"));

        // Another tap on edit opens the ShareFragment in main_content.
        card.findViewById(R.id.btn_edit).performClick();
        AppRunner.idle(800);
        assertTrue(content(main) instanceof ShareFragment);
    }

    /** Stores approved posts 1..count, newest last, each with its tag "tag<i>" if tagged. */
    private static void posts(int count, boolean tagged) {
        // Writes directly to the "posts" node before launch, with likes at 0 and approved set to
        // true.
        DatabaseReference posts = FirebaseDatabase.getInstance().getReference().child("posts");
        for (int i = 1; i <= count; i++) {
            Map<String, Object> post = new HashMap<>();
            post.put("msg", "post " + i);
            post.put("display_name", "writer " + i);
            post.put("email", "w" + i + "@mail.example");
            post.put("img", "0");
            post.put("likes", 0);
            post.put("approved", true);
            // create_date rises with i, so post count is the newest post.
            post.put("create_date", 1700000000000L + i);
            if (tagged) {
                Map<String, Object> tags = new HashMap<>();
                tags.put("tag" + i, true);
                post.put("tags", tags);
            }
            // Stored posts carry their key as id, as DataRepository.savePost writes them.
            DatabaseReference ref = posts.push();
            post.put("id", ref.getKey());
            ref.setValue(post);
        }
    }

    /**
     * Two tagged posts: newest first means card 1 shows "post 2" by "writer 2", with tag "tag2".
     */
    @Test
    public void userPostsNewestFirstWithLikeAndTag() throws Exception {
        posts(2, true);
        MainActivity main = AppRunner.launchMain();
        MsgListFragment userPosts = tab(main, 0, 22);
        RecyclerView rv = list(userPosts, R.id.msg_id);
        View card = card(rv, 1);
        assertEquals("post 2", text(card));
        assertEquals("writer 2", ((TextView) card.findViewById(R.id.author)).getText().toString());

        String id = ((com.brasatia.rasail.data.UserPostModel) rows(rv).get(1)).id;
        // A like raises the count from 0 to 1 on the card, in the "like_<id>" preference and in
        // the post's likes node.
        card.findViewById(R.id.btn_like).performClick();
        AppRunner.idle(1000);
        assertEquals("1", ((TextView) card(list(userPosts, R.id.msg_id), 1).findViewById(R.id.post_likes)).getText().toString());
        assertTrue(AppUtil.getBooleanPref("like_" + id, false));
        assertEquals(1L, ((Number) AppRunner.read(DataRepository.getPostsRef().child(id).child("likes")).getValue()).longValue());

        RecyclerView tags = card(list(userPosts, R.id.msg_id), 1).findViewById(R.id.items_list);
        // The inner tags list is laid out separately so its first tag view exists to be clicked.
        tags.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        tags.layout(0, 0, 480, 100);
        tags.getChildAt(0).findViewById(R.id.tag_text).performClick();
        AppRunner.idle(800);
        Fragment tagList = content(main);
        assertTrue(tagList instanceof MessageListFragment);
        // A tag opens a MessageListFragment with msg_type 10 and the tag as its cat_id.
        assertEquals(10, tagList.getArguments().getInt("msg_type"));
        assertEquals("tag2", tagList.getArguments().getString("cat_id"));
    }

    @Test
    public void postCardScrolledOnBeforeItsLikeResultShowsTheLikeButton() throws Exception {
        // Twelve posts in a list only 600 pixels tall, so scrolling has to recycle card views.
        posts(12, false);
        MainActivity main = AppRunner.launchMain();
        RecyclerView rv = tab(main, 0, 22).getView().findViewById(R.id.msg_id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 600);
        View card = card(rv, 1);
        RecyclerView.ViewHolder holder = rv.getChildViewHolder(card);
        // No idle runs between the tap and the scrolling, so the like's result is still pending
        // while the holder is reused.
        card.findViewById(R.id.btn_like).performClick();
        assertEquals(View.VISIBLE, card.findViewById(R.id.like_loading).getVisibility());

        // Before the like result arrives, the list scrolls on and the card is reused for another post.
        for (int step = 0; step < 60 && !(card.getParent() != null && holder.getAdapterPosition() > 1); step++) {
            rv.scrollBy(0, 80);
        }
        assertTrue(holder.getAdapterPosition() > 1);
        // The reused card shows the like button and count and hides the spinner, so the pending
        // like's loading state did not carry over to the other post.
        assertEquals(View.VISIBLE, card.findViewById(R.id.btn_like).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.post_likes).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.like_loading).getVisibility());
    }

    @Test
    public void topicPickerTogglesAndSavesTheChoice() throws Exception {
        // Two topics are stored before launch. In the picker, card 1 is the one with id "eid".
        DatabaseReference topics = FirebaseDatabase.getInstance().getReference().child("topics");
        for (String name : new String[]{"love", "eid"}) {
            Map<String, Object> topic = new HashMap<>();
            topic.put("topic_id", name);
            topic.put("topic_text", "topic " + name);
            topic.put("topic_image", "0");
            topics.child(name).setValue(topic);
        }
        // Started as the main screen's registration step starts it, after the splash has signed in.
        MainActivity main = AppRunner.launchMain();
        main.openRegistration();
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        AppRunner.idle(1000);
        Fragment picker = setup.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView rv = list(picker, R.id.msg_id);
        View eid = card(rv, 1);
        assertEquals("topic eid", ((TextView) eid.findViewById(R.id.topicText)).getText().toString());

        // Tapping a topic card shows its topicSelect mark. action_next then saves it under the
        // current user's topics as "eid".
        eid.performClick();
        AppRunner.idle(500);
        assertEquals(View.VISIBLE, card(list(picker, R.id.msg_id), 1).findViewById(R.id.topicSelect).getVisibility());
        shadowOf(setup).clickMenuItem(R.id.action_next);
        AppRunner.idle(300);
        assertNotNull(AppRunner.read(DataRepository.getUserTopicsRef(DataRepository.getCurrentUserId()).child("eid")).getValue());
    }

    @Test
    public void fontSheetRestylesTheOpenList() throws Exception {
        MainActivity main = AppRunner.launchMain();
        MsgListFragment news = tab(main, 2, 4);
        // action_size1 opens the bottom sheet tagged "Custom Bottom Sheet".
        menu(main, R.id.action_size1);
        DialogFragment sheet = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("Custom Bottom Sheet");
        ViewGroup root = (ViewGroup) sheet.getView();
        RadioGroup styles = null;
        for (int i = 0; i < root.getChildCount(); i++)
            if (root.getChildAt(i) instanceof RadioGroup && styles == null) styles = (RadioGroup) root.getChildAt(i);
        ((RadioButton) styles.getChildAt(1)).performClick();
        AppRunner.idle(500);

        // The second radio button stores Typeface.BOLD under "font_style", and the open New list
        // restyles its card text to bold.
        assertEquals(Typeface.BOLD, AppUtil.getIntPref("font_style", 0));
        TextView shown = card(list(news, R.id.msg_id), 1).findViewById(R.id.item_text);
        assertEquals(Typeface.BOLD, shown.getTypeface().getStyle());
    }

    @Test
    public void dueSupportAndRateCardsTopTheListUntilChosen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MainActivity main = AppRunner.launchMain();
        // Setup set both next-show times days ahead; now they have passed.
        AppUtil.setTimestampAfterDays(context, AppConstants.PrefKeys.showSupportUs, -1);
        AppUtil.setTimestampAfterDays(context, AppConstants.PrefKeys.showRate, -1);
        MsgListFragment news = tab(main, 2, 4);
        RecyclerView rv = list(news, R.id.msg_id);
        // Due cards come before the messages: support at row 1, rate at row 2, and the first
        // message at row 3.
        assertTrue(rows(rv).get(1) instanceof SupportUsModel);
        assertTrue(rows(rv).get(2) instanceof RateUsModel);
        assertTrue(rows(rv).get(3) instanceof MsgModel);
        // A shown rate card waits two days before it shows again.
        assertTrue(!AppUtil.isPeriodExpired(AppConstants.PrefKeys.showRate));

        // Closing the support card puts it off; once rated, the rate card stays away even when due.
        card(rv, 1).findViewById(R.id.close).performClick();
        AppRunner.idle(300);
        // The rate card that moves up into the closed card's place is left as it was.
        assertTrue(rows(rv).get(1) instanceof RateUsModel);
        assertTrue(!AppUtil.getBooleanPref(AppConstants.PrefKeys.isRated, false));
        // Tapping the rate card sets is_rated.
        card(list(news, R.id.msg_id), 1).performClick();
        AppRunner.idle(300);
        assertTrue(AppUtil.getBooleanPref(AppConstants.PrefKeys.isRated, false));
        // The rate time is made due again, but a newly opened category list starts with a message
        // at row 1, because is_rated keeps the rate card out.
        AppUtil.setTimestampAfterDays(context, AppConstants.PrefKeys.showRate, -1);
        assertTrue(rows(list(openCategory(main, 1), R.id.msg_id)).get(1) instanceof MsgModel);
    }
}
