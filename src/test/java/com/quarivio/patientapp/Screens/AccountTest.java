/*
 * Each test drives real activities against the stub server that AppTest starts. It types into
 * fields by id and presses buttons by their visible label, then checks the dialogs, toasts and
 * next-started intents the screens leave behind. The reset tests get their code from requestCode,
 * which captures standard output while the forgot screen runs and parses the line the server
 * prints. signInThroughLogin, and the server answer at the end of the logout test, show whether a
 * session works or has ended by what the app and the server report afterwards.
 */
package com.quarivio.patientapp.Screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quarivio.patientapp.AppTest;
import com.quarivio.patientapp.Network.ApiClient;
import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Screens.ForgotPassword.ForgotPasswordActivity;
import com.quarivio.patientapp.Screens.ResetPassword.ResetPasswordActivity;
import com.quarivio.patientapp.Screens.SignUp.SignUpActivity;
import com.quarivio.patientapp.Screens.patients.PatientsListActivity;
import com.quarivio.patientapp.Screens.patients.VitalSelectionActivity;
import com.quarivio.patientapp.Utilities.Preferences;
import com.quarivio.patientapp.Utilities.RunTimeConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign up, forgot and reset password, and log out, each through its screen. */
public class AccountTest extends AppTest {

    @Test
    public void signUpFromTheLoginScreenOfAFreshInstallCreatesAnAccountThatSignsIn() {
        // Saving a null server overrides the Local choice that AppTest saved. The later alert
        // shows the sign-up request still reached the stub server.
        Preferences.saveClientAPI(RuntimeEnvironment.getApplication(), null); // no server saved yet
        LoginActivity login = open(LoginActivity.class, null).get();
        tap(login, R.string.login_sign_up);
        SignUpActivity signUp = open(SignUpActivity.class, nextStarted(login)).get();
        type(signUp, R.id.txtFullName, "Ana Ruiz");
        type(signUp, R.id.txtEmail, "ana.ruiz@example.com");
        type(signUp, R.id.txtPhone, "555-0101");
        type(signUp, R.id.txtPassword, "ana2024");
        tap(signUp, R.string.signup_sign_up);
        // The title is compared exactly, trailing space included.
        assertAlert("Response ", "Account created for ana.ruiz@example.com. You can sign in now.");

        signInThroughLogin("ana.ruiz@example.com", "ana2024");
        // full_name is read back after a real login, so it shows the name typed at sign-up was
        // stored with the account.
        assertEquals("Ana Ruiz", RunTimeConfig.User.full_name);
    }

    @Test
    public void signUpRefusesATakenEmail() {
        SignUpActivity signUp = open(SignUpActivity.class, null).get();
        // USER already has an account on the stub server, since AppTest's signIn logs in with it.
        type(signUp, R.id.txtEmail, USER);
        type(signUp, R.id.txtPassword, "other1");
        tap(signUp, R.string.signup_sign_up);
        assertAlert("Error Sending Data", "An account with the e-mail " + USER + " already exists");
    }

    @Test
    public void forgotPasswordIssuesACodeOrRefusesAnUnknownUser() {
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class, null).get();
        // Four digits is the code format that the reset test's wrong-code arithmetic relies on.
        assertTrue(requestCode(forgot).matches("\\d{4}"));
        assertEquals("Request sent", ShadowToast.getTextOfLatestToast());
        assertEquals(ResetPasswordActivity.class.getName(), nextStarted(forgot).getComponent().getClassName());

        forgot = open(ForgotPasswordActivity.class, null).get();
        type(forgot, R.id.txtEmail, "nobody@example.com");
        tap(forgot, R.string.forgot_request_code);
        assertAlert("Error Sending Data", "No account for nobody@example.com");
        // After a failed request no progress dialog may still be showing, and the screen must stay
        // open, so the user can retype.
        assertTrue("the user can try again", ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        assertFalse(forgot.isFinishing());

        tap(forgot, R.string.forgot_have_code);
        assertTrue(forgot.isFinishing());
        assertEquals(ResetPasswordActivity.class.getName(), nextStarted(forgot).getComponent().getClassName());
    }

    @Test
    public void resetWithTheIssuedCodeChangesThePassword() {
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class, null).get();
        String code = requestCode(forgot);
        // The reset screen is opened with the very intent the forgot screen started.
        ResetPasswordActivity reset = open(ResetPasswordActivity.class, nextStarted(forgot)).get();
        fillReset(reset, USER, code, "fresh2025", "fresh2025");
        // waitFor runs the looper until the reset screen finishes and fails after AppTest's
        // ten-second limit.
        waitFor(reset::isFinishing);
        assertEquals("Data is saved", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), nextStarted(reset).getComponent().getClassName());

        // Signing in with the new password shows the change reached the server.
        signInThroughLogin(USER, "fresh2025");
    }

    @Test
    public void resetRefusesWrongCodeMismatchAndShortFields() {
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class, null).get();
        String code = requestCode(forgot);
        ResetPasswordActivity reset = open(ResetPasswordActivity.class, null).get();

        // Adding one modulo 10000 and padding to four digits always gives a code different from
        // the issued one: 0042 becomes 0043, and 9999 wraps to 0000.
        fillReset(reset, USER, String.format("%04d", (Integer.parseInt(code) + 1) % 10000), "fresh2025", "fresh2025");
        assertAlert("Error Sending Data", "The code is wrong or was not requested");
        assertTrue("the user can try again", ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));

        // Clearing the recorded dialogs makes sure assertAlert's latest dialog comes from this
        // attempt and not the previous one.
        ShadowDialog.reset();
        fillReset(reset, USER, code, "fresh2025", "fresh2026");
        assertAlert("Alert", "Password isn't matched");

        ShadowDialog.reset();
        // Both field checks fail here: "ab" is not an email address, and "fresh" has five
        // characters, one fewer than the six required.
        fillReset(reset, "ab", code, "fresh", "fresh");
        assertEquals("enter a valid email address", ((EditText) reset.findViewById(R.id.txtEmail)).getError().toString());
        assertEquals("Password must contain atleast 6 characters",
                ((EditText) reset.findViewById(R.id.txtPassword)).getError().toString());
        assertEquals("Please enter valid email/password", ShadowToast.getTextOfLatestToast());
        // Local validation stops the attempt before any dialog opens, so nothing has been recorded
        // since the last reset.
        assertNull("no request: no progress, no alert", ShadowDialog.getLatestDialog());
    }

    @Test
    public void logoutFromEachMenuEndsTheSession() throws Exception {
        // Each round signs in afresh because logging out ends the token that the previous round
        // used.
        for (Class<? extends BaseActivity> screen
                : new Class[] {TabActivity.class, PatientsListActivity.class, VitalSelectionActivity.class}) {
            signIn();
            BaseActivity activity = open(screen, null).get();
            // Robolectric's clickMenuItem delivers the logout item to the activity's options-item
            // handler.
            shadowOf(activity).clickMenuItem(R.id.action_logout);
            waitFor(activity::isFinishing);

            Intent next = nextStarted(activity);
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            LoginActivity login = open(LoginActivity.class, next).get();
            // The login form must come back with the email filled in and the password empty.
            assertEquals(USER, ((EditText) login.findViewById(R.id.input_email)).getText().toString());
            assertEquals("", ((EditText) login.findViewById(R.id.input_password)).getText().toString());
            // A new API call with the shared client shows the server no longer accepts the token.
            assertEquals("Not signed in: the token is unknown or ended", ApiClient.sharedClient(
                    RuntimeEnvironment.getApplication()).apiService.GetPatientInfo().execute().body().ErrorMessage);
        }
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks the view showing that text: the layouts wire these buttons with android:onClick. */
    private static void tap(Activity activity, int text) {
        String label = activity.getString(text);
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches any view whose text contains the label, ignoring case, so only
        // Buttons with exactly that text are kept. Exactly one must remain, and a failure names
        // the label.
        found.removeIf(v -> !(v instanceof Button) || !label.equals(((Button) v).getText().toString()));
        assertEquals(label, 1, found.size());
        found.get(0).performClick();
    }

    private static void assertAlert(String title, String message) {
        // ProgressDialog is itself an AlertDialog, so the wait continues until the latest alert is
        // a real message rather than the progress dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(alert).getTitle());
        assertEquals(message, shadowOf(alert).getMessage());
    }

    /** Sends the seed patient's name from the forgot screen; the server prints the code it issues. */
    private static String requestCode(ForgotPasswordActivity forgot) {
        type(forgot, R.id.txtEmail, USER);
        // System.out is swapped for an auto-flushing buffer only while the request runs, and the
        // finally block restores it even if waitFor times out.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            tap(forgot, R.string.forgot_request_code);
            waitFor(forgot::isFinishing);
        } finally {
            System.setOut(out);
        }
        // Pattern.quote keeps the dots and the @ in USER literal, and find() picks the first
        // issued code in the captured output.
        Matcher m = Pattern.compile("code for " + Pattern.quote(USER) + ": (\\d+)").matcher(printed.toString());
        assertTrue(printed.toString(), m.find());
        return m.group(1);
    }

    private static void fillReset(ResetPasswordActivity reset, String user, String code, String password, String confirm) {
        type(reset, R.id.txtEmail, user);
        type(reset, R.id.txtCode, code);
        type(reset, R.id.txtPassword, password);
        type(reset, R.id.txtConfirmPassword, confirm);
        tap(reset, R.string.reset_reset);
    }

    private void signInThroughLogin(String user, String password) {
        // Clearing User first makes the wait below depend on this sign-in and not on an earlier
        // one.
        RunTimeConfig.User = null;
        LoginActivity login = open(LoginActivity.class, null).get();
        type(login, R.id.input_email, user);
        type(login, R.id.input_password, password);
        login.findViewById(R.id.btn_login).performClick();
        // Waiting for both conditions keeps the check from passing on a login that set the user
        // but has not yet left the login screen.
        waitFor(() -> RunTimeConfig.User != null && login.isFinishing());
        assertEquals(TabActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }
}
