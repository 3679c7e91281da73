/*
 * Builds one tab page of a message list: a RecyclerView driven by RecyclerViewAdapter, a
 * swipe-to-refresh container, and a button that opens MessageCreateActivity. The "index" argument
 * picks the page and is passed to the adapter, where it chooses the "From:" or "To:" label.
 * offset, limit, canLoadData and isLoadMoreData track paging. The adapter's load-more callback
 * advances offset, and onResume or a swipe refresh resets all three to the first page.
 * setSwipeRefreshListener runs inside onCreateView, before onResume reads swipeContainer.
 */
package com.quarivio.patientapp.Screens.messages;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Screens.BaseFragment;
import com.quarivio.patientapp.Screens.MessageCreateActivity;
import com.quarivio.patientapp.Screens.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;

public class PlaceholderFragment extends BaseFragment {

    ArrayList<String> recieversName;
    ArrayList<String> recieversId;
    RecyclerViewAdapter adapter;
    ArrayList<HashMap<String, String>> recieversData = new ArrayList<>();
    private int fragmentIndex;
    private boolean canLoadData;
    /**
     * Page size; each load-more moves offset forward by this many rows.
     */
    private final int limit = 10;
    private int offset = 0;
    private boolean isLoadMoreData;
    private SwipeRefreshLayout swipeContainer;
    private TextView noDataFoundTextView;


    public PlaceholderFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the page index in the arguments so that onCreateView can read it back, including
     * after the framework recreates the fragment through the empty constructor.
     */
    public static PlaceholderFragment newInstance(int index) {
        PlaceholderFragment f = new PlaceholderFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        isLoadMoreData = false;
        canLoadData = true;

        // A missing "index" key falls back to 0, which the adapter labels "To:".
        fragmentIndex = getArguments().getInt("index", 0);

        recieversName = new ArrayList<>();
        recieversId = new ArrayList<>();

        View view = inflater.inflate(R.layout.fragment_messages, container, false);

        noDataFoundTextView = (TextView) view.findViewById(R.id.noDataAvailableTextView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // The layout manager is set before the adapter is built, because the adapter's constructor
        // reads it back to install its scroll listener.
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new RecyclerViewAdapter(getActivity(), fragmentIndex, recyclerView);
        recyclerView.setAdapter(adapter);

        setSwipeRefreshListener(view);

        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A load-more advances offset by 10, matching limit, while canLoadData holds; it
                // is cleared until the list restarts from the first page.
                if (canLoadData) {
                    canLoadData = false;
                    offset += limit;

                }
            }
        });

        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getContext(), MessageCreateActivity.class);
                // The two receiver lists created in onCreateView are passed as string array-list
                // extras under "RecieversNames" and "RecieversId".
                intent.putStringArrayListExtra("RecieversNames", recieversName);
                intent.putStringArrayListExtra("RecieversId", recieversId);
                startActivity(intent);

            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        offset = 0;
        isLoadMoreData = false;
        canLoadData = true;
        swipeContainer.setRefreshing(true);
    }

    @Override
    protected void setSwipeRefreshListener(View view) {
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        swipeContainer.setRefreshing(true);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                offset = 0;
                isLoadMoreData = false;
                canLoadData = true;
            }
        });

        swipeContainer.setColorSchemeResources(R.color.tab_color,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

}
