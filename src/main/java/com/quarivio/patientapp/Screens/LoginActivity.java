/*
 * Login screen that prefills saved credentials, checks the input, picks an API base URL from a
 * spinner and signs in. login validates the fields, copies them into the shared authReq and calls
 * doLogin. doLogin first applies the spinner's URL choice, then posts the login. On success it
 * saves the credentials, sets the auth token, loads patient info into RunTimeConfig.User and opens
 * TabActivity. The forgot-password and sign-up buttons also apply the URL choice before leaving,
 * so those screens use the same backend.
 */
package com.quarivio.patientapp.Screens;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quarivio.patientapp.Network.ApiClient;
import com.quarivio.patientapp.Network.CGCallback;
import com.quarivio.patientapp.Network.Requests;
import com.quarivio.patientapp.Network.Responses;
import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Screens.ForgotPassword.ForgotPasswordActivity;
import com.quarivio.patientapp.Screens.SignUp.SignUpActivity;
import com.quarivio.patientapp.Screens.patients.PatientsListActivity;
import com.quarivio.patientapp.Utilities.Preferences;
import com.quarivio.patientapp.Utilities.RunTimeConfig;

import java.util.ArrayList;

import retrofit2.Call;

public class LoginActivity extends BaseActivity {
    private static final String TAG = "LoginActivity";
    /**
     * onActivityResult compares the request code with this value, and an OK result for it closes
     * this screen.
     */
    private static final int REQUEST_SIGNUP = 0;

    @Bind(R.id.input_email) EditText _emailText;
    @Bind(R.id.input_password) EditText _passwordText;
    @Bind(R.id.btn_login) Button _loginButton;

    @Bind(R.id.url_spinner) Spinner url_spinner;

    ArrayList<String> arrayUrl;

    /**
     * Reused across attempts. It holds the saved credentials, or a new request built from the
     * context when nothing is stored.
     */
    Requests.LoginRequest authReq;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        arrayUrl = new ArrayList<String>();

        authReq = Preferences.getAuth(this);
        if (authReq == null)
            authReq = new Requests.LoginRequest(this);
        else {
            _emailText.setText(authReq.user_name);
            _passwordText.setText(authReq.password);
        }
        _emailText.setText(authReq.user_name);
        _passwordText.setText(authReq.password);

        _loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        setUrlAdapter();
    }

    /**
     * For a matching label it drops the shared client, saves the chosen base URL and rebuilds the
     * client so apiService uses it. With nothing selected or any other label, the current client
     * is kept.
     */
    public  void  onBtnURL(){                                        // change urls from the spinner selection

        String url_spin = null;
        if (url_spinner.getSelectedItem() != null) {
         url_spin = url_spinner.getSelectedItem().toString();
        }

        if (url_spin == "Local") {

            ApiClient.removeSharedClient();
            Preferences.saveClientAPI(this, getString(R.string.local_api_url));
            apiService = ApiClient.sharedClient(this).apiService;

        }else if (url_spin == "AWS"){
            ApiClient.removeSharedClient();
            Preferences.saveClientAPI(this, "https://backend.example/");
            apiService = ApiClient.sharedClient(this).apiService;
        }
    }

    /**
     * Hides the progress dialog and finishes before starting TabActivity, so the login screen is
     * not left on the back stack.
     */
    private void startHome() { hideProgress();
        Intent i = new Intent(this, TabActivity.class);
        finish();
        startActivity(i);
    }

    private void showPatientList() {
        Intent i = new Intent(this, PatientsListActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Applies the URL selection before the request, so the login goes to the backend chosen in the
     * spinner.
     */
    private void doLogin() {
        hideKeyboard();

        onBtnURL();

        Preferences.getClientAPI(this);

        Call<Responses.LoginResponse> authCall = apiService.Login(authReq);
        authCall.enqueue(new CGCallback<Responses.LoginResponse>() {
            @Override
            public void onSuccess(Responses.LoginResponse resp) {

                // Credentials are saved only after the server accepts them, so a failed attempt
                // never overwrites the stored pair.
                Preferences.saveAuth(LoginActivity.this, authReq.user_name, authReq.password);
                ApiClient.setAuthToken(resp.data.Token);
                getPatientInfo();
            }
            @Override
            public void onError(Throwable t) {
                showAlert("Login Error", t.getMessage());
                hideProgress();
            }
        });
    }

    private void getPatientInfo() {
        Call<Responses.PatientInfoResponse> authCall = apiService.GetPatientInfo();
        authCall.enqueue(new CGCallback<Responses.PatientInfoResponse>() {
            @Override
            public void onSuccess(Responses.PatientInfoResponse resp) {
                // Stores the patient for app-wide use. Home opens only after both the login call
                // and this call succeed.
                RunTimeConfig.User = resp.data;
                hideProgress();
                startHome();
            }

            @Override
            public void onError(Throwable t) {
                showAlert("Login Error", t.getMessage());
                hideProgress();
            }
        });
    }

   /**
    * Invalid input only shows a toast. Valid input shows progress and copies the field text into
    * authReq before the request.
    */
   public void login() {
        Log.d(TAG, "Login");

        if (!validate()) {
            onLoginFailed();
            return;
        } else {
            showProgress("Login", "Please wait");
            authReq.user_name = _emailText.getText().toString();
            authReq.password = _passwordText.getText().toString();
            doLogin();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SIGNUP) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    // keep the app running in the background instead of closing this screen
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    /**
     * Re-enables the button, returns RESULT_OK with an empty intent to the starting activity, and
     * closes.
     */
    public void onLoginSuccess() {
        _loginButton.setEnabled(true);
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    public void onLoginFailed() {
        Toast.makeText(getBaseContext(), "Login failed", Toast.LENGTH_LONG).show();

        _loginButton.setEnabled(true);
    }

    /**
     * The email needs more than two characters, so "ab" fails and "abc" passes. The password needs
     * 4 to 10 characters inclusive. Both fields are checked even if the first one fails, so every
     * error shows at once, and a field's error is cleared when it passes.
     */
    public boolean validate() {
        boolean valid = true;

        String email = _emailText.getText().toString();
        String password = _passwordText.getText().toString();

        if (email.isEmpty() || email.length() <= 2) {
            _emailText.setError("enter a valid email address or number");
            valid = false;
        } else {
            _emailText.setError(null);
        }

        if (password.isEmpty() || password.length() < 4 || password.length() > 10) {
            _passwordText.setError("between 4 and 10 alphanumeric characters");
            valid = false;
        } else {
            _passwordText.setError(null);
        }

        return valid;
    }


    public void onBtnForgotPassword(View view) {
        onBtnURL();
        Intent i = new Intent(this, ForgotPasswordActivity.class);
        startActivity(i);
    }

    public void onBtnSignUp(View view) {
        onBtnURL();
        Intent i = new Intent(this, SignUpActivity.class);
        startActivity(i);
    }

    /**
     * These labels must match the ones onBtnURL compares. The spinner selects the first item by
     * default, so "Local" is used unless the user changes it.
     */
    private void setUrlAdapter(){
        arrayUrl.add("Local");
        arrayUrl.add("AWS");

        ArrayAdapter<String> urlAdapter = new ArrayAdapter<String>(this,R.layout.spinner_item, arrayUrl);
        urlAdapter.setDropDownViewResource(R.layout.spinner_item);
        url_spinner.setAdapter(urlAdapter);
    }
}
