/*
 * Resolves the launcher from the package manager's launch intent for the app's own package, builds
 * that activity with Robolectric using the same intent, and waits for its window to be laid out.
 * It then checks that the launcher is LoginActivity and that the saved screenshot is not empty.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.LoginActivity;

/**
 * Starts the app at the launcher activity that the manifest names and saves its screen as
 * target/launcher.png; the README's start command runs it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest extends ServerTest {

    @Test
    public void opensLauncherActivity() throws Exception {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // The screenshot needs a measured decor view. Before layout its width is 0, so the capture
        // would be empty.
        waitUntil(() -> activity.getWindow().getDecorView().getWidth() > 0);

        assertEquals(LoginActivity.class, launcher);
        assertTrue(screenshot(activity, "launcher").length() > 0);
    }
}
