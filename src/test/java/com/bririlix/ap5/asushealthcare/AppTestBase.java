package com.bririlix.ap5.asushealthcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.bririlix.ap5.asushealthcare.activities.SplashScreen;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.entities.SettingData;
import com.bririlix.ap5.asushealthcare.fragments.DeviceFragment;
import com.bririlix.ap5.asushealthcare.fragments.SettingFragment;
import com.bririlix.ap5.asushealthcare.greenGen.DBHelper;
import com.velveria.pclinklibrary.connection.SimulatedMeters;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.Store;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Runs the app under Robolectric against the backend stand-in of stubs/backend, started afresh on a
 * free port for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected BackendServer backend;
    protected Store store;

    @Before
    public void startBackend() throws Exception {
        today(); // waits out the last minutes of a day
        backend = new BackendServer(0);
        backend.start();
        store = backend.getStore();
        System.setProperty("healthcare.api.url", backend.getUrl());
        // On a device Retrofit hands its callbacks to the main thread; it does so when it sees Android's VM.
        new OkHttpClient();
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        new Retrofit.Builder();
        System.setProperty("java.vm.name", vm);
        // The app's singletons outlive a test's application.
        clearStatic(LoginData.class, "mLoginData");
        clearStatic(SettingData.class, "mSettingData");
        clearStatic(DBHelper.class, "INSTANCE");
        // So do the caches of the last user's programs and meters, and the stand-in meters' listeners.
        SettingFragment.mPrograms = new HashMap<>();
        DeviceFragment.defaultMeasureDeviceInfos = new ArrayList<>();
        SimulatedMeters.clear();
    }

    @After
    public void stopBackend() {
        backend.stop();
        System.clearProperty("healthcare.api.url");
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper until the condition holds (the stand-in answers on other threads). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Starts the app at SplashScreen and returns the screen it opens. */
    protected static Activity startApp() {
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return follow(splash);
    }

    /** Opens the activity that the given one started, as the system would. */
    protected static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            fail(from.getClass().getSimpleName() + " started no activity");
        }
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in through the login screen, as a user does, and returns the screen the app opens. */
    protected static Activity signIn(String login, String password) {
        Activity loginScreen = startApp();
        ((EditText) loginScreen.findViewById(R.id.edt_email)).setText(login);
        ((EditText) loginScreen.findViewById(R.id.edt_passwd)).setText(password);
        loginScreen.findViewById(R.id.btn_login).performClick();
        waitUntil("the login answer", () -> shadowOf(loginScreen).peekNextStartedActivity() != null);
        return follow(loginScreen);
    }

    protected static void assertScreen(Class<? extends Activity> expected, Activity actual) {
        assertEquals(expected, actual.getClass());
    }

    /**
     * Today, as the app's clock shows it. In the last two minutes of a day it first waits for the
     * next day, so that the day a test starts on (its data, the app's "today") does not turn while
     * the test runs; each test calls it before it starts.
     */
    protected static LocalDate today() {
        LocalDateTime now = LocalDateTime.now();
        long left = Duration.between(now, now.toLocalDate().plusDays(1).atStartOfDay()).toMillis();
        if (left < 120000) {
            try {
                Thread.sleep(left + 100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return LocalDate.now();
    }
}
