/*
 * Lists the spaces of a parking lot, one row each with the space number, whether it is free and
 * whether it has a ground lock.
 */
package com.norbenor.carrental.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.bean.ParkingSpaceListEntity;

/**
 * 停车场车位列表：车位号、是否空闲、有无地锁
 */
public class ParkingSpaceAdapter extends BaseListAdapter<ParkingSpaceListEntity.Data.ParkingSpaceEntity> {

    public ParkingSpaceAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.parkingspace_adapterview, parent, false);
        }
        ParkingSpaceListEntity.Data.ParkingSpaceEntity space = getItem(position);
        ((TextView) convertView.findViewById(R.id.parkingspace_spaceno)).setText(space.getSpaceNo());
        ((TextView) convertView.findViewById(R.id.parkingspace_status)).setText(space.getStatus() == 1 ? "空闲" : "已占用");
        ((TextView) convertView.findViewById(R.id.parkingspace_lock)).setText(space.getLockId() != null ? "地锁" : "");
        return convertView;
    }
}
