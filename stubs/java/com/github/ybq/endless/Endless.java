package com.github.ybq.endless;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.List;

/**
 * Small working replacement for the Endless RecyclerView library, not served by Maven Central.
 * applyTo watches a list laid out by a LinearLayoutManager; setAdapter puts the app's adapter in
 * it behind a wrapper that can add the loading view as a last row. When a scroll down brings the
 * last row into view, the loading view is shown as a footer and the listener is asked for the next
 * page (2, 3, ...); loadMoreComplete hides the footer, and the next scroll down to the end loads
 * again.
 */
public class Endless {

    public interface LoadMoreListener {
        void onLoadMore(int page);
    }

    private static final int FOOTER_TYPE = Integer.MIN_VALUE + 17;

    private final RecyclerView recyclerView;
    private final View loadingView;
    private RecyclerView.Adapter adapter;
    private LoadMoreListener loadMoreListener;
    private boolean loading = false;
    private boolean footerShown = false;
    private int page = 1;

    private Endless(RecyclerView recyclerView, View loadingView) {
        this.recyclerView = recyclerView;
        this.loadingView = loadingView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (dy <= 0 || loading || loadMoreListener == null || adapter == null) {
                    return;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
                if (layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loading = true;
                    page++;
                    // The list may not change inside its own scroll or layout pass.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            if (loading) {
                                footerShown = true;
                                footerAdapter.notifyItemInserted(adapter.getItemCount());
                                loadMoreListener.onLoadMore(page);
                            }
                        }
                    });
                }
            }
        });
    }

    public static Endless applyTo(RecyclerView recyclerView, View loadingView) {
        return new Endless(recyclerView, loadingView);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                footerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                footerAdapter.notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                footerAdapter.notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                footerAdapter.notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                footerAdapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(footerAdapter);
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void loadMoreComplete() {
        loading = false;
        if (footerShown) {
            footerShown = false;
            footerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The app's rows at their own positions, then the loading view while a page loads. Each
     * footer row gets its own frame, and the one loading view moves into the frame being bound.
     */
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> footerAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public int getItemCount() {
            return adapter.getItemCount() + (footerShown ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            return position < adapter.getItemCount() ? adapter.getItemViewType(position) : FOOTER_TYPE;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType != FOOTER_TYPE) {
                return adapter.onCreateViewHolder(parent, viewType);
            }
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(frame) {
            };
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            if (holder.getItemViewType() != FOOTER_TYPE) {
                adapter.onBindViewHolder(holder, position, payloads);
                return;
            }
            if (loadingView.getParent() != holder.itemView) {
                if (loadingView.getParent() != null) {
                    ((ViewGroup) loadingView.getParent()).removeView(loadingView);
                }
                ((ViewGroup) holder.itemView).addView(loadingView);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            onBindViewHolder(holder, position, Collections.emptyList());
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            if (holder.getItemViewType() != FOOTER_TYPE) {
                adapter.onViewRecycled(holder);
            }
        }
    };
}
