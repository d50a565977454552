/*
 * Supplies rows for a list of classes, each with a photo, a name and a check box that is ticked
 * only when the class ID equals selectedClassID. Rows are recycled through a holder kept in the
 * view tag. updateData swaps in a new list and a new selected ID, then asks the list view to
 * redraw.
 */
package com.zenmevan.icareteachersc.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.ClassBean;
import com.zenmevan.icareteachersc.utils.GeneralUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class ClassesAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater layoutInflater;
    private List<ClassBean> classes;
    private int selectedClassID;


    ClassesAdapter(Context c, int itemLayout, List<ClassBean> _classes, int selectedClassID) {
        mContext = c;
        classes = _classes;
        this.selectedClassID = selectedClassID;
        layoutInflater = LayoutInflater.from(mContext);
    }

    public void updateData(List<ClassBean> _classes, int selectedClassID) {
        classes = _classes;
        this.selectedClassID = selectedClassID;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // classes must not be null, because its size is read directly.
        return classes.size();
    }

    @Override
    public ClassBean getItem(int i) {
        return classes.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the ID, so an ID refers to whichever class sits at that index
        // after updateData.
        return i;
    }

    @Override
    public View getView(int _position, View convertView, ViewGroup parent) {
        classViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_class, null);
            holder = new classViewHolder();
            holder.imgClass = convertView.findViewById(R.id.imgClass);
            holder.tvClassName = convertView.findViewById(R.id.tvClassName);
            holder.selectClass = convertView.findViewById(R.id.chkClass);
            convertView.setTag(holder);
        } else {
            holder = (classViewHolder) convertView.getTag();
        }
        ClassBean currentClass = getItem(_position);
        if (currentClass != null) {
            // Both branches set the box, because a recycled row may still carry the previous row's
            // state.
            if (currentClass.classID == selectedClassID)
                holder.selectClass.setChecked(true);
            else
                holder.selectClass.setChecked(false);
            holder.tvClassName.setText(currentClass.className);
            Glide.with(mContext).load(currentClass.classPhoto).apply(GeneralUtils.defaultImageOptions()).into(holder.imgClass);
            holder.tvClassName.setTag(currentClass.classID);
        }
        return convertView;
    }

    /**
     * Holds the row's child views so recycled rows skip the findViewById lookups.
     */
    private static class classViewHolder {
        ImageView imgClass;
        TextView tvClassName;
        CheckBox selectClass;
    }
}
