/*
 * Lists the provider's notes for the selected class and opens the detail screen for a new or
 * existing note. The list is fetched again on every resume, so changes saved in the detail screen
 * show on return. The adapter is built with this activity as its ProviderNotesNavigator, and
 * openProviderNote passes the chosen note bean to the detail screen in the intent. An info menu
 * item shows an explanatory dialog.
 */
package com.zenmevan.icareteachersc.notes;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.providernotes.ProviderNoteBean;
import com.zenmevan.icareteachersc.common.ConstantValues;
import com.zenmevan.icareteachersc.common.CustomActivity;
import com.zenmevan.icareteachersc.utils.HttpUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProviderNotesActivity extends CustomActivity implements ProviderNotesNavigator {

    @BindView(R.id.rvNotes)
    RecyclerView rvProviderNotes;

    @BindView(R.id.btnAdd)
    ImageButton btnAdd;

    @BindView(R.id.tvClassName)
    TextView tvClassName;

    private ArrayList<ProviderNoteBean> providerNotes;
    private ProviderNotesAdapter notesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        notesAdapter = new ProviderNotesAdapter(this);
        rvProviderNotes.setAdapter(notesAdapter);
        // The starting activity passes the class name as text under ARG_SELECTED_CLASS.
        tvClassName.setText(getIntent().getStringExtra(ConstantValues.ARG_SELECTED_CLASS));

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProviderNoteBean bean = new ProviderNoteBean();
                // -1 marks a note not yet saved; the detail screen sends it as noteID until a save
                // returns the real id.
                bean.noteID = -1;
                openProviderNote(bean);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and on every return from another screen, with the progress overlay
        // shown.
        getProviderNotes(true);
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.activity_title_provider_note);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_provider_notes);
    }

    @Override
    protected void refreshData() {
        // Reloads without the progress overlay.
        getProviderNotes(false);
    }

    private void getProviderNotes(boolean showProgress) {
        if (showProgress)
            showLoading();

        HttpUtils service = retrofit.create(HttpUtils.class);
        Call<ArrayList<ProviderNoteBean>> call = service.getProviderNotes(application.preferenceAccess.getSelectedClassID(), application.preferenceAccess.getProviderId());
        call.enqueue(new Callback<ArrayList<ProviderNoteBean>>() {
            @Override
            public void onResponse(Call<ArrayList<ProviderNoteBean>> call, Response<ArrayList<ProviderNoteBean>> response) {
                dismissLoading();
                int statusCode = response.code();
                // Any other status, such as 204, shows the retrieval-failure toast.
                if (response.isSuccessful() && statusCode == 200) {
                    providerNotes = response.body();
                    // A null body leaves the current list on screen and shows no message.
                    if (providerNotes != null) {
                        notesAdapter.updateData(providerNotes);
                    }
                } else {
                    Toast.makeText(ProviderNotesActivity.this, getString(R.string.note_retrieving_failure), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ProviderNoteBean>> call, Throwable t) {
                dismissLoading();
                Toast.makeText(ProviderNotesActivity.this, getString(R.string.servererror), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void openProviderNote(ProviderNoteBean bean) {
        Intent intent = new Intent(this, ProviderNoteDetailsActivity.class);
        // The bean is put into the intent as a serializable extra, which the detail screen casts
        // back to ProviderNoteBean.
        intent.putExtra(ConstantValues.ARG_PROVIDER_NOTE_OBJECT, bean);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.miInfo) {
            // The dialog only shows a layout; it has no buttons or callbacks of its own.
            new MaterialDialog.Builder(this)
                    .customView(R.layout.dialogue_about_teacher_notes, false)
                    .show();
            return true;
        }
        // Other items, such as navigation, fall through to the base activity.
        return super.onOptionsItemSelected(item);
    }
}
