/*
 * A numeric keypad view that builds a decimal number as text in stringValue, one key at a time,
 * and shows it in tvResult. Digit and point keys go through validateAndUpdate, delete trims the
 * text, and both check it against an optional maximum. Invalid or too-large text turns the display
 * red and hides Done. Done passes the parsed value to the registered listener. The constructor
 * calls setValue(-1) so stringValue is "0" before any key handler reads it.
 */
package com.zenmevan.icareteachersc.customwidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenmevan.icareteachersc.R;

import java.util.Locale;

public class NumberPad extends RelativeLayout {

    private Context mContext;

    private Button btnNumber1;
    private Button btnNumber2;
    private Button btnNumber3;
    private Button btnNumber4;
    private Button btnNumber5;
    private Button btnNumber6;
    private Button btnNumber7;
    private Button btnNumber8;
    private Button btnNumber9;
    private Button btnNumber0;
    private Button btnNumberDone;
    private Button btnDecimalPoint;
    private Button btnNumberDelete;
    private TextView tvResult;

    private onActionListener actionListener;

    /**
     * Set only by setMaxVal. Until then maxVal is never compared.
     */
    private boolean hasMax = false;
    /**
     * When true, a key press that would go past maxVal is ignored instead of being shown in red.
     */
    private boolean denyInvalid = false;

    private int maxVal = -1;
    /**
     * The number exactly as displayed. It may end in a point, such as "5.", which
     * Double.parseDouble still accepts as 5.0.
     */
    private String stringValue;


    public NumberPad(Context context) {
        this(context, null);
    }

    public interface onActionListener {
        void onNumberInputEnd(double endResult);
    }

    public NumberPad(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.layout_number_pad, this);

        btnNumber1 = findViewById(R.id.btnNumber1);
        btnNumber2 = findViewById(R.id.btnNumber2);
        btnNumber3 = findViewById(R.id.btnNumber3);
        btnNumber4 = findViewById(R.id.btnNumber4);
        btnNumber5 = findViewById(R.id.btnNumber5);
        btnNumber6 = findViewById(R.id.btnNumber6);
        btnNumber7 = findViewById(R.id.btnNumber7);
        btnNumber8 = findViewById(R.id.btnNumber8);
        btnNumber9 = findViewById(R.id.btnNumber9);
        btnNumber0 = findViewById(R.id.btnNumber0);
        btnNumberDone = findViewById(R.id.btnDone);
        btnDecimalPoint = findViewById(R.id.btnDecimalPoint);
        btnNumberDelete = findViewById(R.id.btnNumberDelete);
        tvResult = findViewById(R.id.tvNumberPadValue);

        // A negative value makes setValue store "0". This seeds stringValue, which
        // validateAndUpdate calls equals on.
        setValue(-1);
        setListeners();
    }

    View.OnClickListener numberClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The digit comes from the clicked view's tag, so each button given this listener must
            // carry an integer tag.
            int value = Integer.valueOf(v.getTag().toString());

            validateAndUpdate(String.valueOf(value));
        }
    };

    private void setListeners() {
        btnNumber1.setOnClickListener(numberClickListener);
        btnNumber2.setOnClickListener(numberClickListener);
        btnNumber3.setOnClickListener(numberClickListener);
        btnNumber4.setOnClickListener(numberClickListener);
        btnNumber5.setOnClickListener(numberClickListener);
        btnNumber6.setOnClickListener(numberClickListener);
        btnNumber7.setOnClickListener(numberClickListener);
        btnNumber8.setOnClickListener(numberClickListener);
        btnNumber9.setOnClickListener(numberClickListener);
        btnNumber0.setOnClickListener(numberClickListener);

        btnDecimalPoint.setOnClickListener(v -> validateAndUpdate("."));

        btnNumberDelete.setOnClickListener(v -> {
            // Text of one character, or "0" or "0.0", resets to "0" instead of becoming empty. For
            // example, "5.0" goes to "5.", then "5", then "0".
            if(stringValue == null || (stringValue != null && (stringValue.length() <= 1 || stringValue.equals("0") || stringValue.equals("0.0")))) {
                stringValue = String.valueOf(0);
            } else {
                stringValue = stringValue.substring(0, stringValue.length() - 1);
            }

            if(isNumberValid(stringValue)) {
                // With denyInvalid set, a valid result leaves the display colour and Done
                // visibility as they were.
                if(!denyInvalid) {
                    isInputValid(true);
                    if(hasMax && Double.parseDouble(stringValue) > maxVal) {
                        isInputValid(false);
                    }
                }
            } else {
                isInputValid(false);
            }

            // Removing the point re-enables its key, as in "3." to "3".
            btnDecimalPoint.setEnabled(!stringValue.contains("."));
            tvResult.setText(stringValue);
        });

        // Sends the parsed stringValue to the listener set through setActionListener.
        btnNumberDone.setOnClickListener(v -> actionListener.onNumberInputEnd(Double.parseDouble(stringValue)));
    }

    private void validateAndUpdate(String value) {
        // A value of "0" or "0.0" is replaced, not extended: "0" plus "5" gives "5", and "0.0"
        // plus "3" gives "3". The point extends it: "0" plus "." gives "0.".
        String newResult = String.format(Locale.ENGLISH, "%s%s", (stringValue.equals("0") || stringValue.equals("0.0")) && !value.equals(".") ? "" : stringValue, value);

        // Only one point is allowed, so its key is disabled once the text has one.
        btnDecimalPoint.setEnabled(!newResult.contains("."));

        if(isNumberValid(newResult)) {
            if(denyInvalid) {
                // With maxVal 100 and "10" shown, pressing 5 gives 105. The method returns here
                // and "10" stays.
                if(hasMax && Double.parseDouble(newResult) > maxVal) {
                    return;
                }
                isInputValid(true);
            } else {
                isInputValid(true);
                // Without denyInvalid, "105" is still stored and shown, but in red and with Done
                // hidden.
                if(hasMax && Double.parseDouble(newResult) > maxVal) {
                    isInputValid(false);
                }
            }
        } else {
            isInputValid(false);
        }
        stringValue = newResult;
        tvResult.setText(stringValue);
    }

    public void setMaxVal(int maxVal) {
        this.maxVal = maxVal;
        hasMax = true;
    }

    public double getValue() {
        if(stringValue != null && stringValue.length() > 0) {
            return Double.parseDouble(stringValue);
        } else return 0;
    }

    public void doDenyInvalidInput(boolean deny) {
        denyInvalid = deny;
    }

    /**
     * Non-negative values are shown through String.valueOf, so 2 shows as "2.0" and the point key
     * is disabled.
     */
    public void setValue(double value) {
        if(value >= 0) {
            stringValue = String.valueOf(value);
        } else stringValue = "0";

        btnDecimalPoint.setEnabled(!stringValue.contains("."));

        tvResult.setText(stringValue);
    }

    /**
     * Valid input shows dark blue text with Done visible. Invalid input shows red text with Done
     * invisible, so no value can be submitted.
     */
    private void isInputValid(boolean isValid) {
        if(isValid) {
            tvResult.setTextColor(ContextCompat.getColor(mContext, R.color.darkBlue));
            btnNumberDone.setVisibility(VISIBLE);
        } else {
            tvResult.setTextColor(ContextCompat.getColor(mContext, R.color.actionRedColor));
            btnNumberDone.setVisibility(INVISIBLE);
        }
    }

    public void setActionListener(onActionListener listener) {
        actionListener = listener;
    }

    /**
     * Valid means Double.parseDouble accepts the text. A lone "." is rejected.
     */
    private boolean isNumberValid(String inputNumber) {
        try {
            Double.parseDouble(inputNumber);
        } catch (NumberFormatException e) {
            return false;
        }

        return true;
    }
}
