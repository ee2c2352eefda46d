package com.brasatia.rasail;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.brasatia.rasail.fragment.MessageListFragment;
import com.brasatia.rasail.fragment.MsgListFragment;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SpecialFeedTest {

    private static void seed(int n) {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("special_items");
        for (int i = 1; i <= n; i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("item_type", (long) (i % 3 == 0 ? 2 : 1));
            item.put("title", "title" + i);
            item.put("msg", "msg" + i);
            item.put("img", "0");
            item.put("likes", (long) i);
            ref.child(String.format("k%02d", i)).setValue(item);
        }
    }

    static MessageListFragment special(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f != null && f.getClass() == MessageListFragment.class) return (MessageListFragment) f;
        }
        return null;
    }

    @Test
    public void explore() throws Exception {
        seed(20);
        MainActivity main = AppRunner.launchMain();
        MessageListFragment f = special(main);
        System.out.println("XX frag " + f);
        RecyclerView rv = f.getView().findViewById(R.id.msg_id);
        System.out.println("XX count " + rv.getAdapter().getItemCount() + " children " + rv.getChildCount());
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) System.out.print(" " + rv.getAdapter().getItemViewType(i));
        System.out.println();
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        AppRunner.idle(1000);
        System.out.println("XX count " + rv.getAdapter().getItemCount());
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) System.out.print(" " + rv.getAdapter().getItemViewType(i));
        System.out.println();
    }
}
