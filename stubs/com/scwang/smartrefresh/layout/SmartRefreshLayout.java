// Stand-in for SmartRefreshLayout 1.x (not served): hosts its one content view at full size. A pull down
// while the content is at its top calls onRefresh once, until finishRefresh(); a pull up at the end of the
// content, or a RecyclerView content scrolled to its end, calls onLoadMore once, until finishLoadMore().
// No header or footer is drawn.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean loading;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private float downY;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildAt(0) instanceof RecyclerView) {
            ((RecyclerView) getChildAt(0)).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    if (dy > 0 && !view.canScrollVertically(1)) {
                        loadMore();
                    }
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Only the first child is measured and laid out, unlike the real layout, which also takes
        // extra children as its header and footer.
        if (getChildCount() > 0) {
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getChildCount() > 0) {
            getChildAt(0).layout(0, 0, right - left, bottom - top);
        }
    }

    /** 1 for a pull down at the top, -1 for a pull up at the end, 0 for anything else. */
    private int pull(float dy) {
        View content = getChildAt(0);
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Any pull past the touch slop counts, unlike the real layout, where the drag must pass
        // the header's trigger height before release starts a refresh.
        if (dy > slop && enableRefresh && (content == null || !content.canScrollVertically(-1))) {
            return 1;
        }
        if (dy < -slop && enableLoadMore && (content == null || !content.canScrollVertically(1))) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        }
        return e.getActionMasked() == MotionEvent.ACTION_MOVE && pull(e.getY() - downY) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            int pull = pull(e.getY() - downY);
            if (pull > 0) {
                refresh();
            } else if (pull < 0) {
                loadMore();
            }
        }
        return true;
    }

    private void refresh() {
        if (enableRefresh && !refreshing && refreshListener != null) {
            refreshing = true;
            refreshListener.onRefresh(this);
        }
    }

    private void loadMore() {
        if (enableLoadMore && !loading && loadMoreListener != null) {
            loading = true;
            loadMoreListener.onLoadMore(this);
        }
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // This only clears the flag, unlike the real layout, which also animates the header
        // closed.
        refreshing = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }
}
