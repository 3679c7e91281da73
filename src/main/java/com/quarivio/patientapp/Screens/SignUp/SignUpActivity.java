/*
 * Registers a new account from the sign-up form and reports the server's answer in an alert.
 * onBtnSignUp looks up the form fields at click time, reads the label of the checked gender radio
 * button, fills a registration request with fixed telco_id and birth_date values, and enqueues it.
 * onBtnSignin goes back to the login screen instead.
 */
package com.quarivio.patientapp.Screens.SignUp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quarivio.patientapp.Network.CGCallback;
import com.quarivio.patientapp.Network.Requests;
import com.quarivio.patientapp.Network.Responses;
import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Screens.BaseActivity;
import com.quarivio.patientapp.Screens.LoginActivity;

import retrofit2.Call;

public class SignUpActivity extends BaseActivity {

    EditText Email;
    EditText Full_Name;
    EditText Password;
    EditText Phone;
    RadioGroup Gender;
    RadioButton rdbGender;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

    }
    public void onBtnSignUp(View view){
        Requests.RegisterRequest register = new Requests.RegisterRequest();

        Email = (EditText)findViewById(R.id.txtEmail);
        Full_Name = (EditText)findViewById(R.id.txtFullName);
        Password = (EditText)findViewById(R.id.txtPassword);
        Phone = (EditText)findViewById(R.id.txtPhone);
        Gender = (RadioGroup)findViewById(R.id.rdbGender);

        // The checked button's id is used to find that button, and its visible text becomes the
        // gender value that is sent.
        int selectedId = Gender.getCheckedRadioButtonId();
        rdbGender = (RadioButton)findViewById(selectedId);

        register.email = Email.getText().toString();
        register.full_name = Full_Name.getText().toString();
        register.telco_id = 1;
        register.birth_date = 0;
        register.password = Password.getText().toString();
        register.mobile = Phone.getText().toString();
        register.gender=rdbGender.getText().toString();


        Call<Responses.GenericResponse> call = apiService.SubmitRegister(register);
        call.enqueue(new CGCallback<Responses.GenericResponse>() {
            @Override
            public void onSuccess(Responses.GenericResponse resp) {
                // On success the server's ErrorMessage field is shown as the response text,
                // whatever it holds, and the user stays on this screen.
                showAlert("Response ", resp.ErrorMessage);
            }
            @Override
            public void onError(Throwable t) {
                showAlert("Error Sending Data", t.getMessage());

            }
        });
    }
    public void onBtnSignin(View view){
        Intent i = new Intent(this,LoginActivity.class);
        // finish() removes this screen before login opens, so pressing Back from login does not
        // return here.
        finish();
        startActivity(i);
    }
}
