/*
 * List adapter for refundable deposits. Rows are recycled through a holder kept in the view tag,
 * and each bind fills in return time, payment mode and status text, then styles the action button
 * from the entity's return state. Tapping the button starts Act_GuaranteeReturnReason with the
 * deposit payment id and the deposit amount as extras.
 */
package com.norbenor.carrental.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.bean.CarGuaranteeMoneyListEntity;
import com.norbenor.carrental.ui.activity.Act_GuaranteeReturnReason;

/**
 * 退押金列表
 */

public class CarGuaranteeMoneyListAdapter extends BaseListAdapter<CarGuaranteeMoneyListEntity.CarGuaranteeMoneyEntity> {

    public CarGuaranteeMoneyListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CarGuaranteeMoneyViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.car_guaranteemoney_adapterview, null);
            holder = new CarGuaranteeMoneyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CarGuaranteeMoneyViewHolder) convertView.getTag();
        }
        holder.bindData(getItem(position));
        return convertView;
    }

    class CarGuaranteeMoneyViewHolder {
        //还车时间
        private TextView returncartime;
        //押金来源
        private TextView paymode;
        //显示状态
        private TextView returnshow;
        //申请退款按钮
        private TextView returnstatebtn;

        CarGuaranteeMoneyViewHolder(View view) {
            returncartime = (TextView) view.findViewById(R.id.carguarantee_returncartime);
            paymode = (TextView) view.findViewById(R.id.carguarantee_paymodename);
            returnshow = (TextView) view.findViewById(R.id.carguarantee_applyreturnname);
            returnstatebtn = (TextView) view.findViewById(R.id.carguarantee_applyreturnbtn);
        }

        public void bindData(CarGuaranteeMoneyListEntity.CarGuaranteeMoneyEntity carGuaranteeMoneyEntity) {
            returncartime.setText(carGuaranteeMoneyEntity.getReturncartime());
            paymode.setText(carGuaranteeMoneyEntity.getPaymode());
            returnshow.setText(carGuaranteeMoneyEntity.getReturnshow());
            // State 0 shows a disabled red 冻结中 label on white, and state 1 shows an enabled blue
            // 申请退还 button with its drawable background. Both branches set enabled, text, colour
            // and background, because a recycled row may still carry the other state's look.
            if (carGuaranteeMoneyEntity.getReturnstate() == 0) {
                returnstatebtn.setEnabled(false);
                returnstatebtn.setText("冻结中");
                returnstatebtn.setTextColor(mContext.getResources().getColor(R.color.textred));
                returnstatebtn.setBackgroundColor(0xffffffff);
            } else if (carGuaranteeMoneyEntity.getReturnstate() == 1) {
                returnstatebtn.setEnabled(true);
                returnstatebtn.setText("申请退还");
                returnstatebtn.setTextColor(mContext.getResources().getColor(R.color.textblue));
                returnstatebtn.setBackgroundResource(R.drawable.carguarantee_applyreturnbtn_style);
            }
            //申请退还：填写退还原因
            returnstatebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, Act_GuaranteeReturnReason.class);
                    // The extra keys depositPayId and paydespoit are the names the receiving
                    // activity has to read.
                    intent.putExtra("depositPayId", carGuaranteeMoneyEntity.getDepositPayId());
                    intent.putExtra("paydespoit", carGuaranteeMoneyEntity.getPayDeposit());
                    mContext.startActivity(intent);
                }
            });
        }
    }

}
