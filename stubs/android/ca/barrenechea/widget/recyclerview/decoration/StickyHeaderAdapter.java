/*
 * Stand-in for header-decor's StickyHeaderAdapter (ca.barrenechea.header-decor), which no registry
 * here serves. Own code with only the members this app calls: an adapter that also supplies the
 * headers drawn by StickyHeaderDecoration.
 */
package ca.barrenechea.widget.recyclerview.decoration;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {

    /** Items with the same id sit under one header; a change of id starts a new header. */
    long getHeaderId(int position);

    T onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(T holder, int position);
}
