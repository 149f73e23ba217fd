// Stand-in for IndexableRecyclerView (not served): an entry of the letter-grouped list.
package me.yokeyword.indexablerv;

public interface IndexableEntity {
    /** The text the entry is grouped by (its first character gives the letter). */
    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    /** Receives the pinyin of getFieldIndexBy(), Chinese characters spelled out. */
    void setFieldPinyinIndexBy(String pinyin);
}
