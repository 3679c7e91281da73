/*
 * Binds a list of DataClass rows to history_item views and tells a listener when scrolling nears
 * the end of the list. The list can start empty or be shared from a caller. update replaces it,
 * updateArray appends to it and clearData empties it, and each of these is followed by a full
 * redraw. onBindViewHolder fills each row's texts and picks an icon. The scroll listener, set up
 * by the three-argument constructor, asks for more data when four or fewer rows remain below the
 * last visible one.
 */
package com.quarivio.patientapp.Screens.history;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Screens.OnLoadMoreListener;

import java.util.ArrayList;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
    private Context context;
    private int fragmentIndex;
    private RecyclerView recyclerView;
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;

    private OnLoadMoreListener onLoadMoreListener;

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView detailText;
        TextView otherDetailText;
        ImageView iconView;
        TextView timeText;
        TextView statusText;

        public ViewHolder(View v) {
            super(v);
            this.titleText = (TextView) v.findViewById(R.id.title);
            this.detailText = (TextView) v.findViewById(R.id.detail);
            this.otherDetailText = (TextView) v.findViewById(R.id.otherDetail);
            this.iconView = (ImageView) v.findViewById(R.id.vital_icon);
            this.timeText = (TextView) v.findViewById(R.id.time);
            this.statusText = (TextView) v.findViewById(R.id.status);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    private ArrayList<DataClass> data;

    public RecyclerViewAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
    }

    /**
     * Only this constructor sets recyclerView and adds the scroll listener to it, once.
     */
    public RecyclerViewAdapter(Context context, int fragmentIndex, RecyclerView recyclerView) {
        this.context = context;
        this.fragmentIndex = fragmentIndex;
        data = new ArrayList<>();
        this.recyclerView = recyclerView;
        setOnScrollListener();
    }

    /**
     * The list passed in is stored as is, so the caller, updateArray and clearData all change the
     * same list.
     */
    public RecyclerViewAdapter(Context context, ArrayList<DataClass> data) {
        this.context = context;
        this.data = data;
    }

    public void update(ArrayList<DataClass> data) {
        // The reference is replaced, so any later clearData or updateArray acts on the caller's
        // list.
        this.data = data;
        notifyDataSetChanged();
    }

    public void updateArray(ArrayList<DataClass> dataList) {
        // Appends to the list in place, and the whole view is redrawn rather than just the new
        // range.
        this.data.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.history_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The title view shows otherDetail and the other-detail view shows title, and the icon
        // choice below follows the same split.
        holder.titleText.setText(data.get(position).getOtherDetail());
        holder.detailText.setText(data.get(position).getDetail());
        holder.otherDetailText.setText(data.get(position).getTitle());
        holder.statusText.setText(data.get(position).getStatus());
        holder.timeText.setText(data.get(position).getTime());
        // Medication rows, matched in any case, always get the medication icon; all other rows are
        // keyed on their otherDetail text.
        if (data.get(position).getTitle().equalsIgnoreCase("Medication")) {
            holder.iconView.setImageResource(R.drawable.medication_icon);
        } else {
            setImage(holder, data.get(position).getOtherDetail());
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private void setOnScrollListener() {
        // The RecyclerView must already have a LinearLayoutManager when the adapter is built,
        // since it is read only once, here.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                .getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager
                        .findLastVisibleItemPosition();
                // With 20 rows and row 15 last visible, 20 <= 15 + 5, so load-more fires; with row
                // 14 last visible, 20 > 19, so it does not. It fires on every such scroll event,
                // not just once.
                if (totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    // Close to the end of the list: ask for more
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                }
            }
        });
    }

    public void clearData(){
        data.clear();
        notifyDataSetChanged();
    }

    private void setImage(ViewHolder holder, String vitalName) {
        // Names are matched exactly and case-sensitively, so "pulse" in lower case falls to the
        // default icon, as does Urine Analyzer, which has no case of its own.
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
     * Gives the current row count, the same value as getItemCount.
     */
    public int getDataSize(){
        return data.size();
    }
}
