/*
 * A text field with a clear button and a record button. Record launches a speech recognition
 * activity using the language and title set through setLang and setTitle, or asks for the
 * microphone permission first. Nothing in this class reads the recognition result, so setText is
 * how recognised text is placed in the field.
 */
package com.zenmevan.icareteachersc.customwidgets;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.utils.IntentUtils;
import com.zenmevan.icareteachersc.utils.PermissionUtils;

public class TextViewWithSpeechRecognizer extends RelativeLayout {

    /**
     * Prompt passed to the recognition intent when setTitle is never called.
     */
    private static final String DEFAULT_TITLE = "Input Text";
    /**
     * Language code passed to the recognition intent when setLang is never called.
     */
    private static final String DEFAULT_LANG = "en";

    private Context mContext;

    EditText etResult;
    Button clearButton, recordButton;

    private String title = DEFAULT_TITLE;
    private String lang = DEFAULT_LANG;

    public TextViewWithSpeechRecognizer(Context context) {
        this(context, null);

    }

    public TextViewWithSpeechRecognizer(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.layout_edit_text_with_speech, this);
        etResult = findViewById(R.id.etTextInput);
        clearButton = findViewById(R.id.btnClearInputText);
        recordButton = findViewById(R.id.btnRecordInputText);

        setListeners();
    }

    /**
     * Takes effect on the next startVoiceRecognition call only.
     */
    public void setLang(String language) {
        lang = language;
    }


    public void setTitle(String speechTitle) {
        title = speechTitle;
    }

    private void setListeners() {
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                etResult.setText("");
            }
        });

        recordButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startVoiceRecognition();
            }
        });
    }

    /**
     * The context must be an Activity, because it is cast to one both to build the intent and to
     * start it.
     */
    public void startVoiceRecognition() {
        if(PermissionUtils.isPermissionGranted(mContext, Manifest.permission.RECORD_AUDIO)) {
            ((Activity) mContext).startActivityForResult(IntentUtils.getVoiceRecognitionIntent((Activity) mContext, lang, title), 1001);
        } else {
            // No recognition starts on this path, so the user has to press record again after
            // granting the permission.
            PermissionUtils.requireRecordAudioPermission(mContext);
        }
    }

    public void setText(String text) {
        etResult.setText(text);
    }

    /**
     * Returns the field's current text, whether typed, recognised or set through setText.
     */
    public String getText() {
        return etResult.getText().toString();
    }
}
