/*
 * Positions map onto rows through getItemCount and getItemViewType: one EMPTY_VIEW row when the
 * empty layout exists and the data is empty, otherwise a HEADER_VIEW row first when any header was
 * added, then data rows typed by getDefItemViewType, then a LOADING_VIEW footer. The header and
 * empty containers are single views that onCreateViewHolder detaches from any old parent before
 * reuse. Every load-more change goes through notifyLoadMoreChanged, which compares the footer
 * count before and after the change to insert, remove or refresh the one footer row.
 */
package com.chad.library.adapter.base;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for BaseRecyclerViewAdapterHelper 2.x's BaseQuickAdapter, written from this project's
 * callers. Rows are: the header views (all in one row, so getHeaderLayoutCount is 0 or 1), the
 * data, and a load-more footer; with no data and an empty view set, the empty view alone. The
 * footer shows once there is data, load more is enabled and a listener is set; when it comes into
 * view it asks the listener for the next page, then shows loading, a retry on failure (a tap loads
 * again) or the end. Positions given to listeners and getItem are data positions. Every caller
 * uses BaseViewHolder itself as K.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private static final int HEADER_VIEW = 0x10000111;
    private static final int LOADING_VIEW = 0x10000222;
    private static final int EMPTY_VIEW = 0x10000555;

    private static final int LOAD_MORE_DEFAULT = 0;
    private static final int LOAD_MORE_LOADING = 1;
    private static final int LOAD_MORE_FAIL = 2;
    private static final int LOAD_MORE_END = 3;

    protected List<T> mData;
    private final int mLayoutResId;
    private LinearLayout mHeaderLayout;
    private FrameLayout mEmptyLayout;
    private boolean mLoadMoreEnable;
    private int mLoadMoreStatus = LOAD_MORE_DEFAULT;
    private boolean mLoadMoreEndGone;
    private RequestLoadMoreListener mLoadMoreListener;
    private RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;

    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<>() : data;
    }

    public BaseQuickAdapter(@LayoutRes int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    /** Replaces the data (kept, not copied) and makes load more ready again. */
    public void setNewData(@Nullable List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        mLoadMoreStatus = LOAD_MORE_DEFAULT;
        mLoadMoreEndGone = false;
        notifyDataSetChanged();
    }

    /** The item at a data position, or null outside the data. */
    @Nullable
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void addHeaderView(View header) {
        if (mHeaderLayout == null) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mHeaderLayout.addView(header);
        notifyDataSetChanged();
    }

    public int getHeaderLayoutCount() {
        return mHeaderLayout != null && mHeaderLayout.getChildCount() > 0 ? 1 : 0;
    }

    public void setEmptyView(View emptyView) {
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mEmptyLayout.removeAllViews();
        mEmptyLayout.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        notifyDataSetChanged();
    }

    public void setEnableLoadMore(boolean enable) {
        int before = getLoadMoreViewCount();
        mLoadMoreEnable = enable;
        notifyLoadMoreChanged(before);
    }

    /**
     * Unlike the library, where setting this listener also turns load more on, the footer stays
     * off here until setEnableLoadMore(true) is called as well, since getLoadMoreViewCount needs
     * both.
     */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        int before = getLoadMoreViewCount();
        mLoadMoreListener = listener;
        mRecyclerView = recyclerView;
        notifyLoadMoreChanged(before);
    }

    /** The page arrived; the next one is asked for when the footer comes into view again. */
    public void loadMoreComplete() {
        setLoadMoreStatus(LOAD_MORE_DEFAULT, false);
    }

    public void loadMoreFail() {
        setLoadMoreStatus(LOAD_MORE_FAIL, false);
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /** No more pages: the footer says so, or goes away when gone is true. */
    public void loadMoreEnd(boolean gone) {
        setLoadMoreStatus(LOAD_MORE_END, gone);
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(@Nullable OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    protected int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    @Override
    public int getItemCount() {
        if (isEmptyShown()) return 1;
        return getHeaderLayoutCount() + mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmptyShown()) return EMPTY_VIEW;
        int headers = getHeaderLayoutCount();
        if (position < headers) return HEADER_VIEW;
        int index = position - headers;
        return index < mData.size() ? getDefItemViewType(index) : LOADING_VIEW;
    }

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == HEADER_VIEW) {
            view = detached(mHeaderLayout);
        } else if (viewType == EMPTY_VIEW) {
            view = detached(mEmptyLayout);
        } else if (viewType == LOADING_VIEW) {
            view = createLoadMoreView(parent);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        }
        // Unlike the library, which builds the holder as the subclass K by reflection, this always
        // makes a plain BaseViewHolder, so a subclass given as K is never created.
        @SuppressWarnings("unchecked")
        K holder = (K) new BaseViewHolder(view);
        holder.setAdapter(this);
        if (viewType == LOADING_VIEW) {
            view.setOnClickListener(v -> {
                if (mLoadMoreStatus == LOAD_MORE_FAIL) requestLoadMore((TextView) v);
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == HEADER_VIEW || viewType == EMPTY_VIEW) return;
        if (viewType == LOADING_VIEW) {
            if (mLoadMoreStatus == LOAD_MORE_DEFAULT) requestLoadMore((TextView) holder.itemView);
            else showLoadMoreStatus((TextView) holder.itemView);
            return;
        }
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                int index = dataPosition(holder);
                if (index >= 0 && mOnItemClickListener != null) mOnItemClickListener.onItemClick(this, v, index);
            });
        }
        convert(holder, mData.get(position - getHeaderLayoutCount()));
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            // header, empty view and footer take a whole row
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    return type == HEADER_VIEW || type == EMPTY_VIEW || type == LOADING_VIEW ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    void onChildClick(View view, BaseViewHolder holder) {
        int index = dataPosition(holder);
        if (index >= 0 && mOnItemChildClickListener != null) {
            mOnItemChildClickListener.onItemChildClick(this, view, index);
        }
    }

    private int dataPosition(BaseViewHolder holder) {
        int position = holder.getAdapterPosition();
        return position == RecyclerView.NO_POSITION ? -1 : position - getHeaderLayoutCount();
    }

    private boolean isEmptyShown() {
        return mEmptyLayout != null && mData.isEmpty();
    }

    private int getLoadMoreViewCount() {
        boolean shown = mLoadMoreEnable && mLoadMoreListener != null && !mData.isEmpty()
                && !(mLoadMoreStatus == LOAD_MORE_END && mLoadMoreEndGone);
        return shown ? 1 : 0;
    }

    private void setLoadMoreStatus(int status, boolean endGone) {
        int before = getLoadMoreViewCount();
        mLoadMoreStatus = status;
        mLoadMoreEndGone = endGone;
        notifyLoadMoreChanged(before);
    }

    private void notifyLoadMoreChanged(int before) {
        int after = getLoadMoreViewCount();
        int position = getHeaderLayoutCount() + mData.size();
        if (isEmptyShown()) return;
        if (before == 1 && after == 1) notifyItemChanged(position);
        else if (after == 1) notifyItemInserted(position);
        else if (before == 1) notifyItemRemoved(position);
    }

    /** Shows loading on the footer and asks the listener once the current layout pass is over. */
    private void requestLoadMore(TextView footer) {
        mLoadMoreStatus = LOAD_MORE_LOADING;
        showLoadMoreStatus(footer);
        RequestLoadMoreListener listener = mLoadMoreListener;
        if (listener != null) (mRecyclerView != null ? mRecyclerView : footer).post(listener::onLoadMoreRequested);
    }

    /**
     * The footer is a bare padded TextView whose fixed text comes from showLoadMoreStatus; the
     * library's replaceable LoadMoreView, with its own layout and progress indicator, has no
     * counterpart here.
     */
    private TextView createLoadMoreView(ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private void showLoadMoreStatus(TextView view) {
        if (mLoadMoreStatus == LOAD_MORE_FAIL) view.setText("加载失败，点击重试");
        else if (mLoadMoreStatus == LOAD_MORE_END) view.setText("没有更多数据了");
        else view.setText("正在加载...");
    }

    private static View detached(View view) {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        return view;
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
