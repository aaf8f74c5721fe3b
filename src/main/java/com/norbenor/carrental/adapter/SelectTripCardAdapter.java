/*
 * Lists the travel cards selectable for an order and marks the selected one with "已选". setData
 * records the earlier choice and the order's minutes, and setSelectedCardId can move the selection
 * afterwards. getUsedCardNum then gives the number of uses to spend on the selected card.
 */
package com.norbenor.carrental.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.bean.SelectTripCardListEntity;

import java.util.List;

//订单可选的出行卡，标记选中的一张及其用卡次数
public class SelectTripCardAdapter extends BaseListAdapter<SelectTripCardListEntity.Data.SelectTripCardEntity> {

    /**
     * Compared with each card's id in both getView and getUsedCardNum.
     */
    private long selectedCardId = -1;
    /**
     * The card chosen before setData; getUsedCardNum returns lastCardNum while the selection still
     * equals it.
     */
    private long lastCardId = -1;
    private int lastCardNum = 1;
    private int orderSubTime = -1;

    public SelectTripCardAdapter(Context context) {
        super(context);
    }

    /** cardId and cardNum: the card and uses chosen before; orderSubTime: the order's minutes (-1 unknown). */
    public void setData(List<SelectTripCardListEntity.Data.SelectTripCardEntity> list, long cardId, int cardNum, int orderSubTime) {
        mArrayList.clear();
        this.selectedCardId = cardId;
        this.lastCardId = cardId;
        this.lastCardNum = cardNum;
        this.orderSubTime = orderSubTime;
        addItems(list);
    }

    /** -1 means none. */
    public void setSelectedCardId(long cardId) {
        selectedCardId = cardId;
        notifyDataSetChanged();
    }

    /** Uses of the selected card: the earlier choice, or as many as cover the order's time (at most what is left). */
    public int getUsedCardNum() {
        // Going back to the earlier card restores its earlier count instead of recomputing it.
        if (selectedCardId == lastCardId && lastCardNum > 0) {
            return lastCardNum;
        }
        for (SelectTripCardListEntity.Data.SelectTripCardEntity card : mArrayList) {
            if (card.getCardId() == selectedCardId) {
                // Rounds the order's minutes up to whole uses; e.g. 70 minutes with 30-minute uses
                // gives (70+29)/30 = 3. An unknown time or a zero use time gives 1.
                int num = orderSubTime > 0 && card.getUseTime() > 0 ? (orderSubTime + card.getUseTime() - 1) / card.getUseTime() : 1;
                // Capped by the remaining uses and never below 1; e.g. 3 wanted with 2 left gives
                // 2, and 0 left still gives 1.
                return Math.max(1, Math.min(num, card.getSurplusTimes()));
            }
        }
        // A selected id that matches no card gives 1.
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.cardcoupons_adapterview, parent, false);
        }
        SelectTripCardListEntity.Data.SelectTripCardEntity card = getItem(position);
        ((TextView) convertView.findViewById(R.id.cardcoupons_adapter_name)).setText(card.getCardName());
        ((TextView) convertView.findViewById(R.id.cardcoupons_adapter_info)).setText("每次享" + card.getUseTime() + "分钟免费时长");
        ((TextView) convertView.findViewById(R.id.cardcoupons_adapter_state)).setText("剩余" + card.getSurplusTimes() + "次"
                + (card.getCardId() == selectedCardId ? "  已选" : ""));
        return convertView;
    }
}
