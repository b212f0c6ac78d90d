/*
 * Robolectric tests that call the rule helpers directly instead of going through screens. They
 * check the lock codes LockUtil reports for free, VIP-locked, video-locked, saved and VIP-account
 * scenes. They also check TiLiUtil's per-key free attempts and how being VIP and logged in
 * together lifts them, and DbService's keying of answer rows and wrong-book rows.
 */
package com.lz.localgamecysst;

import android.widget.FrameLayout;

import com.lz.localgamecysst.activity.CzVipActivity;
import com.lz.localgamecysst.activity.IndexActivity;
import com.lz.localgamecysst.bean.LockPointBean;
import com.lz.localgamecysst.bean.TiMuBean;
import com.lz.localgamecysst.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecysst.utils.LockUtil;
import com.lz.localgamecysst.utils.TiLiUtil;
import com.lz.localgamecysst.utils.db.DbService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.AppHost.idleUntil;
import static stubserver.AppHost.tap;

@RunWith(RobolectricTestRunner.class)
public class QuizRulesTest {

    @Test
    public void lockCodesFollowTheStartConfigSavedUnlocksAndVip() {
        IndexActivity index = AppHost.launch();
        FrameLayout floatLayer = index.getmFrameFloat();
        // The callback appends every code it is given, in call order, so the final list records
        // the whole sequence of scenes and taps.
        List<Integer> codes = new ArrayList<>();

        LockPointBean free = LockUtil.checkUnLockStatus("cys_1_xuanze");
        assertTrue(free.isUnlock());
        LockUtil.unLockScene(index, floatLayer, free, false, codes::add);

        LockPointBean vipLocked = LockUtil.checkUnLockStatus("cys_3_xuanze");
        assertFalse(vipLocked.isUnlock());
        LockUtil.unLockScene(index, floatLayer, vipLocked, false, codes::add);
        tap(floatLayer.findViewById(R.id.ll_vipjiesuo));
        assertEquals(CzVipActivity.class.getName(), shadowOf(index).getNextStartedActivityForResult().intent.getComponent().getClassName());
        tap(floatLayer.findViewById(R.id.iv_close));

        LockPointBean adLocked = LockUtil.checkUnLockStatus("cys_2_panduan");
        LockUtil.unLockScene(index, floatLayer, adLocked, false, codes::add);
        // Tapping the VIP text and then the video button on the video-locked scene must close the
        // layer.
        tap(floatLayer.findViewById(R.id.tv_vipjiesuo));
        tap(floatLayer.findViewById(R.id.tv_spjiesuo));
        idleUntil(() -> !floatLayer.isShown());

        SharedPreferencesUtil.getInstance(index).setUnLock("cys_2_panduan", true);
        LockUtil.unLockScene(index, floatLayer, LockUtil.checkUnLockStatus("cys_2_panduan"), false, codes::add);
        SharedPreferencesUtil.getInstance(index).setIsWxLogin(true);
        SharedPreferencesUtil.getInstance(index).setIsVip(true);
        LockUtil.unLockScene(index, floatLayer, LockUtil.checkUnLockStatus("cys_3_xuanze"), false, codes::add);
        LockUtil.unLockClassScene(index, floatLayer, "cys_1_101", false, "", false, codes::add);
        // The exact sequence reported over the six scene calls and the taps on their layers.
        assertEquals(Arrays.asList(1, 3, 5, 2, 0, 4, 1), codes);

        // The third argument changes the answer for the same class key: 0 passes, 1 fails until
        // setUnLock saves the class as unlocked.
        assertTrue(LockUtil.checkUnLockStatus(index, "cys_1_103", "0"));
        assertFalse(LockUtil.checkUnLockStatus(index, "cys_1_103", "1"));
        SharedPreferencesUtil.getInstance(index).setUnLock("cys_1_103", true);
        assertTrue(LockUtil.checkUnLockStatus(index, "cys_1_103", "1"));
    }

    @Test
    public void freeExamsAndVideoLevelsPerDay() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The two named pools start with 3 uses each; a plain practice key has none.
        assertEquals(3, TiLiUtil.getDefaultTiliCnt("tl_xuanzepanduan"));
        assertEquals(3, TiLiUtil.getDefaultTiliCnt("tl_fenlei"));
        assertEquals(0, TiLiUtil.getDefaultTiliCnt("cys_1_xuanze"));
        assertFalse(TiLiUtil.hasTili(context, "cys_1_xuanze"));
        // Each key counts on its own: cys_kaoshi_2 has two uses, and using them does not affect
        // cys_kaoshi_3.
        TiLiUtil.cutTili(context, "cys_kaoshi_2");
        assertTrue(TiLiUtil.hasTili(context, "cys_kaoshi_2"));
        TiLiUtil.cutTili(context, "cys_kaoshi_2");
        assertFalse(TiLiUtil.hasTili(context, "cys_kaoshi_2"));
        assertTrue(TiLiUtil.hasTili(context, "cys_kaoshi_3"));

        // VIP status alone does not restore attempts; VIP together with login does.
        SharedPreferencesUtil.getInstance(context).setIsVip(true);
        assertFalse(TiLiUtil.hasTili(context, "cys_kaoshi_2"));
        SharedPreferencesUtil.getInstance(context).setIsWxLogin(true);
        assertTrue(TiLiUtil.hasTili(context, "cys_kaoshi_2"));
    }

    @Test
    public void answersKeepOneRowPerLevelAndTheWrongBookOnePerQuestion() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        DbService db = DbService.getInstance();
        TiMuBean question = new com.google.gson.Gson().fromJson("{\"tid\":\"1011\"}", TiMuBean.class);
        // A second insert for the same key and level replaces the first. Level 1 ends with 0 and
        // level 2 with 1, giving 2 rows in total (-1), one with 0 and one with 1; cys_1_panduan is
        // counted apart.
        db.insertSTMX(context, "cys_1_xuanze", "1", question, "1");
        db.insertSTMX(context, "cys_1_xuanze", "1", question, "0");
        db.insertSTMX(context, "cys_1_xuanze", "2", question, "1");
        db.insertSTMX(context, "cys_1_panduan", "1", question, "1");
        assertEquals(2, db.querStCnt(context, "cys_1_xuanze", "-1"));
        assertEquals(1, db.querStCnt(context, "cys_1_xuanze", "0"));
        assertEquals(1, db.querStCnt(context, "cys_1_xuanze", "1"));

        // A duplicate wrong-book insert keeps one row per key and question. The class key
        // cys_1_101 holds its own row, so deleting tid 1011 under cys_1_xuanze leaves it in place.
        db.insertCTMX(context, "cys_1_xuanze", question);
        db.insertCTMX(context, "cys_1_xuanze", question);
        db.insertCTMX(context, "cys_1_101", question);
        assertEquals(1, db.querCtCnt(context, "cys_1_xuanze"));
        assertEquals(Arrays.asList("1011"), db.queryCTMxById(context, "cys_1_xuanze"));
        db.deleteCtmx(context, "cys_1_xuanze", "1011");
        assertEquals(0, db.querCtCnt(context, "cys_1_xuanze"));
        assertEquals(1, db.querCtCnt(context, "cys_1_101"));
    }
}
