package com.zenmevan.icareteachersc.customwidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.ItemValueBean;

import java.util.ArrayList;

/**
 * The type Horizontal swipe.
 */
public class HorizontalSwipe extends RelativeLayout {

    /**
     * Receives the new index, not the item ID.
     */
    public interface OnSwipeListener {
        void onValueChange(int newValue);
    }

    private Button btnNext, btnBack;
    private TextView tvItem;
    /**
     * -1 means nothing is selected. itemsSize is set only by initSwipe.
     */
    private int selectedIndex = -1, itemsSize;
    private ArrayList<ItemValueBean> items;
    private OnSwipeListener swipeListener;

    /**
     * Instantiates a new Horizontal swipe.
     *
     * @param context the context
     */
    public HorizontalSwipe(Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new Horizontal swipe.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public HorizontalSwipe(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.layout_horizontal_trigger, this);

        btnNext = findViewById(R.id.btnNavigateNext);
        btnBack = findViewById(R.id.btnNavigateBack);
        tvItem = findViewById(R.id.tvNavigationSelectedItem);

        setListeners();
    }

    /**
     * Clear elements.
     */
    public void clearElements() {
        items = new ArrayList<>();
        // The listener is not notified of the clearing.
        selectedIndex = -1;

        // Clear the views
        btnNext.setVisibility(View.INVISIBLE);
        btnBack.setVisibility(View.INVISIBLE);
        tvItem.setText("");
    }

    /**
     * Init swipe.
     *
     * @param items the items
     */
    public void initSwipe(ArrayList<ItemValueBean> items) {
        this.items = items;
        // A null or empty list clears the chooser, without telling the listener.
        if (this.items != null && this.items.size() > 0) {
            selectedIndex = 0;
            itemsSize = items.size();
            validateChanges();
        } else {
            clearElements();
        }
    }

    private void setListeners() {
        btnNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ++selectedIndex;
                validateChanges();
            }
        });

        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                --selectedIndex;
                validateChanges();
            }
        });


    }

    /**
     * Clamps the index into 0 to itemsSize-1, e.g. with 3 items, 5 becomes 2 and -2 becomes 0.
     * Requires a non-empty list from initSwipe. The listener fires on every call, even when the
     * index did not move.
     */
    private void validateChanges() {
        // Validate array index
        if (selectedIndex >= itemsSize) {
            selectedIndex = itemsSize - 1;
        }
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }

        // Re-draw changes
        if (selectedIndex < itemsSize - 1) {
            btnNext.setVisibility(View.VISIBLE);
        } else {
            btnNext.setVisibility(View.INVISIBLE);
        }

        if (selectedIndex > 0) {
            btnBack.setVisibility(View.VISIBLE);
        } else {
            btnBack.setVisibility(View.INVISIBLE);
        }

        tvItem.setText(items.get(selectedIndex).itemValue);

        // Update listener
        if (swipeListener != null) {
            swipeListener.onValueChange(selectedIndex);
        }
    }

    /**
     * Move to position.
     *
     * @param position the position
     */
    public void moveToPosition(int position) {
        // Out-of-range positions are clamped, not rejected.
        selectedIndex = position;
        validateChanges();
    }

    /**
     * Gets selected index.
     *
     * @return the selected index
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Sets selected id.
     *
     * @param id the id
     */
    public void setSelectedID(int id) {
        // An unknown ID leaves the selection alone with no callback. If an ID repeats, every match
        // redraws and notifies, and the last match wins.
        for (int i = 0; i < items.size(); i++) {
            if (id == items.get(i).itemID) {
                selectedIndex = i;
                validateChanges();
            }
        }
    }

    /**
     * Gets selected id.
     *
     * @return the selected id
     */
    public int getSelectedID() {
        // Returns -1 when nothing is selected or the index is past the end of the current list.
        if (selectedIndex >= 0 && items != null && items.size() > selectedIndex) {
            return items.get(selectedIndex).itemID;
        } else {
            return -1;
        }
    }

    /**
     * Sets on swipe listener.
     *
     * @param listener the listener
     */
    public void setOnSwipeListener(OnSwipeListener listener) {
        swipeListener = listener;
    }

}
