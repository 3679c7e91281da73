/*
 * Collects an email, a code and a new password typed twice, checks them, and sends a password
 * reset request to the server. onCreate must run first, because it looks up the four text fields
 * that onBtnReset and validate read. onBtnReset runs validate, then compares the two password
 * entries, and only when both pass does it show a progress dialog and enqueue the request. Success
 * returns the user to the login screen, and failure shows the error message.
 */
package com.quarivio.patientapp.Screens.ResetPassword;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;

import com.quarivio.patientapp.Network.CGCallback;
import com.quarivio.patientapp.Network.Requests;
import com.quarivio.patientapp.Network.Responses;
import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Screens.BaseActivity;
import com.quarivio.patientapp.Screens.LoginActivity;

import retrofit2.Call;

public class ResetPasswordActivity extends BaseActivity {

    EditText Email;
    EditText Password;
    EditText ConfirmPassword;
    EditText Code;

    @Bind(R.id.input_password) EditText _passwordText;

    @Bind(R.id.input_email) EditText _emailText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        // These four fields come from plain id lookups; the annotated _emailText and _passwordText
        // are separate fields bound to other ids.
        Email = (EditText)findViewById(R.id.txtEmail);
        Password = (EditText)findViewById(R.id.txtPassword);
        ConfirmPassword = (EditText)findViewById(R.id.txtConfirmPassword);
        Code = (EditText)findViewById(R.id.txtCode);
    }

    public void onBtnSignin(View view){
        Intent i = new Intent(this,LoginActivity.class);
        finish();
        startActivity(i);
    }

   public void onBtnReset(View view){
       // A failed check shows only the toast from onResetFailed, while the field errors set inside
       // validate mark which input is wrong.
       if(!validate()){
            onResetFailed();
       }else{
           // The request is filled before the confirm check, so a mismatch drops it without any
           // network call.
           Requests.PasswordResetRequest reset = new Requests.PasswordResetRequest();

           reset.user_name = Email.getText().toString();
           reset.password = Password.getText().toString();
           reset.code = Code.getText().toString();

           // The comparison is exact, so "Secret1" and "secret1" do not match.
           if(!Password.getText().toString().equals(ConfirmPassword.getText().toString())){
                showAlert("Alert","Password isn't matched");
           }else{
               showProgress("Request","Please wait, your password is being set.");
               Call<Responses.GenericResponse> call = apiService.SubmitReset(reset);
               call.enqueue(new CGCallback<Responses.GenericResponse>() {
                   @Override
                   public void onSuccess(Responses.GenericResponse resp) {
                       Toast.makeText(ResetPasswordActivity.this,"Data is saved",Toast.LENGTH_SHORT).show();
                       Intent i = new Intent(ResetPasswordActivity.this,LoginActivity.class);
                       finish();
                       hideProgress();
                       startActivity(i);
                       finish();
                   }
                   @Override
                   public void onError(Throwable t) {
                       // The progress dialog is dismissed on both outcomes of the call.
                       showAlert("Error Sending Data", t.getMessage());
                       hideProgress();
                   }
               });
           }
       }
   }

    public boolean validate(){
        boolean valid = true;

        String email = Email.getText().toString();
        String password = Password.getText().toString();

        // An email of 2 characters or fewer fails, so "ab" is rejected and "abc" passes; no format
        // check is made.
        if (email.isEmpty() || email.length() <= 2) {
            Email.setError("enter a valid email address");
            valid = false;
        } else {
            Email.setError(null);
        }

        // The password needs at least 6 characters: "12345" fails and "123456" passes. Each
        // field's error is cleared when it passes, so a corrected entry loses its old error.
        if (password.isEmpty() || password.length() < 6 ) {
            Password.setError("Password must contain atleast 6 characters");
            valid = false;
        } else {
            Password.setError(null);
        }
        return valid;
    }


    public void onResetFailed() {
        Toast.makeText(getBaseContext(), "Please enter valid email/password", Toast.LENGTH_LONG).show();
    }
}
