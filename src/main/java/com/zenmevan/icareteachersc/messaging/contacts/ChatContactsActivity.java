/*
 * Lists parent contacts in a RecyclerView and opens a chat screen for the one tapped. onCreate
 * attaches an empty adapter that keeps this activity as its navigator. Each onResume reloads the
 * list from the messaging contacts endpoint and shows a loading indicator, while refreshData
 * reloads without one. A response with a body replaces the adapter's data, and a failure only
 * hides the loader. A row tap comes back through the adapter to openChatMessages, which starts the
 * details screen and finishes this one.
 */
package com.zenmevan.icareteachersc.messaging.contacts;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.messaging.ChatBean;
import com.zenmevan.icareteachersc.beans.messaging.ParentContactBean;
import com.zenmevan.icareteachersc.beans.messaging.ParentContactsListResponseBean;
import com.zenmevan.icareteachersc.common.ConstantValues;
import com.zenmevan.icareteachersc.messaging.MessagingCustomActivity;
import com.zenmevan.icareteachersc.messaging.details.ParentMessagingDetailsActivity;
import com.zenmevan.icareteachersc.utils.HttpUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatContactsActivity extends MessagingCustomActivity {
    @BindView(R.id.rvParentContacts)
    RecyclerView rvContacts;

    private ArrayList<ParentContactBean> contactsList;
    private ParentContactsAdapter contactsAdapter;

    @Override
    protected void onCreate(Bundle inState) {
        super.onCreate(inState);

        // rvContacts must already be bound when this runs, or setAdapter is called on a null
        // reference.
        contactsAdapter = new ParentContactsAdapter(this);
        rvContacts.setAdapter(contactsAdapter);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_chat_contacts);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the screen, so the list is fetched again each time, not
        // only when the activity is first created.
        getContactsList(true);
    }

    @Override
    public void refreshData() {
        getContactsList(false);
    }

    /**
     * Sends the stored provider id with 0 and DEFAULT_FETCH_COUNT. haveProgress only decides
     * whether the loader appears, while dismissLoading runs on success and on failure alike.
     */
    private void getContactsList(boolean haveProgress) {
        if (haveProgress)
            showLoading();

        retrofit.create(HttpUtils.class).getCenterParentMessagingContactsList(application.preferenceAccess.getProviderId(),
                0,
                ConstantValues.DEFAULT_FETCH_COUNT).enqueue(new Callback<ParentContactsListResponseBean>() {
            @Override
            public void onResponse(Call<ParentContactsListResponseBean> call, Response<ParentContactsListResponseBean> response) {
                dismissLoading();
                // A null body leaves the current rows in place, and a null data field is ignored
                // by updateData.
                if (response.body() != null) {
                    contactsList = response.body().data;
                    contactsAdapter.updateData(contactsList);
                }
            }

            @Override
            public void onFailure(Call<ParentContactsListResponseBean> call, Throwable t) {
                dismissLoading();
            }
        });
    }

    @Override
    public void openChatMessages(ChatBean chatBean) {
        Intent chatMessagesIntent = new Intent(this, ParentMessagingDetailsActivity.class);
        chatMessagesIntent.putExtra(ConstantValues.INTENT_KEY_CHAT_OBJECT, chatBean);
        startActivity(chatMessagesIntent);
        // Finishing removes this screen, so leaving the chat does not return to the contacts list.
        finish();
    }
}
