/*
 * Binds each category row of the wrong-question book: the decoded name, the decoded wrong-question
 * count, and an icon and arrow chosen from the scene key and the count. Scene keys containing
 * "xuanze" or "panduan" are treated as question-type groups and send that stype with an empty
 * classid to CtbDatiActivity. Other rows send their classid with an empty stype. Only rows with a
 * count above zero are clickable.
 */
package com.lz.localgamecysst.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamecysst.R;
import com.lz.localgamecysst.activity.CtbActivity;
import com.lz.localgamecysst.activity.CtbDatiActivity;
import com.lz.localgamecysst.bean.ClassBean;
import com.lz.localgamecysst.interfac.CustClickListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.net.URLDecoder;
import java.util.List;

//错题本中大类Adapter
public class CtbClassAdapter extends CommonAdapter<ClassBean> {
    private CtbActivity mCtbActivity;

    public CtbClassAdapter(CtbActivity context, int layoutId, List<ClassBean> datas) {
        super(context, layoutId, datas);
        mCtbActivity = context;
    }

    @Override
    protected void convert(ViewHolder holder, final ClassBean itemsBean, int position) {
        TextView tvClassName = holder.getView(R.id.tv_classname);
        String className = TextUtils.isEmpty(itemsBean.getClassname()) ? "" : URLDecoder.decode(itemsBean.getClassname());
        tvClassName.setText(className);

        TextView tvCts = holder.getView(R.id.tv_class_cts);
        String strCtsCnt = TextUtils.isEmpty(itemsBean.getTicount()) ? "" : URLDecoder.decode(itemsBean.getTicount());
        tvCts.setText(strCtsCnt);

        //标记关卡场景
        final String gk_scene = "cys_" + itemsBean.getSlevel() + "_" + itemsBean.getClassid();
        String classId = itemsBean.getClassid();
        String strType = "";
        // The two checks run in order, so a key containing both words ends up with strType
        // "panduan".
        if (gk_scene.contains("xuanze")) {
            //选择题
            strType = "xuanze";
            // For a question-type group the class id is cleared and the type is sent in its place.
            classId = "";
        }
        if (gk_scene.contains("panduan")) {
            //判断题
            strType = "panduan";
            classId = "";
        }

        ImageView ivIcon = holder.getView(R.id.iv_class_icon);
        if (strType.equals("xuanze")) {
            ivIcon.setImageResource(R.mipmap.mine_ctb_xz);
        } else if (strType.equals("panduan")) {
            ivIcon.setImageResource(R.mipmap.mine_ctb_dx);
        } else {
            ivIcon.setImageResource(R.mipmap.mine_ctb_dot);
        }

        ImageView ivJiantou = holder.getView(R.id.iv_class_jiantou);

        // The decoded count has to parse as a decimal integer here, and a value of 0 or less makes
        // the row inert.
        if (Integer.parseInt(strCtsCnt) > 0) {
            ivJiantou.setImageResource(R.mipmap.gn_jt);
            tvCts.setTextColor(Color.parseColor("#c47235"));
            // These are effectively final copies, so the anonymous listener can capture the values
            // chosen above.
            String finalClassId = classId;
            String finalStrType = strType;
            holder.setOnClickListener(R.id.ll_root_view, new CustClickListener() {
                @Override
                protected void onViewClick(View v) {
                    Intent intent = new Intent(mContext, CtbDatiActivity.class);
                    intent.putExtra("slevel", itemsBean.getSlevel());
                    intent.putExtra("classid", finalClassId);
                    intent.putExtra("stype", finalStrType);
                    intent.putExtra("gk_scene", gk_scene);
                    mContext.startActivity(intent);
                }
            });
        } else {
            ivJiantou.setImageResource(R.mipmap.gn_jt_g);
            tvCts.setTextColor(Color.parseColor("#383d38"));
            // The listener is cleared because holders are recycled; otherwise a zero-count row
            // could keep the listener of an earlier clickable row.
            holder.setOnClickListener(R.id.ll_root_view, null);
        }
    }
}
