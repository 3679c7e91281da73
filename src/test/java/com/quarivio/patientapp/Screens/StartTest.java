/*
 * Covers app start and result routing. The splash screen waits and then opens login. TabActivity's
 * startActivityForResult variant with a callback delivers each result only to the callback
 * registered for the intent that got it.
 */
package com.quarivio.patientapp.Screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.quarivio.patientapp.AppTest;
import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Screens.Graph.GraphActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void splashOpensLoginWithItsFields() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing is started before the splash delay runs.
        assertNull(nextStarted(splash));

        // Two seconds of main-looper time are enough for the splash's delayed start to run.
        // Afterwards the splash must have started login and finished itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = nextStarted(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        LoginActivity login = open(LoginActivity.class, next).get();
        assertNotNull((EditText) login.findViewById(R.id.input_email));
        assertNotNull((EditText) login.findViewById(R.id.input_password));
        assertNotNull(login.findViewById(R.id.btn_login));
    }

    @Test
    public void eachResultReachesTheHandlerOfTheScreenThatGaveIt() throws Exception {
        signIn();
        TabActivity tabs = open(TabActivity.class, null).get();
        List<String> results = new ArrayList<>();
        Intent first = new Intent(tabs, MessageCreateActivity.class);
        Intent second = new Intent(tabs, GraphActivity.class);
        // Two callbacks are registered for two intents. A result for the first intent must call
        // only the first callback, so results holds just "first".
        tabs.startActivityForResult(first, (code, data) -> results.add("first"));
        tabs.startActivityForResult(second, (code, data) -> results.add("second"));
        shadowOf(tabs).receiveResult(first, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("first"), results);
    }
}
