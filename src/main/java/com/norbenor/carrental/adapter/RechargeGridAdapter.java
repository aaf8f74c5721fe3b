/*
 * Fills a grid of recharge options in which each cell shows the amount paid and the gift amount in
 * yuan, with the first cell drawn on a blue background. Cells reuse recycled views through a
 * holder in the view tag. bindData is given the position so it can choose the background.
 */
package com.norbenor.carrental.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.bean.RechargeConfigListEntity;

//充值的GridView
public class RechargeGridAdapter extends BaseListAdapter<RechargeConfigListEntity.Data.RechargeConfigEntity> {

    public RechargeGridAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        RechargeConfigViewHolder rechargeConfigViewHolder;

        if (convertView == null) {

            view = mInflater.inflate(R.layout.recharge_list_adapterview, null);
            rechargeConfigViewHolder = new RechargeConfigViewHolder(view);
            view.setTag(rechargeConfigViewHolder);
        } else {

            rechargeConfigViewHolder = (RechargeConfigViewHolder) convertView.getTag();
        }
        rechargeConfigViewHolder.bindData(getItem(position), position);
        return view;
    }

    class RechargeConfigViewHolder {

        RelativeLayout relativeLayout;//背景变换框
        Drawable defaultBackground;
        TextView rechargemoneynum;
        TextView rechargegivemoney;

        RechargeConfigViewHolder(View v) {
            relativeLayout = (RelativeLayout) v.findViewById(R.id.recharge_adapter_rela);
            // The layout's own background is saved when the holder is built, so a recycled cell
            // that once sat at position 0 can be put back to it.
            defaultBackground = relativeLayout.getBackground();
            rechargemoneynum = (TextView) v.findViewById(R.id.recharge_adapter_moneynum);
            rechargegivemoney = (TextView) v.findViewById(R.id.recharge_adapter_givemoneynum);
        }

        public void bindData(RechargeConfigListEntity.Data.RechargeConfigEntity rechargeConfigEntity, int position) {

            // The background is set in both branches because a recycled view may come from the
            // other case. Position 0 gets the blue drawable and every other cell gets the saved
            // default.
            if (position == 0) {//RechargeGridView,第一个ITEM默认是蓝色
                relativeLayout.setBackgroundResource(R.drawable.recharge_bluehuibg);
            } else {
                relativeLayout.setBackgroundDrawable(defaultBackground);
            }
            // Both amounts get a yuan suffix, so a pay amount of 100 with a gift of 20 shows
            // "100元" and "20元".
            rechargemoneynum.setText(rechargeConfigEntity.getPayAmount() + "元");
            rechargegivemoney.setText(rechargeConfigEntity.getGiftAmount() + "元");
        }
    }
}
