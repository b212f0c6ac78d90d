/*
 * Robolectric tests for three flows: the exam-date countdown on the home page, a full timed exam
 * run, and replaying the wrong-question book. Each test starts the app through AppHost.launch,
 * drives it with tap and idleUntil, and reads private fields by reflection to find the right
 * option. The exam test goes through the start screen, the answer card, the back prompt,
 * submission, a result list and a review, in that order. The wrong-book test first fills the book
 * through the practice screens of QuizJobsTest, then replays it.
 */
package com.lz.localgamecysst;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.localgamecysst.activity.CtbActivity;
import com.lz.localgamecysst.activity.CtbDatiActivity;
import com.lz.localgamecysst.activity.DaTiActivity;
import com.lz.localgamecysst.activity.IndexActivity;
import com.lz.localgamecysst.activity.KaoShiActivity;
import com.lz.localgamecysst.bean.TiMuBean;
import com.lz.localgamecysst.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecysst.utils.ThreadPoolUtils;
import com.lz.localgamecysst.utils.db.DbService;
import com.lz.localgamecysst.view.KsDaTiView;
import com.lz.localgamecysst.view.XztView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import stubserver.AppHost;

import static com.lz.localgamecysst.QuizJobsTest.OPTIONS;
import static com.lz.localgamecysst.QuizJobsTest.levelPage;
import static com.lz.localgamecysst.QuizJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static stubserver.AppHost.idleUntil;
import static stubserver.AppHost.tap;

@RunWith(RobolectricTestRunner.class)
public class ExamAndBookTest {

    /** The first view under {@code view} that is a {@code type} and, for a TextView, shows {@code text}. */
    static <T extends View> T find(View view, Class<T> type, String text) {
        // Searches depth-first, checking a parent before its children, so the first match in
        // layout order wins; it returns null when nothing under view matches. When text is
        // non-null the view is cast to TextView, so text must be null unless type is TextView or a
        // subclass. The isInstance check runs first, so that cast only ever meets views of the
        // requested type.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Covers both ends of the countdown: a date picked five days ahead shows 5, and a stored date
     * that has passed is cleared on the next launch.
     */
    @Test
    public void examDateShowsDaysLeftAndIsClearedOncePassed() {
        IndexActivity index = AppHost.launch();
        tap(index.findViewById(R.id.fl_index_ksdjs_btn));
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        View root = picker.getWindow().getDecorView();
        assertTrue(find(root, TextView.class, "请选择考试时间") != null);
        Calendar day = Calendar.getInstance();
        // Five calendar days from now, so the shown day count must be exactly 5.
        day.add(Calendar.DATE, 5);
        DatePicker datePicker = find(root, DatePicker.class, null);
        datePicker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        tap(find(root, TextView.class, "确定"));
        assertFalse(picker.isShowing());
        assertEquals("5", text(index, R.id.tv_index_ksdsj_days));
        assertTrue(index.findViewById(R.id.tv_index_ksdsj_days).isShown());

        // Stores an exam time one day (86400000 ms) in the past. On the next launch the home page
        // must reset the stored value to 0 and show the no-date layout instead of a count.
        SharedPreferencesUtil.getInstance(index).setKaoShiDjsByUser(System.currentTimeMillis() - 86400000L);
        IndexActivity restarted = AppHost.launch();
        assertEquals(0, SharedPreferencesUtil.getInstance(restarted).getKaoShiDjsByUser());
        assertTrue(restarted.findViewById(R.id.ll_kaoshi_djs_no).isShown());
        levelPage(restarted, 1); // lets its list request end here, not in the next test's setup
    }

    /** Taps the right or a wrong option of the exam question on screen. */
    static void answer(KaoShiActivity kaoshi, boolean right) {
        KsDaTiView view = kaoshi.findViewById(R.id.view_kaoshi_dati);
        // mRightIndex is the slot of the right option. (rightIndex + 1) % 2 is always 0 or 1 and
        // never equals rightIndex, so it always names a wrong slot. For example, rightIndex 1
        // gives slot 0 and rightIndex 2 gives slot 1.
        int rightIndex = ReflectionHelpers.getField(view, "mRightIndex");
        tap(view.findViewById(OPTIONS[right ? rightIndex : (rightIndex + 1) % 2]));
    }

    static void waitForQuestion(KaoShiActivity kaoshi, int lv) {
        // Question lv counts as on screen only once the level label reads lv and the answer view
        // is shown, so taps made after this reach the new question.
        idleUntil(() -> text(kaoshi, R.id.tv_tilv).equals("" + lv) && kaoshi.findViewById(R.id.view_kaoshi_dati).isShown());
    }

    @Test
    public void examRunsMarksSkipsSubmitsReviewsAndRestarts() {
        IndexActivity index = AppHost.launch();
        // Waits for the level-1 list to load first, so its request is not still running when the
        // exam screen starts.
        levelPage(index, 1);
        tap(index.findViewById(R.id.iv_btn_startKaoshi));
        KaoShiActivity kaoshi = AppHost.startNext(index);
        assertEquals("cys_kaoshi_1", kaoshi.getIntent().getStringExtra("gk_scene"));
        idleUntil(() -> kaoshi.findViewById(R.id.ll_startks).isShown());
        // 9 choice plus 9 judgement questions make 18 points. The single right answer below scores
        // 1, so each question is worth one point.
        assertEquals("18", text(kaoshi, R.id.tv_startks_zongfen));
        assertEquals("9", text(kaoshi, R.id.tv_startks_xzti));
        assertEquals("9", text(kaoshi, R.id.tv_startks_pdti));

        tap(kaoshi.findViewById(R.id.fl_btn_startks));
        waitForQuestion(kaoshi, 1);
        // The clock starts at 01:30:00, as checked after the restart below, so 01:29:59 shows it
        // ticked once before any answer.
        idleUntil(() -> text(kaoshi, R.id.tv_dati_djs).equals("01:29:59"));
        answer(kaoshi, true);
        waitForQuestion(kaoshi, 2);
        // Marking sets ti_isbiaoji to 1 on the current question and stays on that question. The
        // wrong answer given after it still moves on to question 3.
        tap(kaoshi.findViewById(R.id.ll_btn_biaoji));
        assertEquals(1, ReflectionHelpers.<TiMuBean>getField(kaoshi, "mCurrentTiMuBean").getTi_isbiaoji());
        answer(kaoshi, false);
        waitForQuestion(kaoshi, 3);
        tap(kaoshi.findViewById(R.id.ll_btn_tiaoguo));
        waitForQuestion(kaoshi, 4);

        tap(kaoshi.findViewById(R.id.ll_btn_datika));
        RecyclerView card = kaoshi.findViewById(R.id.fl_float).findViewById(R.id.recyclerview);
        idleUntil(() -> card.getChildCount() > 10);
        // Child 18 of the answer card opens question 17, so card positions are not lv - 1. The
        // jump leaves questions 4 to 16 unanswered.
        tap(card.getChildAt(18));
        waitForQuestion(kaoshi, 17);
        tap(kaoshi.findViewById(R.id.iv_back));
        FrameLayout floatLayer = kaoshi.findViewById(R.id.fl_float);
        // Going back before the last question offers 不考了 and hides the submit label. On question
        // 18 below, the same layer offers 我再想想 and 试卷交卷.
        assertEquals("不考了", text(floatLayer, R.id.tv_btn_left));
        assertFalse(floatLayer.findViewById(R.id.tv_dati_finish).isShown());
        tap(floatLayer.findViewById(R.id.iv_close));
        tap(kaoshi.findViewById(R.id.ll_btn_tiaoguo));
        waitForQuestion(kaoshi, 18);
        tap(kaoshi.findViewById(R.id.iv_back));
        assertEquals("我再想想", text(floatLayer, R.id.tv_btn_left));
        assertEquals("试卷交卷", text(floatLayer, R.id.tv_dati_finish));
        // 16 unanswered is 18 questions minus question 1 (right) and question 2 (wrong); skipped
        // and jumped-over questions count as unanswered.
        assertEquals("16", text(floatLayer, R.id.tv_dati_wd));
        tap(floatLayer.findViewById(R.id.tv_btn_right));

        idleUntil(() -> kaoshi.findViewById(R.id.ll_finish_level).isShown());
        assertEquals("1", text(kaoshi, R.id.iv_kaoshi_defen));
        assertEquals("18", text(kaoshi, R.id.iv_kaoshi_zongfen));
        // A score of 1 out of 18 is 1/18 ≈ 5.6%, shown rounded as 6.
        assertEquals("6", text(kaoshi, R.id.iv_kaoshi_zql));
        assertEquals("16", text(kaoshi, R.id.tv_dttj_wd));
        // The VIP hint stays hidden after this first exam. After the second submission below it
        // shows, and a third start opens the VIP unlock layer instead of a new exam.
        assertFalse(kaoshi.findViewById(R.id.ll_kaoshi_finish_vip).isShown());
        tap(kaoshi.findViewById(R.id.ll_finish_startKs));
        waitForQuestion(kaoshi, 1);
        // A restart resets the clock to the full 01:30:00.
        assertEquals("01:30:00", text(kaoshi, R.id.tv_dati_djs));
        tap(kaoshi.findViewById(R.id.iv_back));
        tap(floatLayer.findViewById(R.id.tv_btn_right));
        idleUntil(() -> kaoshi.findViewById(R.id.ll_finish_level).isShown());
        assertEquals("0", text(kaoshi, R.id.iv_kaoshi_defen));
        assertTrue(kaoshi.findViewById(R.id.ll_kaoshi_finish_vip).isShown());
        tap(kaoshi.findViewById(R.id.ll_finish_startKs));
        assertTrue(floatLayer.findViewById(R.id.ll_vipjiesuo).isShown());
        tap(floatLayer.findViewById(R.id.iv_close));

        // In the result list, child 2 reopens question 2 in review mode, with a next button that
        // steps to question 3.
        RecyclerView result = kaoshi.findViewById(R.id.recyclerview);
        idleUntil(() -> result.getChildCount() > 3);
        tap(result.getChildAt(2));
        waitForQuestion(kaoshi, 2);
        assertTrue(kaoshi.findViewById(R.id.ll_btn_finish_next).isShown());
        tap(kaoshi.findViewById(R.id.tv_finish_next));
        waitForQuestion(kaoshi, 3);

        tap(kaoshi.findViewById(R.id.iv_btn_dtka));
        idleUntil(() -> kaoshi.findViewById(R.id.fl_float).isShown());
    }

    @Test
    public void wrongQuestionBookReplaysAndRemovesRightAnswers() throws Exception {
        IndexActivity index = AppHost.launch();
        DaTiActivity dati = QuizJobsTest.openType(index, 1, R.id.ll_slevel_xuanze);
        // Two wrong answers at level 1 of the choice practice put two questions into the
        // wrong-question book under cys_1_xuanze.
        QuizJobsTest.answer(dati, 1, false);
        tap(dati.findViewById(R.id.tv_btn_next));
        QuizJobsTest.answer(dati, 2, false);
        dati.finish();

        tap(index.findViewById(R.id.ll_tab_mine));
        tap(index.findViewById(R.id.ll_mine_ctb));
        // The book sits behind the video unlock layer. Tapping its video button and waiting for
        // the layer to close gives access.
        tap(index.findViewById(R.id.fl_float).findViewById(R.id.tv_spjiesuo));
        idleUntil(() -> !index.findViewById(R.id.fl_float).isShown());
        // Opens the book while every server request gets a non-JSON maintenance page, so the rows
        // and counts below must come from the locally stored wrong answers.
        CtbActivity ctb = QuizJobsTest.whileServerAnswers("<html>维护中</html>", () -> AppHost.<CtbActivity>startNext(index));
        tap(ctb.findViewById(R.id.ll_indexcys_zhongji));
        tap(ctb.findViewById(R.id.ll_indexcys_chuji));
        RecyclerView rows = ctb.findViewById(R.id.recyclerview_classlist);
        idleUntil(() -> rows.getChildCount() == 5);
        assertEquals("选择题", text(rows.getChildAt(0), R.id.tv_classname));
        // Row 0 counts the 2 wrong choice questions. A row with a count of 0 gets no click
        // listener, so it cannot open an empty replay.
        assertEquals("2", text(rows.getChildAt(0), R.id.tv_class_cts));
        assertEquals("0", text(rows.getChildAt(1), R.id.tv_class_cts));
        assertFalse(rows.getChildAt(1).findViewById(R.id.ll_root_view).hasOnClickListeners());
        tap(rows.getChildAt(0).findViewById(R.id.ll_root_view));

        CtbDatiActivity ctbDati = AppHost.startNext(ctb);
        XztView xzt = ctbDati.findViewById(R.id.view_xzt);
        idleUntil(() -> text(ctbDati, R.id.tv_dati_ticount).equals("/2") && xzt.isShown());
        // Keeps the second replay question's tid to compare with what is left in the book at the
        // end.
        String secondTid = ReflectionHelpers.<List<TiMuBean>>getField(ctbDati, "mCtListTiBean").get(1).getTid();
        // Occupies workers of the shared pool with three tasks blocked on this latch while the
        // right answer and the next tap happen. countDown releases them only after the screen has
        // been asked to move on, and the book check at the end must still hold.
        CountDownLatch poolBusy = new CountDownLatch(1);
        for (int i = 0; i < 3; i++) {
            ThreadPoolUtils.execute(() -> {
                try {
                    poolBusy.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
        // da_istrue holds the slot of the right option. Answering question 1 right should remove
        // it from the book.
        tap(xzt.findViewById(OPTIONS[ReflectionHelpers.<Integer>getField(xzt, "da_istrue")]));
        idleUntil(() -> ctbDati.findViewById(R.id.ll_btn_next).isShown());
        tap(ctbDati.findViewById(R.id.tv_btn_next));
        poolBusy.countDown();
        idleUntil(() -> text(ctbDati, R.id.tv_tlevel).equals("2"));
        // (slot + 1) % 2 is always a different slot, so question 2 is answered wrong and stays in
        // the book.
        tap(xzt.findViewById(OPTIONS[(ReflectionHelpers.<Integer>getField(xzt, "da_istrue") + 1) % 2]));
        idleUntil(() -> ctbDati.findViewById(R.id.ll_finish_level).isShown());
        assertEquals("2", text(ctbDati, R.id.tv_dttj_zts));
        assertEquals("1", text(ctbDati, R.id.tv_dttj_dd));
        // 1 right out of 2 gives 50.
        assertEquals("50", text(ctbDati, R.id.tv_dttj_zql));
        // Only the second question's tid is left under cys_1_xuanze, so the right replay answer
        // removed its row even though the pool was held busy.
        assertEquals(Arrays.asList(secondTid), DbService.getInstance().queryCTMxById(ctbDati, "cys_1_xuanze"));
    }
}
