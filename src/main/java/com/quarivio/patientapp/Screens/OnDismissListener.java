package com.quarivio.patientapp.Screens;

/**
 * Called by a list adapter when a popup it opened is dismissed.
 */
public interface OnDismissListener {
    void onDismiss();
}
