/*
 * Signs in, opens the notification list on the tab screen, scrolls to load a second page, and then
 * checks all twelve titles in order, plus the body and time of two rows. Finding the section, the
 * list, a row and a row's text is done by static helpers borrowed from MessagesTest, so this test
 * depends on how they locate views.
 */
package com.quarivio.patientapp.Screens;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quarivio.patientapp.AppTest;
import com.quarivio.patientapp.R;

import org.junit.Test;

import static com.quarivio.patientapp.Screens.MessagesTest.at;
import static com.quarivio.patientapp.Screens.MessagesTest.row;
import static com.quarivio.patientapp.Screens.MessagesTest.section;
import static com.quarivio.patientapp.Screens.MessagesTest.table;
import static com.quarivio.patientapp.Screens.MessagesTest.text;
import static org.junit.Assert.assertEquals;

public class NotificationsTest extends AppTest {

    @Test
    public void notificationsShowRewrittenTitlesNewestFirstInPages() throws Exception {
        signIn();
        RecyclerView list = table(section(open(TabActivity.class, null).get(), 3), 10);
        // Scrolling to the end of the first page of ten asks for the rest.
        list.scrollBy(0, 10000);
        // The adapter only reaches 12 after the second request adds two rows to the first page of
        // ten. Polling the count is what proves the scroll triggered paging rather than just
        // moving the list.
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // Index i of this array must match row i. The order is the newest-first order the test
        // name asserts, so any change to the server's data or to the sort shows up here as a title
        // mismatch at a specific index.
        String[] titles = {"Video consultation", "Warning! Pulse Due", "Blood Glucose Due",
                "Warning! Blood Pressure Due", "Blood Pressure Due", "Weight Due",
                "Warning! Oxygen Saturation Due", "Ear Thermometer Due", "Pulmonary Function Due",
                "ECG Due", "Urine Analyzer Due", "Warning! Blood Glucose Due"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], text(row(list, i), R.id.notification_title_text));
        }
        View pulse = row(list, 1);
        assertEquals("Your pulse of 104 bpm is above the warning limit.", text(pulse, R.id.notification_text));
        // The expected time string is built by the same at helper with an offset, rather than
        // written out, so the assertion follows that helper's formatting.
        assertEquals(at(-46500), text(pulse, R.id.notification_date_and_time_text));
        // Row 11 is the last row and came from the second page, so its body proves that page was
        // bound fully and not just counted.
        View last = row(list, 11);
        assertEquals("Your blood glucose of 182 mg/dL is above the warning limit.", text(last, R.id.notification_text));
    }
}
