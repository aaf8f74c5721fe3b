/*
 * Single-choice list adapter for dictionary entries. A map from row index to a selected flag sits
 * beside the rows, is rebuilt with every flag false whenever an array is added, and is shared
 * through the static isSelected field. setIsSelected picks a row by its index, setcodeSelected
 * picks one by the numeric value of an entry's code, and getSelectCode reads the chosen entry's
 * code back. Each row draws a selected or unselected check image from the map.
 */
package com.norbenor.carrental.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.bean.DictListEntity;

import java.util.HashMap;
import java.util.List;

/**
 * 字典列表*
 */

public class DictListAdapter extends BaseListAdapter<DictListEntity.Data.DictEntity> {

    /**
     * Static, so it refers to the selection map of the adapter most recently built or filled. Its
     * keys are row indexes.
     */
    public static HashMap<Integer, Boolean> isSelected;

    /**
     * Per-adapter selection map; its keys run from 0 to one less than the length of the array last
     * added.
     */
    private HashMap<Integer, Boolean> selected;

    public DictListAdapter(Context context) {
        super(context);
        // Empty until the list arrives, so a tap on submit before then finds nothing selected.
        selected = new HashMap<Integer, Boolean>();
        isSelected = selected;
    }

    /**
     * The map is rebuilt before super appends the items, so each new row starts unselected and the
     * redraw shows it that way.
     */
    @Override
    public void addItems(DictListEntity.Data.DictEntity[] mArray) {
        if (mArray != null) {
            selected = new HashMap<Integer, Boolean>();
            isSelected = selected;
            for (int i = 0; i < mArray.length; i++) {
                selected.put(i, false);
            }

        }
        super.addItems(mArray);
    }

    /**
     * Parses each entry's code as an integer and marks only the row whose value equals the
     * argument. With codes 1, 2 and 3 and an argument of 2, row 1 becomes true and the others
     * false. A code that is not an integer makes parseInt throw NumberFormatException.
     */
    public void setcodeSelected(int postion) {
        for (int i = 0; i < selected.size(); i++) {
            DictListEntity.Data.DictEntity dictEntity = getItem(i);
            int indexpostion = Integer.parseInt(dictEntity.getCode());
            if (indexpostion == postion) {
                selected.put(i, true);
            } else {
                selected.put(i, false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Marks only the given row index; an index outside the map leaves every row unselected.
     */
    public void setIsSelected(int postion) {
        for (int i = 0; i < selected.size(); i++) {
            if (i == postion) {
                selected.put(i, true);
            } else {
                selected.put(i, false);
            }

        }
        notifyDataSetChanged();
    }

    /**
     * Returns an empty string when no row is selected; if several rows were true, the last one's
     * code is returned.
     */
    public String getSelectCode() {
        String code = "";
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i)) {
                DictListEntity.Data.DictEntity dictEntity = getItem(i);
                code = dictEntity.getCode();
            }
        }
        return code;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CancelCauseViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.cancelorder_listview_adapterview, null);
            holder = new CancelCauseViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CancelCauseViewHolder) convertView.getTag();
        }
        // The position is passed on so the holder can look up its flag in the selection map.
        holder.bindData(getItem(position), position);
        return convertView;
    }

    class CancelCauseViewHolder {
        /**
         * 取消原因列表
         **/
        //取消原因
        private TextView tvCancelCause;
        //选中
        private ImageView cancelChecked;

        CancelCauseViewHolder(View view) {
            tvCancelCause = (TextView) view.findViewById(R.id.cancel_cause);
            cancelChecked = (ImageView) view.findViewById(R.id.cancelcause_checked);
        }

        public void bindData(DictListEntity.Data.DictEntity dictEntity, int position) {
            tvCancelCause.setText(dictEntity.getName());
            if (selected.get(position)) {
                cancelChecked.setImageResource(R.mipmap.cancel_select);
            } else {
                cancelChecked.setImageResource(R.mipmap.cancel_noselect);
            }
        }
    }

    /**
     * 列表在创建时给出（如车牌号前缀），每行都未选中
     */
    public DictListAdapter(Context context, List<DictListEntity.Data.DictEntity> dictEntities) {
        // Goes through the array overload so that the selection map is built for the given list.
        this(context);
        addItems(dictEntities.toArray(new DictListEntity.Data.DictEntity[0]));
    }
}
