package com.quarivio.patientapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.quarivio.patientapp.Network.ApiClient;
import com.quarivio.patientapp.Network.Requests;
import com.quarivio.patientapp.Network.Responses;
import com.quarivio.patientapp.Utilities.Preferences;
import com.quarivio.patientapp.Utilities.RunTimeConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh stand-in server on the port of the "Local" server choice
 * (string local_api_url) for every test, and helpers that sign in and wait for the app's calls.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final String USER = "maria.lopez@example.com";
    protected static final String PASSWORD = "care2024";

    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(9910);
        ApiClient.removeSharedClient();
        Preferences.saveClientAPI(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getString(R.string.local_api_url));
    }

    @After
    public void stopServer() {
        server.stop();
        ApiClient.removeSharedClient();
        RunTimeConfig.User = null;
    }

    /** Signs in as LoginActivity does: Login, the token, then GetPatientInfo. */
    protected void signIn() throws Exception {
        ApiClient client = ApiClient.sharedClient(RuntimeEnvironment.getApplication());
        Requests.LoginRequest request = new Requests.LoginRequest(RuntimeEnvironment.getApplication());
        request.user_name = USER;
        request.password = PASSWORD;
        Responses.LoginResponse login = client.apiService.Login(request).execute().body();
        ApiClient.setAuthToken(login.data.Token);
        RunTimeConfig.User = client.apiService.GetPatientInfo().execute().body().data;
        Preferences.saveAuth(RuntimeEnvironment.getApplication(), USER, PASSWORD);
    }

    /** Runs the main looper until the condition holds; the app's calls answer on other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The next activity the given one started, or null. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }
}
