/*
 * Renders each activity-center entry as a row with a title and a picture. Recycled row views are
 * reused through a holder stored in the view's tag. The picture is loaded by the xUtils image
 * loader from the entry's small picture path after URLConstant.resolve turns it into the address
 * to fetch.
 */
package com.norbenor.carrental.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.bean.ActivityCenterListEntity;
import com.norbenor.carrental.network.URLConstant;

import org.xutils.x;

//活动中心Adapter：活动图片和标题
public class ActivityCenterAdapter extends BaseListAdapter<ActivityCenterListEntity.Data.ActivityCenterEntity> {

    public ActivityCenterAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder saves the findViewById lookups; it is created only with a new row and read
        // back from the tag when Android hands over a recycled one.
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activitycenter_adapterview, parent, false);
            holder = new ViewHolder();
            holder.picture = (ImageView) convertView.findViewById(R.id.activitycenter_adapter_img);
            holder.title = (TextView) convertView.findViewById(R.id.activitycenter_adapter_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ActivityCenterListEntity.Data.ActivityCenterEntity entity = getItem(position);
        holder.title.setText(entity.getTitle());
        // Binding on every call, recycled rows included, replaces the picture of the entry the row
        // showed before.
        x.image().bind(holder.picture, URLConstant.resolve(entity.getSmallPicUrl()));
        return convertView;
    }

    static class ViewHolder {
        ImageView picture;
        TextView title;
    }
}
