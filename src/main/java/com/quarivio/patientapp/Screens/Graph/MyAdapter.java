/*
 * RecyclerView adapter listing GraphPoint readings, one row per point with its formatted time, its
 * y value and a vital name shared by every row. onCreateViewHolder inflates the readinglistcell
 * layout and MyViewHolder looks up the three text views it fills; onBindViewHolder reads the point
 * at the row's position and sets those views.
 */
package com.quarivio.patientapp.Screens.Graph;

import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarivio.patientapp.Network.Models;
import com.quarivio.patientapp.R;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

    /**
     * The constructor stores the caller's list itself, so later changes to it show up only after
     * the adapter is notified.
     */
    private List<Models.GraphPoint> list ;
    private String vitalName;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView date, secondValue, firstValue, testDate;
        public  TextView vitalname;



        public MyViewHolder(View view) {
            super(view);

            vitalname = (TextView)view.findViewById(R.id.vitalName);
            secondValue = (TextView)view.findViewById(R.id.secondValue);
            testDate = (TextView)view.findViewById(R.id.testDate);


        }}

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.readinglistcell, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final Models.GraphPoint point = list.get(position);

        // The calendar uses the device's default time zone. The "hh" pattern is 12-hour with the
        // AM/PM marker, so 13:05 shows as 01:05 PM.
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        // x is in seconds
        cal.setTimeInMillis(point.x * 1000L);
        String date = DateFormat.format("dd MMM, yyyy hh:mm a", cal).toString();
        holder.testDate.setText(date);
        // y is an object value converted with toString, so it is shown without any number
        // formatting.
        holder.secondValue.setText(point.y.toString());
        holder.vitalname.setText(vitalName);

    }

    @Override
    public int getItemCount() {
        // The row count follows the list size; an empty list shows no rows.
        return  list.size();
    }



    public  MyAdapter (List<Models.GraphPoint> list,   String graphMessage) {
        this.list =  list;
        // The same name is written into every row's vitalname view.
        this.vitalName = graphMessage;

    }

}
