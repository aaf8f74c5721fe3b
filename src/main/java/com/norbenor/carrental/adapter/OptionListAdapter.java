/*
 * Backs a drop-down menu of plain strings given at construction. The selected position is drawn in
 * blue and all others in dark grey. The selection is kept as a position, not as a value.
 */
package com.norbenor.carrental.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbenor.carrental.R;

import java.util.List;

/**
 * 下拉菜单的选项列表，选中项高亮
 */
public class OptionListAdapter extends BaseListAdapter<String> {
    /**
     * Opaque ARGB colours; the leading ff byte gives full opacity.
     */
    private static final int COLOR_SELECTED = 0xff1a93f4;
    private static final int COLOR_UNSELECTED = 0xff333333;
    /**
     * Starts at 0, so the first option is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = 0;

    public OptionListAdapter(Context context, List<String> options) {
        super(context);
        addItems(options);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.option_list_item, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.option_list_item_text);
        text.setText(getItem(position));
        // Both branches set a colour, so a recycled row never keeps the highlight of its previous
        // position.
        text.setTextColor(position == selectedPosition ? COLOR_SELECTED : COLOR_UNSELECTED);
        return convertView;
    }
}
