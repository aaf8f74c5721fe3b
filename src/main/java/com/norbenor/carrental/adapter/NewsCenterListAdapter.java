/*
 * Shows message-centre entries as list rows, each with the message text and its time. getView
 * reuses a recycled row's holder from its tag or inflates a new row, then binds the item at that
 * position.
 */
package com.norbenor.carrental.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.bean.MsgListEntity;

//消息中心Adapter
public class NewsCenterListAdapter extends BaseListAdapter<MsgListEntity.Data.MsgEntity> {

    public NewsCenterListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        MsgViewHolder msgViewHolder;

        // A new row is inflated and tagged with its holder only when no recycled view is passed
        // in. The cast in the other branch depends on that tag being present.
        if (convertView == null) {

            view = mInflater.inflate(R.layout.newscenter_adapterview, null);
            msgViewHolder = new MsgViewHolder(view);
            view.setTag(msgViewHolder);
        } else {

            msgViewHolder = (MsgViewHolder) convertView.getTag();
        }
        msgViewHolder.bindData(getItem(position));
        return view;
    }

    class MsgViewHolder {

        private TextView tvMsgContent;
        private TextView tvMsgCreateTime;

        MsgViewHolder(View v) {
            tvMsgContent = (TextView) v.findViewById(R.id.newscenter_adapter_newsinfo);
            tvMsgCreateTime = (TextView) v.findViewById(R.id.newscenter_adapter_newstime);
        }

        void bindData(MsgListEntity.Data.MsgEntity msgEntity) {

            tvMsgContent.setText(msgEntity.getContent());
            tvMsgCreateTime.setText(msgEntity.getTime());
        }
    }
}
