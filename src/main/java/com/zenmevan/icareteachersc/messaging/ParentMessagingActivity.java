/*
 * Shows the provider's chat list and opens either the contacts screen or a single conversation.
 * onCreate builds a ChatTitleAdapter with this activity as its navigator, so row taps come back to
 * openChatMessages. Each onResume and each pull-to-refresh requests the chats from the server and
 * hands the result to the adapter.
 */
package com.zenmevan.icareteachersc.messaging;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.messaging.ChatBean;
import com.zenmevan.icareteachersc.beans.messaging.ChatsListResponseBean;
import com.zenmevan.icareteachersc.common.ConstantValues;
import com.zenmevan.icareteachersc.messaging.contacts.ChatContactsActivity;
import com.zenmevan.icareteachersc.messaging.details.ParentMessagingDetailsActivity;
import com.zenmevan.icareteachersc.utils.HttpUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ParentMessagingActivity extends MessagingCustomActivity {

    @BindView(R.id.rvChats) RecyclerView rvChats;
    @BindView(R.id.btnNewChat) FloatingActionButton btnNewChat;

    private ArrayList<ChatBean> chatsList;
    private ChatTitleAdapter chatsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity serves as both the Context and the MessagingNavigator. Its views are
        // already bound, because the base onCreate ran first.
        chatsAdapter = new ChatTitleAdapter(ParentMessagingActivity.this, ParentMessagingActivity.this);
        rvChats.setAdapter(chatsAdapter);

        btnNewChat.setOnClickListener(view -> openContactsActivity());
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_messaging);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the list shows chats changed elsewhere. The
        // full-screen loading indicator is shown here.
        getChatsList(true);
    }

    @Override
    public void refreshData() {
        // Shows no extra indicator, because the swipe layout already displays its own spinner.
        getChatsList(false);
    }

    private void getChatsList(boolean showLoadingIndicator) {

        if (showLoadingIndicator)
            showLoading();

        // Requests chats for the stored provider id, passing 0 and DEFAULT_FETCH_COUNT. On
        // Android, Retrofit runs the callback on the main thread, so it may touch views.
        retrofit.create(HttpUtils.class).getCenterChatsList(application.preferenceAccess.getProviderId(), 0, ConstantValues.DEFAULT_FETCH_COUNT)
                .enqueue(new Callback<ChatsListResponseBean>() {
                    @Override
                    public void onResponse(Call<ChatsListResponseBean> call, Response<ChatsListResponseBean> response) {

                        // Loading is dismissed on both success and failure, so no spinner is left
                        // running.
                        dismissLoading();

                        // Retrofit gives a null body for an unsuccessful response; in that case
                        // the current list stays on screen.
                        if (response.body() != null) {
                            chatsList = response.body().data;
                            chatsAdapter.updateData(chatsList);
                        }
                    }

                    @Override
                    public void onFailure(Call<ChatsListResponseBean> call, Throwable t) {
                        dismissLoading();
                    }
                });
    }

    @Override
    public void openContactsActivity() {

        Intent contactsActivity = new Intent(ParentMessagingActivity.this, ChatContactsActivity.class);
        startActivity(contactsActivity);
    }

    @Override
    public void openChatMessages(ChatBean chat) {

        Intent parentMessagingDetailsActivity = new Intent(ParentMessagingActivity.this, ParentMessagingDetailsActivity.class);
        // The chat is passed as an extra, so ChatBean must be Parcelable or Serializable.
        parentMessagingDetailsActivity.putExtra(ConstantValues.INTENT_KEY_CHAT_OBJECT, chat);
        startActivity(parentMessagingDetailsActivity);
    }
}
