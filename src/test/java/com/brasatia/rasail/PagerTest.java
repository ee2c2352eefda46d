/*
 * Drives the message pager through one long Robolectric scenario. It opens category 1, taps a
 * card, then checks the page count and page counter, the text on screen, the favourite button, the
 * go-to dialog, the size sheet, and the screen rebuilt after the theme action. Every step works on
 * the same pager, so each check relies on the page position the previous step left. AppRunner.idle
 * follows each interaction so that posted work has run before anything is asserted.
 */
package com.brasatia.rasail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application.ActivityLifecycleCallbacks;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brasatia.rasail.db.MessageRepository;
import com.brasatia.rasail.fragment.ArticlePagerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The message pager (ArticlePagerFragment), opened by tapping a card in a category list. */
@RunWith(RobolectricTestRunner.class)
public class PagerTest {

    /**
     * Searches the view tree depth first and returns the first EditText, which may be the view
     * itself, or null when the subtree has none; the go-to dialog's input is reached this way
     * without knowing its id.
     */
    static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void tapOpensPagerAtTheMessageWithCounterFavouriteGotoAndSize() throws Exception {
        MainActivity main = AppRunner.launchMain();
        RecyclerView list = MessageListTest.list(MessageListTest.openCategory(main, 1), R.id.msg_id);
        // Category 1 newest first: 28401, 28113, 28112, 28111; the second card is 28113.
        MessageListTest.card(list, 2).findViewById(R.id.cv).performClick();
        AppRunner.idle(1000);

        ArticlePagerFragment pager = (ArticlePagerFragment) MessageListTest.content(main);
        View root = pager.getView();
        ViewPager pages = root.findViewById(R.id.pager);
        TextView counter = root.findViewById(R.id.total_imgs);
        String of = " " + main.getString(R.string.pager_of) + " ";
        // Tapping the second of four cards gives three pages, the tapped message and the two after
        // it, so the counter starts at "1 of 3"; page index 1 is 28112, as the favourite check
        // below shows.
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals("1" + of + "3", counter.getText().toString());
        // Each page view is tagged with its position index, so the page on screen is found by
        // looking up the tag equal to getCurrentItem().
        View page = pages.findViewWithTag(pages.getCurrentItem());
        assertEquals(MessageRepository.getMessage(main, "28113").msg,
                ((TextView) page.findViewById(R.id.msg_text)).getText().toString());

        pages.setCurrentItem(1);
        AppRunner.idle(500);
        assertEquals("2" + of + "3", counter.getText().toString());
        // The favourite button acts on the page on screen, here index 1, which is message 28112.
        root.findViewById(R.id.btn_fav).performClick();
        AppRunner.idle(300);
        assertTrue(MessageRepository.getMessage(main, "28112").isFav);

        // Go to page 3 from the menu.
        MessageListTest.menu(main, R.id.action_goto);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog takes a page number that starts at 1: entering "3" moves to index 2, as
        // asserted below.
        editText(dialog.getWindow().getDecorView()).setText("3");
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle(500);
        assertEquals(2, pages.getCurrentItem());
        assertEquals("3" + of + "3", counter.getText().toString());

        root.findViewById(R.id.btn_size).performClick();
        AppRunner.idle(500);
        // The size button shows a bottom sheet fragment that can be found under the tag "Custom
        // Bottom Sheet".
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("Custom Bottom Sheet"));

        // The theme action builds the screen anew from its saved state: the same three pages, once
        // each, at the message on screen.
        pages.setCurrentItem(0);
        AppRunner.idle(500);
        // Records every activity created from here on; the last entry is the MainActivity that the
        // theme action rebuilds, and its pager is read from it below.
        final List<Activity> made = new ArrayList<>();
        main.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle saved) { made.add(a); }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle out) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
        MessageListTest.menu(main, R.id.action_theme);
        AppRunner.idle(1000);
        View again = MessageListTest.content((MainActivity) made.get(made.size() - 1)).getView();
        // A count of exactly 3 shows the restored pager holds the same pages with none added
        // twice.
        assertEquals(3, ((ViewPager) again.findViewById(R.id.pager)).getAdapter().getCount());
        // "1 of 3" matches page 0 selected before the rebuild, not the index 2 reached earlier
        // through the dialog.
        assertEquals("1" + of + "3", ((TextView) again.findViewById(R.id.total_imgs)).getText().toString());
    }
}
