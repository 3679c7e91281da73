/*
 * Binds a list of patient records to rows showing name and email, opens VitalSelectionActivity
 * with the tapped patient, and asks the activity for more data as the user scrolls near the end.
 * update swaps in a new list and updateArray appends to the current one; both redraw everything.
 * The scroll listener is attached in the constructor and reads the RecyclerView's
 * LinearLayoutManager, so that manager must be set before the adapter is constructed.
 */
package com.quarivio.patientapp.Screens.patients;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Screens.OnLoadMoreListener;

import java.util.ArrayList;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    private Context context;
    private ArrayList<DataClass> data;
    private RecyclerView recyclerView;

    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;

    private OnLoadMoreListener onLoadMoreListener;

    public RecyclerViewAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
        data = new ArrayList<>();
        setOnScrollListener();
    }

    @Override
    public RecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // create a new view
        View v = LayoutInflater.from(this.context).inflate(R.layout.patient_item, parent, false);
        return new RecyclerViewAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerViewAdapter.ViewHolder holder, final int position) {
        holder.patientName.setText(data.get(position).getName());
        holder.patientEmail.setText(data.get(position).getEmail());
        // A new listener is set on each bind, replacing the one from the row's previous position,
        // so a recycled row opens the patient it now shows.
        holder.patientLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VitalSelectionActivity.class);
                // The record travels as a Serializable extra under "PatientDetail", which
                // VitalSelectionActivity reads back with the same key.
                intent.putExtra("PatientDetail", data.get(position));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    public void update(ArrayList<DataClass> data) {
        // Keeps the caller's list by reference, so a later updateArray appends into that same
        // list.
        this.data = data;
        notifyDataSetChanged();
    }

    public void updateArray(ArrayList<DataClass> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView patientName;
        TextView patientEmail;
        ImageView patientImage;
        LinearLayout patientLayout;

        public ViewHolder(View v) {
            super(v);
            patientName     = (TextView) v.findViewById(R.id.patient_name);
            patientEmail    = (TextView) v.findViewById(R.id.patient_email);
            patientImage    = (ImageView) v.findViewById(R.id.patient_image);
            patientLayout   = (LinearLayout) v.findViewById(R.id.patientLayout);
        }
    }

    private void setOnScrollListener() {
        // Read once at construction, so the RecyclerView must already have a LinearLayoutManager;
        // the cast rejects any other manager.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();

        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();


                // Fires when five or fewer rows lie past the last visible one. With 20 items and
                // row 15 visible, 20 <= 15 + 5 triggers onLoadMore; at row 14, 20 <= 19 does not.
                // It fires again on every further scroll, so the listener has to guard against
                // repeats.
                if (totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                }

            }
        });
    }
}
