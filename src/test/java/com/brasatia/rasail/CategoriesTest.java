/*
 * Checks the categories tab and the screens opened over it: the category grid, the home menu
 * lists, favourites, extra categories served by a LocalMessagesServer, and hiding categories. Each
 * test launches the app, moves the pager to index 3 and taps tiles, cards or menu items. It then
 * takes the fragment in main_content and checks its class and its msg_type and cat_id arguments
 * against MessageRepository data. Only tiles that are laid out are seen, so the grid is scrolled
 * before its last tiles are read.
 */
package com.brasatia.rasail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.backend.api.messages.server.LocalMessagesServer;
import com.brasatia.rasail.data.CatModel;
import com.brasatia.rasail.data.LoadMoreModel;
import com.brasatia.rasail.data.MsgModel;
import com.brasatia.rasail.data.RecyclerItem;
import com.brasatia.rasail.db.MessageRepository;
import com.brasatia.rasail.fragment.CatsFragment;
import com.brasatia.rasail.fragment.HomeFragment;
import com.brasatia.rasail.fragment.MsgListFragment;
import com.brasatia.rasail.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

    /** Starts the app and opens the categories tab. */
    private static MainActivity openCategoriesTab() throws Exception {
        MainActivity main = AppRunner.launchMain();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
        AppRunner.idle(500);
        return main;
    }

    /**
     * Returns the fragment shown over the tabs in main_content, or null while the tabs themselves
     * show.
     */
    private static Fragment overTabs(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /**
     * Picks the HomeFragment whose menu is visible, which the pager grants to its current page,
     * and returns its posts_cats grid. Returns null if no such fragment is found.
     */
    private static RecyclerView grid(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment && f.isMenuVisible()) return f.getView().findViewById(R.id.posts_cats);
        }
        return null;
    }

    /** The grid's tile views with a title, by title. */
    private static List<View> tiles(RecyclerView list) {
        // Only attached children are walked, so tiles scrolled off screen are missing; rows
        // without a text1 view, such as ad rows, are left out.
        List<View> tiles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View title = list.getChildAt(i).findViewById(R.id.text1);
            if (title != null) tiles.add(list.getChildAt(i));
        }
        return tiles;
    }

    private static String title(View tile) {
        return ((TextView) tile.findViewById(R.id.text1)).getText().toString();
    }

    /**
     * A list screen is identified only by its class and its msg_type and cat_id arguments.
     */
    private static void assertList(Fragment f, int type, String catId) {
        assertTrue(String.valueOf(f), f instanceof MsgListFragment);
        assertEquals(type, f.getArguments().getInt("msg_type"));
        assertEquals(catId, f.getArguments().getString("cat_id"));
    }

    @Test
    public void gridOpensCategoryAndBackReturns() throws Exception {
        MainActivity main = openCategoriesTab();
        Context c = RuntimeEnvironment.getApplication();
        List<CatModel> visible = MessageRepository.getVisibleCategories(c);
        List<View> tiles = tiles(grid(main));
        assertFalse(tiles.isEmpty());
        // The first tile must show the first visible category's title and its msgCount.
        assertEquals(visible.get(0).title, title(tiles.get(0)));
        assertEquals(String.valueOf(visible.get(0).msgCount),
                ((TextView) tiles.get(0).findViewById(R.id.countTxt)).getText().toString());

        // Tapping a tile's card opens a list with msg_type 1 for that category, and back removes
        // it again.
        tiles.get(0).findViewById(R.id.cv).performClick();
        AppRunner.idle(500);
        assertList(overTabs(main), 1, visible.get(0).id);
        main.onBackPressed();
        AppRunner.idle(500);
        assertNull(overTabs(main));

        // A launch for one category (as a notification sends it) opens that category.
        Intent intent = new Intent(c, MainActivity.class).setAction("ACTION_SHOW_CATEGORY")
                .putExtra("cat_id", visible.get(1).id);
        // Built directly rather than through the launcher, so the action and cat_id reach
        // MainActivity as given. The second visible category is used so the result can't be
        // mistaken for the earlier tap.
        MainActivity shown = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        AppRunner.idle(1000);
        assertList(overTabs(shown), 1, visible.get(1).id);
        // Back from it, the grid stays, also once the tab is left and its view made again.
        shown.onBackPressed();
        AppRunner.idle(500);
        assertNull(overTabs(shown));
        ViewPager tabs = shown.findViewById(R.id.pager);
        // Leaving for tab 0 and returning to tab 3 without animation recreates the tab's view;
        // nothing may reappear over the tabs after that.
        tabs.setCurrentItem(0, false);
        AppRunner.idle(500);
        tabs.setCurrentItem(3, false);
        AppRunner.idle(500);
        assertNull(overTabs(shown));
    }

    @Test
    public void homeMenuOpensSearchNewTopAndFavourites() throws Exception {
        MainActivity main = openCategoriesTab();
        Context c = RuntimeEnvironment.getApplication();
        // Each pair holds a menu item id and the msg_type its list must carry; all three lists are
        // expected to have cat_id "0".
        int[][] lists = {{R.id.action_search, 6}, {R.id.action_new, 4}, {R.id.action_star, 3}};
        for (int[] item : lists) {
            shadowOf(main).clickMenuItem(item[0]);
            AppRunner.idle(300);
            assertList(overTabs(main), item[1], "0");
            main.onBackPressed();
            AppRunner.idle(300);
        }

        // The newest message of the third visible category is marked as a favourite, so the
        // favourites screen must show exactly that one category.
        CatModel cat = MessageRepository.getVisibleCategories(c).get(2);
        String msgId = MessageRepository.getRecentMessages(c, cat.id, 1).get(0).id;
        MessageRepository.setFavorite(msgId, c, 1);
        shadowOf(main).clickMenuItem(R.id.action_fav);
        AppRunner.idle(500);
        Fragment fav = overTabs(main);
        assertTrue(fav instanceof HomeFragment);
        List<View> tiles = tiles((RecyclerView) fav.getView().findViewById(R.id.posts_cats));
        assertEquals(1, tiles.size());
        assertEquals(cat.title, title(tiles.get(0)));
        tiles.get(0).findViewById(R.id.cv).performClick();
        AppRunner.idle(500);
        // A tile on the favourites screen opens its category with msg_type 2, not 1.
        assertList(overTabs(main), 2, cat.id);
    }

    @Test
    public void extraCategoryFromBackendListsItsMessagesPageByPage() throws Exception {
        // The server serves the JSON file, and the api_root_url preference points the app at it.
        // The finally block stops the server even when an assertion fails.
        LocalMessagesServer server = LocalMessagesServer.start(
                new File("stubs/com/backend/api/messages/server/extra_categories.json"), 0);
        try {
            AppUtil.setStringPref("api_root_url", server.getRootUrl());
            MainActivity main = openCategoriesTab();
            RecyclerView grid = grid(main);
            // Extra categories sit at the end of the grid, so it is scrolled to its last item to
            // lay them out. They are told apart from other tiles by their extra_text view.
            grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
            AppRunner.idle(500);
            List<View> extras = new ArrayList<>();
            for (View tile : tiles(grid)) {
                if (tile.findViewById(R.id.extra_text) != null) extras.add(tile);
            }
            assertEquals(2, extras.size());
            View morning = extras.get(0);
            assertEquals("رسائل الصباح", title(morning));
            assertEquals("رسائل جديدة كل صباح", ((TextView) morning.findViewById(R.id.extra_text)).getText().toString());
            assertEquals("5", ((TextView) morning.findViewById(R.id.countTxt)).getText().toString());
            morning.findViewById(R.id.cv).performClick();
            AppRunner.idle(1000);
            Fragment list = overTabs(main);
            assertList(list, 17, "501");

            // The first page holds PAGE_SIZE (3) messages; its load-more row asks offset 3, which
            // brings the last two, and the empty page after them ends the list.
            RecyclerView rv = MessageListTest.list(list, R.id.msg_id);
            AppRunner.idle(1000);
            MessageListTest.list(list, R.id.msg_id);
            AppRunner.idle(1000);
            List<String> texts = new ArrayList<>();
            for (MsgModel m : MessageListTest.messages(rv)) texts.add(m.msg);
            assertEquals(Arrays.asList("صباح الخير", "صباح الورد", "صباح النور", "صباح السعادة", "صباح الأمل"), texts);
            // No load-more row may remain once the empty page has been fetched, and the loading
            // bar must be hidden.
            for (RecyclerItem row : MessageListTest.rows(rv)) assertFalse(row instanceof LoadMoreModel);
            assertEquals("صباح الخير", MessageListTest.text(MessageListTest.card(rv, 1)));
            assertEquals(View.GONE, list.getView().findViewById(R.id.loading_item).getVisibility());

            // A card opens the pager at its message: pages load until one holds it, and the counter
            // counts what is loaded (the second page's first message: 4 of 5; the first: 1 of 3).
            String of = " " + main.getString(R.string.pager_of) + " ";
            String[][] taps = {{"4", "4" + of + "5"}, {"1", "1" + of + "3"}};
            for (String[] tap : taps) {
                View card = MessageListTest.card(MessageListTest.list(overTabs(main), R.id.msg_id), Integer.parseInt(tap[0]));
                String text = MessageListTest.text(card);
                card.findViewById(R.id.cv).performClick();
                AppRunner.idle(1000);
                View pager = overTabs(main).getView();
                ViewPager pages = pager.findViewById(R.id.pager);
                // Pager pages are tagged with their position, so the page showing now is found by
                // looking up the current item.
                View page = pages.findViewWithTag(pages.getCurrentItem());
                assertEquals(text, ((TextView) page.findViewById(R.id.msg_text)).getText().toString());
                assertEquals(tap[1], ((TextView) pager.findViewById(R.id.total_imgs)).getText().toString());
                main.onBackPressed();
                AppRunner.idle(500);
            }

            // An id the backend doesn't know gives an empty list, with the loading bar ended.
            main.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_content, MsgListFragment.ofCategoryId(17, "999")).commitNow();
            AppRunner.idle(1000);
            Fragment unknown = overTabs(main);
            assertTrue(MessageListTest.rows((RecyclerView) unknown.getView().findViewById(R.id.msg_id)).isEmpty());
            assertEquals(View.GONE, unknown.getView().findViewById(R.id.loading_item).getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    public void hiddenCategoryLeavesTheGridAndCheckAllBringsItBack() throws Exception {
        MainActivity main = openCategoriesTab();
        Context c = RuntimeEnvironment.getApplication();
        // The first visible category is hidden through its checkbox in the CatsFragment list,
        // where the row is found by title.
        CatModel first = MessageRepository.getVisibleCategories(c).get(0);
        shadowOf(main).clickMenuItem(R.id.action_cats);
        AppRunner.idle(500);
        assertTrue(overTabs(main) instanceof CatsFragment);
        RecyclerView list = overTabs(main).getView().findViewById(R.id.msg_id);
        CheckBox box = null;
        // Every row is expected to hold a checkBox; if two rows carry the same title, the last one
        // matched is used.
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox b = list.getChildAt(i).findViewById(R.id.checkBox);
            if (b.getText().toString().equals(first.title)) box = b;
        }
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(box.isChecked());

        // A fresh MainActivity loads the categories again, so its grid shows whether the hidden
        // setting was stored.
        MainActivity again = Robolectric.buildActivity(MainActivity.class,
                new Intent(c, MainActivity.class)).setup().get();
        ((ViewPager) again.findViewById(R.id.pager)).setCurrentItem(3);
        AppRunner.idle(500);
        for (View tile : tiles(grid(again))) assertFalse(first.title.equals(title(tile)));

        // Check all, pressed on the first activity, brings the hidden category back to the head of
        // the visible list.
        shadowOf(main).clickMenuItem(R.id.action_check_all);
        assertEquals(first.id, MessageRepository.getVisibleCategories(c).get(0).id);
    }
}
