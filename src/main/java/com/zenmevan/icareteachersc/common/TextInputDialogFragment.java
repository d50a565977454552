/*
 * Shows a dialog for editing one line of text. newInstance stores the starting text, title, hint
 * and speech title as arguments, and onCreate reads them back. onCreateView wires the buttons and
 * calls renderViews to fill the views. Save hands the edited text to the listener registered
 * through setInteractionListener and then dismisses. The microphone button checks the record-audio
 * permission and starts a speech recognizer with request code 1001, and onActivityResult appends
 * the first recognized phrase to the current text.
 */
package com.zenmevan.icareteachersc.common;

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

import java.util.ArrayList;
import java.util.Locale;

/**
 * The type Text input dialog fragment.
 */
public class TextInputDialogFragment extends DialogFragment {
    /**
     * Bundle keys; fragment arguments survive re-creation, so onCreate restores all four values
     * even when the system rebuilds the dialog.
     */
    private static final String ARG_INPUT_TEXT = "ARG_INPUT_TEXT";
    private static final String ARG_INPUT_TITLE = "ARG_INPUT_TITLE";
    private static final String ARG_INPUT_HINT = "ARG_INPUT_HINT";
    private static final String ARG_INPUT_SPEECH_TITLE = "ARG_INPUT_SPEECH_TITLE";

    private EditText etTextInput;
    private TextView tvTitle;
    /**
     * Set only through setInteractionListener and cleared in onDetach, so a re-created dialog has
     * no listener until the host sets one again, and Save then only dismisses.
     */
    private OnTextInputFragmentInteractionListener mListener;

    /**
     * Copied from the arguments in onCreate; each stays null when its argument was null or no
     * arguments were set.
     */
    private String inputText, inputTitle, inputHint, speechRecognizerTitle;

    /**
     * New instance text input dialog fragment.
     *
     * @param inputText   the input text
     * @param inputTitle  the input title
     * @param inputHint   the input hint
     * @param speechTitle the speech title
     * @return the text input dialog fragment
     */
    public static TextInputDialogFragment newInstance(String inputText, String inputTitle, String inputHint, String speechTitle) {
        TextInputDialogFragment fragment = new TextInputDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_INPUT_TEXT, inputText);
        args.putString(ARG_INPUT_TITLE, inputTitle);
        args.putString(ARG_INPUT_HINT, inputHint);
        args.putString(ARG_INPUT_SPEECH_TITLE, speechTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            inputText = getArguments().getString(ARG_INPUT_TEXT);
            inputTitle = getArguments().getString(ARG_INPUT_TITLE);
            inputHint = getArguments().getString(ARG_INPUT_HINT);
            speechRecognizerTitle = getArguments().getString(ARG_INPUT_SPEECH_TITLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, when getDialog() already has a window, so the dimensions and
        // rounded background are applied again after returning from the speech recognizer.
        GeneralUtils.setDialogDimensions(getDialog(), R.drawable.background_rounded_corners);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dialogue_text_input, container, false);
        // Back press and outside taps do not close the dialog; only Cancel and Save dismiss it.
        setCancelable(false);

        etTextInput = view.findViewById(R.id.etTextInput);
        tvTitle = view.findViewById(R.id.tvTextInputTitle);

        Button btnCancel = view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Button btnUpdate = view.findViewById(R.id.btnSave);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Read at click time, so typed, cleared and dictated changes are all included.
                    String resultText = etTextInput.getText().toString();
                    mListener.onTextUpdated(resultText);
                }
                // Dismisses whether or not a listener was set.
                dismiss();
            }
        });

        Button btnClearInput = view.findViewById(R.id.btnClearInputText);
        btnClearInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etTextInput.setText("");
            }
        });

        Button btnRecordInput = view.findViewById(R.id.btnRecordInputText);
        btnRecordInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVoiceRecognition();
            }
        });

        // Must run after etTextInput and tvTitle are found, since renderViews writes to both.
        renderViews();

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Get data: ArrayList<String> (of recognized words)
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches != null && matches.size() > 0) {
                // Joins the trimmed current text and the top match with a space, e.g. "buy milk "
                // and "and bread" give "buy milk and bread"; with an empty field the result starts
                // with the space.
                updateResultText(String.format(Locale.ENGLISH, "%s %s", etTextInput.getText().toString().trim(), matches.get(0)));
            }
        }

        // Call parent!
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
        tvTitle.setText(inputTitle);
        // Goes through updateResultText so the cursor starts after the seeded text.
        updateResultText(inputText);
        etTextInput.setHint(inputHint);
    }

    /**
     * {@link TextInputDialogFragment.OnTextInputFragmentInteractionListener } interface
     */
    public interface OnTextInputFragmentInteractionListener {
        void onTextUpdated(String text);
    }

    /**
     * Sets interaction listener.
     *
     * @param listener the listener
     */
    public void setInteractionListener(OnTextInputFragmentInteractionListener listener) {
        mListener = listener;
    }

    /**
     * Start voice recognition.
     */
    public void startVoiceRecognition() {
        // Without the permission it only asks for it; the user must tap the microphone again after
        // granting.
        if (PermissionUtils.isPermissionGranted(getActivity(), Manifest.permission.RECORD_AUDIO)) {
            PreferenceAccess preferenceAccess = new PreferenceAccess(getActivity());
            // The recognition language comes from saved preferences, and the speech title from the
            // arguments is passed along with it.
            String defaultRecognitionLanguage = preferenceAccess.getSpeechRecognizerLanguage();
            Intent intent = IntentUtils.getVoiceRecognitionIntent(getActivity(), defaultRecognitionLanguage, speechRecognizerTitle);
            startActivityForResult(intent, 1001);
        } else {
            PermissionUtils.requireRecordAudioPermission(getActivity());
        }
    }

    private void updateResultText(String text) {
        etTextInput.setText(text);
        // Moves the cursor to the end of the new text, e.g. a length of 5 puts it after the fifth
        // character.
        etTextInput.setSelection(etTextInput.getText().length());
    }

}
