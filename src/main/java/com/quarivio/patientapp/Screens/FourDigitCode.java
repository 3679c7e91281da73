/*
 * Activity that only shows the activity_four_digit_code layout, with no logic of its own.
 */
package com.quarivio.patientapp.Screens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.quarivio.patientapp.R;

public class FourDigitCode extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_four_digit_code);
    }

}
