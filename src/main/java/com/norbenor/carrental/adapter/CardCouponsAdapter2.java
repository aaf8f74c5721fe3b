/*
 * Lists the travel cards usable on an order in the card-coupon row layout. The card whose serial
 * matches the selected sn is marked with "已选" after its remaining uses and end date. The selection
 * is a single sn value, set together with the rows or changed later with setSelectedSn, which
 * redraws the list.
 */
package com.norbenor.carrental.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.bean.UsedCardCouponsListEntity;

import java.util.List;

//订单可用的出行卡，标记选中的一张（sn）
public class CardCouponsAdapter2 extends BaseListAdapter<UsedCardCouponsListEntity.Data.UsedCardCouponsEntity> {

    /**
     * Each row whose getSn() equals this value is marked.
     */
    private long selectedSn = -1;

    public CardCouponsAdapter2(Context context) {
        super(context);
    }

    public void setData(List<UsedCardCouponsListEntity.Data.UsedCardCouponsEntity> list, long selectedSn) {
        mArrayList.clear();
        // The selection is stored before the rows are added, so the first drawing of the new rows
        // already carries the mark.
        this.selectedSn = selectedSn;
        addItems(list);
    }

    /** -1 clears the selection. */
    public void setSelectedSn(long sn) {
        selectedSn = sn;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.cardcoupons_adapterview, parent, false);
        }
        // No holder is used here; each text view is looked up again on every call.
        UsedCardCouponsListEntity.Data.UsedCardCouponsEntity entity = getItem(position);
        ((TextView) convertView.findViewById(R.id.cardcoupons_adapter_name)).setText(entity.getCardName());
        ((TextView) convertView.findViewById(R.id.cardcoupons_adapter_info)).setText(entity.getAreaName() + "使用，每次享" + entity.getUseTime() + "分钟免费时长");
        ((TextView) convertView.findViewById(R.id.cardcoupons_adapter_state)).setText("剩余" + entity.getSurplusTimes() + "次，"
                + entity.getCardEndDate() + "到期" + (entity.getSn() == selectedSn ? "  已选" : ""));
        return convertView;
    }
}
