/*
 * Connects two views of a ResetPasswordActivity layout to its _emailText and _passwordText fields.
 * bind finds each view by id in the source, failing if it is missing, and casts it to the field's
 * type; unbind sets both fields back to null.
 */
package com.quarivio.patientapp.Screens.ResetPassword;

import android.view.View;

import butterknife.ButterKnife;

import com.quarivio.patientapp.R;

public class ResetPasswordActivity$$ViewBinder<T extends ResetPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.input_email, "field '_emailText'");
    target._emailText = finder.castView(view, R.id.input_email, "field '_emailText'");
    view = finder.findRequiredView(source, R.id.input_password, "field '_passwordText'");
    target._passwordText = finder.castView(view, R.id.input_password, "field '_passwordText'");
  }

  @Override public void unbind(T target) {
    target._emailText = null;
    target._passwordText = null;
  }
}
