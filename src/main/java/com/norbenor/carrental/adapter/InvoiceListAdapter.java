/*
 * Expandable list adapter for invoices in which each invoice is one group with exactly one child.
 * The group row shows the creation time and an arrow for its expanded state, and the child row
 * shows billing and mailing details. Group and child both look up the same InvoiceEntity by group
 * position, and addItems swaps in a new list and redraws.
 */
package com.norbenor.carrental.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.bean.InvoiceListEntity;

import java.util.ArrayList;

/**
 * 发票列表*
 */

public class InvoiceListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Null until addItems is called; the count methods treat null as empty, so the list can draw
     * before any data arrives.
     */
    private ArrayList<InvoiceListEntity.InvoiceEntity> arrayList = null;

    public InvoiceListAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list object and replaces any earlier list instead of appending to it, so
     * later changes the caller makes to that list show up here.
     */
    public void addItems(ArrayList<InvoiceListEntity.InvoiceEntity> invoiceList) {
        this.arrayList = invoiceList;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has one child, which holds the details of the same invoice.
        return arrayList == null ? 0 : 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return arrayList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored because the single child shares its group's entity.
        return arrayList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and hasStableIds returns false, so they are not relied on
        // across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        InvoiceGroupViewHolder holder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.invoice_group_adapterview, null);
            holder = new InvoiceGroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (InvoiceGroupViewHolder) convertView.getTag();
        }
        holder.bindData(arrayList.get(groupPosition));
        // The arrow is set on every bind because a recycled group view may come from a group in
        // the other state: xt_toprow when expanded, xt_bottomrow when collapsed.
        if (isExpanded) {
            holder.ivrow.setImageResource(R.mipmap.xt_toprow);
        } else {
            holder.ivrow.setImageResource(R.mipmap.xt_bottomrow);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        InvoiceChildViewHolder holder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.invoice_child_adapterview, null);
            holder = new InvoiceChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (InvoiceChildViewHolder) convertView.getTag();
        }
        // The child binds its group's entity, so childPosition has no effect on what is shown.
        holder.bindData(arrayList.get(groupPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows do not respond to selection; they only display details.
        return false;
    }

    class InvoiceGroupViewHolder {
        /**
         * 发票组件创建时间布局*
         **/
        //创建时间文本
        private TextView tvcreatetime;
        //展开状态箭头图片
        private ImageView ivrow;

        InvoiceGroupViewHolder(View view) {
            tvcreatetime = (TextView) view.findViewById(R.id.invoice_group_timetext);
            ivrow = (ImageView) view.findViewById(R.id.invoice_group_bottomrowimg);
        }

        public void bindData(InvoiceListEntity.InvoiceEntity invoiceEntity) {
            tvcreatetime.setText(invoiceEntity.getCreatetime());
        }
    }

    class InvoiceChildViewHolder {
        /**
         * 发票组件申请详情布局*
         */
        //账单编号
        private TextView tvbillnumber;
        //开票名称
        private TextView tvopeninvoicename;
        //开票金额
        private TextView tvopeninvoicemoney;
        //邮寄地址文本
        private TextView tvmailaddress;
        //详细地址
        private TextView tvdetailedaddress;
        //邮寄方式
        private TextView tvmailmode;
        //快递费
        private TextView tvmailfee;

        InvoiceChildViewHolder(View view) {
            tvbillnumber = (TextView) view.findViewById(R.id.invoice_child_billnumbertext);
            tvopeninvoicename = (TextView) view.findViewById(R.id.invoice_child_openinvoicetext);
            tvopeninvoicemoney = (TextView) view.findViewById(R.id.invoice_child_openinvoicemoneytext);
            tvmailaddress = (TextView) view.findViewById(R.id.invoice_child_mailaddresstext);
            tvdetailedaddress = (TextView) view.findViewById(R.id.invoice_child_detailedaddresstext);
            tvmailmode = (TextView) view.findViewById(R.id.invoice_child_mailmodetext);
            tvmailfee = (TextView) view.findViewById(R.id.invoice_child_mailfeetext);
        }

        /**
         * All seven fields are overwritten on each bind, so a recycled child row keeps nothing
         * from an earlier invoice.
         */
        public void bindData(InvoiceListEntity.InvoiceEntity invoiceEntity) {
            tvbillnumber.setText(invoiceEntity.getBillnumber());
            tvopeninvoicename.setText(invoiceEntity.getOpeninvoicename());
            tvopeninvoicemoney.setText(invoiceEntity.getOpeninvoicemoney());
            tvmailaddress.setText(invoiceEntity.getMailaddress());
            tvdetailedaddress.setText(invoiceEntity.getDetailedaddress());
            tvmailmode.setText(invoiceEntity.getMailmode());
            tvmailfee.setText(invoiceEntity.getMailfee());
        }
    }
}
