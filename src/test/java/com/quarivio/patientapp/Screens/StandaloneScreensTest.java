/*
 * Opens several screens directly with Robolectric, without navigating to them, and checks the
 * basic behaviour of each: the calendar field, the canvas drawing, the four-digit code layout, the
 * patients list and the vital selection tiles. Each test builds its own activity. Only the
 * patients list signs in first.
 */
package com.quarivio.patientapp.Screens;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CalendarView;
import android.widget.EditText;

import com.quarivio.patientapp.AppTest;
import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Screens.Canvas.CanvasActivity;
import com.quarivio.patientapp.Screens.home.DataClass;
import com.quarivio.patientapp.Screens.patients.PatientsListActivity;
import com.quarivio.patientapp.Screens.patients.VitalSelectionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StandaloneScreensTest extends AppTest {

    @Test
    public void calendarFieldTogglesTheCalendarAndTakesThePickedDay() {
        // setup() takes the activity through create, start, resume and visible, so click listeners
        // and views are ready.
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        EditText field = activity.findViewById(R.id.dateCalendar);
        View calendarLayout = activity.findViewById(R.id.calendarLayout);

        field.performClick();
        assertEquals(View.VISIBLE, calendarLayout.getVisibility());
        // The second click hides the calendar as INVISIBLE rather than GONE, so the layout keeps
        // its space.
        field.performClick();
        assertEquals(View.INVISIBLE, calendarLayout.getVisibility());

        CalendarView calendar = activity.findViewById(R.id.calendarView);
        // CalendarView exposes no getter for its listener, so the delegate's listener is read by
        // reflection and called directly, as a day pick would call it.
        Object delegate = ReflectionHelpers.getField(calendar, "mDelegate");
        CalendarView.OnDateChangeListener listener = ReflectionHelpers.getField(delegate, "mOnDateChangeListener");
        // The month in this callback is zero-based, so month 11 shows as 12 and the field reads
        // "2026/12/23" in year/month/day form.
        listener.onSelectedDayChange(calendar, 2026, 11, 23);
        assertEquals("2026/12/23", field.getText().toString());
    }

    /**
     * Native graphics mode is needed so that Canvas calls actually write pixels into the bitmap
     * sampled at the end.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void canvasDrawsBothPolylinesWhenTheSurfaceIsCreated() {
        CanvasActivity activity = Robolectric.buildActivity(CanvasActivity.class).setup().get();
        SurfaceView surface = activity.findViewById(R.id.surface);
        // The bitmap is large enough for every sampled point, the farthest being (1050, 100).
        Bitmap bitmap = Bitmap.createBitmap(1100, 1100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The holder hands out the bitmap's canvas, so the activity's drawing lands in the bitmap.
        // Its no-op unlockCanvasAndPost leaves those pixels in place.
        SurfaceHolder holder = new SurfaceHolder() {
            public void addCallback(Callback callback) {}
            public void removeCallback(Callback callback) {}
            public boolean isCreating() { return true; }
            public void setType(int type) {}
            public void setFixedSize(int width, int height) {}
            public void setSizeFromLayout() {}
            public void setFormat(int format) {}
            public void setKeepScreenOn(boolean screenOn) {}
            public Canvas lockCanvas() { return canvas; }
            public Canvas lockCanvas(android.graphics.Rect dirty) { return canvas; }
            public void unlockCanvasAndPost(Canvas c) {}
            public android.graphics.Rect getSurfaceFrame() { return null; }
            public android.view.Surface getSurface() { return null; }
        };
        // Calls surfaceCreated on every callback the activity registered on the surface's holder,
        // as a real surface creation would.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }

        assertEquals(Color.RED, bitmap.getPixel(200, 380));     // a stop of the first line
        assertEquals(Color.GREEN, bitmap.getPixel(350, 240));   // a stop of the second line
        assertEquals(Color.GRAY, bitmap.getPixel(325, 460));    // the first line between two stops
        assertEquals(Color.WHITE, bitmap.getPixel(1050, 100));  // the background
    }

    @Test
    public void fourDigitCodeOpensWithItsLayout() {
        // Only checks that the content root has a child, meaning the activity set a layout during
        // creation.
        Activity activity = Robolectric.buildActivity(FourDigitCode.class).setup().get();
        assertNotNull(activity.findViewById(android.R.id.content));
        assertTrue(((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0);
    }

    @Test
    public void patientsListOpensWithTitleEmptyListAndLogout() throws Exception {
        signIn();
        PatientsListActivity activity = Robolectric.buildActivity(PatientsListActivity.class).setup().get();
        assertEquals("Patients", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        // The list comes up empty even when signed in, and the logout item must still be in the
        // options menu.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.action_logout));
    }

    @Test
    public void vitalSelectionShowsThePatientAndOpensEachVital() {
        // This DataClass comes from the patients package and differs from the home DataClass read
        // below, hence the full name. The patient is given an id, a first and last name, an email
        // and a null last field.
        Intent intent = new Intent().putExtra("PatientDetail",
                new com.quarivio.patientapp.Screens.patients.DataClass("7", "Ann", "Lee", "ann@example.com", null));
        VitalSelectionActivity activity = Robolectric.buildActivity(VitalSelectionActivity.class, intent).setup().get();
        assertEquals("Ann Lee", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());

        // tiles and names are parallel arrays. Tile i must start a VitalReadingActivity whose
        // VitalDetail text equals the string names[i], so reordering one array without the other
        // breaks the test.
        int[] tiles = {R.id.bloodpressure, R.id.earThermometer, R.id.pulseTest, R.id.weightScale,
                R.id.oxygenSaturation, R.id.glucoMeter, R.id.pulmonaryFunction, R.id.ekgMonitor};
        int[] names = {R.string.BP, R.string.Temp, R.string.Pulse, R.string.W, R.string.OS, R.string.BG,
                R.string.PF, R.string.ECG};
        for (int i = 0; i < tiles.length; i++) {
            activity.findViewById(tiles[i]).performClick();
            Intent next = nextStarted(activity);
            assertEquals(VitalReadingActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(activity.getString(names[i]), ((DataClass) next.getSerializableExtra("VitalDetail")).getText());
        }

        MenuItem up = new RoboMenuItem(android.R.id.home);
        // Selecting the Up item with id android.R.id.home must finish the screen.
        activity.onOptionsItemSelected(up);
        assertTrue(activity.isFinishing());
    }
}
