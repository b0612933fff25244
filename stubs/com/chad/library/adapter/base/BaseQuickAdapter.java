// Stands in for BaseRecyclerViewAdapterHelper 2.x BaseQuickAdapter: a RecyclerView adapter binding a list through convert(), with a header and a footer container, an empty view and item / item-child click listeners.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    protected static final String TAG = BaseQuickAdapter.class.getSimpleName();
    static final int HEADER_VIEW = 0x111, FOOTER_VIEW = 0x333, EMPTY_VIEW = 0x555;
    protected Context mContext;
    protected int mLayoutResId;
    protected List<T> mData;
    private LinearLayout mHeaderLayout, mFooterLayout;
    private FrameLayout mEmptyLayout;
    private RecyclerView mRecyclerView;
    private OnItemClickListener itemClick;
    OnItemChildClickListener childClick;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<>() : data;
    }

    public BaseQuickAdapter(int layoutResId) { this(layoutResId, null); }

    protected abstract void convert(K helper, T item);

    public List<T> getData() { return mData; }

    public T getItem(int position) { return position >= 0 && position < mData.size() ? mData.get(position) : null; }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public void replaceData(Collection<? extends T> data) {
        if (data != mData) {
            mData.clear();
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(T item) { addData(Collections.singletonList(item)); }

    public void addData(Collection<? extends T> items) {
        int old = mData.size();
        mData.addAll(items);
        // With no rows before, the empty view (if any) gives way, so the whole list changes.
        if (old == 0) notifyDataSetChanged();
        else notifyItemRangeInserted(getHeaderLayoutCount() + old, items.size());
    }

    private boolean emptyShown() { return mEmptyLayout != null && mEmptyLayout.getChildCount() > 0 && mData.isEmpty(); }

    private static int count(ViewGroup g) { return g == null || g.getChildCount() == 0 ? 0 : 1; }

    public int getHeaderLayoutCount() { return count(mHeaderLayout); }

    private LinearLayout container(LinearLayout g) {
        if (g != null) return g;
        g = new LinearLayout(mContext);
        g.setOrientation(LinearLayout.VERTICAL);
        g.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return g;
    }

    public void addHeaderView(View header) {
        if (mContext == null) mContext = header.getContext();
        mHeaderLayout = container(mHeaderLayout);
        if (header.getParent() == mHeaderLayout) return;
        mHeaderLayout.addView(header);
        if (mHeaderLayout.getChildCount() == 1) notifyItemInserted(0);
    }

    public void removeHeaderView(View header) {
        if (mHeaderLayout == null || header.getParent() != mHeaderLayout) return;
        mHeaderLayout.removeView(header);
        if (mHeaderLayout.getChildCount() == 0) notifyItemRemoved(0);
    }

    private int footerPosition() { return getHeaderLayoutCount() + (emptyShown() ? 1 : mData.size()); }

    public void addFooterView(View footer) {
        if (mContext == null) mContext = footer.getContext();
        mFooterLayout = container(mFooterLayout);
        if (footer.getParent() == mFooterLayout) return;
        mFooterLayout.addView(footer);
        if (mFooterLayout.getChildCount() == 1) notifyItemInserted(footerPosition());
    }

    public void removeAllFooterView() {
        if (count(mFooterLayout) == 0) return;
        mFooterLayout.removeAllViews();
        notifyItemRemoved(footerPosition());
    }

    // Shown in place of the rows while the data list is empty.
    public void setEmptyView(View emptyView) {
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
            mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.width,
                    lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.height));
        }
        mEmptyLayout.removeAllViews();
        mEmptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    public void bindToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        if (recyclerView.getAdapter() != this) recyclerView.setAdapter(this);
    }

    // The view viewId inside the item view at this layout position, or null while it is not laid out.
    public View getViewByPosition(int position, int viewId) {
        RecyclerView.ViewHolder vh = mRecyclerView == null ? null : mRecyclerView.findViewHolderForLayoutPosition(position);
        return vh instanceof BaseViewHolder ? ((BaseViewHolder) vh).getView(viewId) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) { itemClick = listener; }
    public void setOnItemChildClickListener(OnItemChildClickListener listener) { childClick = listener; }

    @Override
    public int getItemCount() {
        // Counts no load-more row, because this stub has none; the library's adapter adds one for
        // its load-more view when load-more is enabled.
        return getHeaderLayoutCount() + (emptyShown() ? 1 : mData.size()) + count(mFooterLayout);
    }

    @Override
    public int getItemViewType(int position) {
        int p = position - getHeaderLayoutCount();
        if (p < 0) return HEADER_VIEW;
        if (emptyShown()) return p == 0 ? EMPTY_VIEW : FOOTER_VIEW;
        return p < mData.size() ? getDefItemViewType(p) : FOOTER_VIEW;
    }

    // View type of data row p (an index into the data list).
    protected int getDefItemViewType(int p) { return 0; }

    protected boolean isFixedViewType(int type) { return type == HEADER_VIEW || type == FOOTER_VIEW || type == EMPTY_VIEW; }

    private static View detached(View v) {
        if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
        return v;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        K holder;
        if (viewType == HEADER_VIEW) holder = createBaseViewHolder(detached(mHeaderLayout));
        else if (viewType == FOOTER_VIEW) holder = createBaseViewHolder(detached(mFooterLayout));
        else if (viewType == EMPTY_VIEW) holder = createBaseViewHolder(detached(mEmptyLayout));
        else {
            holder = onCreateDefViewHolder(parent, viewType);
            K h = holder;
            holder.itemView.setOnClickListener(v -> {
                int p = h.getAdapterPosition();
                if (itemClick != null && p != RecyclerView.NO_POSITION) itemClick.onItemClick(this, v, p - getHeaderLayoutCount());
            });
        }
        holder.adapter = this;
        return holder;
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) { return createBaseViewHolder(parent, mLayoutResId); }

    protected K createBaseViewHolder(ViewGroup parent, int layoutResId) {
        return createBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    /**
     * Always builds a plain BaseViewHolder and casts it to K, unlike the library, which uses
     * reflection to create the adapter's own holder subclass K.
     */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) { return (K) new BaseViewHolder(view); }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (!isFixedViewType(holder.getItemViewType())) convert(holder, getItem(position - getHeaderLayoutCount()));
    }

    // Header, footer, empty view (and section heads) take the whole row in a grid.
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager glm = (GridLayoutManager) lm;
            glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) { return isFixedViewType(getItemViewType(position)) ? glm.getSpanCount() : 1; }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }
}
