package com.icare.kidsprovider.customwidgets;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;

/**
 * Sticky group headers for a list laid out in reverse (position 0 at the bottom), such as a chat
 * that is newest-first. A group's header sits above its last item in adapter order, which is its
 * topmost item on screen. The header of the group at the top of the screen sticks to the top
 * until the header of the group below pushes it away.
 */
public class ReverseStickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeaderAdapter adapter;
    private final Map<Long, RecyclerView.ViewHolder> headerCache = new HashMap<>();

    public ReverseStickyHeaderDecoration(StickyHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int headerHeight = 0;
        if (position != RecyclerView.NO_POSITION && endsGroup(parent, position)) {
            headerHeight = getHeader(parent, position).itemView.getHeight();
        }
        outRect.set(0, headerHeight, 0, 0);
    }

    private boolean endsGroup(RecyclerView parent, int position) {
        return position == parent.getAdapter().getItemCount() - 1
                || adapter.getHeaderId(position + 1) != adapter.getHeaderId(position);
    }

    @SuppressWarnings("unchecked")
    private RecyclerView.ViewHolder getHeader(RecyclerView parent, int position) {
        long key = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headerCache.get(key);
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent);
            headerCache.put(key, holder);
        }
        adapter.onBindHeaderViewHolder(holder, position);
        View header = holder.itemView;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        ViewGroup.LayoutParams params = header.getLayoutParams();
        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(), params == null ? ViewGroup.LayoutParams.MATCH_PARENT : params.width);
        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(), params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height);
        header.measure(childWidth, childHeight);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return holder;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The order of the children is not the order on screen, so the topmost row is looked for.
        View topChild = null;
        int topPosition = RecyclerView.NO_POSITION;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) continue;
            if (topChild == null || child.getY() < topChild.getY()) {
                topChild = child;
                topPosition = position;
            }
        }
        if (topChild == null) return;

        long topHeaderId = adapter.getHeaderId(topPosition);
        // Top of the highest header below the top group; it pushes the sticky header up.
        int nextHeaderTop = Integer.MAX_VALUE;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || !endsGroup(parent, position)
                    || adapter.getHeaderId(position) == topHeaderId) continue;
            View header = getHeader(parent, position).itemView;
            int top = (int) child.getY() - header.getHeight();
            nextHeaderTop = Math.min(nextHeaderTop, top);
            drawHeader(c, child, header, top);
        }

        View header = getHeader(parent, topPosition).itemView;
        int top = Math.max(0, endsGroup(parent, topPosition) ? (int) topChild.getY() - header.getHeight() : 0);
        if (nextHeaderTop != Integer.MAX_VALUE) {
            top = Math.min(top, nextHeaderTop - header.getHeight());
        }
        drawHeader(c, topChild, header, top);
    }

    private void drawHeader(Canvas c, View child, View header, int top) {
        c.save();
        c.translate(child.getLeft(), top);
        header.draw(c);
        c.restore();
    }
}
