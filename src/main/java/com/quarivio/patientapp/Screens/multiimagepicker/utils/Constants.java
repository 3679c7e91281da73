/*
 * Shared constants: the multi-picker and multi-capture type codes, two bundle keys, and request
 * codes 1 to 4 for the storage, camera, multiple and call permission requests.
 */
package com.quarivio.patientapp.Screens.multiimagepicker.utils;

public class Constants {
    public static final int TYPE_MULTI_PICKER = 3;
    public static final int TYPE_MULTI_CAPTURE = 4;
    public static final String KEY_PARAMS = "PARAMS";
    public static final String KEY_BUNDLE_LIST = "BUNDLE_LIST";

    public static final int REQUEST_STORAGE_PERMS = 0x1;
    public static final int REQUEST_CAMERA_PERMISSION = 0x2;
    public static final int REQUEST_MULTIPLE_PERMISSIONS = 0x3;
    public static final int REQUEST_CALL_PERMS = 0x4;


}
