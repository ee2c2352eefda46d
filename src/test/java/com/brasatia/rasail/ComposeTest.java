package com.brasatia.rasail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.brasatia.rasail.fragment.ShareFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ComposeTest {

    @Test
    public void editAndShare() throws Exception {
        long t0 = System.currentTimeMillis();
        MainActivity main = AppRunner.launchMain();
        System.out.println("launch ms " + (System.currentTimeMillis() - t0));
        ((Toolbar) main.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.action_edit, 0);
        AppRunner.idle(500);
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertTrue(f instanceof ShareFragment);
        EditText ed = (EditText) f.getView().findViewById(R.id.msg_editor);
        ed.setText("hello world");
        f.getView().findViewById(R.id.btn_copy).performClick();
        AppRunner.idle(200);
        assertEquals(main.getString(R.string.msg_copied), ShadowToast.getTextOfLatestToast());
    }
}
