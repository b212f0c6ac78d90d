/*
 * Binds each beginner category row: a name split over two lines, the total question count, the
 * practice count and correct rate read from the local database, two progress bars and a lock icon.
 * All of these share the scene key "cys_<slevel>_<classid>", which is also used for the unlock
 * flags and passed to the quiz screen. On a tap, LockUtil handles the unlock. On success the
 * unlock is saved in SharedPreferencesUtil, checklock redraws the icon and DaTiActivity opens. For
 * unlock types 3 and 5 these steps are held back in a runnable stored on IndexActivity.
 */
package com.lz.localgamecysst.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lz.localgamecysst.R;
import com.lz.localgamecysst.activity.DaTiActivity;
import com.lz.localgamecysst.activity.IndexActivity;
import com.lz.localgamecysst.bean.ClassBean;
import com.lz.localgamecysst.interfac.CustClickListener;
import com.lz.localgamecysst.interfac.IUnlockSuccess;
import com.lz.localgamecysst.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecysst.utils.LockUtil;
import com.lz.localgamecysst.utils.db.DbService;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.net.URLDecoder;
import java.util.List;

//初级Adapter
public class ChujiClassAdapter extends CommonAdapter<ClassBean> {
    private IndexActivity mIndexActivity;

    public ChujiClassAdapter(IndexActivity context, int layoutId, List<ClassBean> datas) {
        super(context, layoutId, datas);
        mIndexActivity = context;
    }

    @Override
    protected void convert(ViewHolder holder, final ClassBean itemsBean, int position) {
        TextView tvClassName = holder.getView(R.id.tv_classname);
        // The name and the count arrive URL-encoded; URLDecoder.decode without a charset uses the
        // platform default encoding.
        String className = TextUtils.isEmpty(itemsBean.getClassname()) ? "" : URLDecoder.decode(itemsBean.getClassname());
        // Names of four or more characters are split in two, and the first line gets the extra
        // character: a 5-character name gives ceil(2.5) = 3, so the lines hold 3 and 2.
        if (className.length() >= 4) {
            int iHalf = (int) Math.ceil(className.length() * 1.0 / 2.0);
            className = className.substring(0, iHalf) + "\n" + className.substring(iHalf, className.length());
        }
        // The length now includes the inserted newline. An 8-character name becomes 9 and gets
        // 13dp, while a 7-character name becomes 8 and keeps 15dp.
        if (className.length() > 8) {
            tvClassName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        } else {
            tvClassName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }
        tvClassName.setText(className);

        TextView tvZts = holder.getView(R.id.tv_class_zts);
        String strTsCnt = TextUtils.isEmpty(itemsBean.getTicount()) ? "" : URLDecoder.decode(itemsBean.getTicount());
        tvZts.setText(strTsCnt);

        //标记关卡场景
        final String gk_scene = "cys_" + itemsBean.getSlevel() + "_" + itemsBean.getClassid();
        // Both counts come from the same scene. The "-1" query gives the practice count shown in
        // the row and used for the practice rate; the "0" query gives the numerator of the correct
        // rate.
        int intStsCnt = DbService.getInstance().querStCnt(mContext, gk_scene, "-1");
        int intZqsCnt = DbService.getInstance().querStCnt(mContext, gk_scene, "0");

        // An empty ticount counts as a total of 0; with a total of 0, the rate works out as
        // infinity or NaN before the cast.
        int iTsCnt = TextUtils.isEmpty(strTsCnt) ? 0 : Integer.parseInt(strTsCnt);
        // Rounded up: 7 practiced of 20 gives ceil(35.0) = 35, and 1 of 3 gives ceil(33.33) = 34.
        int iLv = (int) Math.ceil(intStsCnt * 1.0 / iTsCnt * 100);//练习率
        // For example, 5 correct of 7 gives ceil(71.43) = 72. With nothing practiced, 0/0 is NaN
        // and the int cast turns it into 0.
        int iZql = (int) Math.ceil(intZqsCnt * 1.0 / intStsCnt * 100);//正确率

        TextView tvStsCnt = holder.getView(R.id.tv_class_sts);
        tvStsCnt.setText(intStsCnt + "");
        TextView tvZql = holder.getView(R.id.tv_class_zql);
        // The text shows the rate before clamping; only the progress bars below get the floor of
        // 10.
        tvZql.setText(iZql + "");

        // The bars never go below 10, so a rate of 0 still draws a short stub.
        iLv = iLv < 10 ? 10 : iLv;
        iZql = iZql < 10 ? 10 : iZql;

        ProgressBar progressBarLv = holder.getView(R.id.class_probar_sts);
        progressBarLv.setProgress(iLv);

        ProgressBar progressBarZql = holder.getView(R.id.class_probar_zql);
        progressBarZql.setProgress(iZql);

        // The icon is recomputed on every bind because ViewHolders are recycled across rows.
        checklock(gk_scene, holder, itemsBean.getLocktype());

        holder.setOnClickListener(R.id.ll_root_view, new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // The quiz screen gets the still-encoded classname, the scene key and the fixed
                // tl_scene "tl_fenlei"; stype is empty for these category rows.
                Runnable intoRunnable = new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(mContext, DaTiActivity.class);
                        intent.putExtra("slevel", itemsBean.getSlevel());
                        intent.putExtra("classid", itemsBean.getClassid());
                        intent.putExtra("stype", "");
                        intent.putExtra("classname", itemsBean.getClassname());
                        intent.putExtra("gk_scene", gk_scene);
                        intent.putExtra("tl_scene", "tl_fenlei");
                        mContext.startActivity(intent);
                    }
                };

                //检测是否已解锁
                boolean isUnlock = LockUtil.checkUnLockStatus(mContext, gk_scene, itemsBean.getLocktype());
                // Passes the unlock state read just above and the float frame that IndexActivity
                // hosts; the deferred runnable for types 3 and 5 later hides and empties that
                // frame.
                LockUtil.unLockClassScene(mIndexActivity, mIndexActivity.getmFrameFloat(), gk_scene, isUnlock,
                        itemsBean.getLocktype(), false, new IUnlockSuccess() {
                            @Override
                            public void onSuccess(int intType) {
                                switch (intType) {
                                    case 3:
                                    case 5:
                                        // Types 3 and 5 do not unlock right away. The save, the
                                        // redraw and the quiz launch wait in the runnable handed
                                        // to setmRunnableAfterBuyVip, and that runnable first
                                        // hides and clears the float frame.
                                        mIndexActivity.setmRunnableAfterBuyVip(new Runnable() {
                                            @Override
                                            public void run() {
                                                mIndexActivity.getmFrameFloat().setVisibility(View.GONE);
                                                mIndexActivity.getmFrameFloat().removeAllViews();
                                                //将解锁标识写入本地
                                                SharedPreferencesUtil.getInstance(mIndexActivity).setUnLock(gk_scene, true);
                                                // Redraws the icon on the captured holder, so the
                                                // row shows as unlocked after the deferred unlock.
                                                checklock(gk_scene, holder, itemsBean.getLocktype());
                                                intoRunnable.run();
                                            }
                                        });
                                        break;
                                    case 0:
                                    case 1:
                                    case 2:
                                    // Types 0, 1, 2 and 4 unlock and open the quiz at once; any
                                    // other type falls through, so the row stays locked and
                                    // nothing opens.
                                    case 4:
                                        //将解锁标识写入本地
                                        SharedPreferencesUtil.getInstance(mIndexActivity).setUnLock(gk_scene, true);
                                        checklock(gk_scene, holder, itemsBean.getLocktype());
                                        intoRunnable.run();
                                        break;
                                }
                            }
                        });
            }
        });
    }

    /**
     * Picks the row icon. Unlocked scenes and unknown lock types get the plain dot, while a locked
     * row gets the lock icon for "1" and the VIP icon for "2". The unlock check runs first, so a
     * saved unlock overrides either lock icon.
     */
    protected void checklock(String gk_scene, ViewHolder holder, String endLocktype) {
        ImageView ivicon = holder.getView(R.id.iv_class_icon);
        boolean isUnlock = LockUtil.checkUnLockStatus(mContext, gk_scene, endLocktype);
        if (isUnlock) {
            ivicon.setImageResource(R.mipmap.index_list_dot);
        } else if ("1".equals(endLocktype)) {
            ivicon.setImageResource(R.mipmap.gn_suo);
        } else if ("2".equals(endLocktype)) {
            ivicon.setImageResource(R.mipmap.gn_vip);
        } else {
            ivicon.setImageResource(R.mipmap.index_list_dot);
        }
    }

}
