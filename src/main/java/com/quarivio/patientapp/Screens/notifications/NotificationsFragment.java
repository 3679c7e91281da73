/*
 * Shows the notification list in a RecyclerView with pull-to-refresh and keeps a paging offset.
 * The adapter's near-end callback moves the offset forward by one page of limit, guarded by
 * canLoadData. Pull-to-refresh and onResume both reset it to the first page and show the refresh
 * spinner state.
 */
package com.quarivio.patientapp.Screens.notifications;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Screens.BaseFragment;
import com.quarivio.patientapp.Screens.OnLoadMoreListener;

@SuppressWarnings("ALL")
public class NotificationsFragment extends BaseFragment {

    /**
     * canLoadData lets repeated near-end callbacks, which fire on every qualifying scroll, advance
     * the offset only once per reset.
     */
    private boolean isLoadMoreData, canLoadData;
    /**
     * The page size added to offset on each load-more, so offsets run 0, 10, 20 and so on.
     */
    private final int limit = 10;
    RecyclerViewAdapter adapter;
    private int offset = 0;
    private SwipeRefreshLayout swipeContainer;

    public NotificationsFragment() {

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        isLoadMoreData = false;
        canLoadData = true;
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);

        // The layout manager has to be set before the adapter is created, because the adapter's
        // constructor casts getLayoutManager() to LinearLayoutManager.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new RecyclerViewAdapter(getActivity(), recyclerView);
        recyclerView.setAdapter(adapter);

        // This assigns swipeContainer, which onResume later uses. onCreateView runs before
        // onResume, so the field is set by then.
        setSwipeRefreshListener(view);

        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                if (canLoadData) {

                    // When the adapter reports the end is near, this advances by one page of 10,
                    // then clears canLoadData until paging resets to the first page.
                    canLoadData = false;
                    offset = offset + limit;
                }
            }
        });
        return view;
    }

    @Override
    public void loadData() {
    }

    @Override
    protected void setSwipeRefreshListener(View view) {
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        // The spinner is shown as soon as the view is built.
        swipeContainer.setRefreshing(true);
        //Pull to refresh listener
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Back to the first page, with load-more allowed again.
                offset = 0;
                isLoadMoreData = false;
                canLoadData = true;

            }
        });

        //  Color scheme of the refreshing icon
        swipeContainer.setColorSchemeResources(R.color.tab_color,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

    }

    @Override
    public void onResume() {
        super.onResume();
        offset = 0;
        isLoadMoreData = false;
        canLoadData = true;
        // The fragment returns to the first page on every resume and shows the spinner again.
        swipeContainer.setRefreshing(true);
    }

}
