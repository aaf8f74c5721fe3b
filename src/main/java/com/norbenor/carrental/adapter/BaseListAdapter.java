/*
 * Abstract list adapter that keeps its rows in an ArrayList, appends new data through the addItems
 * overloads and leaves subclasses to supply getView. An addItems call with non-null data appends
 * in order and then calls notifyDataSetChanged, so the list view redraws from getCount and
 * getItem.
 */
package com.norbenor.carrental.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @parameter 首先如果采用继承BaseListAdapter的话，子类只需要做三步工作：
 *            1.声明继承自BaseListAdapter。
 *            2.实现getView的方法
 *            3.定义ViewHolder类
 **/
public abstract class BaseListAdapter<T> extends BaseAdapter {

    /**
     * Created empty in the constructor and never replaced, so subclasses can read it without a
     * null check.
     */
    protected ArrayList<T> mArrayList;
    protected LayoutInflater mInflater;
    //上下文
    protected Context mContext;
    //数据状态
    protected int state = 0;

    public BaseListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mArrayList = new ArrayList<T>();
    }

    public void addItems(List<T> mList) {
        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                mArrayList.add(mList.get(i));
            }
            notifyDataSetChanged();
        }
    }

    /**
     * The state is stored even when the list is null, so subclasses that read it see the new value
     * on their next redraw.
     */
    public void addItems(List<T> mList, int state) {
        this.state = state;
        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                mArrayList.add(mList.get(i));
            }
            notifyDataSetChanged();
        }
    }

    public void addItems(T[] mArray) {
        if (mArray != null) {
            for (int i = 0; i < mArray.length; i++) {
                mArrayList.add(mArray[i]);
            }

            notifyDataSetChanged();
        }
    }

    /**
     * notifyDataSetChanged runs unconditionally, so the view redraws as empty.
     */
    public void clearData() {
        if (mArrayList != null)
            mArrayList.clear();

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mArrayList.size();
    }

    @Override
    public T getItem(int position) {
        // Out-of-range positions return null instead of throwing; with 3 rows, positions -1 and 3
        // both give null.
        return position < getCount() && position >= 0 ? mArrayList
                .get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

}
