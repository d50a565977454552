/*
 * Edits one note's text and picks the children it applies to, then posts both to the server.
 * onCreate reads the note from the intent and setupView wires the adapter, text counter, save
 * button and select-all box. onResume fetches the children for this note, and the adapter reports
 * every selection change back through onSelectionChange. Saving requires non-empty text and at
 * least one ticked child. A successful save stores the note id the server returns, so later saves
 * from this screen send that id.
 */
package com.zenmevan.icareteachersc.notes;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.providernotes.ChildProviderNoteBean;
import com.zenmevan.icareteachersc.beans.providernotes.ProviderNoteBean;
import com.zenmevan.icareteachersc.beans.providernotes.ProviderNoteMinifiedBean;
import com.zenmevan.icareteachersc.beans.providernotes.ProviderNoteResponseObject;
import com.zenmevan.icareteachersc.common.ConstantValues;
import com.zenmevan.icareteachersc.common.CustomActivity;
import com.zenmevan.icareteachersc.report.childrenselection.ChildrenSelectionListener;
import com.zenmevan.icareteachersc.utils.HttpUtils;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProviderNoteDetailsActivity extends CustomActivity implements ChildrenSelectionListener {

    @BindView(R.id.rvChildren)
    RecyclerView rvChildren;

    @BindView(R.id.etProviderNote)
    EditText etProviderNote;

    @BindView(R.id.chkChildrenAll)
    CheckBox chkChildrenAll;

    @BindView(R.id.btnSave)
    ImageButton btnSave;

    @BindView(R.id.tvCharCount)
    TextView tvCharCount;

    @BindView(R.id.tvSelectionCount)
    TextView tvSelectionCount;

    private ChildrenSelectionAdapter childrenAdapter;
    private ArrayList<ChildProviderNoteBean> childrenList;
    private ProviderNoteBean providerNoteBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A new note arrives here with noteID -1, which is then used both for the children request
        // and for the save.
        providerNoteBean = (ProviderNoteBean) getIntent().getSerializableExtra(ConstantValues.ARG_PROVIDER_NOTE_OBJECT);
        setupView();
    }

    private void setupView() {
        // The activity is both the context and the selection listener. The constructor already
        // calls onSelectionChange(0), so tvSelectionCount must be bound before this line.
        childrenAdapter = new ChildrenSelectionAdapter(this, this);
        rvChildren.setAdapter(childrenAdapter);

        // The text is set before the watcher is attached, so the counter is filled by the explicit
        // call below rather than by the watcher.
        etProviderNote.setText(providerNoteBean.noteText);

        etProviderNote.addTextChangedListener(noteTextWatcher);
        updateCharacterCounterText();

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text is checked first; the selection is checked only when there is text,
                // so only one warning shows.
                if (etProviderNote.getText().length() <= 0)
                    showShortToast(R.string.warning_empty_note);
                else if (!childrenAdapter.anyChildrenSelected())
                    showShortToast(R.string.warning_no_selection);
                else
                    postProviderNotes();
            }
        });

        chkChildrenAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unticking clears every child except those at reportStatus 444 whose server flag
                // is set.
                childrenAdapter.updateCheck(isChecked);
            }
        });

        // Pull-to-refresh stays off unless a load fails (see onFailure); any later response turns
        // it off again.
        refreshLayout.setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads until one load has succeeded; a later resume keeps the ticks made since, as each
        // load rebuilds the selection from the server's flags.
        if (childrenList == null) getProviderNoteChildren(true);
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.activity_title_provider_note_detail);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_provider_note_details);
    }

    @Override
    protected void refreshData() {
        // The pull-to-refresh path reloads without the progress overlay.
        getProviderNoteChildren(false);
    }

    TextWatcher noteTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            updateCharacterCounterText();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    public void onSelectionChange(int selectionCount) {
        // Locale.ENGLISH keeps the digits Western whatever the device language is.
        tvSelectionCount.setText(String.format(Locale.ENGLISH, "%d", selectionCount));
    }

    void updateCharacterCounterText() {
        // The counter only displays the limit from resources; nothing here cuts longer text.
        tvCharCount.setText(String.format(Locale.ENGLISH, "%d/%d", etProviderNote.getText().length(), getResources().getInteger(R.integer.max_provider_notes_length)));
    }

    private void getProviderNoteChildren(boolean showProgress) {
        if (showProgress) showLoading();
        HttpUtils service = retrofit.create(HttpUtils.class);
        Call<ArrayList<ChildProviderNoteBean>> call = service.getProviderNoteChildren(application.preferenceAccess.getSelectedClassID(), providerNoteBean.noteID, application.preferenceAccess.getProviderId());
        call.enqueue(new Callback<ArrayList<ChildProviderNoteBean>>() {
            @Override
            public void onResponse(Call<ArrayList<ChildProviderNoteBean>> call, Response<ArrayList<ChildProviderNoteBean>> response) {
                // This runs for every response, including non-200 ones. Those leave childrenList
                // null, so the next onResume tries again, and no message is shown.
                refreshLayout.setEnabled(false);
                dismissLoading();

                int statusCode = response.code();
                if (statusCode == 200) {
                    // A null body also leaves childrenList null, which triggers a reload on the
                    // next resume.
                    childrenList = response.body();

                    if (childrenList != null) {
                        childrenAdapter.updateData(childrenList);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ChildProviderNoteBean>> call, Throwable t) {
                dismissLoading();
                refreshLayout.setEnabled(true);
            }
        });
    }

    private void postProviderNotes() {
        showLoading();

        ProviderNoteMinifiedBean bean = new ProviderNoteMinifiedBean();
        bean.noteID = providerNoteBean.noteID;
        bean.noteText = etProviderNote.getText().toString();
        // The adapter's live list is sent as is.
        bean.childrenIDs = childrenAdapter.getSelectedChildren();
        bean.classID = application.preferenceAccess.getSelectedClassID();

        HttpUtils service = retrofit.create(HttpUtils.class);
        Call<ProviderNoteResponseObject> call = service.postProviderNotes(bean, application.preferenceAccess.getProviderId());
        call.enqueue(new Callback<ProviderNoteResponseObject>() {
            @Override
            public void onResponse(Call<ProviderNoteResponseObject> call, Response<ProviderNoteResponseObject> response) {
                dismissLoading();
                ProviderNoteResponseObject responseObject = response.body();

                // Success needs a parsed body whose responseCode is 202. An error status yields no
                // body from Retrofit and ends in the failure toast.
                if (responseObject != null && responseObject.responseCode == 202) {
                    // The server's id replaces the old one, e.g. -1 for a new note, so the next
                    // save from this screen carries it.
                    providerNoteBean.noteID = responseObject.data;
                    showShortToast(R.string.note_saved_successfully);
                } else showShortToast(R.string.note_saving_failure);
            }

            @Override
            public void onFailure(Call<ProviderNoteResponseObject> call, Throwable t) {
                dismissLoading();
                showShortToast(R.string.servererror);
            }
        });
    }
}
