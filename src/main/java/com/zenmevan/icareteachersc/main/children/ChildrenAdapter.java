/*
 * Shows a list of ChildBean rows, each with a name, special needs, a background keyed to report
 * status, an optional selection checkbox, an attendance toggle and a photo loaded through Glide.
 * onBindViewHolder fills a holder from childrenList and wires its listeners. Image taps and report
 * clicks go to the interaction listener with a position and the whole list. Toggling attendance
 * writes straight into the ChildBean, so the caller's list is changed in place. updateData swaps
 * the list and the selection mode and then rebinds every row.
 */
package com.zenmevan.icareteachersc.main.children;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.ChildBean;
import com.zenmevan.icareteachersc.utils.ChildrenUtils;
import com.zenmevan.icareteachersc.utils.GeneralUtils;
import com.zenmevan.icareteachersc.utils.ReportUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ChildrenAdapter extends RecyclerView.Adapter<ChildrenAdapter.ChildViewHolder> {

    private Context mContext;
    private onChildrenAdapterInteractionListener interactionListener;
    /**
     * This is the very list object the caller passed in, so attendance toggles change the caller's
     * beans.
     */
    private ArrayList<ChildBean> childrenList;

    /**
     * Holds the ids of children to show as ticked in selection mode, compared against
     * ChildBean.childID. This class only reads it; the owner fills it through this public field.
     */
    public ArrayList<String> selectedChildrenList;
    private boolean isSelectionOn = false;

    /**
     * Overrides each row's attendance toggle: CHECK_ALL forces it on, UN_CHECK_ALL forces it off,
     * and any other state shows the child's own isPresent.
     */
    private ChildrenUtils.CHECK_BOX_STATE attendanceState = ChildrenUtils.CHECK_BOX_STATE.NORMAL;

    public interface onChildrenAdapterInteractionListener {
        void onChildImageClicked(int childPosition, ArrayList<ChildBean> childrenList);
        void onChildReportClicked(int childPosition, ArrayList<ChildBean> childrenList);
    }

    public ChildrenAdapter(Context context, ArrayList<ChildBean> children, onChildrenAdapterInteractionListener listener) {
        this.mContext = context;
        this.childrenList = children;
        this.interactionListener = listener;
        this.selectedChildrenList = new ArrayList<>();
    }

    /**
     * Replaces the list reference and the selection mode, then redraws all rows.
     * selectedChildrenList is left as it is, so ticks come back when selection mode is switched on
     * again.
     */
    public void updateData(ArrayList<ChildBean> children, boolean isSelectionOn) {
        this.childrenList = children;
        this.isSelectionOn = isSelectionOn;
        notifyDataSetChanged();
    }

    @Override
    public ChildViewHolder onCreateViewHolder(ViewGroup parent, int itemViewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_child, parent, false);
        return new ChildViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ChildViewHolder childViewHolder, final int position) {

        // The holder keeps the bound child so that its listeners read the child currently shown.
        childViewHolder.child = childrenList.get(position);
        childViewHolder.vChildName.setText(childViewHolder.child.childName);
        childViewHolder.vSpecialNeeds.setText(childViewHolder.child.specialNeeds);

        // 111 = empty report, 333 = filled report, 444 = approved report
        switch (ReportUtils.getReportStatus(childViewHolder.child.childReport)) {
            case ReportUtils.REPORT_STATUS_EMPTY:
                childViewHolder.vChildImage.setBackground(ContextCompat.getDrawable(mContext, R.drawable.background_image_view_empty_report));
                break;
            case ReportUtils.REPORT_STATUS_FILLED:
                childViewHolder.vChildImage.setBackground(ContextCompat.getDrawable(mContext, R.drawable.background_image_view_filled_report));
                break;
            case ReportUtils.REPORT_STATUS_APPROVED:
                childViewHolder.vChildImage.setBackground(ContextCompat.getDrawable(mContext, R.drawable.background_image_view_approved_report));
                break;
        }

        // The checkbox is shown only in selection mode. Outside that mode it is also unchecked, so
        // a recycled row carries no tick from an earlier bind.
        if (isSelectionOn) {
            childViewHolder.chkChild.setVisibility(View.VISIBLE);
            if (selectedChildrenList.contains(childrenList.get(position).childID))
                childViewHolder.chkChild.setChecked(true);
            else childViewHolder.chkChild.setChecked(false);

        } else {
            childViewHolder.chkChild.setVisibility(View.GONE);
            childViewHolder.chkChild.setChecked(false);
        }

        switch (attendanceState) {
            case CHECK_ALL:
                childViewHolder.btnAttendance.setChecked(true);
                break;
            case UN_CHECK_ALL:
                childViewHolder.btnAttendance.setChecked(false);
                break;
            default:
                // isPresent is a nullable Boolean and null counts as absent. The null check must
                // come first, or unboxing a null would throw.
                if (childViewHolder.child.isPresent != null && childViewHolder.child.isPresent)
                    childViewHolder.btnAttendance.setChecked(true);
                else childViewHolder.btnAttendance.setChecked(false);
                break;
        }

        // In selection mode the image takes no touches. Otherwise it dims to half alpha on press,
        // restores on cancel or release, and reports a click on release. Returning true consumes
        // the whole gesture.
        if (isSelectionOn) {
            childViewHolder.vChildImage.setOnTouchListener(null);

        } else {
            childViewHolder.vChildImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            view.setAlpha(0.5F);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            view.setAlpha(1.0F);
                            break;
                        case MotionEvent.ACTION_UP:
                            view.setAlpha(1.0F);
                            // Uses the position captured at bind time, whereas the report button
                            // asks the holder for its current adapter position.
                            interactionListener.onChildImageClicked(position, childrenList);
                            break;
                    }

                    return true;
                }
            });
        }

        // The listener from an earlier bind stays attached until this line, and it reads
        // childViewHolder.child, which already holds this row's child. So any setChecked call
        // above that changes the toggle also writes isPresent for this child; in CHECK_ALL mode,
        // for example, it becomes true.
        childViewHolder.btnAttendance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                childViewHolder.child.isPresent = isChecked;
            }
        });

        childViewHolder.btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                interactionListener.onChildReportClicked(childViewHolder.getAdapterPosition(), childrenList);
            }
        });

        // The no-photo marker is visible only when canTakePhoto is false.
        childViewHolder.imgNoPhoto.setVisibility(childViewHolder.child.canTakePhoto ? View.GONE : View.VISIBLE);
        // Glide loads the photo asynchronously and replaces any earlier request on this recycled
        // image view; the default options come from GeneralUtils.
        Glide.with(mContext).load(childViewHolder.child.childPhoto).apply(GeneralUtils.defaultImageOptions()).into(childViewHolder.vChildImage);
    }

    @Override
    public int getItemCount() {
        return childrenList.size();
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow positions rather than children.
        return position;
    }

    class ChildViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvChildName) TextView vChildName;
        @BindView(R.id.tvChildSpecialNeeds) TextView vSpecialNeeds;

        @BindView(R.id.imgChild) ImageView vChildImage;
        @BindView(R.id.imgReportStatus) ImageView vStatusImage;
        @BindView(R.id.imgNoPhoto) ImageView imgNoPhoto;

        @BindView(R.id.chkChild) CheckBox chkChild;
        @BindView(R.id.btnReport) Button btnReport;
        @BindView(R.id.toggleAttendance) ToggleButton btnAttendance;

        /**
         * Child bound to this row; onBindViewHolder sets it and the row's listeners read it.
         */
        ChildBean child;

        ChildViewHolder(View view) {

            super(view);
            // Fills the @BindView fields through ChildrenAdapter$ChildViewHolder_ViewBinding,
            // which throws here if the layout lacks one of the ids.
            ButterKnife.bind(this, view);
        }
    }

    private View.OnTouchListener childImageTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(0.5F);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha(1.0F);
                    break;
                case MotionEvent.ACTION_UP:
                    v.setAlpha(1.0F);
                    interactionListener.onChildImageClicked(Integer.parseInt(v.getTag().toString()), childrenList);
                    break;
            }

            return true;
        }
    };
}
