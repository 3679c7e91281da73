/*
 * Exercises messaging under Robolectric against the stub server: the subject list in the main
 * screen's third section, a subject's thread in MessageActivity, and composing in
 * MessageCreateActivity. Static helpers wait for tables to fill, scroll rows into view and move
 * the main looper's clock, which audio playback and image loading wait on. Flows begin with
 * subjects, which signs in, opens TabActivity and waits for two subject rows; bloodPressureSubject
 * then opens the second row's intent and keeps its controller in subject so tests can pause, stop,
 * restart or destroy the thread. send types and sends a message and hands a finished compose
 * screen's OK result back to the opener by hand.
 */
package com.quarivio.patientapp.Screens;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quarivio.patientapp.AppTest;
import com.quarivio.patientapp.Controls.DataTable.TableFragment;
import com.quarivio.patientapp.Network.Models;
import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Screens.messages.MessageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessagesTest extends AppTest {

    /** The time the cells show for a seed offset (seconds from the start of today). */
    static String at(long offset) {
        // Seconds from local midnight are added to today's start, e.g. -18000 is five hours
        // earlier, 07:00 PM the day before, printed with 12-hour time and an AM/PM marker.
        long day = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        return new SimpleDateFormat("dd MMM yyyy hh:mm aaa").format(new Date((day + offset) * 1000));
    }

    /** The table in the view once it holds n rows. */
    static RecyclerView table(View root, int n) {
        RecyclerView list = root.findViewById(R.id.recycler_view);
        // Waiting for both the count and a laid-out child means rows can be scrolled to and read,
        // not only counted.
        waitFor(() -> list.getAdapter().getItemCount() == n && list.getChildCount() > 0);
        return list;
    }

    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static boolean shown(View view, int id) {
        return view.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Runs the main looper with the clock moved on (the media player and Picasso go by it). */
    static void idle(long millis) {
        // idleFor moves the looper's clock on and runs what comes due, so idling 20000 ms plays 20
        // seconds of audio.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The view of the given section of the main screen, once shown. */
    static View section(TabActivity tabs, int position) {
        ((ViewPager) tabs.findViewById(R.id.container)).setCurrentItem(position);
        // The pager adapter's tag for the fragment at this position.
        String tag = "android:switcher:" + R.id.container + ":" + position;
        // The pager creates the fragment after the page change, so it is awaited.
        waitFor(() -> tabs.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return tabs.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private TabActivity tabs;
    private View messagesSection;
    /**
     * Controller of the open MessageActivity, kept so tests can drive its lifecycle.
     */
    private ActivityController<MessageActivity> subject;

    private RecyclerView subjects() throws Exception {
        signIn();
        tabs = open(TabActivity.class, null).get();
        messagesSection = section(tabs, 2);
        // The seed holds two subjects.
        return table(messagesSection, 2);
    }

    /** Opens the subject "Blood pressure readings" (the second row) from the Messages section. */
    private MessageActivity bloodPressureSubject() throws Exception {
        // Row 1 is the second subject.
        row(subjects(), 1).performClick();
        Intent intent = nextStarted(tabs);
        assertEquals(MessageActivity.class.getName(), intent.getComponent().getClassName());
        subject = open(MessageActivity.class, intent);
        return subject.get();
    }

    /** Types into the compose screen of the intent, sends, and hands its result to the opener. */
    private MessageCreateActivity send(Activity opener, Intent intent, String title, String message) {
        MessageCreateActivity create = open(MessageCreateActivity.class, intent).get();
        ((EditText) create.findViewById(R.id.txtTitle)).setText(title);
        ((EditText) create.findViewById(R.id.txtMessage)).setText(message);
        // The dialog shown before sending lets the wait tell a new refusal from an older dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        create.findViewById(R.id.btnSend).performClick();
        // Ends when the screen finishes, or when a dialog other than the earlier one and not a
        // progress dialog appears, which means the send was refused.
        waitFor(() -> create.isFinishing() || ShadowDialog.getLatestDialog() != before
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        // Robolectric does not pass results between activities, so a finished screen's OK is
        // delivered to the opener by hand with the same intent.
        if (create.isFinishing()) {
            assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
            shadowOf(opener).receiveResult(intent, Activity.RESULT_OK, null);
        }
        return create;
    }

    @Test
    public void subjectsShowTheirLastMessageAndTime() throws Exception {
        RecyclerView list = subjects();
        View first = row(list, 0);
        assertEquals("Medication question", text(first, R.id.msg_from));
        assertEquals("Take it with breakfast to avoid an upset stomach.", text(first, R.id.msg_message));
        // The first subject's last message was five hours before today began.
        assertEquals(at(-18000), text(first, R.id.msg_date));
        View second = row(list, 1);
        assertEquals("Blood pressure readings", text(second, R.id.msg_from));
        assertEquals("Audio", text(second, R.id.msg_message));
        assertEquals(at(-50400), text(second, R.id.msg_date));
    }

    @Test
    public void subjectShowsSentAndReceivedBubbles() throws Exception {
        // The thread holds three messages.
        RecyclerView list = table(bloodPressureSubject().findViewById(R.id.lofContent), 3);

        View received = row(list, 0);
        assertTrue(shown(received, R.id.received_layout));
        assertFalse(shown(received, R.id.sent_layout));
        assertEquals("Your reading this morning was above the limit. Please measure twice a day this week.",
                text(received, R.id.received_message_text));
        assertEquals(at(-140400), text(received, R.id.received_message_time));
        assertFalse(shown(received, R.id.received_audio_layout));
        ImageView picture = received.findViewById(R.id.received_user_image);
        // Picasso's own drawable: the sender's picture came from its URL (a failed load shows no_image).
        waitFor(() -> {
            // Each poll moves the clock on so the image load can finish.
            idle(100);
            return picture.getDrawable() != null;
        });
        assertEquals("PicassoDrawable", picture.getDrawable().getClass().getSimpleName());

        View sent = row(list, 1);
        assertTrue(shown(sent, R.id.sent_layout));
        assertFalse(shown(sent, R.id.received_layout));
        assertEquals("Okay, I will measure morning and evening.", text(sent, R.id.sent_message_text));
        assertEquals(at(-139500), text(sent, R.id.sent_message_time));

        View audio = row(list, 2);
        assertTrue(shown(audio, R.id.received_audio_layout));
        assertFalse(shown(audio, R.id.received_message_text));
    }

    @Test
    public void audioMessagePlaysPausesResumesAndSeeks() throws Exception {
        View audio = row(table(bloodPressureSubject().findViewById(R.id.lofContent), 3), 2);
        // The cell's tag holds its message; its audio URL is registered as 125000 ms long so
        // playback can run on the shadow player.
        String url = ((Models.Message) audio.getTag()).message_audio;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(125000, 0));
        View play = audio.findViewById(R.id.button_received_play);
        View pause = audio.findViewById(R.id.button_received_pause);

        play.performClick();
        // The label counts down the time left: 125 s shows as 02:05, and 20 s later as 01:45.
        assertEquals("02:05", text(audio, R.id.lblReveivedDuration));
        assertFalse(shown(audio, R.id.button_received_play));
        idle(20000);
        assertEquals("01:45", text(audio, R.id.lblReveivedDuration));

        pause.performClick();
        assertTrue(shown(audio, R.id.button_received_play));
        // While paused, 10 more seconds pass without the label moving.
        idle(10000);
        assertEquals("01:45", text(audio, R.id.lblReveivedDuration));
        play.performClick();
        idle(5000);
        // Five seconds after resuming, 105 - 5 = 100 s remain, shown as 01:40.
        assertEquals("01:40", text(audio, R.id.lblReveivedDuration));

        SeekBar bar = audio.findViewById(R.id.seekbar_received_audio);
        assertEquals(125000, bar.getMax());
        SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(bar);
        // Seeking to 100000 of 125000 ms leaves 25 s; a second later the label reads 00:24.
        seek.onProgressChanged(bar, 100000, true);
        seek.onStopTrackingTouch(bar);
        idle(1000);
        assertEquals("00:24", text(audio, R.id.lblReveivedDuration));

        // Thirty more seconds runs past the end, which shows play again and hides pause.
        idle(30000);
        assertTrue(shown(audio, R.id.button_received_play));
        assertFalse(shown(audio, R.id.button_received_pause));
    }

    @Test
    public void audioStopsWhenItsCellIsBoundAgainOrTheScreenIsClosed() throws Exception {
        RecyclerView list = table(bloodPressureSubject().findViewById(R.id.lofContent), 3);
        // The audio cell's URL is registered with the same 125000 ms length as above.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(((Models.Message) row(list, 2).getTag()).message_audio),
                new ShadowMediaPlayer.MediaInfo(125000, 0));
        // The first pass binds the cell again by refreshing the table, the second closes the
        // screen; either way the remaining time must stop changing.
        for (int i = 0; i < 2; i++) {
            View audio = row(list, 2);
            audio.findViewById(R.id.button_received_play).performClick();
            idle(20000);
            assertEquals("01:45", text(audio, R.id.lblReveivedDuration));
            if (i == 0) {
                ((TableFragment<?>) subject.get().getSupportFragmentManager().findFragmentById(R.id.lofContent)).onRefresh();
                row(table(list.getRootView(), 3), 2);
            } else {
                subject.pause().stop().destroy();
            }
            // The label read after stopping must be unchanged after 20 more seconds.
            String left = text(audio, R.id.lblReveivedDuration);
            idle(20000);
            assertEquals(left, text(audio, R.id.lblReveivedDuration));
        }
    }

    @Test
    public void replyAndAddOpenComposeAndTheListShowsTheSentMessage() throws Exception {
        MessageActivity messages = bloodPressureSubject();
        View content = messages.findViewById(R.id.lofContent);
        RecyclerView list = table(content, 3);

        // Clicking a received message opens a reply for that subject and sender.
        row(list, 0).performClick();
        Intent reply = nextStarted(messages);
        assertEquals(MessageCreateActivity.class.getName(), reply.getComponent().getClassName());
        // 301 and 201 are the subject and recipient ids this seed gives the thread.
        assertEquals(301, (int) ((Models.Subject) reply.getSerializableExtra("subject")).subject_id);
        assertEquals(201, reply.getIntExtra("to", 0));

        content.findViewById(R.id.add_button).performClick();
        Intent add = nextStarted(messages);
        // The thread is paused and stopped as it would be under the compose screen.
        subject.pause().stop();
        MessageCreateActivity create = send(messages, add, "", "I will send tonight's reading.");
        subject.restart().resume(); // the result handler has reloaded the list: resuming does not again
        // Opened with a subject, the compose screen shows its title as a label.
        assertEquals("Blood pressure readings", text(create.getWindow().getDecorView(), R.id.lblSubject));
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // Half a second of wall time shows no second reload adds another row.
        long start = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() - start > 500);
        assertEquals(4, list.getAdapter().getItemCount());
        View sent = row(list, 3);
        assertTrue(shown(sent, R.id.sent_layout));
        assertEquals("I will send tonight's reading.", text(sent, R.id.sent_message_text));
    }

    @Test
    public void addButtonStartsANewSubjectWithATitle() throws Exception {
        RecyclerView list = subjects();
        messagesSection.findViewById(R.id.add_button).performClick();
        Intent intent = nextStarted(tabs);
        assertNotNull(intent);
        // No subject extra, so the compose screen asks for a new title.
        assertFalse(intent.hasExtra("subject"));

        // Without a title the server refuses, and the screen stays with the refusal shown.
        MessageCreateActivity refused = send(tabs, intent, "", "My knee hurts after walking.");
        // The refusal keeps the screen open with the title field still editable.
        assertFalse(refused.isFinishing());
        assertTrue(shown(refused.getWindow().getDecorView(), R.id.txtTitle));
        assertFalse(shown(refused.getWindow().getDecorView(), R.id.lblSubject));
        assertEquals("A new subject needs a title", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());

        // Sending again with a title succeeds, and the new subject appears first in the list.
        send(tabs, intent, "Knee pain", "My knee hurts after walking.");
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        View first = row(list, 0);
        assertEquals("Knee pain", text(first, R.id.msg_from));
        assertEquals("My knee hurts after walking.", text(first, R.id.msg_message));
    }

    @Test
    public void recordedVoiceNoteIsUploadedAndSentAsAudio() throws Exception {
        MessageActivity messages = bloodPressureSubject();
        View content = messages.findViewById(R.id.lofContent);
        RecyclerView list = table(content, 3);
        content.findViewById(R.id.add_button).performClick();
        Intent intent = nextStarted(messages);
        // Recording needs RECORD_AUDIO granted on the application's shadow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        MessageCreateActivity create = open(MessageCreateActivity.class, intent).get();
        create.findViewById(R.id.btnRecord).performClick();
        assertEquals("Recording…", text(create.getWindow().getDecorView(), R.id.lblAudio));
        create.findViewById(R.id.btnStop).performClick();
        assertEquals("Voice note recorded", text(create.getWindow().getDecorView(), R.id.lblAudio));
        byte[] voice = {'R', 'I', 'F', 'F', 1, 2, 3, 4};
        // Known bytes are written into the file the screen uploads, so the upload can be compared
        // byte for byte.
        Files.write(create.audioFile.toPath(), voice);

        create.findViewById(R.id.btnSend).performClick();
        waitFor(create::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // The result is delivered by hand, as in send.
        shadowOf(messages).receiveResult(intent, Activity.RESULT_OK, null);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        View sent = row(list, 3);
        assertTrue(shown(sent, R.id.sent_audio_layout));
        assertFalse(shown(sent, R.id.sent_message_text));
        // Fetching the sent cell's audio URL must return exactly the bytes written above.
        try (InputStream in = new URL(((Models.Message) sent.getTag()).message_audio).openStream()) {
            assertArrayEquals(voice, in.readAllBytes());
        }
    }
}
