/*
 * Shows travel cards in one of two modes, chosen when the rows are set. One mode shows owned cards
 * with their remaining uses and expiry date, the other shows cards for sale with price and number
 * of uses. Each row also names the area the card is valid in and the free minutes per use. Rows
 * reuse their views through a holder kept in the view's tag.
 */
package com.norbenor.carrental.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.bean.CardCouponsListEntity;
import com.norbenor.carrental.utils.AppUtils;

import java.util.List;

//出行卡Adapter：mode 1 为已拥有的卡（剩余次数、到期日），mode 0 为可购买的卡（价格、有效期）
public class CardCouponsAdapter extends BaseListAdapter<CardCouponsListEntity.Data.CardCouponsEntity> {

    public CardCouponsAdapter(Context context) {
        super(context);
    }

    /**
     * Replaces the rows with the list; mode is kept in state.
     */
    public void setData(List<CardCouponsListEntity.Data.CardCouponsEntity> list, int mode) {
        // Old rows are dropped first, so each call replaces the list rather than appending to it.
        mArrayList.clear();
        addItems(list, mode);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.cardcoupons_adapterview, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.cardcoupons_adapter_name);
            holder.info = (TextView) convertView.findViewById(R.id.cardcoupons_adapter_info);
            holder.state = (TextView) convertView.findViewById(R.id.cardcoupons_adapter_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CardCouponsListEntity.Data.CardCouponsEntity entity = getItem(position);
        holder.name.setText(entity.getCardName());
        // The area name and the free minutes per use are joined into one sentence on every row, in
        // both modes.
        holder.info.setText(entity.getAreaName() + "使用，每次享" + entity.getUseTime() + "分钟免费时长");
        // State 1 shows remaining uses and end date; any other value shows price and card count.
        if (state == 1) {
            holder.state.setText("剩余" + entity.getSurplusTimes() + "次，" + entity.getCardEndDate() + "到期");
        } else {
            // The price goes through AppUtils.formatAmount and is prefixed with the yuan sign.
            holder.state.setText("¥" + AppUtils.formatAmount(entity.getPrice()) + "  " + entity.getCardNum() + "次");
        }
        return convertView;
    }

    static class ViewHolder {
        TextView name;
        TextView info;
        TextView state;
    }
}
