/*
 * Shows packages for display only, reusing the booking package row layout with its selection mark
 * and count panel hidden. Each row shows the package name, the amount formatted by
 * AppUtils.formatAmount plus 元, and the detail text.
 */
package com.norbenor.carrental.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.bean.PkgListEntity;
import com.norbenor.carrental.utils.AppUtils;

//套餐列表（只展示）
public class PkgListAdapter extends BaseListAdapter<PkgListEntity.Data.PkgEntity> {

    public PkgListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.carbooking_pkg_adapterview, parent, false);
            // These panels are hidden only when a row is inflated; rows recycled within this list
            // were inflated here too, so they keep them hidden.
            convertView.findViewById(R.id.carBookingPkg_selectedImg).setVisibility(View.GONE);
            convertView.findViewById(R.id.carBookingPkg_numBg).setVisibility(View.GONE);
        }
        PkgListEntity.Data.PkgEntity pkg = getItem(position);
        ((TextView) convertView.findViewById(R.id.carBookingPkg_name)).setText(pkg.getPkgName());
        ((TextView) convertView.findViewById(R.id.carBookingPkg_price)).setText(AppUtils.formatAmount(pkg.getAmount()) + "元");
        ((TextView) convertView.findViewById(R.id.carBookingPkg_detail)).setText(pkg.getDetail());
        return convertView;
    }
}
