/*
 * Shows a schedule list in a RecyclerView, filtered by the index argument set in newInstance.
 * loadData maps that index to a status and a day count, requests the schedule for the current
 * episode, and feeds the response to the adapter, clearing old rows first when a refresh asked for
 * it.
 */
package com.quarivio.patientapp.Screens.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.quarivio.patientapp.Network.CGCallback;
import com.quarivio.patientapp.Network.Requests;
import com.quarivio.patientapp.Network.Responses;
import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Screens.BaseFragment;
import com.quarivio.patientapp.Utilities.Preferences;
import com.quarivio.patientapp.Utilities.RunTimeConfig;

import retrofit2.Call;

public class PlaceholderFragment extends BaseFragment
{

    /**
     * Android recreates fragments through a public no-argument constructor, so state travels in
     * the arguments Bundle instead.
     */
    public PlaceholderFragment()
    {

    }

    public static PlaceholderFragment newInstance(int index)
    {
        PlaceholderFragment f = new PlaceholderFragment();

        Bundle args = new Bundle();
        args.putInt("index", index);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // Falls back to ALL when the argument is missing; fragmentIndex must be set before
        // loadData runs.
        fragmentIndex = getArguments().getInt("index",  HomeFragment.ALL);
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new RecyclerViewAdapter(getActivity(), fragmentIndex, recyclerView);
        recyclerView.setAdapter(adapter);

        setSwipeRefreshListener(view);
        onAfterCreateView();
        return view;
    }


    @Override
    public void loadData()
    {
        // These defaults stay for ALL: status "All" with a day count of 1.
        String status = "All";
        int days = 1;
        // UPCOMING and OVERDUE both take their day count from the same upcoming-days preference;
        // e.g. OVERDUE with a stored 7 sends status "Overdue" and 7.
        if(fragmentIndex == HomeFragment.UPCOMING) {
            status = "Upcoming";
            days = Preferences.getUpcomingDays(getActivity());
        }
        if(fragmentIndex == HomeFragment.OVERDUE) {
            status = "Overdue";
            days = Preferences.getUpcomingDays(getActivity());
        }

        Requests.ScheduleRequest request =
                new Requests.ScheduleRequest(startOfDay(), RunTimeConfig.User.episode_id, days, status);
        Call<Responses.ScheduleResponse> apiCall = apiService.GetTodaySchedule(request);
        apiCall.enqueue(new CGCallback<Responses.ScheduleResponse>() {
            @Override
            public void onSuccess(Responses.ScheduleResponse resp) {
                // dataShouldClear empties the adapter once, before the new rows are added, then
                // resets so later loads append.
                if(dataShouldClear) {
                    adapter.clear();
                    dataShouldClear = false;
                }
                adapter.update(resp.data);
                // Both outcomes stop the swipe spinner; a failure only shows a toast and keeps the
                // existing rows.
                swipeContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable t) {
                Toast.makeText(getContext(), "Failure", Toast.LENGTH_SHORT).show();
                swipeContainer.setRefreshing(false);
            }
        });
    }


}
