/*
 * Launches whatever activity the manifest names as launcher, with the backend server started
 * first, and lets its main looper run for a while. It then prints the visible views of the window
 * and draws the decor view into a PNG. The one-time class setup runs before the single test
 * method. The test moves the paused main looper forward by hand. print walks the view tree
 * recursively, starting from the decor view.
 */
package com.daltedex.smartdialer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.server.BackendServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example (not part of the test run): starts the backend replacement, launches the
 * manifest's launcher, prints what the screen shows and saves target/start-example.png.
 * Run it with: mvn -q -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();   // before the app starts, so that its start-up sync reaches it
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage looks up the MAIN/LAUNCHER activity of this package; if none
        // is declared it returns null and the next line throws a NullPointerException.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        System.out.println("Launcher: " + launch.getComponent().getClassName());
        // The class is loaded by the name found in the manifest rather than named in code, so the
        // example follows whatever the launcher currently is; the unchecked cast is only tested
        // when the class is used.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so it is laid out
        // before the waiting loop runs.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        for (int i = 0; i < 100; i++) {   // let the backend's answers arrive and the animations end
            // Each pass sleeps 50 ms of real time for work running on other threads, then advances
            // the paused main looper by 100 ms of virtual time; 100 passes give about 5 s real and
            // 10 s looper time.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        View decor = activity.getWindow().getDecorView();
        System.out.println("The screen shows:");
        print(decor, "  ");
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target directory must
        // already exist or the stream fails to open.
        File png = new File("target/start-example.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    /**
     * Prints one line for each visible text view with non-empty text, with its screen position,
     * and one line for each other visible leaf view whose class is not plain View. Containers
     * print nothing of their own and recurse into their children with the same indent, so the
     * output is a flat list. A view that is not VISIBLE hides its whole subtree, including visible
     * children.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            System.out.println(indent + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText()
                    + "\" at " + at[0] + "," + at[1]);
        } else if (!(view instanceof ViewGroup) && view.getClass() != View.class) {
            System.out.println(indent + view.getClass().getSimpleName());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
