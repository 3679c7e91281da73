/*
 * Robolectric tests that drive the home screen inside TabActivity and check what a patient sees
 * and can do with today's schedule. home() signs in, opens TabActivity once per test, selects a
 * home sub-tab and waits for its list to load. rows() then flattens each row's visible texts into
 * a " | " string that the assertions compare. Row clicks lead to a dialog, a popup or a started
 * activity. The tests answer these through Robolectric shadows, then reload the list to see
 * whether the task has left it. The tab field is shared between helper calls within one test, and
 * status() recomputes from the clock which label each seed entry should show.
 */
package com.quarivio.patientapp.Screens.home;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quarivio.patientapp.AppTest;
import com.quarivio.patientapp.Network.ApiClient;
import com.quarivio.patientapp.Network.Models;
import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Screens.LabTests.AddLabTestImageActivity;
import com.quarivio.patientapp.Screens.TabActivity;
import com.quarivio.patientapp.Screens.VitalReadingActivity;
import com.quarivio.patientapp.Screens.imagepicker.ImagePickerControl;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home inside TabActivity against the stand-in server: the schedule tabs, the medicine and
 * external-test dialogs, the lab-test pictures, and TableFragment's pull-to-refresh. The seed's schedule
 * is set from the start of today, so the statuses follow the clock: the first entry (00:01) is
 * overdue and the last (23:59) upcoming, except in the day's first and last minute.
 */
public class HomeTest extends AppTest {

    /** The seed's open entries of today in due order: service name, minutes after midnight. */
    private static final String[] NAMES = {"Ear Thermometer", "Blood Pressure", "Metformin 500 mg",
            "Blood Glucose", "Weight", "Oxygen Saturation", "Pulse", "ECG", "Complete Blood Count",
            "Pulmonary Function", "Height", "Urine Analyzer", "Lisinopril 10 mg", "Blood Pressure"};
    /**
     * Index-aligned with NAMES: DUE[2] = 450 minutes is 07:30 AM for Metformin, DUE[0] = 1 is
     * 12:01 AM, and DUE[13] = 1439 is 11:59 PM.
     */
    private static final int[] DUE = {1, 420, 450, 480, 540, 600, 660, 720, 780, 840, 900, 960, 1200, 1439};

    /**
     * Local midnight in epoch seconds, computed once when the class loads, so every status() call
     * in the run measures from the same day.
     */
    private static final long DAY_START = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    /**
     * Formatted with the default locale in the same pattern the rows display, so it can be
     * appended verbatim to expected row strings.
     */
    private static final String TODAY = new SimpleDateFormat("dd MMM yyyy").format(new Date());

    /**
     * Created lazily by home(), so later home(n) calls in the same test switch tabs in one
     * activity; JUnit builds a new instance per test, so each test starts with none.
     */
    private TabActivity tab;

    @Test
    public void viewAllShowsTodaysSchedule() throws Exception {
        RecyclerView list = home(0);
        List<String> rows = rows(list);
        // The 14 rows match NAMES one to one; Lipid Panel is yesterday's task and only shows on
        // the pending page.
        assertEquals(14, rows.size());
        assertEquals("Vital | " + status(0) + " | Ear Thermometer | Measure before getting up | 12:01 AM | " + TODAY, rows.get(0));
        assertEquals("Medication | " + status(2) + " | Metformin 500 mg | One tablet with breakfast | 07:30 AM | " + TODAY, rows.get(2));
        assertEquals("Lab Test | " + status(8) + " | Complete Blood Count | Photograph the lab report | 01:00 PM | " + TODAY, rows.get(8));
        assertFalse(rows.toString().contains("Lipid Panel"));

        // Position 0 is due at 00:01, so outside the day's first minute its status label must be
        // red.
        View overdue = row(list, 0);
        assertEquals(color(R.color.red), label(overdue, "Overdue").getCurrentTextColor());
        assertEquals(color(R.color.primary), label(overdue, "Vital").getCurrentTextColor());
        assertEquals(R.drawable.temperature_icon, icon(overdue));
        View upcoming = row(list, 13);
        assertEquals(color(R.color.accent), label(upcoming, "Upcoming").getCurrentTextColor());
        assertEquals(R.drawable.blood_pressure_icon, icon(upcoming));
        View medicine = row(list, 2);
        assertEquals(color(R.color.colorBlue), label(medicine, "Medication").getCurrentTextColor());
        assertEquals(R.drawable.medication_icon, icon(medicine));
        assertEquals(R.drawable.ic_lab_test, icon(row(list, 8)));
    }

    @Test
    public void upcomingAndOverdueTabsAndTheVitalPopup() throws Exception {
        List<String> upcoming = new ArrayList<>();
        List<String> overdue = new ArrayList<>();
        // Splits NAMES by the clock into the expected contents of the two tabs, keeping due order.
        for (int i = 0; i < NAMES.length; i++) {
            (status(i).equals("Overdue") ? overdue : upcoming).add(NAMES[i]);
        }
        // Rows on these tabs start with the service name, so names() reads field 0.
        assertEquals(upcoming, names(rows(home(1))));
        RecyclerView list = home(2);
        List<String> rows = rows(list);
        assertEquals(overdue, names(rows));
        assertEquals("Ear Thermometer | Measure before getting up | 12:01 AM | " + TODAY, rows.get(0));
        assertEquals(R.drawable.temperature_icon, icon(row(list, 0)));

        // An overdue vital opens a PopupWindow rather than a dialog; closing it must hide it and
        // leave the overdue list unchanged.
        row(list, 0).performClick();
        PopupWindow popup = shadowOf(getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("Vital", ((TextView) popup.getContentView().findViewById(R.id.textViewHeaderTitle)).getText().toString());
        assertEquals("Take Reading", ((TextView) popup.getContentView().findViewById(R.id.taken_button)).getText().toString());
        popup.getContentView().findViewById(R.id.close_button).performClick();
        assertFalse(popup.isShowing());
        assertEquals(overdue, names(rows(loaded(list))));
    }

    @Test
    public void pendingShowsTasksWaitingForTheirPicture() throws Exception {
        // 54000 seconds is 15 hours, so this is 09:00 AM yesterday, the time the pending Lipid
        // Panel row shows.
        String yesterday = new SimpleDateFormat("dd MMM yyyy").format(new Date((DAY_START - 54000) * 1000));
        assertEquals(Arrays.asList("Lab Test | Performed | Lipid Panel | 09:00 AM | " + yesterday), rows(home(3)));
    }

    @Test
    public void medicineTakenLeavesTheList() throws Exception {
        RecyclerView list = home(0);
        row(list, "Metformin 500 mg").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // text() prefixes every visible TextView with " | ", so this unstripped dialog text begins
        // with the separator.
        assertEquals(" | Please take Metformin 500 mg | One tablet with breakfast | Cancel | Taken",
                text(dialog.findViewById(R.id.title).getRootView()));
        // Submitting dismisses the dialog and posts a "Taken" toast; after the reload, 14 rows
        // become 13.
        dialog.findViewById(R.id.bt_submit).performClick();
        assertFalse(dialog.isShowing());
        waitFor(() -> "Taken".equals(ShadowToast.getTextOfLatestToast()));
        List<String> rows = rows(loaded(list));
        assertEquals(13, rows.size());
        assertFalse(rows.toString().contains("Metformin"));
    }

    @Test
    public void vitalWithoutDeviceIsConfirmedInADialog() throws Exception {
        RecyclerView list = home(0);
        row(list, "Height").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Please perform Height", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("From the nurse station on your floor", ((TextView) dialog.findViewById(R.id.instruction)).getText().toString());
        // Cancel must leave the task open, which the refresh confirms.
        dialog.findViewById(R.id.bt_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(rows(refresh(list)).toString().contains("Height"));

        row(list, "Height").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_submit).performClick();
        waitFor(() -> "Performed".equals(ShadowToast.getTextOfLatestToast()));
        List<String> rows = rows(loaded(list));
        assertEquals(13, rows.size());
        assertFalse(rows.toString().contains("Height"));
        // Pending rows read "Lab Test | Performed | name | ...", so field 2 gives the names of the
        // first two rows, with the newly performed Height ahead of Lipid Panel.
        assertEquals(Arrays.asList("Height", "Lipid Panel"), names(rows(home(3)), 2));

        // A vital with a device opens the reading screen instead.
        row(home(0), "Blood Glucose").performClick();
        // A vital with a device starts VitalReadingActivity and passes the schedule entry as a
        // serializable extra; only its id is checked.
        Intent reading = nextStarted(tab);
        assertEquals(VitalReadingActivity.class.getName(), reading.getComponent().getClassName());
        assertEquals(9004, (int) ((Models.ScheduleEntry) reading.getSerializableExtra("entry")).entry_id);
    }

    @Test
    public void labTestPicturesAreSentAndTheTaskLeavesTheList() throws Exception {
        RecyclerView list = home(0);
        row(list, "Complete Blood Count").performClick();
        Intent intent = nextStarted(tab);
        AddLabTestImageActivity lab = open(AddLabTestImageActivity.class, intent).get();
        assertEquals("Complete Blood Count", ((TextView) lab.findViewById(R.id.lblTestName)).getText().toString());
        LinearLayout pictures = lab.findViewById(R.id.lolImages);

        // The camera cancelled: nothing is added.
        shadowOf(getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A cancelled camera result adds no picture, and Send stays disabled while the list is
        // empty.
        pick(lab, R.id.cameraTextView, Activity.RESULT_CANCELED, null);
        assertEquals(0, pictures.getChildCount());
        assertFalse(lab.findViewById(R.id.btnSend).isEnabled());
        // The camera answer carries its bitmap under the "data" extra; one picture row is added.
        pick(lab, R.id.cameraTextView, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        assertEquals(1, pictures.getChildCount());

        // The gallery asks for its permission first, then opens.
        Uri photo = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Registers real PNG bytes under the content URI so the activity can open and decode the
        // gallery pick.
        shadowOf(lab.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        // The gallery source first requests storage permission; this answer carries the granted
        // result in the permission request extras.
        pick(lab, R.id.galleryTextView, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED}));
        // Only after the grant does the picker start ACTION_PICK; answering it with the URI adds
        // the second picture.
        assertEquals(Intent.ACTION_PICK, answer(lab, Activity.RESULT_OK, new Intent().setData(photo)).getAction());
        assertEquals(2, pictures.getChildCount());

        lab.findViewById(R.id.btnSend).performClick();
        // Sending finishes the lab screen with RESULT_OK and a confirming toast.
        waitFor(lab::isFinishing);
        assertEquals("Pictures are sent", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(lab).getResultCode());
        // The lab result is handed to TabActivity directly so the home list reacts to it; the sent
        // task then leaves the list.
        shadowOf(tab).receiveResult(intent, Activity.RESULT_OK, null);
        List<String> rows = rows(loaded(list));
        assertEquals(13, rows.size());
        assertFalse(rows.toString().contains("Complete Blood Count"));
    }

    @Test
    public void pendingRowTakesItsPicture() throws Exception {
        // The pending page holds only Lipid Panel, and after its picture is sent, the reloaded
        // page is empty.
        RecyclerView list = home(3);
        row(list, 0).performClick();
        AddLabTestImageActivity lab = open(AddLabTestImageActivity.class, nextStarted(tab)).get();
        assertEquals("Lipid Panel", ((TextView) lab.findViewById(R.id.lblTestName)).getText().toString());
        shadowOf(getApplication()).grantPermissions(Manifest.permission.CAMERA);
        pick(lab, R.id.cameraTextView, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        lab.findViewById(R.id.btnSend).performClick();
        waitFor(lab::isFinishing);
        assertEquals(0, refresh(list).getAdapter().getItemCount());
    }

    @Test
    public void pickerBackedOutOfAfterTheScreenIsRecreatedAddsNothing() throws Exception {
        RecyclerView list = home(0);
        row(list, "Complete Blood Count").performClick();
        ActivityController<AddLabTestImageActivity> lab = open(AddLabTestImageActivity.class, nextStarted(tab));
        // Opening the picker attaches an ImagePickerControl fragment, found below by its
        // class-name tag.
        lab.get().findViewById(R.id.btnAddImage).performClick();
        waitFor(() -> true);
        // After recreation the fragment is looked up in the new activity's framework
        // FragmentManager; a cancelled result delivered to it must add no picture.
        lab.recreate();
        ImagePickerControl picker = (ImagePickerControl) lab.get().getFragmentManager()
                .findFragmentByTag(ImagePickerControl.class.getSimpleName());
        picker.onActivityResult(0, Activity.RESULT_CANCELED, null);
        assertEquals(0, ((LinearLayout) lab.get().findViewById(R.id.lolImages)).getChildCount());
    }

    @Test
    public void pullToRefreshReloadsTheTableFromTheFirstPage() throws Exception {
        signIn();
        tab = open(TabActivity.class, null).get();
        // FragmentPagerAdapter tags its pages "android:switcher:<container id>:<position>"; this
        // is TabActivity's second page.
        Fragment history = tab.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":1");
        RecyclerView list = loaded(history.getView().findViewById(R.id.recycler_view));
        String newest = text(row(list, 0));
        // Scrolling to row 9 reaches the end of the first page of 10 and loads the next, giving 20
        // rows.
        row(list, 9);
        waitFor(() -> list.getAdapter().getItemCount() == 20);

        refresh(list);
        // A refresh drops the later page and reloads only the first 10, with the same newest row
        // on top.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(newest, text(row(list, 0)));
    }

    @Test
    public void upcomingKeepsOneScrollListenerAndAFailedReloadStopsTheSpinner() throws Exception {
        RecyclerView list = refresh(home(1));
        rows(list);
        // After a refresh and a full scroll, the list must still hold exactly one scroll listener,
        // so reloads do not stack listeners.
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(list, "mScrollListeners")).size());

        // Logging out through the API service directly makes the next reload fail; loaded()
        // returning shows the spinner stopped, and a "Failure" toast is shown.
        ApiClient.sharedClient(getApplication()).apiService.Logout().execute();
        refresh(list);
        assertEquals("Failure", ShadowToast.getTextOfLatestToast());
    }

    /** Adds a picture: opens the picker, chooses the source and hands back what it answered. */
    private static void pick(Activity lab, int source, int resultCode, Intent data) {
        lab.findViewById(R.id.btnAddImage).performClick();
        waitFor(() -> true);
        ShadowDialog.getLatestDialog().findViewById(source).performClick();
        answer(lab, resultCode, data);
    }

    /** Answers the last screen the activity started for a result, as the system does. */
    private static Intent answer(Activity activity, int resultCode, Intent data) {
        // Each call consumes the next recorded start-for-result, so consecutive answers reach
        // successive requests.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(started, resultCode, data);
        waitFor(() -> true);
        return started;
    }

    /** Pulls the list down to refresh it and waits for the reload. */
    private static RecyclerView refresh(RecyclerView list) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(list.getParent(), "mListener")).onRefresh();
        return loaded(list);
    }

    /** The status the server gives the i-th seed entry now. */
    private static String status(int i) {
        // Strictly after the due second counts as overdue. At 07:31 AM, DAY_START + 450 * 60 is
        // already past, so Metformin reads "Overdue".
        return System.currentTimeMillis() / 1000 > DAY_START + DUE[i] * 60 ? "Overdue" : "Upcoming";
    }

    private static List<String> names(List<String> rows) {
        return names(rows, 0);
    }

    /** The given field of each row. */
    private static List<String> names(List<String> rows, int field) {
        List<String> names = new ArrayList<>();
        for (String row : rows) {
            // The separator is escaped because "|" is a regex metacharacter in split.
            names.add(row.split(" \\| ")[field]);
        }
        return names;
    }

    private RecyclerView home(int page) throws Exception {
        if (tab == null) {
            signIn();
            tab = open(TabActivity.class, null).get();
        }
        // Expects the home fragment to be the first in TabActivity's fragment manager.
        Fragment home = tab.getSupportFragmentManager().getFragments().get(0);
        ((TabLayout) home.getView().findViewById(R.id.home_tabs)).getTabAt(page).select();
        waitFor(() -> true);
        // Pages inside home use the same pager tag format, built with the home container's id.
        Fragment f = home.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.home_container + ":" + page);
        return loaded(f.getView().findViewById(R.id.recycler_view));
    }

    /** The list once its swipe container stops refreshing. */
    private static RecyclerView loaded(RecyclerView list) {
        waitFor(() -> !((SwipeRefreshLayout) list.getParent()).isRefreshing());
        return list;
    }

    /** Each row's texts, joined by " | ". */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // substring(3) drops the " | " that text() puts before the first visible TextView.
            rows.add(text(row(list, i)).substring(3));
        }
        return rows;
    }

    private static View row(RecyclerView list, int position) {
        // Scrolls first so the holder for this position is laid out; otherwise
        // findViewHolderForAdapterPosition can return null.
        list.scrollToPosition(position);
        waitFor(() -> true);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View row(RecyclerView list, String text) {
        int i = 0;
        // Walks rows from the top and returns the first whose text contains the given string.
        while (!text(row(list, i)).contains(text)) {
            i++;
        }
        return row(list, i);
    }

    private static String text(View v) {
        // Only visible TextViews contribute, visited depth-first in child order, so the joined
        // order follows the layout.
        String s = v instanceof TextView && v.getVisibility() == View.VISIBLE ? " | " + ((TextView) v).getText() : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s += text(((ViewGroup) v).getChildAt(i));
        }
        return s;
    }

    private static TextView label(View row, String text) {
        ArrayList<View> found = new ArrayList<>();
        row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return (TextView) found.get(0);
    }

    private static int icon(View row) {
        // Robolectric's drawable shadow reports the resource id the icon was inflated from.
        return shadowOf(((ImageView) row.findViewById(R.id.notif_icon)).getDrawable()).getCreatedFromResId();
    }

    private static int color(int id) {
        // Resolves a color resource to the ARGB int that getCurrentTextColor returns.
        return ContextCompat.getColor(getApplication(), id);
    }
}
