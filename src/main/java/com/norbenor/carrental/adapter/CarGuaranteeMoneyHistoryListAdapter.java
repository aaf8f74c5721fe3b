/*
 * List adapter for the deposit refund history. Each row inflates
 * car_guaranteemoney_history_adapterview once and caches its three text views in a holder stored
 * as the view's tag. When a view is reused, getView takes the holder from the tag and rebinds it
 * to the entity at that position, copying apply time, expected time and refund mode into the text
 * views.
 */
package com.norbenor.carrental.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.bean.CarGuaranteeMoneyHistoryListEntity;

/**
 * 退押金历史列表*
 */

public class CarGuaranteeMoneyHistoryListAdapter extends BaseListAdapter<CarGuaranteeMoneyHistoryListEntity.CarGuaranteeMoneyHistoyEntity> {

    public CarGuaranteeMoneyHistoryListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CarGuaranteeMoneyHistoryViewHolder holder = null;
        // A row view is inflated only when the list has none to recycle; otherwise the holder set
        // on it earlier is reused, which avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.car_guaranteemoney_history_adapterview, null);
            holder = new CarGuaranteeMoneyHistoryViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CarGuaranteeMoneyHistoryViewHolder) convertView.getTag();
        }
        holder.bindData(getItem(position));
        return convertView;
    }

    class CarGuaranteeMoneyHistoryViewHolder {
        //退押金申请时间
        private TextView applytime;
        //退押金实际到账时间
        private TextView expecttime;
        //退款方式
        private TextView returnstate;

        CarGuaranteeMoneyHistoryViewHolder(View view) {
            applytime = (TextView) view.findViewById(R.id.carguaranteehistory_applytime);
            expecttime = (TextView) view.findViewById(R.id.carguaranteehistory_expecttime);
            returnstate = (TextView) view.findViewById(R.id.carguaranteehistory_returnpayname);
        }

        /**
         * All three fields are overwritten on each call, so no text from an earlier entity stays
         * on a recycled row.
         */
        public void bindData(CarGuaranteeMoneyHistoryListEntity.CarGuaranteeMoneyHistoyEntity carGuaranteeMoneyHistoyEntity) {
            applytime.setText(carGuaranteeMoneyHistoyEntity.getApplytime());
            expecttime.setText(carGuaranteeMoneyHistoyEntity.getExpecttime());
            returnstate.setText(carGuaranteeMoneyHistoyEntity.getReturnmode());
        }
    }
}
