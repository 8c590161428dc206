/*
 * Runs the app end to end against a real backend on a local port, outside the normal tests. The
 * splash activity is driven until it starts another activity, that activity is built from the
 * started intent, and its visible texts and a rendered picture are written out. The main looper is
 * advanced in small steps together with real sleeps: the app's requests complete on other threads
 * in wall time, while Robolectric's clock moves only when idled. The backend is stopped in finally
 * even when a step fails.
 */
package cn.com.fenvolio.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.com.fenvolio.stub.backend.Backend;

/**
 * The README's start command (not part of the test run): the backend stand-in on its default port, which the app's
 * formal server address points at, then the app from its launcher under Robolectric. It prints the screen the splash
 * reaches with its visible texts and saves a picture of it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Backend backend = new Backend(new File("stubs/backend"));
        backend.start(Integer.getInteger("backend.port", 8610));
        try {
            Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
            Intent next = null;
            // Up to 500 rounds of 10 ms, about five seconds of both looper time and wall time,
            // ending as soon as the splash has started an activity.
            for (int i = 0; i < 500 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(10);
                next = shadowOf(splash).getNextStartedActivity();
            }
            // The target class is resolved by name from the intent, so whatever screen the splash
            // chose is the one built.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(type, next).setup().get();
            // A further 100 rounds, about one second, let the new screen's requests and posted
            // work finish before it is read.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(10);
            }
            System.out.println("Reached " + type.getName());
            View root = screen.getWindow().getDecorView();
            printTexts(root);
            // Native graphics mode lets draw put real pixels into a bitmap sized to the laid-out
            // decor view.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved as " + png.getAbsolutePath());
        } finally {
            backend.stop();
        }
    }

    /**
     * Walks the view tree depth first, skipping any subtree that is not shown, and prints each
     * TextView's text, or its hint when the text is empty.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Concatenating a null hint gives the string "null", which the next check filters out,
            // so an empty field without a hint prints nothing.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "" + text.getHint();
            if (!"null".equals(shown)) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
