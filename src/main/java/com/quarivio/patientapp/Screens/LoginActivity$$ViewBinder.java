/*
 * Connects the login screen's views to its fields. bind looks up each required view by id in
 * source, casts it and stores it in the matching LoginActivity field. unbind sets those four
 * fields back to null. The field description passed with each lookup names the field when a view
 * is missing. ButterKnife.bind(this) in LoginActivity uses this binder.
 */
package com.quarivio.patientapp.Screens;

import android.view.View;

import butterknife.ButterKnife;

import com.quarivio.patientapp.R;

public class LoginActivity$$ViewBinder<T extends com.quarivio.patientapp.Screens.LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.input_email, "field '_emailText'");
    target._emailText = finder.castView(view, R.id.input_email, "field '_emailText'");
    view = finder.findRequiredView(source, R.id.input_password, "field '_passwordText'");
    target._passwordText = finder.castView(view, R.id.input_password, "field '_passwordText'");
    view = finder.findRequiredView(source, R.id.btn_login, "field '_loginButton'");
    target._loginButton = finder.castView(view, R.id.btn_login, "field '_loginButton'");
    view = finder.findRequiredView(source, R.id.url_spinner, "field 'url_spinner'");
    target.url_spinner = finder.castView(view, R.id.url_spinner, "field 'url_spinner'");
  }

  @Override public void unbind(T target) {
    target._emailText = null;
    target._passwordText = null;
    target._loginButton = null;
    target.url_spinner = null;
  }
}
