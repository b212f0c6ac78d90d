/*
 * Shared helpers and Robolectric tests for the practice screens. The helpers find a home level
 * page once its class list has loaded, read TextView text and drawable ids, tap a right or wrong
 * option, and open a practice type. whileServerAnswers points the app.server property at a
 * throwaway loopback HTTP server for one step. The other test classes import these helpers. The
 * tests cover home counts and locks, practice by type and by class, the level picker, and the
 * paid-result check behind a VIP-only level.
 */
package com.lz.localgamecysst;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lz.localgamecysst.activity.CzVipActivity;
import com.lz.localgamecysst.activity.DaTiActivity;
import com.lz.localgamecysst.activity.IndexActivity;
import com.lz.localgamecysst.fragment.FragmentIndex;
import com.lz.localgamecysst.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgamecysst.utils.db.DbService;
import com.lz.localgamecysst.view.XztView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import stubserver.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.AppHost.idleUntil;
import static stubserver.AppHost.tap;

@RunWith(RobolectricTestRunner.class)
public class QuizJobsTest {
    /**
     * Option view ids in slot order a to d. Slot numbers read from a question view index into this
     * array.
     */
    static final int[] OPTIONS = {R.id.fl_optiona_content, R.id.fl_optionb_content, R.id.fl_optionc_content, R.id.fl_optiond_content};

    /** The root view of level page {@code slevel} (1..3) of 首页, once its classes have loaded. */
    static View levelPage(IndexActivity index, int slevel) {
        // Takes the activity's first fragment as the home fragment and reads its private fragments
        // list by reflection; slevel 1..3 picks index slevel - 1. The wait needs more than one
        // adapter item and more than one laid-out child, so rows after the first can be read as
        // soon as it returns.
        FragmentIndex fragmentIndex = (FragmentIndex) index.getSupportFragmentManager().getFragments().get(0);
        List<?> pages = ReflectionHelpers.getField(fragmentIndex, "fragments");
        View root = ((Fragment) pages.get(slevel - 1)).getView();
        RecyclerView list = root.findViewById(R.id.recyclerview_classlist);
        idleUntil(() -> list.getAdapter().getItemCount() > 1 && list.getChildCount() > 1);
        return root;
    }

    static String text(View root, int id) {
        // The view found by id must be a TextView, or the cast throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Runs {@code step} while every request gets {@code body}, and lets the app take the answer. */
    static <T> T whileServerAnswers(String body, Supplier<T> step) throws IOException {
        // Port 0 lets the system pick a free loopback port. The handler answers every path with
        // status 200 and the same UTF-8 body, and it counts a request only after the response is
        // closed.
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        AtomicInteger answered = new AtomicInteger();
        other.createContext("/", ex -> {
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
            answered.incrementAndGet();
        });
        other.start();
        // Remembers the current app.server value, then points it at the local server for the
        // length of step.
        String server = System.getProperty("app.server");
        System.setProperty("app.server", "http://127.0.0.1:" + other.getAddress().getPort());
        try {
            T result = step.get();
            // Waits for at least one complete answer, then keeps idling 500 ms of wall-clock time
            // so the app can handle the response on its threads.
            idleUntil(() -> answered.get() > 0);
            long end = System.currentTimeMillis() + 500;
            idleUntil(() -> System.currentTimeMillis() > end);
            return result;
        } finally {
            // Runs even when step or a wait fails, so the next test sees the earlier app.server
            // value and no server left running.
            System.setProperty("app.server", server);
            other.stop(0);
        }
    }

    static int imageRes(View root, int id) {
        // Resource id the ImageView's drawable was created from, as recorded by its shadow.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Waits for DaTiActivity's question {@code lv} and taps the right or a wrong option. */
    static void answer(DaTiActivity dati, int lv, boolean right) {
        idleUntil(() -> text(dati, R.id.tv_tlevel).equals("" + lv) && dati.findViewById(R.id.view_xzt).isShown());
        XztView xzt = dati.findViewById(R.id.view_xzt);
        // The same slot trick as ExamAndBookTest.answer: (rightSlot + 1) % 2 is always a wrong
        // slot, for example rightSlot 0 gives slot 1.
        int rightSlot = ReflectionHelpers.getField(xzt, "da_istrue");
        tap(xzt.findViewById(OPTIONS[right ? rightSlot : (rightSlot + 1) % 2]));
        // Returns only once the next button shows, so the app has already handled the answer when
        // callers assert on it.
        idleUntil(() -> dati.findViewById(R.id.ll_btn_next).isShown());
    }

    static DaTiActivity openType(IndexActivity index, int slevel, int typeButton) {
        // Taps the type button on level page slevel; the DaTiActivity that the tap starts is
        // returned.
        tap(levelPage(index, slevel).findViewById(typeButton));
        return AppHost.startNext(index);
    }

    @Test
    public void homeLevelPageShowsCountsLocksAndClasses() throws IOException {
        IndexActivity index = AppHost.launch();
        // Seeds two answer rows for level-2 choice practice, one with each result flag, before the
        // level-2 page loads.
        DbService.getInstance().insertSTMX(index, "cys_2_xuanze", "1", new com.lz.localgamecysst.bean.TiMuBean(), "0");
        DbService.getInstance().insertSTMX(index, "cys_2_xuanze", "2", new com.lz.localgamecysst.bean.TiMuBean(), "1");
        tap(index.findViewById(R.id.ll_indexcys_zhongji));
        View page = levelPage(index, 2);
        // 6 questions in total and 2 answered; 1 of the 2 right gives 50.
        assertEquals("/6", text(page, R.id.tv_xuanze_tzs));
        assertEquals("2", text(page, R.id.tv_xuanze_sts));
        assertEquals("50", text(page, R.id.tv_xuanze_zql));
        assertFalse(page.findViewById(R.id.iv_xuanzesuo_icon).isShown());
        // On level 2 the choice type is open and the judgement type shows the gn_suo lock.
        assertTrue(page.findViewById(R.id.iv_panduansuo_icon).isShown());
        assertEquals(R.mipmap.gn_suo, imageRes(page, R.id.iv_panduansuo_icon));

        RecyclerView list = page.findViewById(R.id.recyclerview_classlist);
        // Four rows: row 3 is a VIP class with the gn_vip icon, and row 1 is a normal class with a
        // dot icon and 4 questions.
        assertEquals(4, list.getAdapter().getItemCount());
        View vipRow = list.getChildAt(3);
        assertEquals("茶史茶\n文化", text(vipRow, R.id.tv_classname));
        assertEquals(R.mipmap.gn_vip, imageRes(vipRow, R.id.iv_class_icon));
        assertEquals(R.mipmap.index_list_dot, imageRes(list.getChildAt(1), R.id.iv_class_icon));
        assertEquals("4", text(list.getChildAt(1), R.id.tv_class_zts));

        // The level-3 list comes from this reply. Its one item has no question count field, so
        // that row's count text must stay empty.
        whileServerAnswers("{\"status\":0,\"xzcount\":9,\"pdcount\":9,\"items\":[{\"classid\":\"9\",\"classname\":\"名茶\",\"slevel\":\"3\"}]}",
                () -> {
                    tap(index.findViewById(R.id.ll_indexcys_gaoji));
                    return null;
                });
        RecyclerView gaoji = levelPage(index, 3).findViewById(R.id.recyclerview_classlist);
        assertEquals(2, gaoji.getChildCount());
        assertEquals("名茶", text(gaoji.getChildAt(1), R.id.tv_classname));
        assertEquals("", text(gaoji.getChildAt(1), R.id.tv_class_zts));
    }

    @Test
    public void practiceByTypeMarksStoresAndResumes() {
        IndexActivity index = AppHost.launch();
        DaTiActivity dati = openType(index, 1, R.id.ll_slevel_xuanze);
        // The type button passes stype xuanze to the practice screen.
        assertEquals("xuanze", dati.getIntent().getStringExtra("stype"));
        answer(dati, 1, true);
        ShadowSoundPool sounds = shadowOf(ReflectionHelpers.<SoundPool>getField(SoundPoolUtil.getInstance(), "mSoundPool"));
        // Marks the sound as loaded in the shadow pool before checking that fill_ok was played
        // after the right answer.
        sounds.notifyResourceLoaded(R.raw.fill_ok, true);
        assertTrue(sounds.wasResourcePlayed(R.raw.fill_ok));
        tap(dati.findViewById(R.id.tv_btn_next));
        answer(dati, 2, false);
        XztView xzt = dati.findViewById(R.id.view_xzt);
        int rightSlot = ReflectionHelpers.getField(xzt, "da_istrue");
        // After a wrong answer the right option's second child, its marker, is shown.
        assertTrue(((android.widget.FrameLayout) xzt.findViewById(OPTIONS[rightSlot])).getChildAt(1).isShown());
        // Level 1 of the choice type has 9 questions, and the bar reads 23 after two answers.
        assertEquals("/9", text(dati, R.id.tv_dati_ticount));
        assertEquals(23, ((ProgressBar) dati.findViewById(R.id.probar_dati_jindu)).getProgress());
        // One right row, one wrong row, and one wrong-book entry for the same key.
        assertEquals(1, DbService.getInstance().querStCnt(dati, "cys_1_xuanze", "0"));
        assertEquals(1, DbService.getInstance().querStCnt(dati, "cys_1_xuanze", "1"));
        assertEquals(1, DbService.getInstance().querCtCnt(dati, "cys_1_xuanze"));

        tap(dati.findViewById(R.id.tv_btn_next));
        idleUntil(() -> text(dati, R.id.tv_tlevel).equals("3"));
        dati.finish();
        // Reopening the same type resumes at question 3, the first one not yet answered.
        DaTiActivity again = openType(index, 1, R.id.ll_slevel_xuanze);
        idleUntil(() -> text(again, R.id.tv_tlevel).equals("3"));
    }

    @Test
    public void practiceByClassUnlocksWithVideoAndEndsWithSummary() {
        IndexActivity index = AppHost.launch();
        tap(index.findViewById(R.id.ll_indexcys_zhongji));
        RecyclerView list = levelPage(index, 2).findViewById(R.id.recyclerview_classlist);
        tap(list.getChildAt(1).findViewById(R.id.ll_root_view));
        DaTiActivity dati = AppHost.startNext(index);
        // Row 1 of the level-2 list opens class 201.
        assertEquals("201", dati.getIntent().getStringExtra("classid"));
        answer(dati, 1, true);
        assertTrue(dati.findViewById(R.id.ll_dati_zhishidian).isShown());
        assertEquals("名茶识别", text(dati, R.id.tv_zhishidian));
        tap(dati.findViewById(R.id.tv_btn_next));
        answer(dati, 2, true);
        tap(dati.findViewById(R.id.tv_btn_next));
        answer(dati, 3, false);
        tap(dati.findViewById(R.id.tv_btn_next));
        // Moving past question 3 shows the video unlock prompt, which names 3 questions.
        assertEquals("3", text(dati, R.id.iv_dati_jiesuo_ticount));
        tap(dati.findViewById(R.id.tv_spjiesuo));
        answer(dati, 4, true);
        tap(dati.findViewById(R.id.tv_btn_next));
        idleUntil(() -> dati.findViewById(R.id.ll_finish_level).isShown());
        assertEquals("4", text(dati, R.id.tv_dttj_zts));
        assertEquals("3", text(dati, R.id.tv_dttj_dd));
        assertEquals("1", text(dati, R.id.tv_dttj_dc));
        // 3 right of 4 gives 75. The knowledge point shown during answers is repeated on the
        // summary.
        assertEquals("75", text(dati, R.id.tv_dttj_zql));
        assertEquals("名茶识别", text(dati, R.id.tv_dati_zhishidian));
        tap(dati.findViewById(R.id.tv_btn_restart));
        idleUntil(() -> text(dati, R.id.tv_tlevel).equals("1") && dati.findViewById(R.id.view_xzt).isShown());
    }

    @Test
    public void levelPickerLoadsReachedLevelsOnly() {
        IndexActivity index = AppHost.launch();
        DaTiActivity dati = openType(index, 1, R.id.ll_slevel_panduan);
        answer(dati, 1, true);
        tap(dati.findViewById(R.id.tv_btn_next));
        answer(dati, 2, false);
        tap(dati.findViewById(R.id.tv_btn_next));
        idleUntil(() -> text(dati, R.id.tv_tlevel).equals("3"));
        tap(dati.findViewById(R.id.iv_btn_dtka));
        RecyclerView levels = dati.findViewById(R.id.fl_float).findViewById(R.id.recyclerview);
        // The judgement type of level 1 has 9 levels. Only levels 1 to 3 were reached, so level 4
        // (child 3) shows no number, shows a lock, and ignores the tap.
        idleUntil(() -> levels.getChildCount() == 9);
        assertEquals("判断题", text(dati.findViewById(R.id.fl_float), R.id.tv_title));
        assertEquals("", text(levels.getChildAt(3), R.id.tv_level));
        assertTrue(levels.getChildAt(3).findViewById(R.id.iv_lockimg).isShown());
        tap(levels.getChildAt(3));
        assertTrue(dati.findViewById(R.id.fl_float).isShown());
        tap(levels.getChildAt(0));
        assertFalse(dati.findViewById(R.id.fl_float).isShown());
        idleUntil(() -> text(dati, R.id.tv_tlevel).equals("1"));
    }

    @Test
    public void vipOnlyLevelWaitsForAPaidResult() {
        IndexActivity index = AppHost.launch();
        DaTiActivity dati = openType(index, 1, R.id.ll_slevel_xuanze);
        // Answers questions 1 to 6 right. The video unlock after question 3 is needed to continue,
        // and after question 6 the VIP unlock layer appears.
        for (int lv = 1; lv <= 6; lv++) {
            answer(dati, lv, true);
            tap(dati.findViewById(R.id.tv_btn_next));
            if (lv == 3) {
                tap(dati.findViewById(R.id.tv_spjiesuo));
            }
        }
        tap(dati.findViewById(R.id.ll_vipjiesuo));
        Intent czVip = shadowOf(dati).getNextStartedActivityForResult().intent;
        assertEquals(CzVipActivity.class.getName(), czVip.getComponent().getClassName());
        // A cancelled VIP result leaves the screen on question 6 with no toast.
        shadowOf(dati).receiveResult(czVip, Activity.RESULT_CANCELED, new Intent());
        idleUntil(() -> true);
        assertEquals("6", text(dati, R.id.tv_tlevel));
        assertNull(ShadowToast.getTextOfLatestToast());
        // A paid result carrying paysuccess still ends in this toast rather than opening the next
        // level.
        shadowOf(dati).receiveResult(czVip, Activity.RESULT_OK, new Intent().putExtra("paysuccess", true));
        idleUntil(() -> "开通VIP会员后可继续答题".equals(ShadowToast.getTextOfLatestToast()));
    }
}
