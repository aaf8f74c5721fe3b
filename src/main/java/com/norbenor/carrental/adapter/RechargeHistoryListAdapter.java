/*
 * Lists past recharges, one row per record, showing payment method, amount, time and a balance
 * figure. getView reuses a recycled row's holder from its tag or inflates a new one, then binds
 * the item at that position.
 */
package com.norbenor.carrental.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.bean.RechargeHistoryListEntity;

//充值历史查询Adapter
public class RechargeHistoryListAdapter extends BaseListAdapter<RechargeHistoryListEntity.Data.RechargeHistoryEntity> {

    public RechargeHistoryListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        RechargeHistoryViewHolder rechargeHistoryViewHolder;

        // A row is inflated and given its holder only when the list passes no recycled view.
        // Reused rows get their holder back from the tag.
        if (convertView == null) {

            view = mInflater.inflate(R.layout.rechargehistorylist_adapterview, null);
            rechargeHistoryViewHolder = new RechargeHistoryViewHolder(view);
            view.setTag(rechargeHistoryViewHolder);
        } else {

            rechargeHistoryViewHolder = (RechargeHistoryViewHolder) convertView.getTag();
        }
        rechargeHistoryViewHolder.bindData(getItem(position));
        return view;
    }

    class RechargeHistoryViewHolder {

        private TextView paymode;//支付方式
        private TextView paymoney;//支付金额
        private TextView paytime;//支付时间
        private TextView balance;//支付后余额

        RechargeHistoryViewHolder(View v) {

            paymode = (TextView) v.findViewById(R.id.recharge_history_paymode);
            paymoney = (TextView) v.findViewById(R.id.recharge_history_paymoneynum);
            paytime = (TextView) v.findViewById(R.id.recharge_history_paytime);
            balance = (TextView) v.findViewById(R.id.recharge_history_balance);
        }

        public void bindData(RechargeHistoryListEntity.Data.RechargeHistoryEntity rechargeHistoryEntity) {

            paymode.setText(rechargeHistoryEntity.getPayTypeName());
            // The amount gets a leading plus sign, so an amount of 50 shows "+50".
            paymoney.setText("+" + rechargeHistoryEntity.getAmount());
            paytime.setText(rechargeHistoryEntity.getPayTime());
            balance.setText(String.valueOf(rechargeHistoryEntity.getPayAmount()));
        }
    }
}
