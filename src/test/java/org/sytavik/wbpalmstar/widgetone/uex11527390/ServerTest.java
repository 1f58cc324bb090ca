/*
 * Base for the app's Robolectric tests. Before each test it starts a PlatformServer on a free port
 * and writes its URL into the app's preferences. After each test it waits until the server has
 * been quiet for 200 ms, then stops it. The helpers drive the paused main looper by hand:
 * waitUntil idles it and polls a condition for up to 10 seconds, and the other helpers build on
 * it. The sign-in helpers fill a sign-in screen, wait for the intent it starts and close the
 * screen, so the main-screen and settings helpers can open the next screen from that intent.
 * Subclasses reach the running server through the protected field.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.LoginActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.TrailerLoginActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.TrailerMainActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.SharedManager;

import server.PlatformServer;

/**
 * Runs the app against a fresh platform server stand-in on 127.0.0.1, which the app's server
 * setting points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected PlatformServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, so the address must be read back through
        // url() rather than built from a fixed number.
        server = PlatformServer.start(0);
        serverAt(server.url());
    }

    /** Points the app's server setting at this address. */
    protected static void serverAt(String url) {
        // commit() writes synchronously, so the address is stored before any screen the test
        // builds next reads it; apply() could still be pending.
        context().getSharedPreferences("tianyi_online", Context.MODE_PRIVATE).edit()
                .putString("server_host", url)
                .commit();
    }

    @After
    public void stopServer() {
        // Replies still on their way, and the requests they start, land in this test, not the next.
        waitUntil(() -> System.currentTimeMillis() - server.lastServed() > 200);
        // Stopped only after the quiet period, so a request still in flight is not cut off inside
        // this test.
        server.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, while network replies come in. */
    protected static void waitUntil(BooleanSupplier condition) {
        // The limit uses the wall clock, not the looper clock, because replies arrive on network
        // threads that the paused looper does not advance.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs every task already due on the main looper, including callbacks that reply
            // threads posted there since the last pass; the condition is only checked after that.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, which ends the loop.
                fail("timed out");
            }
            try {
                // The short sleep gives network threads time to deliver before the next pass.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** Waits while the clock runs on in steps of stepMillis, for work that runs after a delay. */
    protected static void settle(long stepMillis, BooleanSupplier condition) {
        waitUntil(() -> {
            // Each poll also moves the looper clock on by stepMillis, so delayed posts become due:
            // with a step of 100, a task posted 1000 ms ahead runs on about the tenth poll.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
            return condition.getAsBoolean();
        });
    }

    /** Grants the location permission and gives the platform a GPS fix. */
    protected static void locatedAt(double latitude, double longitude) {
        // Granted before the fix is delivered, so code that checks the permission when the fix
        // arrives finds it granted.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Gives the fix the current time rather than 0.
        location.setTime(System.currentTimeMillis());
        // Robolectric records the fix as the last known GPS location and hands it to registered
        // listeners; the idle below runs what those listeners post.
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills a sign-in screen and taps its button. */
    protected static void signIn(Activity activity, String account, String password, boolean remember, boolean auto) {
        ((EditText) activity.findViewById(R.id.et_activity_login_account)).setText(account);
        ((EditText) activity.findViewById(R.id.et_activity_login_password)).setText(password);
        ((CheckBox) activity.findViewById(R.id.cb_activity_login_remember_password)).setChecked(remember);
        ((CheckBox) activity.findViewById(R.id.cb_activity_login_auto)).setChecked(auto);
        // performClick runs the listener at once; the idle runs what it posts, but a network reply
        // still needs waitUntil, as nextStarted does.
        activity.findViewById(R.id.btn_activity_login_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next activity that the app starts. */
    protected static Intent nextStarted(Activity activity) {
        // A one-element array lets the lambda keep the intent, since captured locals must be
        // effectively final.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent from Robolectric's queue, so the assignment
        // inside the condition is the only place the intent that ended the wait is kept.
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Signs in as a user would, with the trailer account ("guache") or the online account
     * ("tianyi") of the server's data, on a sign-in screen that is then closed; returns the main
     * screen's intent that the sign-in starts.
     */
    protected static Intent signIn(boolean trailer, boolean remember, boolean auto) {
        // With the agreement saved, the sign-in screen does not open its agreement dialog over the
        // form.
        new SharedManager(context()).saveAgreement(true);
        Class<? extends Activity> screen = trailer ? TrailerLoginActivity.class : LoginActivity.class;
        ActivityController<? extends Activity> login = Robolectric.buildActivity(screen).setup();
        // The two accounts and passwords that the server's data holds for the trailer and online
        // sign-ins.
        if (trailer) {
            signIn(login.get(), "guache", "654321", remember, auto);
        } else {
            signIn(login.get(), "tianyi", "123456", remember, auto);
        }
        Intent main = nextStarted(login.get());
        // The sign-in screen is closed only after its intent is taken, so it does not stay alive
        // next to the main screen the caller builds.
        login.pause().stop().destroy();
        return main;
    }

    /** Signs in without remembering anything and opens the main screen that the sign-in starts. */
    protected static ActivityController<TrailerMainActivity> signIn(boolean trailer) {
        // The main screen is built from the sign-in's own intent, so it gets whatever extras the
        // sign-in put there. With remember and auto off, no later sign-in screen signs in by
        // itself.
        return Robolectric.buildActivity(TrailerMainActivity.class, signIn(trailer, false, false)).setup();
    }

    /** Opens the settings tab of a freshly signed-in main screen. */
    protected static TrailerMainActivity settings(boolean trailer) {
        TrailerMainActivity main = signIn(trailer).get();
        main.findViewById(R.id.tv_activity_trailer_main_setting).performClick();
        // Runs the fragment transaction that the tab tap queued.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The main screen's page of this type. */
    protected static Fragment fragment(TrailerMainActivity main, Class<? extends Fragment> type) {
        // Scans the fragments attached to the activity's support manager and returns the first
        // that is an instance of type, subclasses included. It gives null when none is attached,
        // so callers can assert a page's absence.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    /** Taps the view and opens the screen that it starts. */
    protected static <T extends Activity> T open(View view, Class<T> screen) {
        view.performClick();
        Intent intent = nextStarted((Activity) view.getContext());
        // Checks the target class before building it, so a wrong screen fails as a plain
        // comparison.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, then makes the screen visible.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static String text(View parent, int id) {
        // Searches parent's subtree; a view under id that is not a TextView throws
        // ClassCastException.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Saves the activity's window as a PNG under target/. */
    protected static File screenshot(Activity activity, String name) throws IOException {
        View view = activity.getWindow().getDecorView();
        // At least 1 on each side, because createBitmap throws for a width or height of 0, as a
        // window that has not been laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and FileOutputStream throws if
        // target/ is missing.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
