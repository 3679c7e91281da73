/*
 * Abstract base for list fragments that load pages through a RecyclerViewAdapter and the shared
 * API service. start and limit form the paging window: load-more moves start forward by limit,
 * while swipe-to-refresh, onResume and the adapter's dismiss callback reset start to 0, set
 * dataShouldClear and call loadData, which is empty here. It also formats second-based timestamp
 * strings as dates and times and keeps the host as a listener while attached.
 */
package com.quarivio.patientapp.Screens;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.quarivio.patientapp.Network.ApiClient;
import com.quarivio.patientapp.Network.ApiService;
import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Screens.home.RecyclerViewAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

abstract public class BaseFragment extends Fragment {
    protected ApiService apiService;
    protected RecyclerViewAdapter adapter;
    protected static final String TAG = Fragment.class.getName();


    protected SwipeRefreshLayout swipeContainer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts true, the same state a refresh sets.
        dataShouldClear = true;
        apiService = ApiClient.sharedClient(getContext()).apiService;
        if (getArguments() != null) {

        }
    }

    /**
     * Must run after adapter is assigned, or the calls below throw; load-more only moves start (0,
     * 10, 20 with limit 10) and does not call loadData itself.
     */
    public void onAfterCreateView(){

        adapter.setOnLoadMoreListener(new OnLoadMoreListener(){
            public void onLoadMore() {
                start = start + limit;
            }
        });

        adapter.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Reuses onResume so a dismiss reloads from the first page.
                onResume();
            }
        });

    }

    protected OnFragmentInteractionListener mListener;

    public BaseFragment() {
        // Required empty public constructor
    }
    /**
     * start is the offset of the next page and limit its size; dataShouldClear marks that the next
     * load begins again from start 0.
     */
    protected int start = 0;
    protected int limit = 10;
    protected int fragmentIndex;
    protected Boolean dataShouldClear;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public void loadData(){}

    protected int startOfDay(){
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 00);
        cal.set(Calendar.MINUTE, 00);
        cal.set(Calendar.SECOND, 00);

        return (int) (cal.getTimeInMillis()/1000);
    }

    /**
     * The timestamp is in seconds; "None" or "" give an empty string, while null or non-numeric
     * text throws.
     */
    protected String getDate(String timestamp){
        String theDate = "";
        if (!timestamp.equals("None") && !timestamp.equals("")) {
            Date date = new Date(Long.parseLong(timestamp)*1000);
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
            theDate = sdf.format(date);
        }
        return theDate;
    }

    protected String getTime(String timestamp){
         String theTime = "";
         if (!timestamp.equals("None") && !timestamp.equals("")) {
             Date date = new Date(Long.parseLong(timestamp)*1000);

             // hh is the 12-hour clock and aaa the AM/PM marker, so a time reads like "03:07 PM".
             SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aaa");
             theTime = sdf.format(date);
         }
        return theTime;
    }

    /**
     * The view must contain R.id.swipeContainer; onResume relies on swipeContainer being set once
     * adapter is set.
     */
    protected void setSwipeRefreshListener(View view) {
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                start = 0;
                dataShouldClear = true;
                swipeContainer.setRefreshing(true);
                loadData();
            }
        });
        swipeContainer.setColorSchemeResources(R.color.tab_color,
                android.R.color.holo_green_dark,
                android.R.color.holo_red_light);
    }
    @Override
    public void onResume() {
        super.onResume();

        // A null adapter means the list isn't set up yet, so no reload happens.
        if (adapter != null){
            start = 0;
            dataShouldClear = true;
            swipeContainer.setRefreshing(true);
            loadData();
        }

    }
    /**
     * Optional callback for a host activity that wants to hear about
     * interactions in this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }
}
