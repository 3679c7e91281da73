package com.quarivio.patientapp.Screens.ResetPassword;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.quarivio.patientapp.R;

/**
 * findRequiredView fails when input_email or input_password is missing from the layout.
 */
public class ResetPasswordActivity$$ViewBinder<T extends ResetPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view = (View) finder.findRequiredView(source, R.id.input_email, "field '_emailText'");
    target._emailText = (EditText) finder.castView(view, R.id.input_email, "field '_emailText'");
    View view1 = (View) finder.findRequiredView(source, R.id.input_password, "field '_passwordText'");
    target._passwordText = (EditText) finder.castView(view1, R.id.input_password, "field '_passwordText'");
  }

  /**
   * Nulls both fields so the activity no longer holds the views.
   */
  @Override public void unbind(T target) {
    target._emailText = null;
    target._passwordText = null;
  }
}
