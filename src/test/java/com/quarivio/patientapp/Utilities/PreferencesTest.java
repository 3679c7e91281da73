/*
 * Checks Preferences' week and month boundaries and RandomFloat's range, using 2026 dates that
 * at() and seconds() build in the default time zone.
 */
package com.quarivio.patientapp.Utilities;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The date ranges and the rounded random value that Preferences works out. */
public class PreferencesTest {

    /**
     * month takes a zero-based Calendar constant such as Calendar.FEBRUARY.
     */
    private static Date at(int month, int day, int hour, int minute, int second) {
        return new GregorianCalendar(2026, month, day, hour, minute, second).getTime();
    }

    private static long seconds(int month, int day, int hour, int minute, int second) {
        // Dividing milliseconds by 1000 gives epoch seconds, the unit the Preferences range
        // methods are compared in.
        return at(month, day, hour, minute, second).getTime() / 1000;
    }

    @Test
    public void weekRunsFromSaturdayToFridayAndAMonthEndsOnItsOwnLastDay() {
        // February 11, 2026 is a Wednesday, so its week runs from Saturday the 7th to Friday the
        // 13th; 2026 is no leap year, so February ends on the 28th.
        Date wednesday = at(Calendar.FEBRUARY, 11, 10, 0, 0);
        assertEquals(seconds(Calendar.FEBRUARY, 7, 0, 0, 0), Preferences.startOfWeek(wednesday));
        assertEquals(seconds(Calendar.FEBRUARY, 13, 23, 59, 58), Preferences.endOfWeek(wednesday));
        assertEquals(seconds(Calendar.FEBRUARY, 28, 23, 59, 59), Preferences.endOfMonth(wednesday));
        assertEquals(seconds(Calendar.JANUARY, 31, 23, 59, 59), Preferences.endOfMonth(at(Calendar.JANUARY, 10, 10, 0, 0)));
    }

    @Test
    public void randomFloatUnderACommaLocale() {
        Locale locale = Locale.getDefault();
        // Locale.GERMANY writes decimals with a comma; the finally block restores the old default
        // for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            float value = Preferences.RandomFloat(1000f, 2000f, 2);
            assertTrue(value >= 1000f && value <= 2000f);
        } finally {
            Locale.setDefault(locale);
        }
    }
}
