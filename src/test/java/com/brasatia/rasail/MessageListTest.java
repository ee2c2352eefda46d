package com.brasatia.rasail;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasatia.rasail.fragment.MsgListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageListTest {

    static MsgListFragment list(MainActivity main, int type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof MsgListFragment && f.getArguments().getInt("msg_type") == type) return (MsgListFragment) f;
        return null;
    }

    static void dump(View v, String ind) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) System.out.println(ind + "text " + ((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
    }

    @Test
    public void explore() throws Exception {
        long t0 = System.currentTimeMillis();
        MainActivity main = AppRunner.launchMain();
        System.out.println("XX launch " + (System.currentTimeMillis() - t0));
        ViewPager pager = main.findViewById(R.id.pager);
        pager.setCurrentItem(2);
        AppRunner.idle(1000);
        MsgListFragment f = list(main, 4);
        RecyclerView rv = f.getView().findViewById(R.id.msg_id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        System.out.println("XX count " + rv.getAdapter().getItemCount() + " children " + rv.getChildCount());
        for (int i = 0; i < rv.getChildCount(); i++) { System.out.println("XX row " + i); dump(rv.getChildAt(i), " "); }
        View card = rv.getChildAt(1);
        card.findViewById(R.id.cv).performClick();
        AppRunner.idle(500);
        System.out.println("XX top " + main.getSupportFragmentManager().findFragmentById(R.id.main_content));
        System.out.println("XX next " + shadowOf(main).getNextStartedActivity());
    }
}
