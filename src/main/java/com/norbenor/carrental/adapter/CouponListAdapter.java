/*
 * List adapter for coupons whose styling depends on the state field set through
 * BaseListAdapter.addItems(list, state). State 0 draws the blue active style and hides the status
 * stamp; state 1 draws the gray style and shows a stamp chosen from the coupon's validStatus. Each
 * bind then writes the amount, city limit, name, expiry date and a combined car-model and mileage
 * condition.
 */
package com.norbenor.carrental.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.bean.CouponListEntity;

/**
 * 优惠券列表Adapter
 */

public class CouponListAdapter extends BaseListAdapter<CouponListEntity.Data.CouponEntity> {

    public CouponListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mycouponlist_adapterview, null);
            holder = new CouponViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CouponViewHolder) convertView.getTag();
        }
        holder.bindData(getItem(position));

        return convertView;
    }

    class CouponViewHolder {

        //有效期文本
        TextView overtimetext;
        //右侧条件文本
        TextView rightconditiontext;
        //左侧名字文本
        TextView nametext;
        //左侧条件文本
        TextView leftconditontext;
        //金额单位文本
        TextView moneyflagtext;
        //金额数字文本
        TextView moneynumtext;
        //过期状态图
        ImageView imgstate;
        //背景框
        RelativeLayout couponbg;

        CouponViewHolder(View view) {
            moneyflagtext = (TextView) view.findViewById(R.id.coupon_adapter_moneyflagstate);
            moneynumtext = (TextView) view.findViewById(R.id.coupon_adapter_moneynum);
            leftconditontext = (TextView) view.findViewById(R.id.coupon_adapter_lefttiaojian);
            nametext = (TextView) view.findViewById(R.id.coupon_adapter_name);
            overtimetext = (TextView) view.findViewById(R.id.coupon_adapter_overtime);
            rightconditiontext = (TextView) view.findViewById(R.id.coupon_adapter_righttiaojian);
            imgstate = (ImageView) view.findViewById(R.id.coupon_adapter_stateimg);
            couponbg = (RelativeLayout) view.findViewById(R.id.coupon_adapter_leftbg);
        }

        public void bindData(CouponListEntity.Data.CouponEntity couponEntity) {
            // Any other state skips both branches and leaves the colours and stamp that a recycled
            // row last had.
            if (state == 0) {
                moneyflagtext.setTextColor(mContext.getResources().getColor(R.color.textblue));
                moneynumtext.setTextColor(mContext.getResources().getColor(R.color.textblue));
                leftconditontext.setTextColor(mContext.getResources().getColor(R.color.textblue));
                couponbg.setBackgroundResource(R.mipmap.coupon_img_blue);
                imgstate.setVisibility(View.GONE);
            } else if (state == 1) {
                moneyflagtext.setTextColor(mContext.getResources().getColor(R.color.textgray));
                moneynumtext.setTextColor(mContext.getResources().getColor(R.color.textgray));
                leftconditontext.setTextColor(mContext.getResources().getColor(R.color.textgray));
                couponbg.setBackgroundResource(R.mipmap.coupon_img_gray);
                imgstate.setVisibility(View.VISIBLE);
                // 702 selects the overtime image and 701 the used image; any other status keeps
                // the stamp image already on the view.
                if (couponEntity.getValidStatus() == 702) {
                    imgstate.setImageResource(R.mipmap.coupon_img_overtime);
                } else if (couponEntity.getValidStatus() == 701) {
                    imgstate.setImageResource(R.mipmap.coupon_img_useed);
                }
            }
            // Concatenating an empty string turns the amount into text, so setText receives a
            // string rather than a numeric argument.
            moneynumtext.setText(couponEntity.getAmount() + "");
            String cityName = couponEntity.getCity();
            // A null or empty city counts as no limit and shows the nationwide text.
            if (TextUtils.isEmpty(cityName)) {
                leftconditontext.setText("全国城市通用");
            } else {
                leftconditontext.setText("限 " + cityName + " 使用");
            }
            nametext.setText(couponEntity.getName());
            overtimetext.setText("有效期至" + couponEntity.getValidDate());
            String carmodellimit = couponEntity.getCarModel();
            if (TextUtils.isEmpty(carmodellimit)) {
                carmodellimit = "所有车型";
            }
            // A needMileage of 0 adds nothing; any other value appends the mileage clause.
            int needmileage = couponEntity.getNeedMileage();
            String needMileagelimit = "";
            if (needmileage == 0) {
                needMileagelimit = "";
            } else {
                needMileagelimit = "； 满" + needmileage + "公里可用";
            }
            // With an empty car model and a mileage of 100 this shows 所有车型可用； 满100公里可用; with
            // mileage 0 it shows only 所有车型可用.
            rightconditiontext.setText(carmodellimit + "可用" + needMileagelimit);

        }
    }
}
