package com.quarivio.patientapp.Screens;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.quarivio.patientapp.AppTest;
import com.quarivio.patientapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void splashOpensLoginWithItsFields() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(nextStarted(splash));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = nextStarted(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        LoginActivity login = open(LoginActivity.class, next).get();
        assertNotNull((EditText) login.findViewById(R.id.input_email));
        assertNotNull((EditText) login.findViewById(R.id.input_password));
        assertNotNull(login.findViewById(R.id.btn_login));
    }
}
