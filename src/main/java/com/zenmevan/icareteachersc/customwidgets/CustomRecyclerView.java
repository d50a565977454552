package com.zenmevan.icareteachersc.customwidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The type Custom recycler view.
 */
public class CustomRecyclerView extends RecyclerView {
    /**
     * Shown instead of the list while the adapter has no items.
     */
    private View emptyView;

    /**
     * Instantiates a new Custom recycler view.
     *
     * @param context the context
     */
    public CustomRecyclerView(Context context) {
        super(context);
    }

    /**
     * Instantiates a new Custom recycler view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Instantiates a new Custom recycler view.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only callbacks that can change the item count are handled; range changes and moves keep the
     * count the same.
     */
    final private AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    /**
     * Check if empty.
     */
    void checkIfEmpty() {
        // Does nothing until both an adapter and an empty view are set; setAdapter and
        // setEmptyView each re-check, so either may be called first.
        if (emptyView != null && getAdapter() != null) {
            final boolean emptyViewVisible = getAdapter().getItemCount() == 0 ? true : false;

            emptyView.setVisibility(emptyViewVisible ? View.VISIBLE : View.GONE);
            setVisibility(emptyViewVisible ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        final Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            // Unregisters from the old adapter so that its later changes no longer toggle this
            // view's visibility.
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }

        checkIfEmpty();
    }

    /**
     * Sets empty view.
     *
     * @param emptyView the empty view
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkIfEmpty();
    }
}
