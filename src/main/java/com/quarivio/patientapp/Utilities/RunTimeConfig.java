/*
 * Process-wide static slots for the current Context, a PatientInfo model and a GcmToken string.
 */
package com.quarivio.patientapp.Utilities;

import android.content.Context;

import com.quarivio.patientapp.Network.Models;

public class RunTimeConfig {
    public static Context currentContext;
    public static Models.PatientInfo User;
    public static String GcmToken;
}
