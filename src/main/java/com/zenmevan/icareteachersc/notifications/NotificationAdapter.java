/*
 * Feeds notifications to a RecyclerView and, through StickyHeaderAdapter, supplies the date-group
 * headers that the sticky decoration draws. updateData passes each incoming list through
 * updateGroups, which parses each notification's time, counts days with DateUtils.daysBetween and
 * writes a group constant into the bean's groupID. getHeaderId reads that field so the decoration
 * can group rows by it, and onBindHeaderViewHolder turns the id into a label and a background.
 * Each row shows the message text, the reformatted time and a logo loaded through Glide.
 */
package com.zenmevan.icareteachersc.notifications;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.notification.NotificationBean;
import com.zenmevan.icareteachersc.common.ConstantValues;
import com.zenmevan.icareteachersc.utils.DateUtils;
import com.zenmevan.icareteachersc.utils.GeneralUtils;
import com.bumptech.glide.Glide;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.grantland.widget.AutofitTextView;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder>
implements StickyHeaderAdapter<NotificationAdapter.HeaderHolder>
{
    private ArrayList<NotificationBean> notificationsList;
    private Context mContext;

    /**
     * The list given here is used as it is, without grouping, because only updateData assigns
     * groups.
     */
    NotificationAdapter(Context context,ArrayList<NotificationBean> notifications)
    {
        mContext = context;
        notificationsList = notifications;
    }

    public void updateData(ArrayList<NotificationBean> notifications) {
        // updateGroups copies the list into a new ArrayList but sets groupID on the same bean
        // objects, so the caller's beans change too.
        this.notificationsList = updateGroups(notifications);
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.imgNotification)ImageView imgNotification;
        @BindView(R.id.tvNotificationText)TextView tvNotificationText;
        @BindView(R.id.tvNotificationDate)TextView tvNotificationDate;

        NotificationBean notification;

        ViewHolder(@NonNull final View view)
        {
            super(view);
            ButterKnife.bind(this,view);
        }
    }

    class HeaderHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.tvHeaderTitle)AutofitTextView header;

        HeaderHolder(@NonNull final View view)
        {
            super(view);
            ButterKnife.bind(this,view);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType)
    {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_notification, parent, false);

        return new NotificationAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final NotificationAdapter.ViewHolder holder, final int position)
    {
        holder.notification = notificationsList.get(position);
        // Reformats the stored time from the first pattern to the second through
        // DateUtils.GetLocalTimeString before display.
        holder.tvNotificationDate.setText(DateUtils.GetLocalTimeString(holder.notification.notificationTime,"MM/dd/yyyy hh:mm:ss a","dd-MM-yyyy hh:mm a"));
        holder.tvNotificationText.setText(holder.notification.notificationMessage);

        // Glide loads the logo with the shared default options into the row's ImageView, replacing
        // whatever image a recycled holder still showed.
        Glide.with(mContext).load(holder.notification.notificationLogo)
                .apply(GeneralUtils.defaultImageOptions()).into(holder.imgNotification);
    }

    @Override
    public int getItemCount() {return notificationsList.size();}

    @Override
    public long getHeaderId(int position)
    {
        // An out-of-range position or a groupID of 0 gives -1. Any other value is returned as it
        // is, including -1 set by a parse failure.
        if(position<notificationsList.size() && (notificationsList.get(position).groupID !=0))return notificationsList.get(position).groupID;
        else return -1;
    }

    @Override
    public NotificationAdapter.HeaderHolder onCreateHeaderViewHolder(ViewGroup parent)
    {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_notifications_header, parent, false);

        return new NotificationAdapter.HeaderHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(NotificationAdapter.HeaderHolder holder, int position)
    {
        @StringRes int stringRes;
        // Blue is the default background, and only the TODAY case changes it to orange.
        @DrawableRes int background = R.drawable.background_blue_cornered;
        // The long id is narrowed to int for the switch. An id of -1, or any id that is not one of
        // the six constants, falls to the default "not specified" label.
        switch ((int)getHeaderId(position))
        {
            case ConstantValues.UPCOMING:stringRes = R.string.date_group_new;break;
            case ConstantValues.TODAY:stringRes = R.string.date_group_today;background = R.drawable.background_orange_cornered;break;
            case ConstantValues.YESTERDAY:stringRes = R.string.date_group_yesterday;break;
            case ConstantValues.PAST_WEEK:stringRes = R.string.date_group_past_week;break;
            case ConstantValues.THIS_MONTH:stringRes = R.string.date_group_this_month;break;
            case ConstantValues.EARLIER:stringRes = R.string.date_group_earlier;break;
            default:stringRes = R.string.date_group_not_specified;break;
        }

        holder.header.setText(stringRes);
        holder.header.setBackground(ContextCompat.getDrawable(mContext, background));
    }

    private static ArrayList<NotificationBean> updateGroups(List<NotificationBean> notificationList)
    {
        final DateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss", Locale.ENGLISH);
        ArrayList<NotificationBean> mainList = new ArrayList<>(notificationList);

        for (NotificationBean notification:mainList )
        {
            try {
                Date date = format.parse(notification.notificationTime);
                int days = DateUtils.daysBetween(date);
                // Buckets by day count. For example, 0 gives TODAY, 1 gives YESTERDAY, 5 and 7
                // give PAST_WEEK, 8 and 29 give THIS_MONTH, 30 gives EARLIER, and any negative
                // count gives UPCOMING.
                switch (days)
                {
                    case 0:notification.groupID = ConstantValues.TODAY;break;
                    case 1:notification.groupID = ConstantValues.YESTERDAY;break;
                    default:
                        if(days<0)notification.groupID = ConstantValues.UPCOMING;
                        else if(days<=7)notification.groupID = ConstantValues.PAST_WEEK;
                        else if(days<30)notification.groupID = ConstantValues.THIS_MONTH;
                        else notification.groupID = ConstantValues.EARLIER;
                        break;
                }
            } catch (ParseException e) {
                // An unparsable time gets -1, which getHeaderId passes through and the header
                // binder shows under the default label.
                notification.groupID = -1;
                e.printStackTrace();
            }
        }
        // The list is not sorted, so rows and their headers keep the order the server sent.
        return mainList;
    }
}
