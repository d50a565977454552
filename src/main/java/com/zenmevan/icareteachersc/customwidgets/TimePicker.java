/*
 * A duration picker that keeps a whole number of minutes and shows it as hours and minutes, such
 * as 125 shown as "02:05". A tap on add or subtract changes the total by jumpCounter. A long press
 * sets a flag and starts RptUpdater, which repeats the step every REP_DELAY milliseconds while the
 * flag stays set. Releasing or cancelling the touch clears the flag, so the next scheduled run
 * does nothing and the repeat ends. The total never goes below zero.
 */
package com.zenmevan.icareteachersc.customwidgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmevan.icareteachersc.R;

import java.util.Locale;

public class TimePicker extends RelativeLayout {

    /**
     * Milliseconds between repeated steps while a button is held.
     */
    private static final int REP_DELAY = 100;
    private static final int DEFAULT_COUNTER = 1;

    private boolean mAutoIncrement = false;
    private boolean mAutoDecrement = false;

    /**
     * Runs RptUpdater on the thread that creates the view, normally the UI thread, so its steps
     * can update tvTimeString.
     */
    private Handler repeatUpdateHandler = new Handler();

    /**
     * Minutes added or removed per step, 1 unless setJumpCounter changes it.
     */
    private int jumpCounter = DEFAULT_COUNTER;
    private int totalMinutes = 0;

    private Button btnAdd;
    private Button btnSubtract;
    private TextView tvTimeString;

    public TimePicker(Context context) {
        this(context, null);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.layout_time_estimation, this);

        btnAdd = findViewById(R.id.btnAddTime);
        btnSubtract = findViewById(R.id.btnMinusTime);
        tvTimeString = findViewById(R.id.tvTimeEstimated);

        setListeners();
        setTimeString();
    }

    private void setListeners() {
        btnAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                increment();
            }
        });

        btnSubtract.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                decrement();
            }
        });

        btnAdd.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mAutoIncrement = true;
                repeatUpdateHandler.post(new RptUpdater());

                return false;
            }
        });

        // Returning false lets the button keep its own handling of the touch, so its click and
        // long-click listeners still fire.
        btnAdd.setOnTouchListener(new View.OnTouchListener() { // UP Catcher of btnAdd
            public boolean onTouch(View v, MotionEvent evt) {
                if ((evt.getAction() == MotionEvent.ACTION_UP || evt.getAction() == MotionEvent.ACTION_CANCEL) && mAutoIncrement) {
                    mAutoIncrement = false;
                    repeatUpdateHandler.removeCallbacks(null);
                }
                return false;
            }
        });

        btnSubtract.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mAutoDecrement = true;
                repeatUpdateHandler.post(new RptUpdater());

                return false;
            }
        });

        btnSubtract.setOnTouchListener(new View.OnTouchListener() { // UP Catcher of btnSubtract
            public boolean onTouch(View v, MotionEvent evt) {
                if ((evt.getAction() == MotionEvent.ACTION_UP || evt.getAction() == MotionEvent.ACTION_CANCEL) && mAutoDecrement) {
                    mAutoDecrement = false;
                    repeatUpdateHandler.removeCallbacks(null);
                }
                return false;
            }
        });
    }

    private void setTimeString() {
        // %02d sets a minimum width only, so 6000 minutes shows as "100:00".
        int hours = totalMinutes / 60;
        int minutes = totalMinutes % 60;

        tvTimeString.setText(String.format(Locale.ENGLISH, "%02d:%02d", hours, minutes));
    }

    private void increment() {
        totalMinutes += jumpCounter;
        setTimeString();
    }

    private void decrement() {
        // The total stops at zero instead of going negative: 3 minutes with a step of 5 becomes 0.
        if (totalMinutes > 0) {
            totalMinutes = Math.max(0, totalMinutes - jumpCounter);
        } else totalMinutes = 0;

        setTimeString();
    }

    /**
     * Each run posts a new instance only while its flag is still set. Clearing mAutoIncrement or
     * mAutoDecrement therefore ends the loop after at most one more delay.
     */
    private class RptUpdater implements Runnable {
        public void run() {

            if (mAutoIncrement) {
                increment();

                repeatUpdateHandler.postDelayed(new RptUpdater(), REP_DELAY);
            } else if (mAutoDecrement) {
                decrement();

                repeatUpdateHandler.postDelayed( new RptUpdater(), REP_DELAY );
            }
        }
    }

    public void setTime(int minutes) {
        // Negative input is stored as 0.
        totalMinutes = minutes < 0 ? 0 : minutes;

        setTimeString();
    }

    public void setJumpCounter(int jumpCounter) {
        this.jumpCounter = jumpCounter;
    }

    public int getMinutesTime() {
        return totalMinutes;
    }

    /**
     * Disabling hides both buttons with GONE, so the row collapses to the time text. Enabling
     * shows them again.
     */
    @Override
    public void setEnabled(boolean enabled) {
        btnSubtract.setEnabled(enabled);
        btnAdd.setEnabled(enabled);

        if(enabled) {
            btnAdd.setVisibility(VISIBLE);
            btnSubtract.setVisibility(VISIBLE);
        } else {
            btnAdd.setVisibility(GONE);
            btnSubtract.setVisibility(GONE);

        }
    }
}
