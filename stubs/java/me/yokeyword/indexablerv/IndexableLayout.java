// Stand-in for IndexableRecyclerView (me.yokeyword:indexablerecyclerview, a UI widget): a RecyclerView showing the header
// rows, then the adapter's entities under their index titles. No side index bar or overlay is drawn.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Flattens the header adapters' entities, in the order they were added, and then the adapter's
 * wrap() rows into one RecyclerView adapter, rebuilt from both whenever its item count is read.
 * View types decide which adapter creates and binds a row. Click listeners are looked up at click
 * time.
 */
public class IndexableLayout extends FrameLayout {
    private final RecyclerView recyclerView;
    private IndexableAdapter<?> adapter;
    private final List<IndexableHeaderAdapter<?>> headers = new ArrayList<>();
    private final Rows rows = new Rows();

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recyclerView.setAdapter(rows);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        this.adapter = adapter;
        adapter.layout = this;
        refresh();
    }

    public <T> void addHeaderAdapter(IndexableHeaderAdapter<T> headerAdapter) {
        headers.add(headerAdapter);
        refresh();
    }

    /**
     * The compare mode is ignored in this stub, whereas the library uses it to choose how the
     * entities are sorted.
     */
    public void setCompareMode(int mode) {
    }

    public void setOverlayStyle_Center() {
    }

    public void showAllLetter(boolean show) {
    }

    void refresh() {
        rows.notifyDataSetChanged();
    }

    /** One row: a header entity, a title or an adapter entity. */
    private static final class Row {
        final IndexableHeaderAdapter<?> header;
        final EntityWrapper<?> wrapper;
        final Object entity;

        Row(IndexableHeaderAdapter<?> header, EntityWrapper<?> wrapper, Object entity) {
            this.header = header;
            this.wrapper = wrapper;
            this.entity = entity;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private final class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Row> list = new ArrayList<>();

        private List<Row> build() {
            List<Row> out = new ArrayList<>();
            for (IndexableHeaderAdapter<?> h : headers) {
                for (Object e : h.getDatas()) out.add(new Row(h, null, e));
            }
            if (adapter != null) {
                for (EntityWrapper<?> w : adapter.wrap()) out.add(new Row(null, w, w.getData()));
            }
            return out;
        }

        @Override
        public int getItemCount() {
            list = build();
            return list.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position >= list.size()) list = build();
            Row r = list.get(position);
            return r.header != null ? r.header.getItemViewType() : r.wrapper.getItemType();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == EntityWrapper.TYPE_TITLE) return adapter.onCreateTitleViewHolder(parent);
            if (viewType == EntityWrapper.TYPE_CONTENT) return adapter.onCreateContentViewHolder(parent);
            for (IndexableHeaderAdapter<?> h : headers) {
                if (h.getItemViewType() == viewType) return h.onCreateContentViewHolder(parent);
            }
            throw new IllegalStateException("no adapter for view type " + viewType);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final Row r = list.get(position);
            if (r.header != null) {
                ((IndexableHeaderAdapter) r.header).onBindContentViewHolder(holder, r.entity);
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IndexableHeaderAdapter.OnItemHeaderClickListener l = r.header.getHeaderClickListener();
                        if (l != null) l.onItemClick(v, holder.getAdapterPosition(), r.entity);
                    }
                });
            } else if (r.wrapper.getItemType() == EntityWrapper.TYPE_TITLE) {
                adapter.onBindTitleViewHolder(holder, r.wrapper.getIndexTitle());
                holder.itemView.setOnClickListener(null);
            } else {
                ((IndexableAdapter) adapter).onBindContentViewHolder(holder, (IndexableEntity) r.entity);
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IndexableAdapter.OnItemContentClickListener l = adapter.getContentClickListener();
                        if (l != null) l.onItemClick(v, r.wrapper.getOriginalPosition(), holder.getAdapterPosition(), r.entity);
                    }
                });
            }
        }
    }
}
