/*
 * Checks app start-up under Robolectric. The manifest must name MyApplication as the application
 * and GuideActivity as the launcher entry. The guide must page through and then open MainActivity,
 * and skip itself on a later launch. MainActivity must swap its fragment for each tab and exit
 * only on a second back press.
 */
package com.dalvevel.champion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalvevel.champion.activity.GuideActivity;
import com.dalvevel.champion.activity.MainActivity;
import com.dalvevel.champion.activity.MyApplication;
import com.dalvevel.champion.fragment.FindFrag;
import com.dalvevel.champion.fragment.HomeFrag;
import com.dalvevel.champion.fragment.MyFrag;
import com.dalvevel.champion.fragment.TypeFrag;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {

    @Test
    public void appStartsWithMyApplicationAndTheGuide() {
        assertTrue(app instanceof MyApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(GuideActivity.class.getName(), launch.getComponent().getClassName());
    }

    @Test
    public void guideTurnsItsPagesThenOpensMainOnce() throws Exception {
        GuideActivity guide = start(GuideActivity.class, null);
        TextView name1 = guide.findViewById(R.id.text_name1);
        // Tapping the background moves the guide to the page whose two texts are checked next.
        guide.findViewById(R.id.relative_bg).performClick();
        assertEquals("链上点评", name1.getText().toString());
        assertEquals("评论上链 不可篡改", ((TextView) guide.findViewById(R.id.text_name2)).getText().toString());
        // On the last page start_app shows text_start and hides img_bg. A second start_app tap
        // finishes the guide and opens MainActivity.
        guide.findViewById(R.id.start_app).performClick();
        assertEquals("榜力挖矿", name1.getText().toString());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.text_start).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.img_bg).getVisibility());
        guide.findViewById(R.id.start_app).performClick();
        assertTrue(guide.isFinishing());
        assertTrue(startNext() instanceof MainActivity);

        // A later launch of the guide finishes at once and goes straight to MainActivity, so the
        // first run's completion is remembered.
        GuideActivity later = start(GuideActivity.class, null);
        assertTrue(later.isFinishing());
        assertTrue(startNext() instanceof MainActivity);
    }

    @Test
    public void mainSwitchesTabsAndExitsOnASecondBack() {
        MainActivity main = start(MainActivity.class, null);
        // HomeFrag is shown first. The arrays pair each tab with the fragment it must put in
        // frame_body, ending back on HomeFrag.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_body) instanceof HomeFrag);
        int[] tabs = {R.id.rb_work, R.id.rb_contact, R.id.rb_my, R.id.rb_message};
        Class<?>[] frags = {TypeFrag.class, FindFrag.class, MyFrag.class, HomeFrag.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Idling the main looper lets the fragment transaction commit before frame_body is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(frags[i], main.getSupportFragmentManager().findFragmentById(R.id.frame_body).getClass());
        }
        // The first back only warns with a toast; a second one right after finishes the activity.
        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
