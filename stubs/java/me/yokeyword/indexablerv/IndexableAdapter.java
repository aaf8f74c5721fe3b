// Stand-in for IndexableRecyclerView (me.yokeyword:indexablerecyclerview, a UI widget): the adapter of the indexed entities.
// The stand-in groups by the first letter of getFieldIndexBy() (A-Z, else "#"); it does not turn Chinese into pinyin.
package me.yokeyword.indexablerv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps the entity list from setDatas and rebuilds title and entity rows from it in wrap(), which
 * IndexableLayout calls again on every refresh, so the rows always follow the current list.
 */
public abstract class IndexableAdapter<T extends IndexableEntity> {
    public interface IndexCallback<T> {
        void onFinished(List<EntityWrapper<T>> datas);
    }

    public interface OnItemContentClickListener<T> {
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }

    private List<T> datas = new ArrayList<>();
    private OnItemContentClickListener<T> contentClickListener;
    IndexableLayout layout;

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    /** Sorts and groups the entities, then calls back with the rows (on the caller's thread). */
    public void setDatas(List<T> datas, IndexCallback<T> callback) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
        List<EntityWrapper<T>> rows = wrap();
        if (layout != null) layout.refresh();
        if (callback != null) callback.onFinished(rows);
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        contentClickListener = listener;
    }

    OnItemContentClickListener<T> getContentClickListener() { return contentClickListener; }

    static String indexOf(String field) {
        // Only A to Z count as letters here, so an entity whose field is "北京" lands under "#",
        // while the library files it under its pinyin letter B.
        char c = field == null || field.isEmpty() ? '#' : Character.toUpperCase(field.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    /** Title rows and entity rows, grouped by index letter in order ("#" last). */
    List<EntityWrapper<T>> wrap() {
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) order.add(i);
        Collections.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                String ia = indexOf(datas.get(a).getFieldIndexBy()), ib = indexOf(datas.get(b).getFieldIndexBy());
                if (!ia.equals(ib)) return ia.equals("#") ? 1 : ib.equals("#") ? -1 : ia.compareTo(ib);
                return String.valueOf(datas.get(a).getFieldIndexBy()).compareTo(String.valueOf(datas.get(b).getFieldIndexBy()));
            }
        });
        List<EntityWrapper<T>> rows = new ArrayList<>();
        String last = null;
        for (int i : order) {
            T e = datas.get(i);
            String index = indexOf(e.getFieldIndexBy());
            if (!index.equals(last)) {
                rows.add(new EntityWrapper<T>(index, index, null, -1, EntityWrapper.TYPE_TITLE));
                last = index;
            }
            rows.add(new EntityWrapper<T>(index, index, e, i, EntityWrapper.TYPE_CONTENT));
        }
        return rows;
    }
}
