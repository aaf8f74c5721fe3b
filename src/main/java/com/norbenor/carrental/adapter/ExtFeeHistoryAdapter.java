/*
 * Lists fees already paid, one row each with the fee name, the amount paid and the payment time.
 * The amount is the base fee plus the late fee, summed before AppUtils.formatAmount and followed
 * by 元.
 */
package com.norbenor.carrental.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.bean.WaitPayCostListEntity;
import com.norbenor.carrental.utils.AppUtils;

/**
 * 历史缴费列表：费用名称、已缴金额、缴费时间
 */
public class ExtFeeHistoryAdapter extends BaseListAdapter<WaitPayCostListEntity.Data.WaitPayCostEntity> {

    public ExtFeeHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.extfee_history_adapterview, parent, false);
        }
        // E.g. fee 10 and breakFee 2 display as formatAmount(12) followed by 元; the pay time
        // string is shown unchanged.
        WaitPayCostListEntity.Data.WaitPayCostEntity fee = getItem(position);
        ((TextView) convertView.findViewById(R.id.extfee_history_name)).setText(fee.getFeeName());
        ((TextView) convertView.findViewById(R.id.extfee_history_fee)).setText(AppUtils.formatAmount(fee.getFee() + fee.getBreakFee()) + "元");
        ((TextView) convertView.findViewById(R.id.extfee_history_paytime)).setText(fee.getPayTime());
        return convertView;
    }
}
