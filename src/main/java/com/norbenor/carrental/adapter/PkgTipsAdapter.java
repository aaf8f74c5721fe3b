/*
 * Shows one usage tip string per row, using the platform simple_list_item_1 layout.
 */
package com.norbenor.carrental.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

//套餐使用说明，每行一条
public class PkgTipsAdapter extends BaseListAdapter<String> {

    public PkgTipsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Casting the whole row to TextView relies on this platform layout having a TextView
            // as its root.
            convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(getItem(position));
        return convertView;
    }
}
