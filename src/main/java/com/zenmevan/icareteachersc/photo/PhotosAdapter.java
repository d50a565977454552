package com.zenmevan.icareteachersc.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenmevan.icareteachersc.R;

import java.util.ArrayList;

/**
 * Shows the bitmaps that are already decoded, by position. It keeps the list it is given, so any
 * change to that list must be followed by a notify call.
 */
class PhotosAdapter extends RecyclerView.Adapter<PhotosAdapter.ViewHolder>
{
    private  ArrayList<Bitmap> imagesList;
    private Context mContext;

    PhotosAdapter(Context context, ArrayList<Bitmap> imagesList)
    {
        this.mContext = context;
        this.imagesList = imagesList;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public PhotosAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_image, parent, false);

        return new ViewHolder(itemView);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        Bitmap bitmap = imagesList.get(position);
        // The adapter position maps directly to the list index.
        holder.imgView.setImageBitmap(bitmap);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list would throw here. PhotosActivity builds the adapter only when it has a
        // non-null URI list.
        return imagesList.size();
    }

    // Provide a reference to the views for each data item
    static class ViewHolder extends RecyclerView.ViewHolder
    {
        ImageView imgView;

        ViewHolder(View v)
        {
            super(v);
            // item_image must contain imgItem, otherwise imgView is null and binding throws.
            imgView = v.findViewById(R.id.imgItem);
        }
    }
}
