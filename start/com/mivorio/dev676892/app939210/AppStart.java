/*
 * Drives the app the way a device would, as one Robolectric test. A separate python3 http.server
 * process serves stubs/feeds. runDevice then acts as the system: it builds each activity the app
 * starts, replacing shown, and runs each started service. It keeps going until 1.5 s pass with no
 * new activity and no service still running. Printing and the screenshot read whatever shown is at
 * that moment.
 */
package com.mivorio.dev676892.app939210;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: Robolectric hosts the app as a device would. Serves stubs/feeds on localhost:8765,
 * launches the LAUNCHER activity, optionally taps the main-menu title given as -Dtap=..., runs
 * the activities and services that the app starts, then prints the shown screen's texts and saves
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1100dp")
public class AppStart {

    /**
     * Services started by runDevice, kept so each pass can check whether they have stopped
     * themselves.
     */
    private final List<Service> services = new ArrayList<>();
    /**
     * The last activity built; each activity the app starts replaces it.
     */
    private Activity shown;

    @Test
    public void start() throws Exception {
        Process server = new ProcessBuilder("python3", "-m", "http.server", "8765", "--bind", "127.0.0.1",
                "--directory", "stubs/feeds").redirectErrorStream(true).redirectOutput(new File("target/feeds.log")).start();
        try {
            // Returns after about 10 s even when the port never opens, and then the run goes on.
            waitForPort(8765);
            shown = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
            String tap = System.getProperty("tap", "");
            if (!tap.isEmpty()) {
                ListView list = ((MainMenuActivity) shown).getListView();
                for (int i = 0; i < list.getCount(); i++) {
                    // String.valueOf allows non-String list items; each item equal to tap is
                    // clicked, with its position also passed as the id.
                    if (tap.equals(String.valueOf(list.getItemAtPosition(i)))) {
                        list.performItemClick(null, i, i);
                    }
                }
            }
            runDevice();
            System.out.println("== " + shown.getTitle());
            printTexts(shown.findViewById(android.R.id.content));
            saveScreenshot(shown.getWindow().getDecorView(), new File("target/screen.png"));
        } finally {
            // Runs even when the run throws, so the server process does not outlive the test.
            server.destroy();
        }
    }

    /** Starts what the app asked for and idles the main looper until every service is done. */
    private void runDevice() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        long quietSince = System.currentTimeMillis();
        // The quiet time restarts on each new activity and on each pass where some service is
        // still running. For example, if the last service stops 3 s in, the loop ends at about 4.5
        // s.
        while (System.currentTimeMillis() - quietSince < 1500) {
            // Advances the main looper's clock by 50 ms and runs what falls due, such as delayed
            // posts and broadcasts.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Intent next = shadowOf(app).getNextStartedActivity();
            // Intents without a component, such as a chooser, are skipped; at most one activity
            // and one service are taken on each pass.
            if (next != null && next.getComponent() != null) {
                shown = Robolectric.buildActivity(classOf(next), next).setup().get();
                quietSince = System.currentTimeMillis();
            }
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                services.add(Robolectric.buildService(classOf(service), service).create().startCommand(0, 1).get());
            }
            for (Service s : services) {
                if (!shadowOf(s).isStoppedBySelf()) {
                    quietSince = System.currentTimeMillis();
                }
            }
            Thread.sleep(50);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<T> classOf(Intent intent) {
        try {
            return (Class<T>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void printTexts(View view) {
        // Invisible and gone views are skipped together with all their children.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A ListView prints its adapter items, including ones not laid out on screen, instead of
        // walking its child views.
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getCount(); i++) {
                System.out.println(list.getItemAtPosition(i));
            }
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void saveScreenshot(View root, File file) throws Exception {
        // The bitmap takes the decor view's laid-out size, which the qualifiers w411dp-h1100dp
        // determine.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // A first draw starts Glide's cross-fades; the second, a second later, shows their end.
        root.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getPath());
    }

    private static void waitForPort(int port) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return;
            } catch (java.io.IOException e) {
                Thread.sleep(100);
            }
        }
    }
}
