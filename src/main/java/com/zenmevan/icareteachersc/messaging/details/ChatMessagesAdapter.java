/*
 * Shows a conversation's messages as sent or received bubbles with sticky day headers. updateData
 * replaces the list and runs extractDates, which gives each non-null message a groupID equal to
 * the index of its day in messageDates. getHeaderId returns that index, so messages from the same
 * day share a header id. onBindHeaderViewHolder looks the day back up and labels it Today,
 * Yesterday or a formatted date. getItemViewType maps null entries, isCenter messages and all
 * other messages to the three type constants. Long presses and attachment taps are forwarded to
 * the navigator.
 */
package com.zenmevan.icareteachersc.messaging.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.messaging.MessageBean;
import com.zenmevan.icareteachersc.messaging.MessagingNavigator;
import com.zenmevan.icareteachersc.utils.DateUtils;
import com.zenmevan.icareteachersc.utils.GeneralUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChatMessagesAdapter extends RecyclerView.Adapter<ChatMessagesAdapter.ViewHolder>
        implements StickyHeaderAdapter<ChatMessagesAdapter.HeaderHolder> {
    /**
     * These are view-type codes. RecyclerView passes them back to onCreateViewHolder, so only
     * their distinctness matters.
     */
    private final static int MESSAGE_EMPTY = 1;
    private final static int MESSAGE_SENT = 10;
    private final static int MESSAGE_RECEIVED = 20;

    private final Context mContext;
    private final MessagingNavigator navigator;
    /**
     * Holds the distinct day strings in first-seen order, and a message's groupID is its day's
     * index here. It must be rebuilt whenever messagesList changes.
     */
    private final ArrayList<String> messageDates;
    private List<MessageBean> messagesList;

    ChatMessagesAdapter(Context context, MessagingNavigator chatNavigator) {
        mContext = context;
        navigator = chatNavigator;
        messagesList = new ArrayList<>();
        messageDates = new ArrayList<>();
    }

    /**
     * The order matters: extractDates must set every groupID before notifyDataSetChanged makes the
     * rows and headers rebind.
     */
    public void updateData(ArrayList<MessageBean> data) {
        messagesList = data;
        extractDates();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        // A null entry reuses the received-message layout.
        if (viewType == MESSAGE_EMPTY) {
            layout = R.layout.item_message_recieved;
            View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            return new ViewHolder(view);
        }
        // Any type other than MESSAGE_RECEIVED, which here means MESSAGE_SENT, gets the sent
        // layout.
        layout = (viewType != MESSAGE_RECEIVED)
                ? R.layout.item_message_sent
                : R.layout.item_message_recieved;

        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final MessageBean messageObject = messagesList.get(position);
        holder.message = messageObject;
        // A null entry has no content to show in its empty row.
        if (messageObject == null) return;

        holder.tvMessageBody.setText(messageObject.messageBody);

        // Parses messageTime with the pattern MM/dd/yyyy HH:mm:ss and shows only the hour, minutes
        // and AM/PM.
        String messageDate = DateUtils.GetLocalTimeString(messageObject.messageTime, "MM/dd/yyyy HH:mm:ss", "h:mm a");
        holder.tvMessageTime.setText(messageDate);

        // The attachment button is shown only when the message has an attachment.
        holder.btnAttachment.setVisibility(messageObject.messageAttachment != null ? View.VISIBLE : View.GONE);

        // Only a layout that contains tvSenderName shows a sender line, and that line is hidden
        // when the name is null or empty.
        if (holder.tvSenderName != null) {
            if (!GeneralUtils.isNullOrEmpty(messageObject.senderName)) {
                holder.tvSenderName.setVisibility(View.VISIBLE);
                holder.tvSenderName.setText(messageObject.senderName);
            } else {
                holder.tvSenderName.setVisibility(View.GONE);
            }
        }

        // Returning false leaves the long press unconsumed, so other long-click handling can still
        // run.
        holder.messageBodyCard.setOnLongClickListener(view -> {
            navigator.addTextToClipBoard(messageObject.messageBody);
            return false;
        });

        holder.btnAttachment.setOnClickListener(view -> {
            navigator.onAttachmentClick(messageObject.messageAttachment);
        });
    }

    @Override
    public int getItemViewType(int position) {
        MessageBean messageObject = messagesList.get(position);
        if (messageObject == null) {
            return MESSAGE_EMPTY;
        } else {
            // isCenter messages show as sent, and every other non-null message shows as received.
            return messageObject.isCenter ? MESSAGE_SENT : MESSAGE_RECEIVED;
        }
    }

    @Override
    public int getItemCount() {
        return messagesList.size();
    }

    @Override
    public long getHeaderId(int position) {
        // An out-of-range position, a null entry or a negative groupID gives -1, which means no
        // date header.
        if ((position < messagesList.size()) && (messagesList.get(position) != null)
                && (messagesList.get(position).groupID >= 0))
            return messagesList.get(position).groupID;
        else
            return -1L;
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_date_header, parent, false);
        return new HeaderHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder viewholder, int position) {
        // A row without a header id gets an empty title on the blue background.
        String dateTitle = "";
        int backgroundID = R.drawable.background_blue_cornered;

        // The header id doubles as an index into messageDates, so it is valid only while
        // messageDates matches the current list.
        if ((int) getHeaderId(position) != -1) {
            dateTitle = messageDates.get((int) getHeaderId(position));
            // The result of daysBetween picks the label: 0 gives Today on orange, 1 gives
            // Yesterday on blue, and any other value gives the day reformatted from MM-dd-yyyy to
            // dd MMM yyyy in the default locale.
            int dayBetween = DateUtils.daysBetween(DateUtils.GetLocalTime(dateTitle, "MM-dd-yyyy"));
            switch (dayBetween) {
                case 0: {
                    dateTitle = mContext.getString(R.string.date_group_today);
                    backgroundID = R.drawable.background_orange_cornered;
                    break;
                }
                case 1: {
                    dateTitle = mContext.getString(R.string.date_group_yesterday);
                    break;
                }
                default: {
                    dateTitle = DateUtils.convertFormat(dateTitle, "MM-dd-yyyy", "dd MMM yyyy", Locale.getDefault());
                }
            }
        }

        viewholder.header.setText(dateTitle);
        viewholder.header.setBackground(ContextCompat.getDrawable(mContext, backgroundID));
    }

    // Groups messages by day: each distinct date gets an index used as the header id.
    private void extractDates() {
        // Clearing first makes the indices start again at 0 for the new list.
        messageDates.clear();
        for (MessageBean messageObject : messagesList) {
            if (messageObject != null) {
                // Keeps only the day part of messageTime, stored back on the message in the
                // MM-dd-yyyy form that onBindHeaderViewHolder parses.
                messageObject.messageDate = DateUtils.convertFormat(messageObject.messageTime, "MM/dd/yyyy hh:mm:ss", "MM-dd-yyyy");
                if (!messageDates.contains(messageObject.messageDate))
                    messageDates.add(messageObject.messageDate);
                // For example, messages on days A, A, B, A give messageDates [A, B] and groupIDs
                // 0, 0, 1, 0.
                messageObject.groupID = messageDates.indexOf(messageObject.messageDate);
            }
        }
    }

    /**
     * Returns the live list, so callers see later rebuilds, and any change they make also changes
     * header lookup.
     */
    public ArrayList<String> getMessageGroups() {
        return messageDates;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvMessageBody)
        TextView tvMessageBody;
        @BindView(R.id.tvMessageTime)
        TextView tvMessageTime;
        @BindView(R.id.messageBodyCard)
        LinearLayout messageBodyCard;
        @BindView(R.id.btnAttachment)
        Button btnAttachment;
        @Nullable
        @BindView(R.id.tvSenderName)
        TextView tvSenderName;

        /**
         * Set on every bind, and null for an empty row.
         */
        MessageBean message;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvHeaderTitle)
        TextView header;

        HeaderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
