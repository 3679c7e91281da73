/*
 * Screen with a date field that shows or hides a calendar layout on each tap. Picking a day writes
 * it into the field as year/month/day text and passes it to Preferences.CustomEnd. The go button's
 * listener does nothing.
 */
package com.quarivio.patientapp.Screens;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Utilities.Preferences;

public class CalendarActivity extends AppCompatActivity {

    Button btnGoCalendar;
    CalendarView calendarView;
    EditText dateCalendar;
    RelativeLayout calendarLayout;

    /**
     * Text of the last picked day; null until a day is picked.
     */
    String date;

    private static final String TAG = "Calendar";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);

        btnGoCalendar = findViewById(R.id.btngocalendar);
        dateCalendar = findViewById(R.id.dateCalendar);
        calendarView = findViewById(R.id.calendarView);
        calendarLayout = findViewById(R.id.calendarLayout);


        dateCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // INVISIBLE becomes VISIBLE, and any other state, including GONE, becomes
                // INVISIBLE.
                if (calendarLayout.getVisibility() == View.INVISIBLE){
                    calendarLayout.setVisibility(View.VISIBLE);
                }else {
                    calendarLayout.setVisibility(View.INVISIBLE);
                }
            }
        });

        btnGoCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView calendarView, int year, int month, int dayOfMonth) {
                // CalendarView months are zero-based; the text counts them from 1, and the parts
                // are not zero-padded. March 5 gives "year/3/5".
                date = year + "/" + (month + 1) + "/" + dayOfMonth;

                Log.d(TAG, "onSelectedDayChange: yyyy/mm/dd:" + date);

                // Picking a day updates the field but leaves the calendar visible.
                dateCalendar.setText(date);

                // The month passed here stays the zero-based value.
                Preferences.CustomEnd(year,month,dayOfMonth);


            }
        });
    }
}
