/*
 * Base activity that the app's screens extend. On creation it makes sure a client API address is
 * stored in preferences, copies an optional "mode" intent extra into tableMode and takes the API
 * service from the shared client; before attaching, the base context is swapped for the one
 * LocaleManager returns. It also offers a single reused progress dialog, alert builders, keyboard
 * hiding and a callback form of startActivityForResult that keys handlers by generated request
 * codes and calls them from onActivityResult. logout sends the logout request, then clears the
 * stored password and moves to the login screen.
 */
package com.quarivio.patientapp.Screens;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.inputmethod.InputMethodManager;

import com.quarivio.patientapp.Language.LocaleManager;
import com.quarivio.patientapp.Network.ApiClient;
import com.quarivio.patientapp.Network.ApiService;
import com.quarivio.patientapp.Network.CGCallback;
import com.quarivio.patientapp.Network.Responses;
import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Utilities.Preferences;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Call;

public class BaseActivity extends AppCompatActivity {

    protected ApiService apiService;
    ProgressDialog progressDialog;
    /**
     * Maps each request code made by getNewRequestCode to its handler; written by
     * startActivityForResult(Intent, ResultHandler) and read in onActivityResult.
     */
    private Map<Integer, HandlerHolder> resultHandlers = new HashMap<>();
    /**
     * Starts at 0, so the first generated request code is 1.
     */
    private AtomicInteger counter = new AtomicInteger();
    /**
     * Stays "TABLE" unless the launching intent carries a "mode" extra;
     * BaseDataService.onCellClick compares it with "SELECT" and "MULTI-SELECT".
     */
    public String tableMode = "TABLE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String theClientApi = Preferences.getClientAPI(this);
        // With nothing stored the default address is saved; otherwise the stored value is written
        // back unchanged.
        if(theClientApi == null){
            Preferences.saveClientAPI(this, "https://patientapp.example/");
        }
        else{
            Preferences.saveClientAPI(this, Preferences.getClientAPI(this));
        }

        String mode = getIntent().getStringExtra("mode");
        if (mode != null){
            tableMode = mode;
        }

        // Subclasses can use apiService only after calling super.onCreate.
        apiService = ApiClient.sharedClient(this).apiService;
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // The context returned by LocaleManager.setLocale, not newBase itself, becomes this
        // activity's base context.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }

    public void hideKeyboard() {
        // getCurrentFocus returns null when no view has focus; the resulting exception is caught
        // and ignored, so the call then does nothing.
        try {
            InputMethodManager inputmanager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ex) {
        }
    }

    public void showProgress(String title, String message) {
        // One dialog is created on first use and shared with getProgressWithCancelButton; the
        // non-cancelable settings apply once, and later calls only replace title and message, so
        // only hideProgress closes it.
        if (progressDialog==null){
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void hideProgress() {
        // Does nothing if no progress dialog has been created yet.
        if (progressDialog!=null){
            progressDialog.dismiss();
        }
    }

    public void showAlert(String title, String message){
        // Builds a new dialog on each call; only its OK button closes it, since touches outside
        // are ignored.
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.AlertDialogStyle).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,"OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }

    private int getNewRequestCode() {
        return counter.incrementAndGet();
    }


    /**
     * Example: the first call stores the handler under code 1 and launches with code 1; when that
     * activity returns, onActivityResult finds code 1 and calls the handler's onResult with the
     * result code and data.
     */
    public void startActivityForResult(Intent intent, ResultHandler handler) {
        int requestCode = getNewRequestCode();
        resultHandlers.put(requestCode, new HandlerHolder(handler));
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes started without a handler, such as through startActivityForResult(Intent, int),
        // have no holder and are passed only to super.
        HandlerHolder holder = resultHandlers.get(requestCode);
        if (holder != null && holder.resultHandler != null) {
            holder.resultHandler.onResult(resultCode, data);
        }
    }

    /**
     * Shows the progress dialog, then enqueues the logout call; on success the dialog is hidden,
     * the password cleared and the login screen started, while on failure an alert shows the error
     * message before the dialog is hidden.
     */
    public void logout(BaseActivity activity){
        hideKeyboard();
        showProgress("Logout", "Logging out");

        Call<Responses.GenericResponse> authCall = apiService.Logout();

        authCall.enqueue(new CGCallback<Responses.GenericResponse>() {
            @Override
            public void onSuccess(Responses.GenericResponse resp) {
                hideProgress();
                Preferences.clearPassword(BaseActivity.this,  "");
                startLogin();

            }

            @Override
            public void onError(Throwable t) {
                showAlert("Login Error", t.getMessage());
                hideProgress();
            }
        });

    }

    public interface ResultHandler {
        void onResult(int resultCode, Intent data);
    }

    /**
     * Wraps one handler as the value stored in resultHandlers.
     */
    protected class HandlerHolder {
        private ResultHandler resultHandler;

        public HandlerHolder(ResultHandler resultHandler) {
            this.resultHandler = resultHandler;
        }
    }

    /**
     * Uses the same shared dialog as showProgress but returns it without showing it, leaving the
     * caller to configure and show it.
     */
    public ProgressDialog getProgressWithCancelButton(String title, String message) {
        if (progressDialog==null){
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);

        return progressDialog;
    }

    /**
     * finish removes this activity, so the login screen replaces it instead of stacking on top.
     */
    private void startLogin(){
        Intent i = new Intent(this, LoginActivity.class);
        startActivity(i);
        finish();
    }

    private void startSplash(){
        Intent i = new Intent(this, SplashActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Like showAlert but without buttons and not shown; the caller adds buttons and shows it.
     */
    public AlertDialog getAlert(String title, String message){
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.AlertDialogStyle).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

}
