// Stand-in for IndexableRecyclerView (not served): a letter-grouped list in a RecyclerView. Each entity's
// letter is the first character of getFieldIndexBy(): A-Z upper-cased, a Chinese character its pinyin
// initial (pinyin4j), anything else "#", which sorts last. Rows: the header adapters' rows first, then per
// letter a title row and its entities in their original order. No index bar or overlay is drawn.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.List;

public class IndexableLayout extends FrameLayout {
    private static final int TYPE_TITLE = Integer.MAX_VALUE;
    private static final int TYPE_CONTENT = Integer.MAX_VALUE - 1;

    private final RecyclerView recyclerView;
    private final List<IndexableHeaderAdapter> headers = new ArrayList<>();
    private final List<Object[]> rows = new ArrayList<>(); // {view type, title or entity, original index, header}
    private IndexableAdapter adapter;

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recyclerView.setAdapter(new Rows());
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        this.adapter = adapter;
        adapter.layout = this;
        rebuild();
    }

    public void addHeaderAdapter(IndexableHeaderAdapter headerAdapter) {
        headers.add(headerAdapter);
        rebuild();
    }

    /** The centred letter overlay of the index bar; there is no index bar here. */
    public void setOverlayStyle_Center() {
    }

    /** How entities within a letter are ordered; here they keep their original order. */
    public void setCompareMode(int mode) {
    }

    /**
     * Runs synchronously on the calling thread; the real layout groups and sorts the data on a
     * background thread, then posts the result.
     */
    void rebuild() {
        rows.clear();
        for (IndexableHeaderAdapter header : headers) {
            if (header.indexTitle != null) {
                rows.add(new Object[]{TYPE_TITLE, header.indexTitle, -1, null});
            }
            for (Object item : header.datas) {
                rows.add(new Object[]{header.getItemViewType(), item, -1, header});
            }
        }
        if (adapter != null) {
            List<String> letters = new ArrayList<>();
            for (Object o : adapter.datas) {
                IndexableEntity entity = (IndexableEntity) o;
                String field = entity.getFieldIndexBy() == null ? "" : entity.getFieldIndexBy();
                StringBuilder pinyin = new StringBuilder();
                for (char c : field.toCharArray()) {
                    String[] spelled = PinyinHelper.toHanyuPinyinStringArray(c);
                    pinyin.append(spelled != null && spelled.length > 0 ? spelled[0].replaceAll("[0-9]", "") : String.valueOf(c));
                }
                entity.setFieldPinyinIndexBy(pinyin.toString());
                char first = pinyin.length() > 0 ? Character.toUpperCase(pinyin.charAt(0)) : '#';
                letters.add(first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#");
            }
            for (char c = 'A'; c <= 'Z' + 1; c++) {
                String letter = c <= 'Z' ? String.valueOf(c) : "#";
                if (letters.contains(letter)) {
                    rows.add(new Object[]{TYPE_TITLE, letter, -1, null});
                    for (int i = 0; i < letters.size(); i++) {
                        if (letters.get(i).equals(letter)) {
                            rows.add(new Object[]{TYPE_CONTENT, adapter.datas.get(i), i, null});
                        }
                    }
                }
            }
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    private class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public int getItemViewType(int position) {
            return (Integer) rows.get(position)[0];
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_TITLE) {
                return adapter.onCreateTitleViewHolder(parent);
            }
            if (viewType == TYPE_CONTENT) {
                final RecyclerView.ViewHolder holder = adapter.onCreateContentViewHolder(parent);
                holder.itemView.setOnClickListener(v -> {
                    int position = holder.getAdapterPosition();
                    if (position >= 0 && adapter.contentClickListener != null) {
                        Object[] row = rows.get(position);
                        adapter.contentClickListener.onItemClick(v, (Integer) row[2], position, row[1]);
                    }
                });
                return holder;
            }
            for (IndexableHeaderAdapter header : headers) {
                if (header.getItemViewType() == viewType) {
                    return header.onCreateContentViewHolder(parent);
                }
            }
            throw new IllegalStateException("no adapter for view type " + viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Object[] row = rows.get(position);
            if (row[0].equals(TYPE_TITLE)) {
                adapter.onBindTitleViewHolder(holder, (String) row[1]);
            } else if (row[0].equals(TYPE_CONTENT)) {
                adapter.onBindContentViewHolder(holder, (IndexableEntity) row[1]);
            } else {
                ((IndexableHeaderAdapter) row[3]).onBindContentViewHolder(holder, row[1]);
            }
        }
    }
}
