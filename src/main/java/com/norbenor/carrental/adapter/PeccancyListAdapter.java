/*
 * Drives an expandable list of traffic violation records in which each record is a group with
 * exactly one child. The group row shows creation time, plate, model and a status line. The child
 * row shows lease and return times, deducted points, fine, place and content from the same record.
 * addItems replaces the whole list and records whether it is the pending tab or the handled tab.
 * That flag then decides how each group's status is shown when rows are bound. Both kinds of row
 * reuse recycled views through holders kept in the view tag.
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
import com.norbenor.carrental.bean.PeccancyListEntity;

import java.util.ArrayList;

//违章查询列表Adpater
public class PeccancyListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * With 0, every group reads as pending in red. With 1, each record's own state text is shown
     * in grey. Any other value leaves the status line as it was.
     */
    private int ishistorystate = 0;//是否查询tab，0位待处理状态；1为已处理状态
    /**
     * While this is null the count methods report zero groups, so the list asks for no rows before
     * data arrives.
     */
    private ArrayList<PeccancyListEntity.PeccancyEntity> arrayList = null;

    //构造
    public PeccancyListAdapter(Context mycontext) {

        context = mycontext;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * The given list is kept by reference, so it becomes the data behind every later call to the
     * count and view methods.
     */
    public void addItems(ArrayList<PeccancyListEntity.PeccancyEntity> arrayListentity,int ishistory) {

        arrayList = arrayListentity;
        notifyDataSetChanged();
        ishistorystate = ishistory;//是否为历史查询
    }

    @Override
    public int getGroupCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each record has one child, which is the detail view of that same record. getChild
        // ignores childPosition and returns the group's record.
        return arrayList == null ? 0 : 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return arrayList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return arrayList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false: after addItems
        // replaces the list, the same id can point at a different record.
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;
        GroupViewHolder groupViewHolder;
        if (convertView == null) {

            view = layoutInflater.inflate(R.layout.pencancy_group_view, null);
            groupViewHolder = new GroupViewHolder(view);
            view.setTag(groupViewHolder);
        } else {
            groupViewHolder = (PeccancyListAdapter.GroupViewHolder) convertView.getTag();
        }
        groupViewHolder.bindgroupdata(arrayList.get(groupPosition));

        // The arrow image follows the expansion state. It is set on every bind because a recycled
        // group view may come from a row in the other state.
        if (isExpanded) {
            groupViewHolder.ivrow.setImageResource(R.mipmap.xt_toprow);
        } else {
            groupViewHolder.ivrow.setImageResource(R.mipmap.xt_bottomrow);
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView;
        ChildViewHolder childViewHolder;
        if (convertView == null) {

            view = layoutInflater.inflate(R.layout.peccancy_child_view, null);
            childViewHolder = new ChildViewHolder(view);
            view.setTag(childViewHolder);
        } else {
            childViewHolder = (PeccancyListAdapter.ChildViewHolder) convertView.getTag();
        }
        // The child binds the whole record of its group, so only groupPosition matters here.
        childViewHolder.bindchilddata(arrayList.get(groupPosition));
        return view;
    }



    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, so tapping a detail row does not produce a child click.
        return false;
    }

    class ChildViewHolder {
        TextView tvleasetime;
        TextView tvreturntime;
        TextView tvsubscore;
        TextView tvfined;
        TextView tvplace;
        TextView tvcontent;

        public ChildViewHolder(View v) {

            tvleasetime = (TextView) v.findViewById(R.id.peccancy_child_usetimetext);
            tvreturntime = (TextView) v.findViewById(R.id.peccancy_child_returntimetext);
            tvsubscore = (TextView) v.findViewById(R.id.peccancy_child_subscoretext);
            tvfined = (TextView) v.findViewById(R.id.peccancy_child_finedtext);
            tvplace = (TextView) v.findViewById(R.id.peccancy_child_placetext);
            tvcontent = (TextView) v.findViewById(R.id.peccancy_child_contenttext);
        }

        //数据绑定
        void bindchilddata(PeccancyListEntity.PeccancyEntity entity) {
            tvleasetime.setText(entity.getLeasetime());
            tvreturntime.setText(entity.getRuturntime());
            // Points and fine get unit suffixes, so a score of 3 and a fine of 200 show "3分" and
            // "200元".
            tvsubscore.setText(entity.getSubscore() + "分");
            tvfined.setText(entity.getFinedmoney() + "元");
            tvplace.setText(entity.getPlace());
            tvcontent.setText(entity.getContent());
        }
    }

    class GroupViewHolder {
        TextView tvcreatetime;
        TextView tvcarcardname;
        TextView tvcarcard;
        TextView tvcartypename;
        TextView tvcartype;
        TextView tvstatename;
        TextView tvstate;
        ImageView ivrow;

        /**
         * The caption labels are set once here. The third one reads "violation status" and pairs
         * with tvstate, which bindgroupdata fills.
         */
        public GroupViewHolder(View v) {
            tvcreatetime = (TextView) v.findViewById(R.id.peccancy_group_timetext);
            tvcarcardname = (TextView) v.findViewById(R.id.first_name);
            tvcarcardname.setText("车牌");
            tvcarcard = (TextView) v.findViewById(R.id.first_text);
            tvcartypename = (TextView) v.findViewById(R.id.second_name);
            tvcartypename.setText("车型");
            tvcartype = (TextView) v.findViewById(R.id.second_text);
            tvstatename = (TextView) v.findViewById(R.id.third_name);
            tvstatename.setText("违章状态");
            tvstate = (TextView) v.findViewById(R.id.third_text);
            ivrow = (ImageView) v.findViewById(R.id.peccancy_group_bottomrowimg);
        }

        //数据绑定
        void bindgroupdata(PeccancyListEntity.PeccancyEntity entity) {
            tvcreatetime.setText(entity.getCreatetime());
            tvcarcard.setText(entity.getCarcard());
            tvcartype.setText(entity.getCartype());
            // The status text depends on the tab flag, not on the record: on the pending tab every
            // record reads "未处理" (unhandled) in red, whatever its own state.
            if (ishistorystate == 0) {//未处理
                tvstate.setTextColor(context.getResources().getColor(R.color.textred));
                tvstate.setText("未处理");
            } else if (ishistorystate == 1) {//已处理
                tvstate.setTextColor(context.getResources().getColor(R.color.textgray));
                tvstate.setText(entity.getState());
            }
        }
    }
}
