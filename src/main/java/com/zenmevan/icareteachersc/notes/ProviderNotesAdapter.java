/*
 * Shows provider notes as a RecyclerView list. updateData swaps in a new list and redraws it, and
 * onCreateViewHolder inflates one row per holder. onBindViewHolder fills a recycled holder with
 * the note at its position and sends taps on that row to the navigator. The list starts empty, so
 * no rows appear until updateData is called.
 */
package com.zenmevan.icareteachersc.notes;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.providernotes.ProviderNoteBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProviderNotesAdapter extends RecyclerView.Adapter<ProviderNotesAdapter.ViewHolder>
{
    private ProviderNotesNavigator navigator;
    private List<ProviderNoteBean> notesList;

    ProviderNotesAdapter(ProviderNotesNavigator navigator)
    {
        this.navigator = navigator;
        notesList = new ArrayList<>();
    }

    class ViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.tvUpdateTime)TextView tvUpdateTime;
        @BindView(R.id.tvNoteText)TextView tvNoteText;
        @BindView(R.id.tvSelectedChildrenCount)TextView tvSelectedChildrenCount;

        /**
         * Holds the note this holder currently shows and is replaced on each bind, so the click
         * handler opens the row's present note rather than the one it first showed.
         */
        ProviderNoteBean providerNote;

        ViewHolder(@NonNull final View view)
        {
            super(view);
            ButterKnife.bind(this,view);
        }
    }

    public void updateData(ArrayList<ProviderNoteBean> notesList)
    {
        // The list is stored by reference, not copied, and a null argument would make getItemCount
        // throw on size().
        this.notesList = notesList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType)
    {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_provider_note, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position)
    {
        holder.providerNote = notesList.get(position);
        holder.tvNoteText.setText(holder.providerNote.noteText);
        holder.tvUpdateTime.setText(holder.providerNote.noteLastUpdate);
        // Formatting with Locale.ENGLISH keeps the count in ASCII digits whatever the device
        // locale is.
        holder.tvSelectedChildrenCount.setText(String.format(Locale.ENGLISH, "%d",
                holder.providerNote.childrenCount));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // With a null navigator, taps on a row do nothing.
                if(navigator!=null)navigator.openProviderNote(holder.providerNote);
            }
        });
    }

    @Override
    public int getItemCount() {return notesList.size();}
}
