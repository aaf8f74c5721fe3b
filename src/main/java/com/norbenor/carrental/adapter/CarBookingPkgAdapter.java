/*
 * Lists the billing packages on the booking page, where at most one package is selected by id.
 * Only the selected row shows a check mark and a plus/minus counter. The count is one shared
 * field, reset to 1 whenever another package is selected, and the caller reads it with getPkgNum.
 * Changing the count redraws the list and, for packages whose no-deductibles cover stacks, tells
 * the listener the new total cover price.
 */
package com.norbenor.carrental.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.bean.CarBookingPkgListEntity;
import com.norbenor.carrental.utils.AppUtils;

import java.util.ArrayList;

/**
 * 预订页的计费套餐列表：一个选中的套餐（-1 为未选中套餐），选中的套餐可以加减购买数量
 */
public class CarBookingPkgAdapter extends BaseListAdapter<CarBookingPkgListEntity.Data.CarBookingPkgEntity> {
    /**
     * Only ids above 0 count as a selection, so -1 (and 0) mean none.
     */
    private int selectedPkgId = -1;
    //选中套餐的购买数量
    private int pkgNum = 1;
    private PkgSelectListener pkgSelectListener;

    public CarBookingPkgAdapter(Context context) {
        super(context);
    }

    /**
     * Replaces all rows rather than appending to them.
     */
    public void setPkgList(ArrayList<CarBookingPkgListEntity.Data.CarBookingPkgEntity> pkgList) {
        clearData();
        addItems(pkgList);
    }

    /**
     * 换选套餐时数量回到1
     */
    public void setSelectedPkgId(int pkgId) {
        // Selecting the already selected package again keeps its count; e.g. with count 3 on
        // package 5, setSelectedPkgId(5) leaves 3 and setSelectedPkgId(7) sets 1.
        if (pkgId != selectedPkgId) {
            pkgNum = 1;
        }
        selectedPkgId = pkgId;
        notifyDataSetChanged();
    }

    public int getPkgNum() {
        // Returns 0 when nothing is selected, so callers can use the value directly as a quantity.
        return selectedPkgId > 0 ? pkgNum : 0;
    }

    public void setPkgSelectListener(PkgSelectListener pkgSelectListener) {
        this.pkgSelectListener = pkgSelectListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.carbooking_pkg_adapterview, parent, false);
        }
        final CarBookingPkgListEntity.Data.CarBookingPkgEntity pkg = mArrayList.get(position);
        // Rows are matched by package id, not by position, so the mark follows the package when
        // setPkgList changes the order.
        boolean selected = pkg.getPkgId() == selectedPkgId;
        ((TextView) convertView.findViewById(R.id.carBookingPkg_name)).setText(pkg.getPkgName());
        ((TextView) convertView.findViewById(R.id.carBookingPkg_price)).setText(AppUtils.formatAmount(pkg.getAmount()) + "元");
        TextView detail = (TextView) convertView.findViewById(R.id.carBookingPkg_detail);
        // A null or empty detail is shown as an empty string, which also clears text left over
        // from a recycled row.
        detail.setText(TextUtils.isEmpty(pkg.getDetail()) ? "" : pkg.getDetail());
        ((ImageView) convertView.findViewById(R.id.carBookingPkg_selectedImg)).setVisibility(selected ? View.VISIBLE : View.GONE);
        LinearLayout numBg = (LinearLayout) convertView.findViewById(R.id.carBookingPkg_numBg);
        numBg.setVisibility(selected ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.carBookingPkg_num)).setText(String.valueOf(pkgNum));
        convertView.findViewById(R.id.carBookingPkg_minusBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count never drops below 1; the plus button has no upper bound here.
                if (pkgNum > 1) {
                    changeNum(pkg, pkgNum - 1);
                }
            }
        });
        convertView.findViewById(R.id.carBookingPkg_plusBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeNum(pkg, pkgNum + 1);
            }
        });
        return convertView;
    }

    /**
     * 可叠加不计免赔的套餐，不计免赔费用随数量变化
     */
    private void changeNum(CarBookingPkgListEntity.Data.CarBookingPkgEntity pkg, int num) {
        // The count is stored and the list redrawn before the listener runs, so getPkgNum already
        // returns the new value inside the callback.
        pkgNum = num;
        notifyDataSetChanged();
        // Only packages flagged with noDeductiblesSuperpose 1 and a positive cover price notify;
        // e.g. price 20 at count 3 reports formatAmount(60).
        if (pkgSelectListener != null && pkg.getNoDeductiblesSuperpose() == 1 && pkg.getNoDeductiblesPrice() > 0) {
            pkgSelectListener.onNoDeductiblesPriceChanged(AppUtils.formatAmount(pkg.getNoDeductiblesPrice() * num));
        }
    }

    /**
     * Receives the formatted no-deductibles total after each count change.
     */
    public interface PkgSelectListener {
        void onNoDeductiblesPriceChanged(String price);
    }
}
