/*
 * Supplies the rows of the car-model list shown in the reservation popup, each row showing only
 * the model name. getView reuses a recycled row's holder from its tag or inflates a new one, then
 * binds the item at that position.
 */
package com.norbenor.carrental.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.bean.CarTypeListEntity;

// 预定界面点击列表弹出的Dialog的Adapter
public class ReserveAll_PopupList_Adapter extends BaseListAdapter<CarTypeListEntity.Data.CarTypeEntity> {

    public ReserveAll_PopupList_Adapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        Reserve_Popup_ViewHolder viewHolder;

        // Only freshly inflated rows get a holder, which is found again through the tag when the
        // list hands the row back.
        if (convertView == null) {

            view = mInflater.inflate(R.layout.reserveall_popup_adapterview, null);
            viewHolder = new Reserve_Popup_ViewHolder(view);
            view.setTag(viewHolder);
        } else {

            viewHolder = (Reserve_Popup_ViewHolder) convertView.getTag();
        }
        viewHolder.bindData(getItem(position));
        return view;
    }

    class Reserve_Popup_ViewHolder {

        TextView cartypename;

        Reserve_Popup_ViewHolder(View v) {

            cartypename = (TextView) v.findViewById(R.id.yuyueall_popu_listadaptertv);
        }

        public void bindData(CarTypeListEntity.Data.CarTypeEntity carTypeEntity) {

            cartypename.setText(carTypeEntity.getCarModelName());
        }
    }
}
