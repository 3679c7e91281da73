/*
 * Signs in through LoginActivity under Robolectric against the stub server and checks both
 * outcomes. A good sign-in finishes the login screen, starts TabActivity and fills
 * RunTimeConfig.User. A too-short password is refused on the screen before any request, and a
 * wrong one gets an alert without leaving the screen.
 */
package com.quarivio.patientapp.Screens;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.EditText;

import com.quarivio.patientapp.AppTest;
import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Utilities.RunTimeConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    @Test
    public void signInReachesTabsWithThePatient() {
        LoginActivity login = open(LoginActivity.class, null).get();
        ((EditText) login.findViewById(R.id.input_email)).setText(USER);
        ((EditText) login.findViewById(R.id.input_password)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();

        // Sign-in completes asynchronously; the user and finishing are both awaited, since either
        // alone could be checked too early.
        waitFor(() -> RunTimeConfig.User != null && login.isFinishing());
        assertEquals(TabActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("Maria Lopez", RunTimeConfig.User.full_name);
    }

    @Test
    public void wrongOrShortPasswordStaysOnLogin() {
        LoginActivity login = open(LoginActivity.class, null).get();
        EditText password = login.findViewById(R.id.input_password);
        ((EditText) login.findViewById(R.id.input_email)).setText(USER);
        password.setText("abc");
        login.findViewById(R.id.btn_login).performClick();
        // Three characters fail the screen's own length check, so the error, toast and absence of
        // any dialog show no request went out.
        assertEquals("between 4 and 10 alphanumeric characters", password.getError().toString());
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
        assertNull("no request: no progress, no alert", ShadowDialog.getLatestDialog());

        password.setText("care2025");
        login.findViewById(R.id.btn_login).performClick();
        // A progress dialog is shown while the request runs; waiting until the latest alert is
        // something else yields the error alert.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Login Error", shadowOf(alert).getTitle());
        assertEquals("Wrong user name or password", shadowOf(alert).getMessage());
        // After the refusal the screen stays, nothing is started and no user is stored.
        assertFalse(login.isFinishing());
        assertNull(nextStarted(login));
        assertNull(RunTimeConfig.User);
    }
}
