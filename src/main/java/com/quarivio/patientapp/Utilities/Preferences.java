/*
 * Stores login credentials, a device id, a client API URL and two day counts in one private
 * SharedPreferences file, and adds random-number and time-boundary helpers. Getters return null or
 * 0 when a key is absent. Setters use apply(), which updates memory at once and writes to disk in
 * the background. The time helpers work in the device's default time zone and return Unix epoch
 * seconds with the milliseconds dropped.
 */
package com.quarivio.patientapp.Utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.quarivio.patientapp.Network.Requests;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class Preferences {

    public static final String GCM_REGISTRATION_COMPLETE = "GCM_REGISTRATION_COMPLETE";

    /**
     * Every accessor below reads and writes this one file, so the keys must stay distinct or their
     * values overwrite each other.
     */
    private final static String PrefsName = "cg_app.prefs";
    private final static String UPCOMING_DAYS = "upcoming_days";
    private final static String OVERDUE_DAYS = "over_days";
    private final static String K_DEVICE_ID = "cg_device_id";
    private final static String K_EMAIL = "cg_email";
    private final static String K_PASSWORD = "cg_password";
    private final static String CLIENT_API_URL = "client_api_url";

    /**
     * Caches ANDROID_ID on the first call, so later calls return the stored value even if the
     * system value changes.
     */
    public static String getDeviceId(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PrefsName, Context.MODE_PRIVATE);
        String deviceId = prefs.getString(K_DEVICE_ID, null);
        if (deviceId == null) {
            //Fetch ANDROID_ID and save in preferences.
            deviceId = Settings.Secure.getString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(K_DEVICE_ID, deviceId);
            editor.apply();
        }
        return deviceId;
    }

    /**
     * Returns "0.0.0" when context is null; any exception from the package lookup also leaves that
     * default in place.
     */
    public static String getAppVersion(Context context) {
        String version = "0.0.0";
        try {
            version = (context == null) ? "0.0.0"
                    : context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return version;
    }

    /**
     * Returns null unless both the email and the password are stored. saveAuth with a null
     * argument removes that key, because putString treats null as remove, so this method then
     * returns null.
     */
    public static Requests.LoginRequest getAuth(Context ctx) {
        Requests.LoginRequest values = null;
        SharedPreferences prefs = ctx.getSharedPreferences(PrefsName, Context.MODE_PRIVATE);
        String email = prefs.getString(K_EMAIL, null);

        if (email != null) {
            String passwd = prefs.getString(K_PASSWORD, null);
            if (passwd != null) {
                values = new Requests.LoginRequest(ctx);
                values.user_name = email;
                values.password = passwd;
            }
        }

        return values;
    }

    public static void clearAuth(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(K_EMAIL);
        editor.remove(K_PASSWORD);
        editor.apply();
    }

    /**
     * Replaces the stored password with newPassword and keeps the email; passing null removes it,
     * so getAuth then returns null.
     */
    public static void clearPassword(Context ctx, String newPassword) {
        SharedPreferences prefs = ctx.getSharedPreferences(PrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(K_PASSWORD, newPassword);
        editor.apply();
    }

    public static void saveAuth(Context ctx, String email, String passwd) {
        SharedPreferences prefs = ctx.getSharedPreferences(PrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(K_EMAIL, email);
        editor.putString(K_PASSWORD, passwd);
        editor.apply();
    }

    /**
     * The result runs from min inclusive to max exclusive. With min 1 and max 5, nextInt(4) gives
     * 0 to 3, and adding 1 gives 1 to 4. max - min must be a positive int, or nextInt throws.
     */
    public static int RandomInt(int min,int max) {

        Random random = new Random();
        return random.nextInt(max-min) + min;
    }

    /**
     * Rounds by formatting and parsing again. With min 36, max 38 and 1 place, a draw of 37.26
     * formats as "37.3" and parses to 37.3. Rounding can lift a draw just below max up to max.
     */
    public static float RandomFloat(float min,float max, int decimalPlaces) {

        Random random = new Random();
        float value = min + (random.nextFloat() * (max-min));
        // With Locale.US and grouping off, the text has a dot decimal point and no thousands
        // separators such as in "1,234.5", so Float.parseFloat can read it.
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
        nf.setGroupingUsed(false);
        nf.setMinimumFractionDigits(0);
        nf.setMaximumFractionDigits(decimalPlaces);

        return Float.parseFloat(nf.format(value));
    }

    /**
     * Returns midnight on the Saturday that starts the Saturday-to-Friday week holding date. A
     * Wednesday goes back four days, a Saturday maps to itself, and a Friday goes back six days.
     */
    public static long startOfWeek(Date date){

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // This must come before DAY_OF_WEEK is set; with a Sunday-first week, a Wednesday would
        // resolve forward to the following Saturday.
        calendar.setFirstDayOfWeek(Calendar.SATURDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        calendar.set(Calendar.HOUR_OF_DAY, Calendar.getInstance().getActualMinimum(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, Calendar.getInstance().getActualMinimum(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, Calendar.getInstance().getActualMinimum(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, Calendar.getInstance().getActualMinimum(Calendar.MILLISECOND));
        return calendar.getTimeInMillis()/1000;
    }

    /**
     * Sets Friday 23:59:59.999 in the same week. Division drops the milliseconds and subtracting 1
     * gives 23:59:58, so a Wednesday maps two days forward.
     */
    public static long endOfWeek(Date date){

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.setFirstDayOfWeek(Calendar.SATURDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
        calendar.set(Calendar.HOUR_OF_DAY, Calendar.getInstance().getActualMaximum(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, Calendar.getInstance().getActualMaximum(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, Calendar.getInstance().getActualMaximum(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, Calendar.getInstance().getActualMaximum(Calendar.MILLISECOND));
        return (calendar.getTimeInMillis()/1000)-1;
    }

    public static long startOfDay(Date date){

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, Calendar.getInstance().getActualMinimum(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, Calendar.getInstance().getActualMinimum(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, Calendar.getInstance().getActualMinimum(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, Calendar.getInstance().getActualMinimum(Calendar.MILLISECOND));
        return calendar.getTimeInMillis()/1000;
    }

    /**
     * After the milliseconds are dropped, adding 18000 seconds puts the result at 04:59:59 on the
     * next day.
     */
    public static long endOfDay(Date date){

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, Calendar.getInstance().getActualMaximum(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, Calendar.getInstance().getActualMaximum(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, Calendar.getInstance().getActualMaximum(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, Calendar.getInstance().getActualMaximum(Calendar.MILLISECOND));
        // Adds five hours past the end of the day
        return (calendar.getTimeInMillis()/1000)+(60*60*5);
    }

    public static long startOfMonth(Date date){

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DATE, Calendar.getInstance().getActualMinimum(Calendar.DATE));
        calendar.set(Calendar.HOUR_OF_DAY, Calendar.getInstance().getActualMinimum(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, Calendar.getInstance().getActualMinimum(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, Calendar.getInstance().getActualMinimum(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, Calendar.getInstance().getActualMinimum(Calendar.MILLISECOND));
        return calendar.getTimeInMillis()/1000;
    }

    /**
     * month is zero-based as in Calendar. The calendar is lenient, so values out of range roll
     * over: month 3 with date 31 lands on the first day of month 4, at 23:59:59.
     */
    public static long CustomEnd(int year, int month, int date){

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, date);
        calendar.set(Calendar.HOUR_OF_DAY, Calendar.getInstance().getActualMaximum(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, Calendar.getInstance().getActualMaximum(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, Calendar.getInstance().getActualMaximum(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, Calendar.getInstance().getActualMaximum(Calendar.MILLISECOND));
        return calendar.getTimeInMillis()/1000;
    }

    /**
     * Uses the same fields as CustomEnd but sets 00:00:00, so the two calls bound one day.
     */
    public static long CustomStart(int year, int month, int date){

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, date);
        calendar.set(Calendar.HOUR_OF_DAY, Calendar.getInstance().getActualMinimum(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, Calendar.getInstance().getActualMinimum(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, Calendar.getInstance().getActualMinimum(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, Calendar.getInstance().getActualMinimum(Calendar.MILLISECOND));
        return calendar.getTimeInMillis()/1000;
    }

    public static long endOfMonth(Date date){

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The day count must come from this calendar, which already holds date; a fresh instance
        // would give the current month's length.
        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
        calendar.set(Calendar.HOUR_OF_DAY, Calendar.getInstance().getActualMaximum(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, Calendar.getInstance().getActualMaximum(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, Calendar.getInstance().getActualMaximum(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, Calendar.getInstance().getActualMaximum(Calendar.MILLISECOND));
        return calendar.getTimeInMillis()/1000;
    }

    /**
     * Returns null until saveClientAPI stores a value.
     */
    public static String getClientAPI(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PrefsName, Context.MODE_PRIVATE);
        String clientAPI = prefs.getString(CLIENT_API_URL, null);
        if (clientAPI == null) {
            clientAPI = null;
        }
        return clientAPI;
    }

    public static void saveClientAPI(Context ctx, String clientAPI) {
        SharedPreferences prefs = ctx.getSharedPreferences(PrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(CLIENT_API_URL, clientAPI);
        editor.apply();
    }

    public static void saveUpcomingDays(Context ctx, int value) {
        SharedPreferences prefs = ctx.getSharedPreferences(PrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(UPCOMING_DAYS, value);
        editor.apply();
    }

    /**
     * Returns 0 when nothing is saved, so a saved 0 and a missing value look the same.
     */
    public static int getUpcomingDays(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PrefsName, Context.MODE_PRIVATE);
        int upcomingDays = prefs.getInt(UPCOMING_DAYS, 0);
        if (upcomingDays == 0) {
            upcomingDays = 0;
        }
        return upcomingDays;
    }

    public static void saveOverdueDays(Context ctx, int value) {
        SharedPreferences prefs = ctx.getSharedPreferences(PrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(OVERDUE_DAYS, value);
        editor.apply();
    }

    /**
     * As with getUpcomingDays, 0 means either unset or saved as 0.
     */
    public static int getOverdueDays(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PrefsName, Context.MODE_PRIVATE);
        int overdueDays = prefs.getInt(OVERDUE_DAYS, 0);
        if (overdueDays == 0) {
            overdueDays = 0;
        }
        return overdueDays;
    }
}
