// Stand-in for IndexableRecyclerView (me.yokeyword:indexablerecyclerview, a UI widget): rows shown above the indexed list.
package me.yokeyword.indexablerv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Header rows for IndexableLayout; the stub drops index and indexTitle, which the library uses for
 * its index bar.
 */
public abstract class IndexableHeaderAdapter<T> {
    public interface OnItemHeaderClickListener<T> {
        void onItemClick(View v, int currentPosition, T entity);
    }

    private final List<T> datas;
    private OnItemHeaderClickListener<T> headerClickListener;

    public IndexableHeaderAdapter(String index, String indexTitle, List<T> datas) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    public abstract int getItemViewType();

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    public void setOnItemHeaderClickListener(OnItemHeaderClickListener<T> listener) {
        headerClickListener = listener;
    }

    OnItemHeaderClickListener<T> getHeaderClickListener() { return headerClickListener; }

    List<T> getDatas() { return datas; }
}
