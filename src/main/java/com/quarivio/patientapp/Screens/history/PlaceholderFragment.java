/*
 * Shows one tab of history rows in a RecyclerView with pull-to-refresh and paging in steps of 10.
 * newInstance stores the tab index in the arguments, and onCreateView reads it to build the
 * adapter and the swipe container. onResume, a swipe refresh and the adapter's load-more callback
 * each set the offset and the canLoadData flag, then call loadData.
 */
package com.quarivio.patientapp.Screens.history;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Screens.BaseFragment;
import com.quarivio.patientapp.Screens.OnLoadMoreListener;

import java.util.ArrayList;

public class PlaceholderFragment extends BaseFragment{
    private final int limit = 10;
    private int offset = 0;
    private SwipeRefreshLayout swipeContainer;
    private int fragmentIndex;
    private boolean isLoadMoreData;
    private boolean canLoadData;
    private TextView noDataFoundTextView;
    RecyclerViewAdapter adapter;

    /**
     * The empty public constructor lets Android recreate the fragment; the tab index comes back
     * from the arguments, not from a field.
     */
    public PlaceholderFragment() {
    }

    public static PlaceholderFragment newInstance(int index) {
        PlaceholderFragment f = new PlaceholderFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isLoadMoreData = false;
        canLoadData =true;

        // Without an index argument, the tab defaults to 0.
        fragmentIndex = getArguments().getInt("index", 0);
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        noDataFoundTextView = (TextView)view.findViewById(R.id.noDataAvailableTextView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The layout manager is set before the adapter is built, because the adapter's constructor
        // reads it to watch scrolling.
        adapter = new RecyclerViewAdapter(getActivity(), fragmentIndex, recyclerView);
        recyclerView.setAdapter(adapter);
        // This call also assigns swipeContainer, which onResume uses, so it has to stay in
        // onCreateView.
        setSwipeRefreshListener(view);

        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Each load-more advances by one page of 10, giving offsets 0, 10, 20 and so on.
                // canLoadData lets one through until the list restarts from the first page, since
                // the adapter can fire it repeatedly.
                if (canLoadData) {
                    canLoadData = false;
                    offset = offset + limit;
                    loadData();
                }
            }
        });

        return view;
    }
    @Override
    public void loadData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming always restarts from the first page and shows the spinner, so returning to the
        // tab reloads from offset 0.
        offset = 0;
        isLoadMoreData = false;
        canLoadData = true;
        swipeContainer.setRefreshing(true);
        loadData();
    }

    @Override
    protected void setSwipeRefreshListener(View view) {
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        swipeContainer.setRefreshing(true);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh resets to the first page and lets load-more fire again.
                offset = 0;
                isLoadMoreData = false;
                canLoadData = true;
                loadData();
            }
        });
        swipeContainer.setColorSchemeResources(R.color.tab_color,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    private void setNoDataTextViewVisibility(ArrayList<DataClass> historyList){
        // Tab 2 shows the message when the list is empty and hides it otherwise; other tabs only
        // show it and never hide it again.
        if (fragmentIndex == 2) {
            if (historyList.isEmpty()) {
                noDataFoundTextView.setVisibility(View.VISIBLE);
            } else {
                noDataFoundTextView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (historyList.isEmpty()) {
                noDataFoundTextView.setVisibility(View.VISIBLE);
            }
        }
    }
}
