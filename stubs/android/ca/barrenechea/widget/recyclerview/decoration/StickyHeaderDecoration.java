/*
 * Stand-in for header-decor's StickyHeaderDecoration (ca.barrenechea.header-decor), which no
 * registry here serves. Own code with only the members this app calls: it makes room above the
 * first item of each header group and draws that group's header there; the header of the group
 * at the top of the list sticks to the top until the next group pushes it away.
 */
package ca.barrenechea.widget.recyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeaderAdapter adapter;
    private final boolean renderInline;
    private final Map<Long, RecyclerView.ViewHolder> headerCache = new HashMap<>();

    /**
     * @param renderInline true draws each header over its first item instead of making room above it
     */
    public StickyHeaderDecoration(StickyHeaderAdapter adapter, boolean renderInline) {
        this.adapter = adapter;
        this.renderInline = renderInline;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int headerHeight = 0;
        if (position != RecyclerView.NO_POSITION && startsGroup(position) && !renderInline) {
            headerHeight = getHeader(parent, position).itemView.getHeight();
        }
        outRect.set(0, headerHeight, 0, 0);
    }

    private boolean startsGroup(int position) {
        return position == 0 || adapter.getHeaderId(position - 1) != adapter.getHeaderId(position);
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
        int count = parent.getChildCount();
        long previousHeaderId = Long.MIN_VALUE;
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) continue;
            long headerId = adapter.getHeaderId(position);
            // the first visible row draws its group's header (sticky); later rows only where a group starts
            if (headerId == previousHeaderId || (i != 0 && !startsGroup(position))) continue;
            previousHeaderId = headerId;
            View header = getHeader(parent, position).itemView;
            int top = headerTop(parent, child, header, position, i);
            c.save();
            c.translate(child.getLeft(), top);
            header.draw(c);
            c.restore();
        }
    }

    private int headerTop(RecyclerView parent, View child, View header, int position, int layoutPosition) {
        int height = renderInline ? 0 : header.getHeight();
        int top = (int) child.getY() - height;
        if (layoutPosition == 0) {
            // sticky: stay at the top, but let the next group's header push this one up
            long id = adapter.getHeaderId(position);
            for (int i = 1; i < parent.getChildCount(); i++) {
                View next = parent.getChildAt(i);
                int nextPosition = parent.getChildAdapterPosition(next);
                if (nextPosition == RecyclerView.NO_POSITION || adapter.getHeaderId(nextPosition) == id) continue;
                int nextHeaderTop = (int) next.getY() - (renderInline ? 0 : getHeader(parent, nextPosition).itemView.getHeight());
                return Math.min(Math.max(0, top), nextHeaderTop - header.getHeight());
            }
            top = Math.max(0, top);
        }
        return top;
    }
}
