/*
 * Binds a list of DataClass rows to message_item cells, showing title, message and date plus a
 * label chosen by the page index. The three-argument constructor also installs a scroll listener
 * on the given RecyclerView, which calls the OnLoadMoreListener when the last visible row nears
 * the end. The two-argument constructor only takes a caller's list. The update methods either swap
 * in a new list or append to the current one, and each of them, like clearData, redraws through
 * notifyDataSetChanged.
 */
package com.quarivio.patientapp.Screens.messages;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Screens.OnLoadMoreListener;

import java.util.ArrayList;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    private ArrayList<DataClass> data;
    private int fragmentIndex;

    private OnLoadMoreListener onLoadMoreListener;
    private RecyclerView recyclerView;

    /**
     * Number of rows from the end at which load-more fires.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;

    private Context context;

    public RecyclerViewAdapter(Context context, int fragmentIndex, RecyclerView recyclerView) {

        this.context = context;
        this.fragmentIndex = fragmentIndex;
        this.data = new ArrayList<>();
        this.recyclerView = recyclerView;
        // setOnScrollListener casts the RecyclerView's layout manager to LinearLayoutManager, so
        // one must already be set on it.
        setOnScrollListener();
    }

    /**
     * Installs no scroll listener and leaves fragmentIndex at 0, so cells show "To:" and load-more
     * never fires.
     */
    public RecyclerViewAdapter(Context context, ArrayList<DataClass> array) {
        this.context = context;
        this.data = array;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    public void update(ArrayList<DataClass> updateDataArray) {
        // Keeps a reference to the caller's list, so later appends and clearData change that list
        // too.
        this.data = updateDataArray;
        notifyDataSetChanged();
    }

    public void updateArray(ArrayList<DataClass> newMessageDataArray) {
        this.data.addAll(newMessageDataArray);
        notifyDataSetChanged();
    }

    public void updateDataInArray(DataClass sentMessageData) {
        this.data.add(sentMessageData);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView toOrFrom;
        TextView title;
        TextView message;
        TextView date;

        public ViewHolder(View v) {
            super(v);
            toOrFrom = (TextView) itemView.findViewById(R.id.msgFrom);
            title = (TextView) itemView.findViewById(R.id.name);
            message = (TextView) itemView.findViewById(R.id.msgMessage);
            date = (TextView) itemView.findViewById(R.id.msgDate);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.message_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.title.setText(data.get(position).getTitle());
        holder.message.setText(data.get(position).getMessage());
        holder.date.setText(data.get(position).getDate());

        String toOrFromLabel = "";
        // Only index 1 gets "From:"; every other index, including 0, gets "To:".
        if (fragmentIndex == 1) {
            toOrFromLabel = "From:";
        } else {
            toOrFromLabel = "To:";
        }
        holder.toOrFrom.setText(toOrFromLabel);

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private void setOnScrollListener() {
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Example: with 20 items, a last visible position of 15 gives 20 <= 20 and fires,
                // while 14 gives 20 <= 19 and does not. The check runs on every scroll event, so
                // the listener can be called many times in a row.
                if (totalItemCount <= (lastVisibleItem + visibleThreshold)) {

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

}
