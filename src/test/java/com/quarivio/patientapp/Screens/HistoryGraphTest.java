/*
 * Drives the History tab of TabActivity under Robolectric against a StubServer seeded with
 * readings, checking the list rows, paging, and the GraphActivity screens a row opens. Before each
 * test, openHistory signs in, opens TabActivity, switches the pager to its second page and waits
 * for rows; row and tap use the tabs and list fields it sets. tap scrolls to a row, clicks it, and
 * opens the GraphActivity from the intent the tab activity started, so each graph is driven as its
 * own activity. Line charts are read through their LineData and left-axis limit lines, ECG
 * recordings through a GraphView series, and date ranges are chosen in the DatePickerDialog that
 * the date fields show.
 */
package com.quarivio.patientapp.Screens;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.quarivio.patientapp.AppTest;
import com.quarivio.patientapp.Network.ApiClient;
import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Screens.Graph.GraphActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The History section of TabActivity and the graphs it opens, against the stand-in server. */
public class HistoryGraphTest extends AppTest {

    /**
     * The tab activity opened in openHistory; tap reads the intents it starts.
     */
    private TabActivity tabs;
    /**
     * The History fragment's list, set again whenever openHistory runs, so it always belongs to
     * the latest TabActivity.
     */
    private RecyclerView list;

    /**
     * Runs before each test, and readingWithoutAServiceIsListed calls it a second time after
     * restarting the server, so it must rebuild both fields from nothing.
     */
    @Before
    public void openHistory() throws Exception {
        signIn();
        tabs = open(TabActivity.class, null).get();
        ((ViewPager) tabs.findViewById(R.id.container)).setCurrentItem(1, false);
        // FragmentPagerAdapter tags its fragments as android:switcher:<pager id>:<position>, so
        // this finds the fragment at position 1; the page is selected first so that fragment is
        // there to find.
        list = tabs.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":1")
                .getView().findViewById(R.id.recycler_view);
        // The first page of the history arrives asynchronously; without this wait the tests would
        // read an empty adapter.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
    }

    /** The row at the position, scrolled into view. */
    private View row(int position) {
        // Scrolling only requests a layout; the view holder for the position exists once layout
        // has run, hence the wait before it is read.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The status text, beside the title (it has no id). */
    private static TextView status(View row) {
        // Depends on the layout: the status is the second child of the title's parent, so
        // reordering that layout breaks this lookup.
        return (TextView) ((ViewGroup) row.findViewById(R.id.notification_title_text).getParent()).getChildAt(1);
    }

    /** Noon of the day n days from today. */
    private static Calendar day(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, n);
        // Setting the hour to 12 keeps the time far from midnight, so the calendar day stays the
        // one n days from today when it is picked or formatted.
        c.set(Calendar.HOUR_OF_DAY, 12);
        return c;
    }

    /** Picks the day n days from today in the date field's picker. */
    private static void pick(GraphActivity g, int field, int n) {
        // Clicking the date field shows a DatePickerDialog; the latest dialog is taken to be that
        // one.
        g.findViewById(field).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = day(n);
        // Calendar months are 0-based, which is what updateDate expects, so the value passes
        // through unchanged.
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Pressing the positive button runs the activity's date listener; idling the main looper
        // lets anything it posted run before the test continues.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The y values of the chart's line, in order. */
    private static List<Float> line(LineChart chart, int index) {
        // The index picks one data set; the Blood Pressure tests read 0, 1 and 2, its three lines.
        ILineDataSet set = chart.getData().getDataSetByIndex(index);
        List<Float> ys = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++) {
            ys.add(set.getEntryForIndex(i).getY());
        }
        return ys;
    }

    private static List<String> limitLines(LineChart chart) {
        // Each limit line becomes its label plus the limit cut to an int, in the axis's order; for
        // example a line labelled Systolic Normal Max with limit 130.0 gives "Systolic Normal Max
        // 130".
        return chart.getAxisLeft().getLimitLines().stream().map(l -> l.getLabel() + " " + (int) l.getLimit())
                .collect(Collectors.toList());
    }

    /** The Blood Pressure graph, opened from the history with the default range loaded. */
    private GraphActivity bloodPressure() {
        // Row 6 of the seeded history is Blood Pressure; tap checks the title, so a changed seed
        // fails here instead of later.
        GraphActivity g = tap(6, "Blood Pressure");
        // The chart has no data until the default range has loaded, and the tests read that data
        // first.
        waitFor(() -> chart(g).getData() != null);
        return g;
    }

    private static LineChart chart(GraphActivity g) {
        return g.findViewById(R.id.chart1);
    }

    private static void waitGone(GraphActivity g, int id) {
        // Used for the progress bar, which goes GONE once a load is done.
        waitFor(() -> g.findViewById(id).getVisibility() == View.GONE);
    }

    /** Taps the row, which must show the service, and opens the screen it started. */
    private GraphActivity tap(int position, String service) {
        View row = row(position);
        assertEquals(service, text(row, R.id.notification_title_text));
        row.performClick();
        // Under Robolectric the click only records the started intent, so the test opens
        // GraphActivity itself with that intent.
        Intent next = nextStarted(tabs);
        assertEquals(GraphActivity.class.getName(), next.getComponent().getClassName());
        return open(GraphActivity.class, next).get();
    }

    @Test
    public void historyShowsReadingsNewestFirstWithValueAndStatus() {
        // Ten rows, the size of the first page, newest first; the middle column is the exact row
        // text, including the trailing space of text-only results.
        String[][] expected = {
                {"ECG", "Tachycardia ", "Normal"}, {"Pulse", "104 bpm", "Warning"},
                {"Oxygen Saturation", "92.0 %", "Warning"}, {"Weight", "71.8 kg", "Normal"},
                {"Blood Glucose", "8.3 mmol/L", "Warning"}, {"Medication", "Metformin 500 mg", "Normal"},
                {"Blood Pressure", "131 / 84 mmHg", "Warning"}, {"Ear Thermometer", "37.9 °C", "Warning"},
                {"Urine Analyzer", "Norm ", "Normal"}, {"Pulmonary Function", "4.1 L", "Normal"}};
        for (int i = 0; i < expected.length; i++) {
            View row = row(i);
            assertEquals(expected[i][0], text(row, R.id.notification_title_text));
            assertEquals(expected[i][1], text(row, R.id.notification_text));
            TextView status = status(row);
            assertEquals(expected[i][2], status.getText().toString());
            // The colour follows the status: green for Normal, the accent colour for Warning.
            assertEquals(tabs.getResources().getColor(expected[i][2].equals("Normal") ? R.color.green : R.color.accent),
                    status.getCurrentTextColor());
        }
    }

    @Test
    public void readingWithoutAServiceIsListed() throws Exception {
        // The server is stopped so it can be started again with a seed that has one extra
        // observation.
        server.stop();
        Path seed = Paths.get("target/seed-without-service.json");
        // The inserted observation has a Pulse value but no service; it becomes the newest row,
        // ahead of the ECG reading that row 1 then checks.
        Files.write(seed, new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8)
                .replace("\"observations\": [", "\"observations\": [{\"offset\": -3600, \"values\": {\"Pulse\": 70}},")
                .getBytes(StandardCharsets.UTF_8));
        // The property is set only around the start call and cleared right after, so later servers
        // start without this seed.
        System.setProperty("stub.seed", seed.toString());
        server = StubServer.start(9910);
        System.clearProperty("stub.seed");
        // Reopening fetches the history again from the new server and resets tabs and list.
        openHistory();
        // A reading without a service shows an empty title and placeholder value text.
        assertEquals("", text(row(0), R.id.notification_title_text));
        assertEquals("--  ", text(row(0), R.id.notification_text));
        assertEquals("ECG", text(row(1), R.id.notification_title_text));
    }

    @Test
    public void historyLoadsTheNextPageOnScrolling() {
        // The first request gives ten rows; reaching the last row asks for the next page.
        assertEquals(10, list.getAdapter().getItemCount());
        row(9);
        // The second page brings the count to 20, and the third, a short page of three, to 23; the
        // final check shows no further load followed.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        row(19);
        waitFor(() -> list.getAdapter().getItemCount() == 23);
        // Row 22 is the last and, newest first, the oldest reading: a Blood Pressure of 118 / 78.
        assertEquals("Blood Pressure", text(row(22), R.id.notification_title_text));
        assertEquals("118 / 78 mmHg", text(row(22), R.id.notification_text));
        assertEquals(23, list.getAdapter().getItemCount());
    }

    @Test
    public void bloodPressureGraphHoldsOneLinePerMeasurementOfTheDefaultRange() {
        LineChart chart = chart(bloodPressure());
        // Three lines, each holding the four readings of the default range in the same order.
        assertEquals(3, chart.getData().getDataSetCount());
        assertEquals(Arrays.asList(118f, 126f, 142f, 131f), line(chart, 0));
        assertEquals(Arrays.asList(78f, 82f, 92f, 84f), line(chart, 1));
        assertEquals(Arrays.asList(70f, 74f, 81f, 76f), line(chart, 2));
    }

    @Test
    public void thresholdTogglesAddAndRemoveLimitLinesAndValuesShowsValues() {
        GraphActivity g = bloodPressure();
        LineChart chart = chart(g);
        // Each threshold box toggles only its own four limit lines; Normal alone gives systolic
        // then diastolic, max before min.
        g.findViewById(R.id.Normal).performClick();
        assertEquals(Arrays.asList("Systolic Normal Max 130", "Systolic Normal Min 100",
                "Diastolic Normal Max 85", "Diastolic Normal Min 65"), limitLines(chart));
        g.findViewById(R.id.Warning).performClick();
        g.findViewById(R.id.Critical).performClick();
        // With all three checked there are twelve lines, added in click order Normal, Warning,
        // Critical, so Critical's are the last four.
        assertEquals(12, limitLines(chart).size());
        assertEquals(Arrays.asList("Systolic Critical Max 180", "Systolic Critical Min 80",
                "Diastolic Critical Max 110", "Diastolic Critical Min 50"), limitLines(chart).subList(8, 12));
        // Unchecking Normal and Critical leaves Warning's four lines, showing that a toggle
        // removes only its own level's lines.
        g.findViewById(R.id.Normal).performClick();
        g.findViewById(R.id.Critical).performClick();
        assertEquals(Arrays.asList("Systolic Warning Max 140", "Systolic Warning Min 90",
                "Diastolic Warning Max 90", "Diastolic Warning Min 60"), limitLines(chart));
        g.findViewById(R.id.Warning).performClick();
        assertEquals(0, limitLines(chart).size());

        // Values are hidden by default; graphValues turns them on for all three data sets and off
        // again.
        assertFalse(chart.getData().getDataSetByIndex(0).isDrawValuesEnabled());
        g.findViewById(R.id.graphValues).performClick();
        for (int i = 0; i < 3; i++) {
            assertTrue(chart.getData().getDataSetByIndex(i).isDrawValuesEnabled());
        }
        g.findViewById(R.id.graphValues).performClick();
        assertFalse(chart.getData().getDataSetByIndex(0).isDrawValuesEnabled());

        // A range set again while Normal is checked shows the new range's lines alone, and
        // unchecking removes them all.
        g.findViewById(R.id.Normal).performClick();
        // The current LineData is kept so the wait can tell when the new range has replaced it.
        LineData before = chart.getData();
        pick(g, R.id.fromDate, -2);
        pick(g, R.id.toDate, 0);
        g.findViewById(R.id.btnSet).performClick();
        // A successful load replaces the LineData object, so comparing by reference shows the new
        // range has arrived.
        waitFor(() -> chart.getData() != before);
        // Only the four Normal lines remain, so lines from the earlier range are not kept
        // alongside the new ones.
        assertEquals(4, limitLines(chart).size());
        g.findViewById(R.id.Normal).performClick();
        assertEquals(0, limitLines(chart).size());
    }

    @Test
    public void eachGraphKeepsItsOwnServiceWhileAnotherIsOpen() {
        GraphActivity bp = bloodPressure();
        // Opening a Pulse graph after Blood Pressure must not change which service the first graph
        // loads.
        GraphActivity pulse = tap(1, "Pulse");
        waitFor(() -> chart(pulse).getData() != null);
        LineData before = chart(bp).getData();
        bp.findViewById(R.id.btnSet).performClick();
        waitFor(() -> chart(bp).getData() != before);
        // Three lines again means the reload still asked for Blood Pressure, not Pulse.
        assertEquals(3, chart(bp).getData().getDataSetCount());
    }

    @Test
    public void reversedRangeShowsCorrectDateAndAsksNothing() {
        GraphActivity g = bloodPressure();
        LineData before = chart(g).getData();
        // From today back to two days ago is a reversed range.
        pick(g, R.id.fromDate, 0);
        pick(g, R.id.toDate, -2);
        g.findViewById(R.id.btnSet).performClick();
        // The CorrectDate toast is already there right after the click, with no request made.
        assertEquals(g.getString(R.string.CorrectDate), ShadowToast.getTextOfLatestToast());
        // Half a second of wall time lets any stray load finish; the data must still be the same
        // object afterwards.
        long start = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() - start > 500);
        assertSame(before, chart(g).getData());
        // No error message either, so no load was made and failed.
        assertEquals(View.GONE, g.findViewById(R.id.errorMessage).getVisibility());
    }

    @Test
    public void rangeWithoutReadingsShowsNoDataInPlaceOfTheValuesUntilARangeWithReadings() {
        GraphActivity g = bloodPressure();
        // Twenty to ten days back holds no readings in the seed.
        pick(g, R.id.fromDate, -20);
        pick(g, R.id.toDate, -10);
        g.findViewById(R.id.btnSet).performClick();
        waitFor(() -> g.findViewById(R.id.errorMessage).getVisibility() == View.VISIBLE);
        assertEquals("No data found for Blood Pressure", text(g.getWindow().getDecorView(), R.id.errorMessage));
        // The values layout is hidden while the no-data message shows.
        assertEquals(View.GONE, g.findViewById(R.id.linearLayout).getVisibility());

        LineData before = chart(g).getData();
        pick(g, R.id.fromDate, -2);
        pick(g, R.id.toDate, 0);
        g.findViewById(R.id.btnSet).performClick();
        waitFor(() -> chart(g).getData() != before);
        // The last two days hold only the last two of the four default readings, and the values
        // layout is shown again.
        assertEquals(Arrays.asList(142f, 131f), line(chart(g), 0));
        assertEquals(Arrays.asList(92f, 84f), line(chart(g), 1));
        assertEquals(View.VISIBLE, g.findViewById(R.id.linearLayout).getVisibility());
        assertEquals(View.GONE, g.findViewById(R.id.errorMessage).getVisibility());
    }

    @Test
    public void urineAnalyzerIsNotAvailableAndMedicationHasNoGraph() {
        // Urine Analyzer opens a graph screen that toasts that no graph exists and shows a no-data
        // message.
        GraphActivity ua = tap(8, "Urine Analyzer");
        waitFor(() -> ua.findViewById(R.id.errorMessage).getVisibility() == View.VISIBLE);
        assertEquals("No graph is available for Urine Analyzer", ShadowToast.getTextOfLatestToast());
        assertEquals("No data found for Urine Analyzer", text(ua.getWindow().getDecorView(), R.id.errorMessage));

        // Medication opens the screen but puts no fragment into lofContent.
        GraphActivity medication = tap(5, "Medication");
        assertEquals("No Graph Found", ShadowToast.getTextOfLatestToast());
        assertNull(medication.getSupportFragmentManager().findFragmentById(R.id.lofContent));
    }

    @Test
    public void ecgShowsTheNewestRecordingAndStepsThroughThemByOffset() {
        // Row 0 is the ECG reading; this screen steps through recordings instead of using a date
        // range.
        GraphActivity g = tap(0, "ECG");
        waitGone(g, R.id.progressbar);
        // The newest recording is from yesterday, and Next is hidden because none is newer.
        assertRecording(g, "Tachycardia", -1, 308);
        assertEquals(View.GONE, g.findViewById(R.id.btnNext).getVisibility());
        assertEquals(View.GONE, g.findViewById(R.id.dateRange).getVisibility()); // paged, not by dates

        // Each Previous steps one recording back, to two and then three days ago.
        g.findViewById(R.id.btnPrevious).performClick();
        waitGone(g, R.id.progressbar);
        assertRecording(g, "No abnormality found", -2, 49);
        g.findViewById(R.id.btnPrevious).performClick();
        waitGone(g, R.id.progressbar);
        assertRecording(g, "No abnormality found", -3, 750);

        // A fourth step finds nothing, shows the message and hides Previous.
        g.findViewById(R.id.btnPrevious).performClick();
        waitGone(g, R.id.progressbar);
        assertEquals("No more ECG graph", text(g.getWindow().getDecorView(), R.id.errorMessage));
        assertEquals(View.GONE, g.findViewById(R.id.btnPrevious).getVisibility());

        // Next from that end goes back to the oldest recording, and Current to the newest.
        g.findViewById(R.id.btnNext).performClick();
        waitGone(g, R.id.progressbar);
        assertRecording(g, "No abnormality found", -3, 750);
        g.findViewById(R.id.btnCurrent).performClick();
        waitGone(g, R.id.progressbar);
        assertRecording(g, "Tachycardia", -1, 308);

        // A refused load at the newest recording shows the server's message and offers no Next.
        ApiClient.setAuthToken("ended");
        // With the token replaced, this load is refused and the screen shows the server's message.
        g.findViewById(R.id.btnCurrent).performClick();
        waitGone(g, R.id.progressbar);
        assertEquals("Not signed in: the token is unknown or ended", text(g.getWindow().getDecorView(), R.id.errorMessage));
        // Next stays hidden at the newest position even after the failure.
        assertEquals(View.GONE, g.findViewById(R.id.btnNext).getVisibility());
    }

    /** The recording shown: its result, its day and the sample index of its (first) highest peak. */
    private static void assertRecording(GraphActivity g, String result, int day, int peak) {
        View v = g.getWindow().getDecorView();
        assertEquals(View.VISIBLE, g.findViewById(R.id.graph).getVisibility());
        assertEquals(result, text(v, R.id.lblDisease));
        // The expected date is noon of that day in dd MMM yyyy, the same calendar day the label
        // shows.
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(day(day).getTime()), text(v, R.id.lblTime));
        GraphView graph = g.findViewById(R.id.graph);
        assertEquals(1, graph.getSeries().size());
        // Points with x from 0 to 1000 are read; the count check below expects 800 of them.
        Iterator<DataPoint> points = ((LineGraphSeries<DataPoint>) graph.getSeries().get(0)).getValues(0, 1000);
        int count = 0;
        DataPoint top = null;
        while (points.hasNext()) {
            DataPoint p = points.next();
            count++;
            // Strict greater-than keeps the first of equal highest points, so the peak is its
            // first occurrence.
            top = top == null || p.getY() > top.getY() ? p : top;
        }
        assertEquals(800, count);
        // The peak's x value is compared as an int with the expected sample index.
        assertEquals(peak, (int) top.getX());
    }
}
