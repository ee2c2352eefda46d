/*
 * Robolectric tests that launch the main screen and then query the local message database through
 * MessageRepository, the same way the screens do. They cover category counts, the recent, new, top
 * and favourite lists, search, hiding a category, deletion, the upload sync to the remote
 * database, and the package check in MessagesDbHelper. Each test calls AppRunner.launchMain before
 * any query, because the rows the assertions count are only present once that launch has run.
 */
package com.brasatia.rasail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContextWrapper;
import android.preference.PreferenceManager;

import com.brasatia.rasail.data.CatModel;
import com.brasatia.rasail.data.MsgModel;
import com.brasatia.rasail.db.MessageRepository;
import com.brasatia.rasail.db.MessagesDbHelper;
import com.brasatia.rasail.repository.DataRepository;
import com.google.firebase.database.DataSnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Issue 6: the local message database as the first-run setup fills it and the screens query it. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Keeps the list order, so the assertions that use it check ordering as well as membership.
     */
    private static List<String> ids(List<MsgModel> messages) {
        List<String> ids = new ArrayList<>();
        for (MsgModel m : messages) ids.add(m.id);
        return ids;
    }

    @Test
    public void screensQueryTheInstalledRows() throws Exception {
        // favourites kept from an earlier install come back with the bundled messages
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("fav_list", ";28112;;28122").commit();
        // The favourites preference is written before the launch, so it is already stored when the
        // setup runs; the string mixes empty entries with the ids 28112 and 28122.
        AppRunner.launchMain();

        List<CatModel> cats = MessageRepository.getVisibleCategories(app);
        // Sixteen visible categories; category "1" holds four messages, and one of them counts as
        // new.
        assertEquals(16, cats.size());
        assertEquals("1", cats.get(0).id);
        assertEquals("رسائل حب", cats.get(0).title);
        assertEquals(4, cats.get(0).msgCount);
        assertEquals(1, cats.get(0).newCount);

        // The recent list for category "1" comes back newest id first, and it includes 28401 even
        // though that id does not share the 281xx prefix.
        assertEquals(Arrays.asList("28401", "28113", "28112", "28111"),
                ids(MessageRepository.getRecentMessages(app, "1", AppConfig.pageSize)));
        List<MsgModel> fresh = MessageRepository.getNewMessages(app);
        // Sixteen new messages in all; hiding category "2" below drops the count to fifteen.
        assertEquals(16, fresh.size());
        assertTrue(ids(fresh).contains("28401"));
        assertEquals(Arrays.asList("28111", "28121", "28131", "28141"), ids(MessageRepository.getTopMessages(app)));

        assertEquals(Collections.singletonList("28112"), ids(MessageRepository.getFavMessages(app, "1")));
        // Flag 1 adds a favourite and 0 removes it. After the swap, category "1" still has exactly
        // one favourite, and the categories with favourites are "1" and the one that holds 28122.
        MessageRepository.setFavorite("28113", app, 1);
        MessageRepository.setFavorite("28112", app, 0);
        assertEquals(Collections.singletonList("28113"), ids(MessageRepository.getFavMessages(app, "1")));
        assertEquals(2, MessageRepository.getFavCategories(app).size());

        // The second argument is a raw SQL condition fragment. It starts with a space and is
        // inserted into the query as it stands; "0" is the starting point passed to
        // getMessagesAfter.
        List<MsgModel> found = MessageRepository.getMessagesAfter(app, " message like '%الياسمين%'", "0");
        assertEquals(Collections.singletonList("28402"), ids(found));

        // a hidden category leaves the category list, its lists and the search
        MessageRepository.setCategoryVisible("2", app, 0);
        assertEquals(15, MessageRepository.getVisibleCategories(app).size());
        assertTrue(MessageRepository.getRecentMessages(app, "2", AppConfig.pageSize).isEmpty());
        assertTrue(MessageRepository.getMessagesAfter(app, " message like '%الياسمين%'", "0").isEmpty());
        assertEquals(15, MessageRepository.getNewMessages(app).size());
        // 28121 drops out of the top list, so the top list also filters by category visibility.
        assertEquals(Arrays.asList("28111", "28131", "28141"), ids(MessageRepository.getTopMessages(app)));
        // Visibility is restored so the deletion checks below run against all sixteen categories.
        MessageRepository.setCategoryVisible("2", app, 1);
        assertEquals(16, MessageRepository.getVisibleCategories(app).size());

        MessageRepository.deleteMessage("28401", app);
        // A missing message comes back as a model with a null id, not as null.
        assertNull(MessageRepository.getMessage(app, "28401").id);
        // The category's message count follows deletions, going from 4 to 3.
        assertEquals(3, MessageRepository.getCategory(app, "1").msgCount);
    }

    @Test
    public void syncUploadsTheInstalledMessagesWhenNoneAreStoredRemotely() throws Exception {
        AppRunner.launchMain();
        DataRepository.syncMessages(app);
        // The sync writes asynchronously; the idle lets it finish before the remote node is read.
        AppRunner.idle(500);
        DataSnapshot remote = AppRunner.read(DataRepository.getMessagesRef());
        // All 64 installed messages are uploaded, and each stored msg field matches the local row.
        assertEquals(64, remote.getChildrenCount());
        assertEquals(MessageRepository.getMessage(app, "28402").msg, remote.child("28402").child("msg").getValue());
    }

    @Test
    public void theDatabaseOpensOnlyForThisPackage() {
        // This wrapper differs from the application only in the package name it reports.
        ContextWrapper other = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.example.other";
            }
        };
        try {
            // For a context with a different package name, the helper constructor throws
            // ClassCastException.
            new MessagesDbHelper(other);
            fail("opened for another package");
        } catch (ClassCastException expected) {
        }
        // Through the repository, the same foreign context gets no categories instead of an
        // exception.
        assertFalse(MessageRepository.getAllCategories(other).size() > 0);
    }
}
