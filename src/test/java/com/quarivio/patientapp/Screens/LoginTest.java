package com.quarivio.patientapp.Screens;

import android.widget.EditText;

import com.quarivio.patientapp.AppTest;
import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Utilities.RunTimeConfig;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LoginTest extends AppTest {

    @Test
    public void signInReachesTabsWithThePatient() {
        LoginActivity login = open(LoginActivity.class, null).get();
        ((EditText) login.findViewById(R.id.input_email)).setText(USER);
        ((EditText) login.findViewById(R.id.input_password)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();

        waitFor(() -> RunTimeConfig.User != null && login.isFinishing());
        assertEquals(TabActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("Maria Lopez", RunTimeConfig.User.full_name);
    }
}
