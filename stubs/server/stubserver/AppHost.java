/*
 * Runs the app here under Robolectric, its host on this machine: starts the server stand-in on
 * 127.0.0.1, points the app at it (app.server), launches IndexActivity as the launcher does with
 * the splash over it, and lets the main looper run while the app waits for the network.
 */
package stubserver;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.localgamecysst.activity.IndexActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public final class AppHost {
    private static StubServer server;

    private AppHost() {
    }

    /** Starts the server stand-in once per JVM and points the app at it. */
    public static StubServer server() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("app.server", server.url());
        }
        return server;
    }

    /** Starts the app as its launcher does and lets the splash finish. */
    public static IndexActivity launch() {
        server();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        Activity splash = startNext(index);
        idleUntil(splash::isFinishing);
        return index;
    }

    /** Starts the activity that {@code from} asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (network answers arrive from other threads). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Taps a view as a user would, a moment after the last tap (the app drops double taps). */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        if (!view.performClick()) {
            throw new AssertionError("nothing handles a tap on " + view);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts that show on the screen under {@code root}, one line per screen row. */
    public static List<String> visibleTexts(View root) {
        List<String> lines = new ArrayList<>();
        collect(root, lines, new int[]{-1});
        return lines;
    }

    private static void collect(View view, List<String> lines, int[] lastRow) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        Rect rect = new Rect();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(rect)) {
            String text = ((TextView) view).getText().toString().replace('\n', ' ').trim();
            if (Math.abs(rect.centerY() - lastRow[0]) < 20) {
                lines.set(lines.size() - 1, lines.get(lines.size() - 1) + " " + text);
            } else {
                lines.add(text);
            }
            lastRow[0] = rect.centerY();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), lines, lastRow);
            }
        }
    }
}
