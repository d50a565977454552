/*
 * Edits a class's broadcast text in a dialog. newInstance packs the broadcast bean and the class
 * and provider IDs into the arguments, onCreate reads them back, and onCreateView fills the text
 * field and the last-saved line from the bean. Save sends the field's current text for the class
 * through the Retrofit service, with the provider ID alongside; Cancel only dismisses. The view
 * fields are shared between onCreateView and the request callbacks, so the callbacks first check
 * that the fragment is still added.
 */
package com.zenmevan.icareteachersc.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.ClassBroadcastBean;
import com.zenmevan.icareteachersc.utils.GeneralUtils;
import com.zenmevan.icareteachersc.utils.HttpUtils;
import com.zenmevan.icareteachersc.utils.RetrofitUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Dialog that shows the class broadcast and when it was last saved, and posts the edited text.
 */
public class BroadcastFragment extends DialogFragment {

    private static final String ARG_BROADCAST = "ARG_BROADCAST";
    private static final String ARG_CLASS_ID = "ARG_CLASS_ID";
    private static final String ARG_PROVIDER_ID = "ARG_PROVIDER_ID";

    /**
     * Read from the arguments in onCreate; broadcast may be null, which onCreateView allows for.
     */
    private ClassBroadcastBean broadcast;
    private String classID;
    private String providerID;

    private EditText etBroadcastText;
    private Button btnSave;

    public BroadcastFragment() {
        // Required empty public constructor
    }

    /**
     * broadcast may be null for a class without one; the IDs go unchanged into the post request.
     */
    public static BroadcastFragment newInstance(ClassBroadcastBean broadcast, String classID, String providerID) {
        BroadcastFragment fragment = new BroadcastFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_BROADCAST, broadcast);
        args.putString(ARG_CLASS_ID, classID);
        args.putString(ARG_PROVIDER_ID, providerID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            broadcast = (ClassBroadcastBean) getArguments().getSerializable(ARG_BROADCAST);
            classID = getArguments().getString(ARG_CLASS_ID);
            providerID = getArguments().getString(ARG_PROVIDER_ID);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        GeneralUtils.setDialogDimensions(getDialog(), R.drawable.background_rounded_corners);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_broadcast, container, false);

        etBroadcastText = view.findViewById(R.id.etBroadcastText);
        TextView tvLastSaved = view.findViewById(R.id.tvBroadcastLastSaved);

        // A class that never had a broadcast comes with no text and no save time.
        if (broadcast != null) {
            etBroadcastText.setText(broadcast.broadcastText);
            if (!GeneralUtils.isNullOrEmpty(broadcast.lastSaved))
                tvLastSaved.setText(getString(R.string.broadcast_last_saved, broadcast.lastSaved));
        }

        Button btnCancel = view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(v -> dismiss());

        btnSave = view.findViewById(R.id.btnSave);
        // The text is read at tap time, so the post carries whatever the field holds then, empty
        // text included.
        btnSave.setOnClickListener(v -> postBroadcast(etBroadcastText.getText().toString()));

        return view;
    }

    /**
     * The dialog closes only once the text is saved; on a failure it stays open with the text.
     */
    private void postBroadcast(String text) {
        // Disabled while the request is in flight, so it cannot be sent twice.
        btnSave.setEnabled(false);
        // The service object is created anew for each save.
        HttpUtils httpUtils = RetrofitUtils.getRetrofit(getActivity()).create(HttpUtils.class);
        // The body holds only the class ID and the new text; the provider ID is a separate
        // argument of the call.
        httpUtils.PostBroadcast(new ClassBroadcastBean(classID, text), providerID).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // The answer can arrive after the dialog has closed; without this check getString
                // and btnSave would be used on a detached fragment.
                if (!isAdded()) return;
                btnSave.setEnabled(true);
                // Any status outside 2xx counts as a failure and leaves the dialog open with Save
                // enabled again.
                if (response.isSuccessful()) {
                    Toast.makeText(getActivity(), getString(R.string.broadcast_saved), Toast.LENGTH_SHORT).show();
                    dismiss();
                } else
                    Toast.makeText(getActivity(), getString(R.string.broadcast_save_failed), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // Errors without a response, such as a network failure, land here and take the
                // same check.
                if (!isAdded()) return;
                btnSave.setEnabled(true);
                Toast.makeText(getActivity(), getString(R.string.broadcast_save_failed), Toast.LENGTH_LONG).show();
            }
        });
    }
}
