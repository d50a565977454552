/*
 * A GestureDetector is fed each touch event the RecyclerView offers to onInterceptTouchEvent; its
 * single-tap and long-press callbacks find the row under the touch point and pass it, with its
 * adapter position, to the listener. Since interception is never claimed, the RecyclerView does
 * not route later events to onTouchEvent, which stays empty.
 */
package com.zenmevan.icareteachersc.main;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports taps and long presses on RecyclerView rows with the row's adapter position. Touches are
 * only watched, never consumed, so buttons inside a row keep working.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private OnItemClickListener mListener;
    private GestureDetector mGestureDetector;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Null when the tap lands between rows or on padding, so nothing is reported
                // there; a row being removed can give NO_POSITION.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && mListener != null)
                    mListener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
                // true only tells the detector the tap was handled; the touch itself still goes on
                // to the row.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && mListener != null)
                    mListener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
        // false lets the touch go on to the row and its children
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
