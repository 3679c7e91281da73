/*
 * Drives the push-message service with hand-built RECEIVE intents and checks the resulting
 * notification, the incoming-call screen and its ringtone, the call screen's permission flow, and
 * push-token registration. ring() is the shared setup for the call tests. It saves credentials,
 * gives the default ringtone a media duration, records every MediaPlayer created, wraps the shared
 * ApiService in a logging proxy, delivers an incoming-call push and opens the activity that push
 * starts. Assertions on sent and players therefore only hold after ring() has run in the same
 * test, and they rely on the order in which calls and players occur.
 */
package com.quarivio.patientapp.Screens;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quarivio.patientapp.AppTest;
import com.quarivio.patientapp.Network.ApiClient;
import com.quarivio.patientapp.Network.ApiService;
import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Services.CgFirebaseInstanceIdService;
import com.quarivio.patientapp.Services.CgFirebaseMessagingService;
import com.quarivio.patientapp.Utilities.Preferences;
import com.quarivio.patientapp.Utilities.RunTimeConfig;
import com.quarivio.patientapp.Webrtc.WebRTCMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages, the incoming-call screen and the call screen, against both stand-ins. */
public class PushAndCallTest extends AppTest {

    /**
     * The order matters: assertArrayEquals compares the requested permissions position by
     * position, and the same array is used to grant, deny and report results.
     */
    private static final String[] CALL_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the create listener that ring() installs, in creation order. So get(0) is the
     * first ring's player and get(1) is the second ring's player in
     * callEndedMessageClosesBothCallScreens.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /** Each API call the screens make, as "Method" + its JSON body; the calls still go to the server. */
    private final List<String> sent = new ArrayList<>();

    /** Delivers a push message; a null title makes it data-only. */
    private void deliver(String title, String... data) {
        // Uses the action that a push delivery carries, so the messaging service treats the intent
        // as a received message.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        if (title != null) {
            // The body is derived from the title, so deliver("Reading due") produces the body
            // "Reading due body" checked in messagePostsNotificationOnlyWhileSignedIn.
            intent.putExtra("notification_title", title).putExtra("notification_body", title + " body");
        }
        // data is read as key/value pairs. An odd count makes data[i + 1] throw on the last key.
        for (int i = 0; i < data.length; i += 2) {
            intent.putExtra(data[i], data[i + 1]);
        }
        // Builds and creates the service, then runs its start command with flags 0 and start id 1,
        // the path by which a real delivery reaches it.
        Robolectric.buildService(CgFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        // Idling the main looper runs whatever the service posted, such as notifications, started
        // activities and finishes, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** A doctor's call arrives with a saved sign-in; the screen it opens, once the doctor shows. */
    private IncomingCallScreenActivity ring() {
        // The service ignores messages while signed out, as the first test shows, so credentials
        // are saved before the call push.
        Preferences.saveAuth(app, USER, PASSWORD);
        // ShadowMediaPlayer must know a data source's media info before a player using it can be
        // prepared and started. Here the default ringtone gets a 3000 ms duration and no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ApiClient client = ApiClient.sharedClient(app);
        ApiService real = client.apiService;
        // Replaces the client's apiService field with a proxy for the rest of the test. Each call
        // is logged as its method name plus the JSON of its first argument, then forwarded to the
        // real service, so a decline is logged as "EndCall{...}". A call with no arguments is
        // logged by its name alone.
        client.apiService = (ApiService) Proxy.newProxyInstance(ApiService.class.getClassLoader(), new Class<?>[]{ApiService.class},
                (proxy, method, args) -> {
                    sent.add(method.getName() + (args == null ? "" : new Gson().toJson(args[0])));
                    return method.invoke(real, args);
                });

        // The caller_id 201 is the value that later appears as doctor_id 201 in the EndCall
        // requests.
        deliver("Incoming call", "method", "Incoming Call", "caller_id", "201");
        // The service starts the activity itself. The test reads the intent it started and then
        // creates the activity from that intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(IncomingCallScreenActivity.class.getName(), started.getComponent().getClassName());
        IncomingCallScreenActivity call = open(IncomingCallScreenActivity.class, started).get();
        // The answer button only shows once the doctor's details have loaded, so after this wait
        // the name and expertise fields are filled.
        waitFor(() -> call.answer.isShown());
        return call;
    }

    @Test
    public void messagePostsNotificationOnlyWhileSignedIn() {
        deliver("Reading due");
        assertTrue(posted().isEmpty());

        Preferences.saveAuth(app, USER, PASSWORD);
        deliver("Reading due");
        Notification n = posted().get(0);
        assertEquals("Reading due", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Reading due body", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(SplashActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void incomingCallRingsAndShowsTheDoctor() {
        IncomingCallScreenActivity call = ring();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals("Dr. Daniel Reed", call.remoteUserNameTxt.getText().toString());
        assertEquals("Doctor", call.remoteUserExpertiseTxt.getText().toString());
        // sent.get(0) is the first call made after the proxy was installed. It must be a Login
        // that carries the saved user name, which shows the call screen signs in with the stored
        // credentials before fetching the caller.
        assertTrue(sent.get(0).startsWith("Login{") && sent.get(0).contains("\"user_name\":\"" + USER + "\""));
    }

    @Test
    public void declineStopsRingingAndRejectsTheCall() {
        IncomingCallScreenActivity call = ring();
        call.decline.performClick();
        waitFor(call::isFinishing);
        // END means the player was released, not just paused.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        // is_reject_call is true for a decline. A hang-up after answering sends the same request
        // with false, as checked in the next test.
        assertTrue(sent.contains("EndCall{\"doctor_id\":201,\"episode_id\":5001,\"is_reject_call\":true}"));
    }

    @Test
    public void answerOpensTheCallScreenWhichAsksStartsAndHangsUp() {
        IncomingCallScreenActivity call = ring();
        call.answer.performClick();
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        Intent next = nextStarted(call);
        assertTrue(call.isFinishing());
        // The call screen is handed the caller's image path through the intent rather than
        // fetching it again.
        assertTrue(next.getStringExtra("receiver_image").endsWith("avatars/reed.png"));

        WebRTCMainActivity screen = open(WebRTCMainActivity.class, next).get();
        assertEquals("Dr. Daniel Reed", ((TextView) screen.findViewById(R.id.lblReceiverName)).getText().toString());
        assertEquals("Doctor", ((TextView) screen.findViewById(R.id.lblReceiverExperty)).getText().toString());
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(CALL_PERMISSIONS, asked.requestedPermissions);

        // Refused, then asked again from the dialog and granted.
        refuse(screen).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A different request object proves that the dialog's positive button asked for the
        // permissions again, rather than the first request still being the latest.
        assertNotSame(asked, shadowOf(screen).getLastRequestedPermission());
        // No StartCall may be sent while the permissions are refused.
        assertFalse(sent.stream().anyMatch(s -> s.startsWith("StartCall")));
        // Granting on the shadow makes later permission checks agree with the granted result
        // passed on the next line. Request code 1 matches the code refuse() uses.
        shadowOf(app).grantPermissions(CALL_PERMISSIONS);
        screen.onRequestPermissionsResult(1, CALL_PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        TextView status = screen.findViewById(R.id.lblCallStatus);
        // The status text changes to call_started once the call is under way. StartCall is
        // expected to have been sent by then.
        waitFor(() -> status.getText().toString().equals(app.getString(R.string.call_started)));
        assertTrue(sent.contains("StartCall{\"episode_id\":5001}"));

        screen.findViewById(R.id.btnHangUp).performClick();
        waitFor(screen::isFinishing);
        assertTrue(sent.contains("EndCall{\"doctor_id\":201,\"episode_id\":5001,\"is_reject_call\":false}"));

        // Refused and cancelled: the screen closes with a toast.
        shadowOf(app).denyPermissions(CALL_PERMISSIONS);
        // Opened again with the same intent after denyPermissions, so this second screen's
        // permission check fails again and leads to the dialog.
        WebRTCMainActivity second = open(WebRTCMainActivity.class, next).get();
        refuse(second).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("You can not make a call until you give permissions", ShadowToast.getTextOfLatestToast());
        assertTrue(second.isFinishing());
    }

    /**
     * Reports both permissions as denied, idles so the dialog fragment gets shown, and returns
     * that fragment's AlertDialog, found by the tag "PermissionsDialogFragment". The caller then
     * chooses a button.
     */
    private static AlertDialog refuse(WebRTCMainActivity screen) {
        screen.onRequestPermissionsResult(1, CALL_PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("PermissionsDialogFragment")).getDialog();
    }

    @Test
    public void callEndedMessageClosesBothCallScreens() {
        IncomingCallScreenActivity answered = ring();
        answered.answer.performClick();
        WebRTCMainActivity screen = open(WebRTCMainActivity.class, nextStarted(answered)).get();
        // A second ring, while the first call is open, creates a second player and a second
        // ringing screen, so one message has to close two different screens.
        IncomingCallScreenActivity ringing = ring();

        // With a title the message also posts a notification, and its title is checked as the
        // first posted notification.
        deliver("Call Ended", "method", "Call Ended");
        assertTrue(screen.isFinishing());
        assertTrue(ringing.isFinishing());
        // players.get(1) belongs to the second ring, the screen that was still ringing.
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
        assertEquals("Call Ended", posted().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void dataOnlyCallEndedClosesTheRingingScreen() {
        IncomingCallScreenActivity ringing = ring();
        // A null title adds no notification extras, so only the method key can make the screen
        // close.
        deliver(null, "method", "Call Ended");
        assertTrue(ringing.isFinishing());
    }

    @Test
    public void tokenIsKeptAnnouncedAndSentAtSignIn() {
        // Before any token event, the Login request carries a null token and the type "None".
        assertArrayEquals(new String[]{null, "None"}, signInRequest());

        List<Intent> announced = new ArrayList<>();
        // Collects local broadcasts with the registration-complete action. The count checked below
        // shows that one token event announces once.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced.add(intent);
            }
        }, new IntentFilter("GCM_REGISTRATION_COMPLETE"));
        // Delivers a token event whose "token" extra carries the new push token.
        Robolectric.buildService(CgFirebaseInstanceIdService.class,
                new Intent("com.google.firebase.INSTANCE_ID_EVENT").putExtra("token", "push-7f3a")).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("push-7f3a", RunTimeConfig.GcmToken);
        assertEquals(1, announced.size());

        // After the token event, the same Login request carries the saved token and the type
        // "Firebase".
        assertArrayEquals(new String[]{"push-7f3a", "Firebase"}, signInRequest());
    }

    /** Signs in on the login screen; the pn_token and pn_type of the Login request it sent. */
    private String[] signInRequest() {
        // Opens the login screen directly, types USER and PASSWORD, and clicks the login button.
        // It waits until the screen finishes, then reads the request object the screen built for
        // that sign-in.
        LoginActivity login = open(LoginActivity.class, null).get();
        ((EditText) login.findViewById(R.id.input_email)).setText(USER);
        ((EditText) login.findViewById(R.id.input_password)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        return new String[]{login.authReq.pn_token, login.authReq.pn_type};
    }
}
