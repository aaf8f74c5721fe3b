/*
 * Shows one row per return city with its fee in two text columns. The fee is a string displayed
 * exactly as the entity holds it, with no formatting or unit added. Recycled rows are refilled on
 * every call.
 */
package com.norbenor.carrental.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.bean.MyOPBackChaDisEntity;

/**
 * 异地费/还车充电优惠：还车城市与金额两列
 */
public class ChargeDiscountAdapter extends BaseListAdapter<MyOPBackChaDisEntity> {

    public ChargeDiscountAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.chargediscount_adapterview, parent, false);
        }
        MyOPBackChaDisEntity entity = getItem(position);
        ((TextView) convertView.findViewById(R.id.chargediscount_areaname)).setText(entity.getAreaName());
        ((TextView) convertView.findViewById(R.id.chargediscount_fee)).setText(entity.getFee());
        return convertView;
    }
}
