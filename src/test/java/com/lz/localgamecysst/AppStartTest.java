/*
 * Checks cold start: IndexActivity first starts SplashActivity, and once the splash finishes the
 * home shows the three level tabs with the first one marked. Tapping the third tab moves the pager
 * to page 2 and moves the marker with it. The Mine tab then shows the logged-out nickname, the
 * login button and the agreement row, with the pager hidden.
 */
package com.lz.localgamecysst;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lz.localgamecysst.activity.IndexActivity;
import com.lz.localgamecysst.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsSplashThenHomeTabsAndLoggedOutMine() {
        // The stub server must be up before IndexActivity is built, because setup runs its
        // start-up.
        AppHost.server();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // peek leaves the started intent queued for startNext on the next line.
        assertEquals(SplashActivity.class.getName(), shadowOf(index).peekNextStartedActivity().getComponent().getClassName());
        SplashActivity splash = AppHost.startNext(index);
        AppHost.idleUntil(splash::isFinishing);

        assertTrue(AppHost.visibleTexts(index.findViewById(R.id.fl_content)).contains("初级 中级 高级"));
        ViewPager pager = index.findViewById(R.id.viewpager);
        assertEquals(View.VISIBLE, index.findViewById(R.id.iv_indexcys_chuji).getVisibility());
        index.findViewById(R.id.ll_indexcys_gaoji).performClick();
        AppHost.idleUntil(() -> pager.getCurrentItem() == 2);
        assertEquals(View.VISIBLE, index.findViewById(R.id.iv_indexcys_gaoji).getVisibility());
        assertEquals(View.GONE, index.findViewById(R.id.iv_indexcys_chuji).getVisibility());

        index.findViewById(R.id.ll_tab_mine).performClick();
        AppHost.idleUntil(() -> index.findViewById(R.id.tv_nickname).isShown());
        assertEquals("未登录", ((TextView) index.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("立即登录", ((TextView) index.findViewById(R.id.tv_login_logout_btn)).getText().toString());
        assertTrue(index.findViewById(R.id.linear_xieyi).isShown());
        assertTrue(!index.findViewById(R.id.viewpager).isShown());
    }
}
