/*
 * Lists unpaid fees, one row each with the fee name, the total amount, a remark and the time the
 * fee was created. The amount is the fee plus its late fee, summed before AppUtils.formatAmount
 * and followed by 元. The remark and time strings are shown unchanged.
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
 * 待缴费用列表：费用名称、金额（含违约金）、说明、产生时间
 */
public class WaitPayCostAdapter extends BaseListAdapter<WaitPayCostListEntity.Data.WaitPayCostEntity> {

    public WaitPayCostAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.waitpaycost_adapterview, parent, false);
        }
        // E.g. fee 50 and breakFee 5 show formatAmount(55) followed by 元, so the row shows the
        // total, not its parts.
        WaitPayCostListEntity.Data.WaitPayCostEntity fee = getItem(position);
        ((TextView) convertView.findViewById(R.id.waitpaycost_item_name)).setText(fee.getFeeName());
        ((TextView) convertView.findViewById(R.id.waitpaycost_item_fee)).setText(AppUtils.formatAmount(fee.getFee() + fee.getBreakFee()) + "元");
        ((TextView) convertView.findViewById(R.id.waitpaycost_item_remark)).setText(fee.getFeeRemark());
        ((TextView) convertView.findViewById(R.id.waitpaycost_item_time)).setText(fee.getCreateTime());
        return convertView;
    }
}
