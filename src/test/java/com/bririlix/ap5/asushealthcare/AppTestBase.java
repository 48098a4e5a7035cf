package com.bririlix.ap5.asushealthcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bririlix.ap5.asushealthcare.activities.SplashScreen;
import com.bririlix.ap5.asushealthcare.bluetoothlegatt.BluetoothLeService;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.entities.SettingData;
import com.bririlix.ap5.asushealthcare.fragments.DashboardFragment;
import com.bririlix.ap5.asushealthcare.fragments.DeviceFragment;
import com.bririlix.ap5.asushealthcare.fragments.SettingFragment;
import com.bririlix.ap5.asushealthcare.greenGen.DBHelper;
import com.velveria.pclinklibrary.connection.SimulatedMeters;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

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
    /**
     * Today, as the app's clock shows it when the test starts. startBackend takes it once, before the
     * test starts; in the last two minutes of a day it first waits for the next day, so that the day
     * a test starts on (its data, the app's "today") does not turn while the test runs.
     */
    protected LocalDate today;

    @Before
    public void startBackend() throws Exception {
        waitOutTheLastMinutesOfADay();
        today = LocalDate.now();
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

    protected static void clearStatic(Class<?> type, String name) throws Exception {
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
        pass(Duration.ofMillis(500));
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
        logIn(loginScreen, login, password);
        waitUntil("the login answer", () -> shadowOf(loginScreen).peekNextStartedActivity() != null);
        return follow(loginScreen);
    }

    /** Types the login and the password on the login screen and taps its login button. */
    protected static void logIn(Activity loginScreen, String login, String password) {
        ((EditText) loginScreen.findViewById(R.id.edt_email)).setText(login);
        ((EditText) loginScreen.findViewById(R.id.edt_passwd)).setText(password);
        loginScreen.findViewById(R.id.btn_login).performClick();
    }

    protected static void assertScreen(Class<? extends Activity> expected, Activity actual) {
        assertEquals(expected, actual.getClass());
    }

    /** Amy, the member most tests sign in as (amy@example.com, password secret1). Returns her cusId. */
    protected String addAmy() {
        return store.addMember("amy@example.com", "secret1", "Amy", "F", "1990-05-01T00:00:00", 165, 55);
    }

    /** Amy with her ASUS VivoWatch (model 1) of the given device id. Returns her cusId. */
    protected String addAmyWithWatch(String deviceId) {
        String amy = addAmy();
        store.addDeviceModel(1, "ASUS", "VivoWatch", 1, null);
        store.addDevice(deviceId, 1, amy, amy, "AA:BB:CC:DD:EE:01");
        return amy;
    }

    /** Lets the time pass on the main looper, running what falls due in it. */
    protected static void pass(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** The page MainActivity (or another screen) shows in its main layout. */
    protected static Fragment page(Activity main) {
        return ((AppCompatActivity) main).getSupportFragmentManager().findFragmentById(R.id.main_layout);
    }

    /** The page the dashboard shows inside it (its main page, a chart page, ...). */
    protected static Fragment dashboardPage(Activity main) {
        return ((DashboardFragment) page(main)).getChildFragmentManager().findFragmentById(R.id.dashboard_layout);
    }

    /** The row of the dashboard's device list with the given name; null while there is none. */
    protected static View dashboardItem(Activity main, String name) {
        ListView list = main.findViewById(R.id.dashboard_device_item_list);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.action_name);
            if (label != null && name.contentEquals(label.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Opens a page from MainActivity's drawer and returns it. The drawer opens and closes at once:
     * its animations run on drawing, which does not happen here.
     */
    protected static Fragment openFromDrawerAtOnce(Activity main, int item) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        drawer.closeDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        return page(main);
    }

    /** Hands the finished activity's result back to the one that started it, as the system does. */
    protected static void giveBack(Activity to, Activity finished) {
        // Closing a screen takes the system a moment, in which the app's queued database writes end.
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).getAsyncSession().waitForCompletion();
        pass(Duration.ofMillis(100));
        assertTrue(finished.isFinishing());
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        pass(Duration.ofMillis(100));
    }

    /** Picks the day in the date dialog that the view opens. */
    protected static void pickDay(View dateField, LocalDate day) {
        dateField.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog hands the pick on through the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets binding BluetoothLeService (as the live charts do) hand over a running one's binder:
     * Robolectric hands a bound service its binder only when told.
     */
    protected static void bindBluetoothLeService() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class), service.onBind(null));
    }

    /** The text of the TextView with this id on the screen. */
    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with this id in the view's tree; null while a list has not laid it out. */
    protected static String text(View parent, int id) {
        TextView view = parent.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** The texts shown in a view tree, in order (list rows laid out by their adapters too). */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                collect(list.getAdapter().getView(i, null, list), out);
            }
        } else if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The first view of the tree (depth first) that is wanted; null if there is none, or no tree. */
    protected static View find(View view, Predicate<View> wanted) {
        return find(view, v -> true, wanted);
    }

    /** As find(view, wanted), but only among the views that pass `within` together with their parents in the tree. */
    protected static View find(View view, Predicate<View> within, Predicate<View> wanted) {
        if (view == null || !within.test(view)) {
            return null;
        }
        if (wanted.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), within, wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** For find's `within`: a VISIBLE view. */
    protected static Predicate<View> visible() {
        return view -> view.getVisibility() == View.VISIBLE;
    }

    /** For find: a TextView showing exactly this text. */
    protected static Predicate<View> showing(String text) {
        return view -> view instanceof TextView && text.equals(((TextView) view).getText().toString());
    }

    /** Waits out the last two minutes of a day, if the clock is in them. */
    private static void waitOutTheLastMinutesOfADay() {
        LocalDateTime now = LocalDateTime.now();
        long left = Duration.between(now, now.toLocalDate().plusDays(1).atStartOfDay()).toMillis();
        if (left < 120000) {
            try {
                Thread.sleep(left + 100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
