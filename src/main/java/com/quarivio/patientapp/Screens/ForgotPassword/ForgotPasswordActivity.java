/*
 * Requests a password reset code for the entered email and then opens ResetPasswordActivity.
 * onBtnRequestCode reads the email field into a ForgotPasswordRequest, shows progress and enqueues
 * the call on apiService from BaseActivity. On success it toasts, finishes this screen and starts
 * the reset screen; on error it shows an alert and stays open so the user can retry. onBtnHaveCode
 * goes straight to the reset screen without any request.
 */
package com.quarivio.patientapp.Screens.ForgotPassword;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quarivio.patientapp.Network.CGCallback;
import com.quarivio.patientapp.Network.Requests;
import com.quarivio.patientapp.Network.Responses;
import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Screens.BaseActivity;
import com.quarivio.patientapp.Screens.ResetPassword.ResetPasswordActivity;

import retrofit2.Call;

public class ForgotPasswordActivity extends BaseActivity {
    EditText Email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

    }


    public void onBtnRequestCode(View view){

        Requests.ForgotPasswordRequest req = new Requests.ForgotPasswordRequest();
        Email = findViewById(R.id.txtEmail);
        // The email text is sent as user_name; the text is not checked for being empty before
        // sending.
        req.user_name = Email.getText().toString();

        showProgress("Request","Request sending");

        Call<Responses.GenericResponse> call = apiService.SubmitForgotPassword(req);
        call.enqueue(new CGCallback<Responses.GenericResponse>() {

            @Override
            public void onSuccess(Responses.GenericResponse resp) {
                Toast.makeText(ForgotPasswordActivity.this, "Request sent", Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(ForgotPasswordActivity.this,ResetPasswordActivity.class);
                ForgotPasswordActivity.this.finish();
                // Progress is hidden on both the success and the error path, so the dialog never
                // stays up after the call returns.
                hideProgress();
                startActivity(intent);

            }

            @Override
            public void onError(Throwable t) {
                showAlert("Error Sending Data", t.getMessage());
                hideProgress();
            }
        });


    }

    public void onBtnHaveCode(View view){

        Intent intent = new Intent(this,ResetPasswordActivity.class);
        // Finishing this screen removes it from the back stack, so Back from the reset screen does
        // not return here.
        ForgotPasswordActivity.this.finish();
        startActivity(intent);
    }
}
