/*
 * Feeds parent contacts into a RecyclerView and turns a row tap into a chat request. updateData
 * swaps in a new list and redraws every row. onBindViewHolder stores the contact on the holder and
 * wires a click that builds a ChatBean from the contact's id and name and passes it to the
 * navigator. The list starts empty, so the item count is zero until data arrives.
 */
package com.zenmevan.icareteachersc.messaging.contacts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.messaging.ChatBean;
import com.zenmevan.icareteachersc.beans.messaging.ParentContactBean;
import com.zenmevan.icareteachersc.messaging.MessagingNavigator;

import java.util.ArrayList;
import java.util.List;

public class ParentContactsAdapter extends RecyclerView.Adapter<ParentContactsAdapter.ViewHolder> {
    private final MessagingNavigator navigator;
    private List<ParentContactBean> contactsList;

    ParentContactsAdapter(MessagingNavigator chatNavigator) {
        navigator = chatNavigator;
        contactsList = new ArrayList<>();
    }

    /**
     * Keeps the caller's list object itself rather than a copy. A null argument is ignored, so the
     * old rows stay on screen.
     */
    public void updateData(ArrayList<ParentContactBean> data) {
        if (data != null) {
            this.contactsList = data;
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves adding the row view to the RecyclerView itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_parent, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Storing the contact on the holder lets the click listener read whichever contact the
        // holder shows now, because recycled holders are rebound to other positions.
        holder.parentContact = contactsList.get(position);

        holder.tvParentName.setText(holder.parentContact.parentName);
        holder.tvChildrenList.setText(holder.parentContact.childrenList);

        // With a null navigator a row tap does nothing.
        holder.itemView.setOnClickListener(view -> {
            if (navigator != null) {
                ChatBean chatObject = new ChatBean(holder.parentContact.parentID, holder.parentContact.parentName);
                navigator.openChatMessages(chatObject);
            }
        });

        holder.btnContactInfo.setOnClickListener(view -> {
        });
    }

    @Override
    public int getItemCount() {
        return contactsList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvChildrenList)
        TextView tvChildrenList;
        @BindView(R.id.tvParentName)
        TextView tvParentName;
        @BindView(R.id.btnContactInfo)
        ImageButton btnContactInfo;

        ParentContactBean parentContact;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
