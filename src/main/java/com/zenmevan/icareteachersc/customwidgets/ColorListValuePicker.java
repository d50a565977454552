/*
 * Compound widget that shows a label and a selection image holding a value from 0 to 6, and lets
 * the user pick 1 to 6 from a box of six images. Tapping the label or the selection image toggles
 * the box with a circular reveal, or with a plain visibility change below API 21. Tapping one of
 * the images reads its tag as the value and hides the box. A long press resets the value to 0 and
 * vibrates. Every value change goes through validateAndUpdate, which redraws the selection and
 * notifies the listener. Animated toggling is skipped while the box is detached from a window.
 */
package com.zenmevan.icareteachersc.customwidgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenmevan.icareteachersc.R;

public class ColorListValuePicker extends RelativeLayout {

    /**
     * Optional; each callback is null-checked, so the widget works without one.
     */
    private onActionListener actionListener;

    /**
     * The interface On action listener.
     */
    public interface onActionListener {
        /**
         * On picker visible.
         */
        void onPickerVisible();

        /**
         * On value selected.
         *
         * @param selectedValue the selected value
         */
        void onValueSelected(int selectedValue);
    }

    /**
     * val1 to val6 are the six choices; their tags must be numeric strings, because
     * colorImageClickListener parses them.
     */
    private ImageView val1, val2, val3, val4, val5, val6, imgSelection;
    private LinearLayout pickerBox;
    private TextView tvItemText;
    /**
     * 0 means nothing is selected; otherwise only 1 to 6 are stored.
     */
    private int selectedValue = 0;
    private Context mContext;

    /**
     * Tracks whether the picker box is attached to a window; updateInput does nothing while this
     * is false, since a circular reveal cannot start on a detached view.
     */
    private boolean isPickerAttached = false;

    public ColorListValuePicker(Context context) {
        this(context, null);
    }

    public ColorListValuePicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflates into this layout, so the findViewById calls below search its new children.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_colored_value_list_item, this);
        mContext = context;
        tvItemText = findViewById(R.id.tvItemText);
        pickerBox = findViewById(R.id.colorSelectionBox);

        val1 = findViewById(R.id.imgVal1);
        val2 = findViewById(R.id.imgVal2);
        val3 = findViewById(R.id.imgVal3);
        val4 = findViewById(R.id.imgVal4);
        val5 = findViewById(R.id.imgVal5);
        val6 = findViewById(R.id.imgVal6);

        imgSelection = findViewById(R.id.imgSelectedValue);

        // Must run after all views are found, because the listeners are attached to them.
        setListeners();
    }

    private void setListeners() {

        val1.setOnClickListener(colorImageClickListener);
        val2.setOnClickListener(colorImageClickListener);
        val3.setOnClickListener(colorImageClickListener);
        val4.setOnClickListener(colorImageClickListener);
        val5.setOnClickListener(colorImageClickListener);
        val6.setOnClickListener(colorImageClickListener);

        imgSelection.setOnClickListener(valuePickerRequestClickListener);
        // The label and the image share the same two listeners, so both toggle on tap and reset on
        // long press.
        imgSelection.setOnLongClickListener(valuePickerRequestLongClickListener);

        tvItemText.setOnClickListener(valuePickerRequestClickListener);
        tvItemText.setOnLongClickListener(valuePickerRequestLongClickListener);

        pickerBox.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                isPickerAttached = true;
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                isPickerAttached = false;
            }
        });
    }

    View.OnClickListener colorImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A tag of "4" gives value 4; a non-numeric tag throws NumberFormatException, and a
            // number outside 1 to 6 resets the value to 0.
            int value = Integer.valueOf(view.getTag().toString());
            validateAndUpdate(value);
            // Closes the box after each pick.
            updateInput(false);
        }
    };

    View.OnClickListener valuePickerRequestClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A visible box closes; in any other state the widget asks to open it, and updateInput
            // only opens from INVISIBLE.
            if (pickerBox.getVisibility() == View.VISIBLE) {
                updateInput(false);
            } else {
                updateInput(true);
            }
        }
    };

    View.OnLongClickListener valuePickerRequestLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // Clears the selection to 0, which also notifies the listener with 0.
            validateAndUpdate(0);

            // Vibrates for 1000 ms; the vibrate call requires the app to hold the VIBRATE
            // permission.
            Vibrator v = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(1000);

            if (pickerBox.getVisibility() == View.VISIBLE) {
                updateInput(false);
            }

            // Returning true consumes the long press, so the normal click does not also fire and
            // toggle the box.
            return true;
        }
    };

    public int getSelectedValue() {
        return selectedValue;
    }

    public void setSelectedValue(int selectedValue) {
        validateAndUpdate(selectedValue);
    }

    public void setText(String text) {
        tvItemText.setText(text);
    }

    /**
     * Only the tap listeners are swapped; the long-press reset and the six value images keep their
     * listeners while disabled.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            imgSelection.setOnClickListener(valuePickerRequestClickListener);
            tvItemText.setOnClickListener(valuePickerRequestClickListener);
        } else {
            imgSelection.setOnClickListener(null);
            tvItemText.setOnClickListener(null);
        }
    }

    /**
     * Changes visibility at once, without animation and whether or not the box is attached.
     */
    public void hidePicker() {
        updateVisibilityWithoutAnimation(false);
    }

    public void showPicker() {
        updateVisibilityWithoutAnimation(true);
    }

    private void validateAndUpdate(int value) {
        // Empty background, kept when the value is out of range.
        int backgroundResource = R.drawable.ic_checked_off;
        // Accepts only 1 to 6; e.g. 3 stores 3 and picks ic_colored_circled_value_3, while 0, 7 or
        // -1 store 0.
        if (value > 0 && value <= 6) {
            selectedValue = value;

            // The foreground image is reset only in the valid branch; the colour comes from the
            // background set below.
            imgSelection.setImageResource(R.drawable.ic_checked_off);

            switch (value) {
                case 1:
                    backgroundResource = R.drawable.ic_colored_circled_value_1;
                    break;
                case 2:
                    backgroundResource = R.drawable.ic_colored_circled_value_2;
                    break;
                case 3:
                    backgroundResource = R.drawable.ic_colored_circled_value_3;
                    break;
                case 4:
                    backgroundResource = R.drawable.ic_colored_circled_value_4;
                    break;
                case 5:
                    backgroundResource = R.drawable.ic_colored_circled_value_5;
                    break;
                case 6:
                    backgroundResource = R.drawable.ic_colored_circled_value_6;
                    break;
            }
        } else {
            selectedValue = 0;
        }
        // Applied in both branches, so an invalid value also restores the empty background.
        imgSelection.setBackground(ContextCompat.getDrawable(mContext, backgroundResource));

        // Fires on every call, including setSelectedValue and a repeat of the same value.
        if (actionListener != null) {
            actionListener.onValueSelected(selectedValue);
        }
    }

    private void updateVisibilityWithoutAnimation(boolean isVisible) {
        // Acts only on a change of state: it opens from INVISIBLE and closes from VISIBLE, so a
        // GONE box is left as is, and onPickerVisible fires only when the box actually opens.
        if (isVisible && pickerBox.getVisibility() == View.INVISIBLE) {
            pickerBox.setVisibility(View.VISIBLE);
            if (actionListener != null) {
                actionListener.onPickerVisible();
            }
        } else if (!isVisible && pickerBox.getVisibility() == View.VISIBLE) {
            pickerBox.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets action listener.
     *
     * @param actionListener the action listener
     */
    public void setActionListener(onActionListener actionListener) {
        this.actionListener = actionListener;
    }

    private void updateInput(boolean isVisible) {
        if (pickerBox != null && isPickerAttached) {
            // Width and height serve as the reveal centre and, through hypot, as the radius.
            int cx = pickerBox.getWidth();
            int cy = pickerBox.getHeight();

            // The reveal is centred on the bottom-right corner of the picker box

            if (isVisible && pickerBox.getVisibility() == View.INVISIBLE) {
                if (Build.VERSION.SDK_INT >= 21) {
                    // The distance from the bottom-right corner to the top-left corner, so the
                    // final circle covers the whole box; a 300 by 400 box gives 500.
                    float finalRadius = (float) Math.hypot(cx, cy);

                    Animator anim = ViewAnimationUtils.createCircularReveal(pickerBox, cx, cy, 0, finalRadius);

                    // Made visible before the animation starts, so the growing circle is drawn
                    // from the first frame.
                    pickerBox.setVisibility(View.VISIBLE);
                    anim.start();

                    // The listener is notified when the animation starts, not when it ends.
                    if (actionListener != null) {
                        actionListener.onPickerVisible();
                    }
                } else {
                    // Below 21, show the picker without animation
                    updateVisibilityWithoutAnimation(true);
                }
            } else if (pickerBox.getVisibility() == View.VISIBLE) {
                // This branch ignores isVisible, so any call while the box is VISIBLE shrinks it,
                // updateInput(true) included.
                if (Build.VERSION.SDK_INT >= 21) {
                    // get the initial radius for the clipping circle
                    float initialRadius = (float) (Math.hypot(cx, cy));

                    Animator reverseAnim = ViewAnimationUtils.createCircularReveal(pickerBox, cx, cy, initialRadius, 0);

                    // The box stays VISIBLE until the shrink ends so it can be seen; only then is
                    // it hidden.
                    reverseAnim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            pickerBox.setVisibility(View.INVISIBLE);
                        }
                    });

                    reverseAnim.start();
                } else {
                    // Below 21, hide the picker without animation
                    updateVisibilityWithoutAnimation(false);
                }
            }
        }

    }

}
