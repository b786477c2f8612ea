/*
 * Stand-in for the device that hosts the app: Robolectric runs it here, and this class does the
 * host's part. It points the app at the local web service stand-in, lets the main looper run as a
 * device would, and launches the activities that the app starts.
 */
package fr.seltarel.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public final class Host {

    private static WebServiceStub server;

    private Host() {
    }

    /** Starts the web service stand-in once and points the app's settings at it. */
    public static synchronized WebServiceStub server() throws IOException {
        if (server == null) {
            server = WebServiceStub.start(new File("stubs/server/data"));
            System.setProperty("backend.host", server.getHost());
            System.setProperty("twitter4j.restBaseURL", "http://" + server.getHost() + "/1.1/");
        }
        return server;
    }

    /** Runs the main looper, where the app's network answers arrive, until done holds (10 s at most). */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Creates, starts and resumes the activity that the intent names. */
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
