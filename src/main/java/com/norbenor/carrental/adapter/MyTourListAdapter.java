/*
 * Renders the user's trip records as list rows and reuses recycled rows through a view holder kept
 * in each row's tag. getView inflates a row layout only when the list offers no recycled view. In
 * both cases it then binds the item at that position, so a reused row takes on the new item's
 * values. The holder sets the three caption labels once when it is built. It fills the value views
 * for each item and maps the numeric order status to a label and a colour.
 */
package com.norbenor.carrental.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.bean.MyTourListEntity;

public class MyTourListAdapter extends BaseListAdapter<MyTourListEntity.Data.MyTourEntity> {

    public MyTourListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;

        TourViewHolder tourViewHolder;

        // A null convertView means there is no recycled row to reuse, so a new row is inflated and
        // its holder attached as the tag. The cast in the other branch depends on every row of
        // this adapter having come through this branch first.
        if (convertView == null) {

            view = mInflater.inflate(R.layout.my_tourlist_adapterview, null);
            tourViewHolder = new TourViewHolder(view);
            view.setTag(tourViewHolder);
        } else {

            tourViewHolder = (TourViewHolder) convertView.getTag();
        }
        tourViewHolder.bindData(getItem(position));
        return view;
    }

    /**
     * Holds the views of one row. The captions on the left get fixed text once (plate, model,
     * body/seats), while the value views beside them change with each item.
     */
    class TourViewHolder {

        TextView timetext;
        TextView statetext;
        TextView carcardname;
        TextView carcard;
        TextView cartypename;
        TextView cartype;
        TextView jiegouseatname;
        TextView jiegouseat;

        TourViewHolder(View v) {
            timetext = (TextView) v.findViewById(R.id.myxingcheng_timetext);
            statetext = (TextView) v.findViewById(R.id.myxingcheng_statetext);
            carcardname = (TextView) v.findViewById(R.id.first_name);
            carcardname.setText("车牌");
            carcard = (TextView) v.findViewById(R.id.first_text);
            cartypename = (TextView) v.findViewById(R.id.second_name);
            cartypename.setText("车型");
            cartype = (TextView) v.findViewById(R.id.second_text);
            jiegouseatname = (TextView) v.findViewById(R.id.third_name);
            jiegouseatname.setText("结构/座位");
            jiegouseat = (TextView) v.findViewById(R.id.third_text);
        }

        public void bindData(MyTourListEntity.Data.MyTourEntity myTourEntity) {
            timetext.setText(myTourEntity.getCreateTime());
            // Status codes map to labels: 600 is cancelled and shown in red; 601 reserving, 602
            // renting, 603 awaiting payment and 699 completed are all shown in blue.
            switch (myTourEntity.getStatus()) {
                case 600:
                    statetext.setText("已取消");
                    statetext.setTextColor(mContext.getResources().getColor(R.color.textred));
                    break;
                case 601:
                    statetext.setText("预定中");
                    statetext.setTextColor(mContext.getResources().getColor(R.color.textblue));
                    break;
                case 602:
                    statetext.setText("租赁中");
                    statetext.setTextColor(mContext.getResources().getColor(R.color.textblue));
                    break;
                case 603:
                    statetext.setText("待支付");
                    statetext.setTextColor(mContext.getResources().getColor(R.color.textblue));
                    break;
                case 699:
                    statetext.setText("已完成");
                    statetext.setTextColor(mContext.getResources().getColor(R.color.textblue));
                    break;
            }
            carcard.setText(myTourEntity.getLpn());
            cartype.setText(myTourEntity.getModelName());
            // Body type and seat count are joined with no space and then the seat suffix is added,
            // so body "SUV" with 5 seats shows "SUV5座".
            jiegouseat.setText(myTourEntity.getBodyType() + myTourEntity.getSeat() + "座");
        }
    }
}
