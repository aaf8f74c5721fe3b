// Stand-in for IndexableRecyclerView (me.yokeyword:indexablerecyclerview, a UI widget): one row of the list, a title or an entity.
package me.yokeyword.indexablerv;

public class EntityWrapper<T> {
    public static final int TYPE_TITLE = Integer.MAX_VALUE;
    public static final int TYPE_CONTENT = Integer.MAX_VALUE - 1;

    private final String indexTitle;
    private final T data;
    private final int originalPosition;
    private final int itemType;

    EntityWrapper(String index, String indexTitle, T data, int originalPosition, int itemType) {
        this.indexTitle = indexTitle;
        this.data = data;
        this.originalPosition = originalPosition;
        this.itemType = itemType;
    }

    public String getIndexTitle() { return indexTitle; }

    public T getData() { return data; }

    /** The position in the list given to setDatas; -1 for titles and header rows. */
    public int getOriginalPosition() { return originalPosition; }

    public int getItemType() { return itemType; }
}
