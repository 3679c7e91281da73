package com.quarivio.patientapp.Screens;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.quarivio.patientapp.R;

/**
 * Launcher screen. Shows the app icon and name briefly, then replaces itself with login.
 */
public class SplashActivity extends BaseActivity {

    private static final int SPLASH_TIME_OUT = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // finish() removes the splash, so Back from login does not return to it.
                Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                startActivity(i);
                finish();
            }
        }, SPLASH_TIME_OUT);
    }
}
