// Stand-in for IndexableRecyclerView (me.yokeyword:indexablerecyclerview, a UI widget): the entity a list is indexed by.
package me.yokeyword.indexablerv;

public interface IndexableEntity {
    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    void setFieldPinyinIndexBy(String pinyin);
}
