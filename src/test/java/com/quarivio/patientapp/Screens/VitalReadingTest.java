/*
 * Exercises the vital reading screen end to end. It is opened from a schedule row or a vital tile,
 * connected to a simulated bonded Bluetooth device, fed device frames, and then sends a reading or
 * hands off to a manual entry screen, with the stored result read back from the observation
 * history. The test plays the device: connect() takes the socket's input feeder and output sink,
 * frame() writes bytes and waits until the app has read them, and expect() checks the start of the
 * app's next command. VitalReadingActivity.btSocket and progressDialog are static, so unplug()
 * clears the socket after each test.
 */
package com.quarivio.patientapp.Screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quarivio.patientapp.AppTest;
import com.quarivio.patientapp.Network.ApiClient;
import com.quarivio.patientapp.Network.Models;
import com.quarivio.patientapp.Network.Requests;
import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Screens.patients.VitalSelectionActivity;
import com.quarivio.patientapp.Utilities.RunTimeConfig;
import com.quarivio.patientapp.VitalReadingSupport.BloodGlucoseMeter.BloodGlucoseActivity;
import com.quarivio.patientapp.VitalReadingSupport.BloodPressureMonitor.BloodPressureActivity;
import com.quarivio.patientapp.VitalReadingSupport.EarTemp.EarThermometerActivity;
import com.quarivio.patientapp.VitalReadingSupport.Oximeter.OximeterActivity;
import com.quarivio.patientapp.VitalReadingSupport.Oximeter.PulseActivity;
import com.quarivio.patientapp.VitalReadingSupport.ScaleMachine.WeightScaleActivity;
import com.quarivio.patientapp.VitalReadingSupport.SpiroMeter.SpirometerActivity;
import com.quarivio.patientapp.VitalReadingSupport.UrineAnalyzer.UrineAnalyzerActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VitalReadingTest extends AppTest {

    /**
     * device feeds bytes into the app's socket input. commands is what the app writes to the
     * device. Both are null until connect().
     */
    private OutputStream device;
    private InputStream commands;

    @After
    public void unplug() throws IOException {
        if (device != null) {
            device.close(); // ends the app's reading thread
        }
        // The socket is static, so a stale connected socket would otherwise make the next test's
        // connect wait pass at once.
        VitalReadingActivity.btSocket = null;
    }

    @Test
    public void scheduleRowOpensItsReadingThenTheScheduleAndTheHistoryReload() throws Exception {
        signIn();
        ActivityController<TabActivity> controller = open(TabActivity.class, null);
        TabActivity tabs = controller.get();
        // "android:switcher:<container id>:<position>" is the tag FragmentPagerAdapter gives its
        // pages, so this finds the view of page 1, the history list.
        RecyclerView history = tabs.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":1").getView().findViewById(R.id.recycler_view);
        // Waits until the schedule shows rows for entry 9002 and the history has loaded, so later
        // counts compare against a loaded state.
        waitFor(() -> !rows(tabs, 9002).isEmpty() && history.getAdapter().getItemCount() > 0);
        rows(tabs, 9002).get(0).performClick();
        // Pausing and stopping the tab screen, as the reading screen would, lets the later restart
        // and resume run the reload on resume.
        controller.pause().stop();
        Intent started = nextStarted(tabs);
        VitalReadingActivity a = open(VitalReadingActivity.class, started).get();
        assertEquals("Blood Pressure", a.getTitle().toString());
        assertEquals("device/manual", offers(a));
        manual(a, BloodPressureActivity.class, "Blood Pressure: Systolic=128.0 Diastolic=84.0", "128", "84");
        controller.restart();
        // Hands the reading screen's result back to the tabs between restart and resume, the order
        // in which the system delivers a result.
        shadowOf(tabs).receiveResult(started, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        controller.resume();
        // After the result, the rows for entry 9002 are gone and rows for 9003 have appeared.
        waitFor(() -> rows(tabs, 9002).isEmpty() && !rows(tabs, 9003).isEmpty());
        // The newest history row must show the reading just sent, formatted as "128 / 84 mmHg".
        waitFor(() -> history.findViewHolderForAdapterPosition(0) != null && "128 / 84 mmHg".equals(((TextView)
                history.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.notification_text)).getText().toString()));
        // Each list is loaded once: the schedule by its result handler, the history on resuming.
        assertEquals(1, rows(tabs, 9003).size());
        // The history still holds ten rows, so reloading replaced the list rather than appending
        // to it.
        assertEquals(10, history.getAdapter().getItemCount());
    }

    @Test
    public void tileFindsTheAssignedVitalAndOffersWhatItHas() throws Exception {
        // offers() reports which buttons are visible. The glucometer offers both ways, the weight
        // scale only manual entry with its own status message, and the ECG monitor only a device.
        assertEquals("device/manual", offers(fromTile(R.id.glucoMeter)));
        VitalReadingActivity weight = fromTile(R.id.weightScale);
        assertEquals("-/manual", offers(weight));
        assertEquals(weight.getString(R.string.vital_reading_manual_only), text(weight, R.id.lblStatus));
        assertEquals("device/-", offers(fromTile(R.id.ekgMonitor)));
    }

    @Test
    public void bloodPressureMonitorReadingIsSent() throws Exception {
        VitalReadingActivity a = fromSchedule("Blood Pressure");
        connect(a, "CONTEC08A");
        // Each device frame is followed by an expect() on the app's reply. expect() consumes
        // everything written so far, so skipping one would leave an older command at the front of
        // the next check.
        frame(0x40);
        expect(0x50, 0x01);
        frame(0x48, 0x00);
        expect(0x50, 0x02);
        frame(0x46, 0, 120, 70, 66, 1, 23, 1, 2, 3, 4, 5, 0, 152, 97, 131, 1, 24, 5, 6, 7, 8, 9);
        expect(0x50, 0x06);
        waitFor(() -> a.findViewById(R.id.btnSend).isEnabled());
        // A send refused with an ended session keeps the reading on screen. After refused() signs
        // in again, the same Send goes through.
        refused(a, R.id.btnSend);
        sent(a, "Systolic: 152.0|Diastolic: 97.0|Pulse: 131.0",
                "Blood Pressure: Systolic=152.0 Diastolic=97.0 Pulse=131.0");
    }

    @Test
    public void bloodPressureMonitorSystolicTakesBothBytes() throws Exception {
        VitalReadingActivity a = fromSchedule("Blood Pressure");
        connect(a, "CONTEC08A");
        // Only the measurement frame is sent, without the handshake above, so this checks how that
        // frame's values are parsed and shown.
        frame(0x46, 1, 0x2C, 97, 80, 1, 23, 1, 2, 3, 4, 5);
        expect(0x50, 0x06);
        sent(a, "Systolic: 300.0|Diastolic: 97.0|Pulse: 80.0", "Blood Pressure: Systolic=300.0 Diastolic=97.0 Pulse=80.0");
    }

    @Test
    public void bloodGlucoseMeterReadingIsSent() throws Exception {
        VitalReadingActivity a = fromSchedule("Blood Glucose");
        connect(a, "BC401");
        frame(3);
        expect(0x90, 0x02);
        frame(1, 0, 58);
        expect(0x90, 0x01);
        sent(a, "Blood Glucose: 5.8", "Blood Glucose: Blood Glucose=5.8");
    }

    @Test
    public void ecgRecordingIsSent() throws Exception {
        VitalReadingActivity a = fromTile(R.id.ekgMonitor);
        connect(a, "PM10");
        frame(0xF2);
        expect(0x60, 0x01, 0, 0);
        frame(0xE0, 1);
        expect(0x60, 0x01, 2, 1);
        frame(0xE1);
        expect(0x60, 0x02, 1);
        frame(0xFF, 0x07, 0xE8, 5, 6, 7, 8, 9, 9, 48, 0, 12, 0xFF, 0xFD);
        expect(0x60, 0x03, 0, 1);
        sent(a, "Graph: 12,-3,|Disease: Bradycardia",
                "ECG: Graph=12,-3, Disease=Bradycardia");
    }

    @Test
    public void oximeterReadingIsSent() throws Exception {
        VitalReadingActivity a = fromSchedule("Oxygen Saturation");
        connect(a, "CMS50D");
        frame(1);
        expect(0x70, 0x01);
        frame(2);
        expect(0x70, 0x02);
        // No command is checked after this frame: only the values shown and stored are checked.
        frame(5, 0x07, 0xE8, 5, 6, 7, 8, 95, 80, 0x07, 0xE8, 5, 6, 7, 9, 93, 131);
        sent(a, "SpO2: 93.0|Pulse: 131.0",
                "Oxygen Saturation: SpO2=93.0 Pulse=131.0");
    }

    @Test
    public void spirometerTestIsSent() throws Exception {
        VitalReadingActivity a = fromSchedule("Pulmonary Function");
        connect(a, "SP10W");
        frame(7);
        expect(0x80, 0x03);
        frame(3);
        expect(0x80, 0x02);
        frame(1, 1, 96, 1, 34, 2, 98, 32, 58, 2, 38, 1, 164, 0, 180, 1, 124, 0, 200);
        expect(0x80, 0x01);
        sent(a, "FVC: 3.52|FEVI: 2.9|PEF: 6.1|FEV1Per: 82.5|FEF25: 5.5|FEF50: 4.2|FEF75: 1.8"
                + "|FEF2575: 3.8|FEV05: 2.0",
                "Pulmonary Function: FVC=3.52 FEVI=2.9 PEF=6.1 FEV1Per=82.5 FEF25=5.5 FEF50=4.2"
                + " FEF75=1.8 FEF2575=3.8 FEV05=2.0");
    }

    @Test
    public void deviceWithNoRecordShowsTheBufferMessage() throws Exception {
        VitalReadingActivity a = fromSchedule("Blood Pressure");
        connect(a, "CONTEC08A");
        frame(0x46);
        expect(0x50, 0x06);
        // An empty record frame makes the screen report the missing record instead of enabling
        // Send.
        waitFor(() -> text(a, R.id.lblStatus).equals("No New Record Available please perform BP test first"));

        VitalReadingActivity glucose = fromSchedule("Blood Glucose");
        connect(glucose, "BC401");
        frame(7);
        waitFor(() -> { // the meter's 5 s wait for a reading, once the frame has been handled
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            return ShadowToast.getTextOfLatestToast() != null;
        });
        assertEquals("No data found, please take reading again.", ShadowToast.getTextOfLatestToast());
        // The static progress dialog must be closed and Send left disabled when the meter returns
        // nothing.
        assertFalse(VitalReadingActivity.progressDialog.isShowing());
        assertFalse(glucose.findViewById(R.id.btnSend).isEnabled());
    }

    @Test
    public void bloodGlucoseTypedIn() throws Exception {
        manual(fromSchedule("Blood Glucose"), BloodGlucoseActivity.class, "Blood Glucose: Blood Glucose=6.1", "6.1");
    }

    @Test
    public void temperatureTypedIn() throws Exception {
        manual(fromSchedule("Ear Thermometer"), EarThermometerActivity.class, "Ear Thermometer: Temperature=37.2",
                "37.2");
    }

    @Test
    public void weightTypedIn() throws Exception {
        manual(fromTile(R.id.weightScale), WeightScaleActivity.class, "Weight: Weight=71.5", "71.5");
    }

    @Test
    public void oxygenSaturationTypedInOneFieldPerMeasurement() throws Exception {
        manual(fromSchedule("Oxygen Saturation"), OximeterActivity.class, "Oxygen Saturation: SpO2=96.0 Pulse=70.0",
                "96", "70");
    }

    @Test
    public void pulseTypedIn() throws Exception {
        manual(fromSchedule("Pulse"), PulseActivity.class, "Pulse: Pulse=68.0", "68");
    }

    @Test
    public void pulmonaryFunctionTypedIn() throws Exception {
        manual(fromSchedule("Pulmonary Function"), SpirometerActivity.class,
                "Pulmonary Function: FVC=3.1 FEVI=2.5 PEF=5.0 FEV1Per=80.0 FEF25=4.0 FEF50=3.0 FEF75=1.5"
                        + " FEF2575=2.8 FEV05=1.9",
                "3.1", "2.5", "5", "80", "4", "3", "1.5", "2.8", "1.9");
    }

    @Test
    public void manualScreensRefuseAFieldThatIsNotANumber() throws Exception {
        // Every manual screen is given the Oxygen Saturation entry, because only the rejection of
        // bad input is checked here, not which vital the screen handles.
        Intent vital = new Intent().putExtra("Vital",
                fromSchedule("Oxygen Saturation").getIntent().getSerializableExtra("entry"));
        for (Class<? extends Activity> screen : Arrays.asList(BloodPressureActivity.class, BloodGlucoseActivity.class,
                EarThermometerActivity.class, WeightScaleActivity.class, OximeterActivity.class, PulseActivity.class,
                SpirometerActivity.class)) {
            Activity m = open(screen, vital).get();
            ((EditText) views(m.getWindow().getDecorView(), v -> v instanceof EditText).get(0)).setText("x");
            m.findViewById(R.id.btn_sendData).performClick(); // the other fields are left empty
            assertEquals("Please enter a number in each field",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            assertFalse(m.isFinishing());
        }
    }

    @Test
    public void urineAnalysisTypedIn() throws Exception {
        manual(fromSchedule("Urine Analyzer"), UrineAnalyzerActivity.class,
                "Urine Analyzer: URO=0.2 BLD=neg BIL=neg KET=neg LEU=neg GLU=neg PRO=trace PH=6.0 NIT=neg"
                        + " SG=1.020 VC=neg",
                "0.2", "neg", "neg", "neg", "neg", "neg", "trace", "6.0", "neg", "1.020", "neg");
    }

    // ----------------------------------------------------------------------------------- helpers

    private void signedIn() throws Exception {
        // Signs in only when no user is set, so helpers called several times in one test sign in
        // once.
        if (RunTimeConfig.User == null) {
            signIn();
        }
    }

    /** The reading screen of today's entry of that vital, opened as a schedule row opens it. */
    private VitalReadingActivity fromSchedule(String service) throws Exception {
        signedIn();
        // Fetches today's schedule directly through the shared client with the user's episode id
        // and opens the first entry whose service_name matches. If no entry matches, an
        // AssertionError names the missing service.
        for (Models.ScheduleEntry e : ApiClient.sharedClient(RuntimeEnvironment.getApplication()).apiService
                .GetTodaySchedule(new Requests.ScheduleRequest(0, RunTimeConfig.User.episode_id, -1, "All"))
                .execute().body().data) {
            if (service.equals(e.service_name)) {
                return open(VitalReadingActivity.class, new Intent().putExtra("entry", e)).get();
            }
        }
        throw new AssertionError("no entry " + service);
    }

    /** The reading screen opened by a tile of VitalSelectionActivity, once its vital is found. */
    private VitalReadingActivity fromTile(int tile) throws Exception {
        signedIn();
        VitalSelectionActivity selection = open(VitalSelectionActivity.class, null).get();
        selection.findViewById(tile).performClick();
        VitalReadingActivity a = open(VitalReadingActivity.class, nextStarted(selection)).get();
        // The status label is filled once the screen has looked up the tile's vital, so the caller
        // can check the offers straight away.
        waitFor(() -> !text(a, R.id.lblStatus).isEmpty());
        return a;
    }

    /** Picks a bonded device in the popup; the test then talks for it through the socket. */
    private void connect(VitalReadingActivity a, String name) throws IOException {
        if (device != null) {
            device.close(); // the earlier device goes; Robolectric hands out one socket until reset
            ShadowBluetoothDevice.reset();
        }
        BluetoothDevice paired = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(paired).setName(name);
        // The bonded set holds only this device, so the popup's first row is the device just
        // named.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(paired));
        a.findViewById(R.id.btnSelectDevice).performClick();
        View popup = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        // Idling after taking the popup lets its list bind its rows before getChildAt(0) reads
        // one.
        shadowOf(Looper.getMainLooper()).idle();
        TextView row = (TextView) ((RecyclerView) popup.findViewById(R.id.listDevices)).getChildAt(0);
        assertEquals(name, row.getText().toString());
        row.performClick();
        // The connection completes off the main thread, so this polls until the static socket
        // exists and reports connected.
        waitFor(() -> VitalReadingActivity.btSocket != null && VitalReadingActivity.btSocket.isConnected());
        // The progress dialog stays up while the app waits for the device's data.
        assertTrue(VitalReadingActivity.progressDialog.isShowing());
        device = shadowOf(VitalReadingActivity.btSocket).getInputStreamFeeder();
        commands = shadowOf(VitalReadingActivity.btSocket).getOutputStreamSink();
    }

    /** The device sends one frame, which the app reads whole. */
    private void frame(int... bytes) throws IOException {
        device.write(bytes(bytes));
        device.flush();
        InputStream in = VitalReadingActivity.btSocket.getInputStream();
        // Waits until the app's reading thread has taken every byte from the socket input. That
        // shows the frame was read, not that its handling has finished, which is why callers then
        // wait on what the screen shows.
        waitFor(() -> available(in) == 0);
    }

    /** The next command the app wrote to the device starts with these bytes (the rest: its clock). */
    private void expect(int... start) throws IOException {
        // Waits until at least the expected prefix has been written. It then reads all available
        // bytes, so a whole command is consumed and only its first start.length bytes are
        // compared.
        waitFor(() -> available(commands) >= start.length);
        byte[] got = new byte[available(commands)];
        commands.read(got);
        assertArrayEquals(bytes(start), Arrays.copyOf(got, start.length));
    }

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < b.length; i++) {
            // The cast keeps the low eight bits, so values from 128 to 255 such as 0xF2 fit: 0xF2
            // becomes the byte -14, which has the same bits.
            b[i] = (byte) values[i];
        }
        return b;
    }

    private static int available(InputStream in) {
        try {
            return in.available();
        } catch (IOException e) {
            // Wrapped unchecked so the method can be used inside waitFor lambdas.
            throw new RuntimeException(e);
        }
    }

    /** The screen shows the values read (one row each), Send stores them: the newest reading. */
    private void sent(VitalReadingActivity a, String shown, String stored) throws Exception {
        waitFor(() -> a.findViewById(R.id.btnSend).isEnabled());
        ViewGroup rows = a.findViewById(R.id.layoutMeasurements);
        StringBuilder s = new StringBuilder();
        // Rows are joined with "|", so three rows give "Systolic: 152.0|Diastolic: 97.0|Pulse:
        // 131.0".
        for (int i = 0; i < rows.getChildCount(); i++) {
            s.append(i > 0 ? "|" : "").append(((TextView) rows.getChildAt(i)).getText());
        }
        assertEquals(shown, s.toString());
        a.findViewById(R.id.btnSend).performClick();
        waitFor(a::isFinishing);
        assertEquals("Data is sent", ShadowToast.getTextOfLatestToast());
        // RESULT_OK is what lets the caller reload after the screen closes, as the schedule test
        // relies on.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(stored, newestReading());
    }

    /** A send while the session has ended shows the server's refusal and keeps the screen usable. */
    private void refused(Activity a, int button) throws Exception {
        // Sets a token the server no longer accepts, so the next request fails with the server's
        // refusal text checked below.
        ApiClient.setAuthToken("ended");
        a.findViewById(button).performClick();
        // Waits until the progress dialog has been replaced by the error alert, which then becomes
        // the latest dialog.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error In Sending Data", shadowOf(alert).getTitle().toString());
        assertEquals("Not signed in: the token is unknown or ended", shadowOf(alert).getMessage().toString());
        assertFalse(a.isFinishing());
        assertFalse(((BaseActivity) a).progressDialog.isShowing()); // Send can be pressed again
        // Signs in again so the caller's next send in the same test succeeds.
        signIn();
    }

    /** Enter manually on the reading screen of the vital's schedule row, type the values in order, send. */
    private void manual(VitalReadingActivity a, Class<? extends Activity> screen, String stored, String... values)
            throws Exception {
        // The manual entry button must start the screen class the test names for this vital.
        a.findViewById(R.id.btnEnterManually).performClick();
        Intent started = nextStarted(a);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        Activity m = open(screen, started).get();
        List<View> fields = views(m.getWindow().getDecorView(), v -> v instanceof EditText);
        // Fields are found in layout order and must match the values one for one, so a field added
        // to or removed from a layout fails here rather than shifting values.
        assertEquals(values.length, fields.size());
        for (int i = 0; i < values.length; i++) {
            ((EditText) fields.get(i)).setText(values[i]);
        }
        refused(m, R.id.btn_sendData);
        m.findViewById(R.id.btn_sendData).performClick();
        waitFor(m::isFinishing);
        assertEquals(stored, newestReading());
        // The manual screen's result is passed back to the reading screen, which must then finish
        // too.
        shadowOf(a).receiveResult(started, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
        assertTrue(a.isFinishing());
    }

    /** The views under v that pass the test, in layout order. */
    private static List<View> views(View v, Predicate<View> test) {
        // A pre-order walk: a view is added before its children, and children in index order,
        // which gives the layout order the manual values rely on.
        List<View> found = new ArrayList<>();
        if (test.test(v)) {
            found.add(v);
        }
        // The instanceof check in the loop condition makes leaf views skip the loop.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) v).getChildAt(i), test));
        }
        return found;
    }

    /** The schedule's rows of the entry (the cells the binding tags with it). */
    private static List<View> rows(Activity a, int entryId) {
        // Matches views whose tag is a schedule entry with this entry_id. Several cells can carry
        // the same entry, so the list can hold more than one view per row.
        return views(a.getWindow().getDecorView(), v -> v.getTag() instanceof Models.ScheduleEntry
                && ((Models.ScheduleEntry) v.getTag()).entry_id == entryId);
    }

    /** The ways the reading screen offers to take the reading. */
    private static String offers(Activity a) {
        // Gives strings such as "device/manual", "-/manual" or "device/-".
        return (a.findViewById(R.id.btnSelectDevice).getVisibility() == View.VISIBLE ? "device" : "-") + "/"
                + (a.findViewById(R.id.btnEnterManually).getVisibility() == View.VISIBLE ? "manual" : "-");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The newest reading of the history (GetObservations), as "service: name=value ...". */
    @SuppressWarnings("unchecked")
    private static String newestReading() throws Exception {
        Models.Observation o = ApiClient.sharedClient(RuntimeEnvironment.getApplication()).apiService
                .GetObservations(new Requests.ObservationRequest(0, 1, RunTimeConfig.User.episode_id))
                .execute().body().data.get(0);
        // The measurements map is read by reflection. Its iteration order sets the order of the
        // name=value pairs, and the expected stored strings depend on that order.
        Field f = Models.Observation.class.getDeclaredField("measurements");
        f.setAccessible(true);
        StringBuilder s = new StringBuilder(o.service).append(':');
        for (Models.Measurement m : ((Map<String, Models.Measurement>) f.get(o)).values()) {
            s.append(' ').append(m.measurement_name).append('=')
                    .append(m.text_value != null ? m.text_value : m.numeric_value);
        }
        return s.toString();
    }
}
