/*
 * Stand-in for the XRecyclerView library (com.jcodecraeer:xrecyclerview), which no Maven registry
 * serves. It is not the library's code: it is written from this app's call sites and has only the
 * members the app calls.
 *
 * What it does here:
 * - A pull-down while the list is at its top (a drag of at least 60dp that is released) calls
 *   LoadingListener.onRefresh(), if pull refresh is enabled and no refresh is running.
 * - Scrolling that comes to rest with the last item on screen calls LoadingListener.onLoadMore()
 *   once, if loading more is enabled, until loadMoreComplete() is called.
 * - refreshComplete() and loadMoreComplete() end those states. There are no indicator views:
 *   the state is two booleans, and setLaodingMoreProgressStyle has nothing to style.
 * - Header views added with addHeaderView are shown above the items: setAdapter wraps the app's
 *   adapter in one that puts the headers first and forwards the app adapter's change
 *   notifications, shifted by the number of headers. getAdapter() therefore returns that wrapping
 *   adapter (headers + items), which is what RecyclerView's own layout code counts on.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /** View types of the header views: HEADER_TYPE_BASE + index of the header. */
    private static final int HEADER_TYPE_BASE = Integer.MIN_VALUE;
    /** How far a pull-down at the top must go, in dp, to start a refresh. */
    private static final float PULL_REFRESH_DP = 60f;

    private final List<View> headerViews = new ArrayList<>();
    private LoadingListener loadingListener;
    private WrapAdapter wrapAdapter;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;

    // The pull-down being tracked: last touch y (NaN when no gesture) and the distance pulled.
    private float lastTouchY = Float.NaN;
    private float pulledDistance;

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            loadingMore = false;
        }
    }

    public void setLaodingMoreProgressStyle(int style) {
    }

    public void refreshComplete() {
        refreshing = false;
    }

    public void loadMoreComplete() {
        loadingMore = false;
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyItemInserted(headerViews.size() - 1);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapAdapter != null) {
            wrapAdapter.release();
        }
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Watched here, before any child or the scrolling code consumes the events.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getRawY();
                pulledDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Float.isNaN(lastTouchY)) {
                    lastTouchY = ev.getRawY();
                }
                float dy = ev.getRawY() - lastTouchY;
                lastTouchY = ev.getRawY();
                if (!canScrollVertically(-1)) {
                    pulledDistance = Math.max(0f, pulledDistance + dy);
                } else {
                    pulledDistance = 0;
                }
                break;
            case MotionEvent.ACTION_UP:
                float threshold = PULL_REFRESH_DP * getResources().getDisplayMetrics().density;
                if (pulledDistance >= threshold && pullRefreshEnabled && !refreshing
                        && loadingListener != null) {
                    refreshing = true;
                    loadingListener.onRefresh();
                }
                lastTouchY = Float.NaN;
                pulledDistance = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                lastTouchY = Float.NaN;
                pulledDistance = 0;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null || !loadingMoreEnabled
                || loadingMore || refreshing || getLayoutManager() == null) {
            return;
        }
        int itemCount = getLayoutManager().getItemCount();
        if (itemCount <= headerViews.size()) {
            return;
        }
        int lastVisible = -1;
        for (int i = 0; i < getChildCount(); i++) {
            lastVisible = Math.max(lastVisible, getChildAdapterPosition(getChildAt(i)));
        }
        // Unlike the XRecyclerView library, which also needs more items than there are children on
        // screen, this check lets a list that fits on screen whole call onLoadMore when a scroll
        // comes to rest.
        if (lastVisible >= itemCount - 1) {
            loadingMore = true;
            loadingListener.onLoadMore();
        }
    }

    /** Shows the header views first, then the app's adapter's items. */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> adapter;
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start + headerViews.size(), count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                notifyItemRangeChanged(start + headerViews.size(), count, payload);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start + headerViews.size(), count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start + headerViews.size(), count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                // RecyclerView reports moves one item at a time.
                notifyItemMoved(from + headerViews.size(), to + headerViews.size());
            }
        };

        @SuppressWarnings("unchecked")
        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            adapter.registerAdapterDataObserver(observer);
        }

        void release() {
            adapter.unregisterAdapterDataObserver(observer);
        }

        private boolean isHeaderType(int viewType) {
            return viewType >= HEADER_TYPE_BASE && viewType < HEADER_TYPE_BASE + headerViews.size();
        }

        @Override
        public int getItemCount() {
            return headerViews.size() + adapter.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerViews.size()) {
                return HEADER_TYPE_BASE + position;
            }
            return adapter.getItemViewType(position - headerViews.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (!isHeaderType(viewType)) {
                return adapter.onCreateViewHolder(parent, viewType);
            }
            View header = headerViews.get(viewType - HEADER_TYPE_BASE);
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            if (!(header.getLayoutParams() instanceof LayoutParams)) {
                header.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new ViewHolder(header) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position >= headerViews.size()) {
                adapter.onBindViewHolder(holder, position - headerViews.size());
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (position >= headerViews.size()) {
                adapter.onBindViewHolder(holder, position - headerViews.size(), payloads);
            }
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (!isHeaderType(holder.getItemViewType())) {
                adapter.onViewRecycled(holder);
            }
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (!isHeaderType(holder.getItemViewType())) {
                adapter.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!isHeaderType(holder.getItemViewType())) {
                adapter.onViewDetachedFromWindow(holder);
            }
        }
    }
}
