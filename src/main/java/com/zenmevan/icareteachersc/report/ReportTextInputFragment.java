/*
 * Shows a non-cancelable dialog for editing one report text, either notes or remarks, prefilled
 * with the existing text. newInstance puts the text and type into the fragment arguments, and
 * onCreate reads them back. Once the views exist, renderViews picks the title, hint and speech
 * prompt from the type. Save hands the edited text and its type to the listener set through
 * setInteractionListener, and Cancel only dismisses. The record button starts speech recognition
 * with request code 1001, and onActivityResult appends the first match to the current text.
 */
package com.zenmevan.icareteachersc.report;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.preferences.PreferenceAccess;
import com.zenmevan.icareteachersc.utils.GeneralUtils;
import com.zenmevan.icareteachersc.utils.IntentUtils;
import com.zenmevan.icareteachersc.utils.PermissionUtils;
import com.zenmevan.icareteachersc.utils.ReportUtils;

import java.util.ArrayList;
import java.util.Locale;

public class ReportTextInputFragment extends DialogFragment {

    /**
     * Argument keys used both by the Bundle built in newInstance and by the read in onCreate, so
     * the two sides must use the same keys.
     */
    private static final String ARG_INPUT_TEXT = "ARG_INPUT_TEXT";
    private static final String ARG_REPORT_INPUT_TYPE = "ARG_REPORT_INPUT_TYPE";

    /**
     * Which text is being edited. renderViews treats any value other than TEXT_INPUT_NOTES as
     * remarks, including null when no arguments were set.
     */
    private ReportUtils.REPORT_TEXT_INPUT textType;
    private String inputText;
    /**
     * Set in renderViews and later used as the prompt on the speech recognition screen, so
     * startVoiceRecognition relies on the views having been rendered first.
     */
    private String speechRecognizerTitle;

    /**
     * Receives the saved text and is cleared in onDetach. If it is never set, Save just closes the
     * dialog and the edit is lost.
     */
    public OnTextInputFragmentInteractionListener mListener;

    private TextView tvTitle;
    private EditText etTextInput;

    public ReportTextInputFragment() {
        // Required empty public constructor
    }

    /**
     * Keeps the initial text and type in the arguments rather than in fields, so they survive the
     * system recreating the fragment.
     */
    public static ReportTextInputFragment newInstance(String inputText, ReportUtils.REPORT_TEXT_INPUT type) {
        ReportTextInputFragment fragment = new ReportTextInputFragment();
        Bundle args = new Bundle();
        args.putString(ARG_INPUT_TEXT, inputText);
        args.putSerializable(ARG_REPORT_INPUT_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, inputText and textType stay null, and renderViews then shows the
        // remarks labels with an empty field.
        if (getArguments() != null) {
            inputText = getArguments().getString(ARG_INPUT_TEXT);
            textType = (ReportUtils.REPORT_TEXT_INPUT) getArguments().getSerializable(ARG_REPORT_INPUT_TYPE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs in onResume, after the dialog window exists, so the size and rounded background are
        // applied each time the dialog comes back to the foreground.
        GeneralUtils.setDialogDimensions(getDialog(), R.drawable.background_rounded_corners);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialogue_text_input, container, false);

        // Back presses and outside touches do not close the dialog, so only the Cancel and Save
        // buttons dismiss it.
        setCancelable(false);

        etTextInput = v.findViewById(R.id.etTextInput);
        tvTitle = v.findViewById(R.id.tvTextInputTitle);
        Button btnCancel = v.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        Button btnSaveChanges = v.findViewById(R.id.btnSave);
        btnSaveChanges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type is passed back with the text so that one listener can serve both the
                // notes dialog and the remarks dialog.
                if (mListener != null) {
                    mListener.onTextUpdated(etTextInput.getText().toString(), textType);
                }
                dismiss();

            }
        });

        Button btnClearInputText = v.findViewById(R.id.btnClearInputText);
        btnClearInputText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etTextInput.setText("");
            }
        });

        Button btnRecordInputText = v.findViewById(R.id.btnRecordInputText);
        btnRecordInputText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVoiceRecognition();
            }
        });

        // Must come after etTextInput and tvTitle are found, because renderViews writes into both.
        renderViews();

        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001 matches the request code used in startVoiceRecognition. Any other result goes
        // straight to the superclass.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches != null && matches.size() > 0) {
                // Only the first match in the recognizer's list is used.
                String resultText = matches.get(0);
                // Appends rather than replaces. With the current text "Ate lunch " and the match
                // "slept well", the trimmed text and the match join into "Ate lunch slept well".
                // On an empty field the result starts with a space, because the format always puts
                // one in.
                resultText = String.format(Locale.ENGLISH,
                        "%s %s",
                        etTextInput.getText().toString().trim(), // The current text
                        resultText); // The new recognized text

                etTextInput.setText(resultText);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void renderViews() {
        String title;
        String hint;

        // The speech prompt is chosen here together with the labels, so the dictation screen names
        // the same kind of text as the dialog.
        if (textType == ReportUtils.REPORT_TEXT_INPUT.TEXT_INPUT_NOTES) {
            title = getString(R.string.stringNotes);
            hint = getString(R.string.notesHint);
            speechRecognizerTitle = getString(R.string.notes_speech_text_prompt);
        } else {
            title = getString(R.string.stringRemarks);
            hint = getString(R.string.remarksHint);
            speechRecognizerTitle = getString(R.string.remarks_speech_text_prompt);
        }

        tvTitle.setText(title);

        etTextInput.setText(inputText);
        etTextInput.setSelection(etTextInput.getText().length()); // Set cursor at end of text
        etTextInput.setHint(hint);
    }

    /**
     * The host must call this after creating the fragment. The listener lives only in a field and
     * is not restored if the fragment is recreated.
     */
    public void setInteractionListener(OnTextInputFragmentInteractionListener listener) {
        mListener = listener;
    }

    /**
     * Listener to be notified when the user saves one of the inputs (remarks or notes).
     */
    public interface OnTextInputFragmentInteractionListener {
        /**
         * newText is the whole content of the field, and type repeats the one given to
         * newInstance.
         */
        void onTextUpdated(String newText, ReportUtils.REPORT_TEXT_INPUT type);
    }

    /**
     * Start voice recognition to record the audio and get the speech converted to text.
     * If the user has not provided permission to record audio to the app, request permission.
     */
    public void startVoiceRecognition() {
        // Start Voice recognition if RECORD_AUDIO permission is granted to the app
        if (PermissionUtils.isPermissionGranted(getActivity(), Manifest.permission.RECORD_AUDIO)) {
            // The recognition language is read from preferences on each start, so a changed
            // setting applies to the next recording.
            PreferenceAccess prefAccess = new PreferenceAccess(getActivity());
            String speechRecognizerLanguage = prefAccess.getSpeechRecognizerLanguage();

            Intent speechIntent = IntentUtils.getVoiceRecognitionIntent(getActivity(),
                    speechRecognizerLanguage, speechRecognizerTitle);

            // The recognized text comes back in this fragment's onActivityResult under code 1001.
            startActivityForResult(speechIntent, 1001);

        } else {
            // Request permission
            PermissionUtils.requireRecordAudioPermission(getActivity());
        }

    }
}
