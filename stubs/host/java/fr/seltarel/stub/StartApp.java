/*
 * The start command (README): the host's part of starting the app. It starts the web service
 * stand-in, launches the manifest's LAUNCHER activity under Robolectric, lets the main looper run
 * as a device would (launching each activity the app starts, and tapping the texts given in
 * -Dtap=a,b), then prints the texts on screen and writes target/screens/screen.png.
 */
package fr.seltarel.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.server();
        Context context = RuntimeEnvironment.getApplication();
        Activity activity = Host.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        String[] taps = System.getProperty("tap", "").isEmpty() ? new String[0] : System.getProperty("tap").split(",");
        int tapped = 0;
        long end = System.currentTimeMillis() + Long.getLong("seconds", 5) * 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            Intent started = Host.nextStarted();
            if (started != null) {
                activity = Host.launch(started);
            }
            View target = tapped < taps.length ? find(screen(activity), taps[tapped]) : null;
            if (target != null) {
                System.out.println("tap: " + taps[tapped++]);
                tap(target);
            }
        }
        System.out.println("screen: " + activity.getClass().getSimpleName());
        for (View root : screen(activity)) {
            endDisappearing(root);
            print(root);
        }
        File png = new File("target/screens/screen.png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            draw(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("png: " + png.getAbsolutePath());
    }

    /** The activity's window, then the dialog showing over it, if any. */
    private static View[] screen(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View decor = activity.getWindow().getDecorView();
        return dialog != null && dialog.isShowing() ? new View[] {decor, dialog.getWindow().getDecorView()} : new View[] {decor};
    }

    private static View find(View[] roots, String text) {
        for (int i = roots.length - 1; i >= 0; i--) {
            View view = find(roots[i], text);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger's tap: a down and an up at the view's centre, dispatched through its root view. */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Ends the exit animations that no frame moves here, as their end would: removed views go. */
    private static void endDisappearing(View view) {
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).clearDisappearingChildren();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                endDisappearing(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void print(View view) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The activity's window with the dialog, if any, drawn in its middle over a dimmed screen. */
    private static Bitmap draw(Activity activity) {
        View[] roots = screen(activity);
        Bitmap bitmap = Bitmap.createBitmap(roots[0].getWidth(), roots[0].getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        roots[0].draw(canvas);
        if (roots.length > 1) {
            canvas.drawColor(Color.argb(128, 0, 0, 0));
            canvas.translate((bitmap.getWidth() - roots[1].getWidth()) / 2f, (bitmap.getHeight() - roots[1].getHeight()) / 2f);
            roots[1].draw(canvas);
        }
        return bitmap;
    }
}
