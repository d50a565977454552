/*
 * Lists chat conversations, one row per ChatBean, showing the parent's name, the latest message
 * text, an unread badge, a direction arrow and a short time label. The owning activity pushes new
 * data through updateData. A tap on a row hands that row's chat to the MessagingNavigator, which
 * decides where to go.
 */
package com.zenmevan.icareteachersc.messaging;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.messaging.ChatBean;
import com.zenmevan.icareteachersc.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatTitleAdapter extends RecyclerView.Adapter<ChatTitleAdapter.ViewHolder> {

    private final Context mContext;
    private final MessagingNavigator navigator;

    private List<ChatBean> chatsList;

    ChatTitleAdapter(Context context, MessagingNavigator navigator) {
        this.mContext = context;
        this.navigator = navigator;
        // Starts empty so that getItemCount works before the first updateData.
        chatsList = new ArrayList<>();
    }

    /**
     * Keeps the passed list itself and redraws every row.
     */
    public void updateData(ArrayList<ChatBean> chatsList) {
        this.chatsList = chatsList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_title, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        holder.chat = chatsList.get(position);

        holder.tvParentName.setText(holder.chat.parentName);
        holder.tvMessageBody.setText(holder.chat.latestMessage.messageBody);
        holder.tvUnreadCount.setText(String.valueOf(holder.chat.unreadCount));
        // The count text is always set, but the badge shows only above zero. INVISIBLE keeps the
        // badge's space, so the row layout does not shift.
        holder.tvUnreadCount.setVisibility(holder.chat.unreadCount > 0 ? View.VISIBLE : View.INVISIBLE);
        holder.imgMessageState.setImageResource(holder.chat.latestMessage.isCenter ? R.drawable.ic_outgoing_arrow : R.drawable.ic_incoming_arrow);

        // The message time string is read with the pattern MM/dd/yyyy HH:mm:ss and converted to
        // local time. When it cannot be read, date is null and the label stays empty.
        Date date = DateUtils.GetLocalTime(holder.chat.latestMessage.messageTime, "MM/dd/yyyy HH:mm:ss");
        String timeString = "";

        if (date != null) {
            // The value of daysBetween picks the label. With 0 the label is the clock time, so
            // 14:05 becomes 2:05 PM. With 1 it is the localized yesterday string. Any other value
            // gives the date in MM/dd/yyyy form.
            switch (DateUtils.daysBetween(date)) {
                case 0:
                    timeString = DateUtils.getStringFromDate(date, "h:mm a");
                    break;
                case 1:
                    timeString = mContext.getString(R.string.date_group_yesterday);
                    break;
                default:
                    timeString = DateUtils.getStringFromDate(date, "MM/dd/yyyy");
                    break;
            }
        }

        holder.tvMessageTime.setText(timeString);
        // When navigator is null, taps do nothing. holder.chat is read at click time, so a
        // recycled row opens the chat it currently shows.
        holder.itemView.setOnClickListener(view -> {
            if (navigator != null)
                navigator.openChatMessages(holder.chat);
        });
    }

    @Override
    public int getItemCount() {
        return chatsList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ChatBean chat;

        @BindView(R.id.tvMessageTime) TextView tvMessageTime;
        @BindView(R.id.tvMessageBody) TextView tvMessageBody;
        @BindView(R.id.tvParentName) TextView tvParentName;
        @BindView(R.id.tvUnreadCount) TextView tvUnreadCount;
        @BindView(R.id.imgMessageState) ImageView imgMessageState;


        ViewHolder(View view) {

            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
