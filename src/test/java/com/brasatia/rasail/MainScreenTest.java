package com.brasatia.rasail;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.design.widget.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Test
    public void explore() throws Exception {
        long t0 = System.currentTimeMillis();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        AppRunner.idle(1000);
        System.out.println("XX built in " + (System.currentTimeMillis() - t0));
        ViewPager pager = main.findViewById(R.id.pager);
        TabLayout tabs = main.findViewById(R.id.tabs);
        System.out.println("XX page " + pager.getCurrentItem() + " tabs " + tabs.getTabCount() + " cv " + tabs.getTabAt(0).getCustomView());
        System.out.println("XX dialog " + ShadowDialog.getLatestDialog());
        System.out.println("XX next " + shadowOf(main).getNextStartedActivity());
    }
}
