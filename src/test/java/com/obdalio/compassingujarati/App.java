package com.obdalio.compassingujarati;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import stubs.MediaProviderStandIn;
import stubs.StubServer;

/** Starts the app as its launcher does, with the stubs/ server and the media stand-in. */
class App {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static ActivityController<MenuPage> launch() throws Exception {
        StubServer.start();
        StubServer.loadAds();
        Robolectric.setupContentProvider(MediaProviderStandIn.class, "media");
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return Robolectric.buildActivity(MenuPage.class, launcher).setup();
    }

    /** Lets the main thread run until the condition holds (replies and images arrive off it). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static void grant(String... permissions) {
        shadowOf(app()).grantPermissions(permissions);
    }

    /** Opens the screen that the activity last started, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(intent + "", intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName()));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
