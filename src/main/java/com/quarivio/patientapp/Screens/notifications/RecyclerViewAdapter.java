/*
 * Binds Models.Notification items to notification_item rows. Each row gets a title with the part
 * before " due" in bold, a time and a date both formatted from the notification time, an icon and
 * a close button. The constructor that takes a RecyclerView also listens to scrolling and calls
 * the OnLoadMoreListener when the last visible item is within visibleThreshold of the end. update
 * replaces the list, updateArray appends to it and clearData empties it, and each one triggers a
 * full notifyDataSetChanged.
 */
package com.quarivio.patientapp.Screens.notifications;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarivio.patientapp.Network.Models;
import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Screens.OnLoadMoreListener;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    private Context context;
    private ArrayList<Models.Notification> data;
    private RecyclerView recyclerView;
    private OnLoadMoreListener onLoadMoreListener;
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;

    /**
     * Adds the scroll listener to recyclerView once; the list-only constructor adds none.
     */
    public RecyclerViewAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        data = new ArrayList<>();
        this.recyclerView = recyclerView;
        setOnScrollListener();
    }

    /**
     * Uses the given list as-is and adds no scroll listener, so onLoadMoreListener is never called
     * with this constructor.
     */
    public RecyclerViewAdapter(Context context, ArrayList<Models.Notification> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        onLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Keeps the caller's list itself, so later updateArray and clearData calls change that same
     * list.
     */
    public void update(ArrayList<Models.Notification> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Appends to whatever list is current, then redraws every row.
     */
    public void updateArray(ArrayList<Models.Notification> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.notification_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        Models.Notification notification = data.get(position);
        String title = notification.title;
        // The title passes through splitStringAndHighlight and then Html.fromHtml, so any other
        // markup in the title is parsed as well.
        holder.titleText.setText(Html.fromHtml(splitStringAndHighlight(title)));
        Models.BaseModel.formatTime(holder.timeText, notification.time);
        // The date line is built from notification.time, the same value as the time line.
        Models.BaseModel.formatDate(holder.recvTimeText, notification.time);

        // Matching is on the whole title, ignoring case. "Medication" gets the medication icon,
        // and any title other than "Vital" gets the generic icon. For "Vital" the icon is left as
        // it was on this holder.
        if (title.equalsIgnoreCase("Medication"))
        {
            holder.iconView.setImageResource(R.drawable.medication_icon);
        } else if (!title.equalsIgnoreCase("Vital")) {
            holder.iconView.setImageResource(R.drawable.notification_icon);
        }

        holder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the row is bound.
                removeItem(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void removeItem(int position) {
    }


    /**
     * onScrolled fires on every scroll step, so onLoadMore can be called many times near the end;
     * the listener has to guard against repeats, as NotificationsFragment does with canLoadData.
     */
    private void setOnScrollListener() {
        // The cast requires a LinearLayoutManager, which NotificationsFragment sets before
        // creating this adapter.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Example: with 20 items and the last visible position at 15, 20 <= 15 + 5, so
                // load-more fires. At position 14 it does not.
                if (totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    // End has been reached
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                }
            }
        });
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Matches exact, case-sensitive vital names to their icons. Any other name, including "Urine
     * Analyzer", gets the apple drawable.
     */
    private void setImage(ViewHolder holder, String vitalName) {
        switch (vitalName) {
            case "Blood Pressure":
                holder.iconView.setImageResource(R.drawable.blood_pressure_icon);
                break;
            case "Ear Thermometer":
                holder.iconView.setImageResource(R.drawable.temperature_icon);
                break;
            case "Oxygen Saturation":
                holder.iconView.setImageResource(R.drawable.oxygen_saturation_icon);
                break;
            case "Pulmonary Function":
                holder.iconView.setImageResource(R.drawable.pulmonary_function_icon);
                break;

            case "Pulse":
                holder.iconView.setImageResource(R.drawable.pulse_icon);
                break;

            case "Weight":
                holder.iconView.setImageResource(R.drawable.weight_scale_icon);
                break;
            case "Blood Glucose":
                holder.iconView.setImageResource(R.drawable.gluco_icon);
                break;
            case "ECG":
                holder.iconView.setImageResource(R.drawable.ekg_icon);
                break;
            default:
                holder.iconView.setImageResource(R.drawable.apple);
                break;
        }
    }

    /**
     * Splits at the first " due", which is case-sensitive. "BP due today" gives "<b>BP</b> due
     * today". Without " due", the whole text is bolded, so "Due soon" gives "<b>Due soon</b>".
     */
    private String splitStringAndHighlight(String detail) {

        String name = "";
        String otherDetail = "";
        String dueText = " due";
        String result = "";

        if (detail.contains(dueText))
        {
            name = detail.substring(0, detail.indexOf(dueText));
            otherDetail = detail.substring(detail.indexOf(dueText) + dueText.length());
            result = "<b>" + name + "</b>" + dueText + otherDetail;
        }else
            result = "<b>" + detail + "</b>";

        return result;

    }

    /**
     * Looks up each view once when the row is inflated, so binding only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView titleText, timeText, recvTimeText;
        ImageView closeButton, iconView;

        public ViewHolder(View v) {
            super(v);
            titleText = (TextView) v.findViewById(R.id.title);
            timeText = (TextView) v.findViewById(R.id.notif_time);
            recvTimeText = (TextView) v.findViewById(R.id.recv_time);

            iconView = (ImageView) v.findViewById(R.id.notif_icon);
            closeButton = (ImageView) v.findViewById(R.id.cancel_icon);
        }

    }


}
