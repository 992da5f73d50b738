/*
 * Helpers shared by the Robolectric tests. PngServer serves a generated solid image over loopback
 * so image loaders have something real to fetch. idleUntil advances the paused main looper while
 * background threads do their work. release, find and tap drive views the way a finger would, and
 * renderToPng writes out what the window currently shows. Apart from an open PngServer, none of
 * them keep state between calls.
 */
package com.galsaza.klipad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

/** Shared helpers: a loopback PNG server, bounded looper waits, view-to-PNG rendering. */
public final class TestSupport {
    private TestSupport() {}

    /** Serves one PNG (w x h, solid argb) at /img.png on 127.0.0.1:<ephemeral>. */
    public static final class PngServer implements AutoCloseable {
        /**
         * Bound to the loopback address on port 0, so the system picks a free port, which url
         * records.
         */
        final HttpServer server;
        /**
         * Counts requests to /img.png, so a test can check whether and how often an image was
         * fetched.
         */
        final AtomicInteger hits = new AtomicInteger();
        final String url;

        PngServer(int w, int h, int argb) throws IOException {
            this(w, h, argb, 0);
        }

        /** delayMs: the handler sleeps first, so the result surely arrives after setup(). */
        PngServer(int w, int h, int argb, long delayMs) throws IOException {
            // Encoded once, so every request gets the same bytes.
            byte[] png = png(w, h, argb);
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/img.png", exchange -> {
                hits.incrementAndGet();
                try {
                    // The three-argument constructor passes 0, which does not sleep at all; on
                    // interrupt the flag is restored for the server thread.
                    Thread.sleep(delayMs);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                exchange.getResponseHeaders().add("Content-Type", "image/png");
                // The length is known in advance, so the body is sent with that Content-Length.
                exchange.sendResponseHeaders(200, png.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(png);
                }
            });
            server.start();
            url = "http://127.0.0.1:" + server.getAddress().getPort() + "/img.png";
        }

        @Override
        public void close() {
            // Stops at once, without waiting for exchanges still in progress.
            server.stop(0);
        }
    }

    /**
     * Every pixel gets the same ARGB value, so the decoded image is uniform and its width equals
     * w.
     */
    public static byte[] png(int w, int h, int argb) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, argb);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        return bytes.toByteArray();
    }

    /**
     * Idles the paused main looper until the condition holds. Bounded by an iteration count, not
     * by System.currentTimeMillis(): background threads (Glide, EventBus poster, HttpServer) run
     * in real time, the main looper only when we idle it.
     */
    /** A finger put down on the bar at that fraction of its track and lifted 50 ms later. */
    public static void release(SeekBar bar, float fraction) {
        long t = SystemClock.uptimeMillis();
        // x lies on the track, inside the padding: for a width of 300, padding of 15 on each side
        // and fraction 0.8, x = 15 + 0.8 * 270 = 231. y is the vertical middle.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        // The up event keeps the same down time and is stamped 50 ms later, forming one press at
        // one place.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    /**
     * Each round idles the looper, checks the condition, then sleeps 20 ms so background threads
     * can progress; 250 rounds wait at least 5 s. After the last round it checks once more and
     * returns the result rather than failing, so callers assert it.
     */
    public static boolean idleUntil(BooleanSupplier condition, int maxIterations) throws InterruptedException {
        for (int i = 0; i < maxIterations; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /** The first view of that type in the tree, depth first. */
    public static <T extends View> T find(View v, Class<T> type) {
        // The root itself counts; the search goes depth first in child order and returns null when
        // no view matches.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row (or other clickable) that shows the text. */
    public static void tap(View view, String text) {
        // The text must be on screen, and it or some ancestor must have a click listener; walking
        // upward reaches, for example, a list row that holds the text.
        View target = find(view, text);
        while (!target.hasOnClickListeners()) {
            target = (View) target.getParent();
        }
        target.performClick();
    }

    /** The first TextView showing the text, depth first. */
    public static View find(View view, String text) {
        // The whole text must match exactly, case included.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** View.draw into an ARGB_8888 Bitmap, then Bitmap.compress(PNG). */
    public static Bitmap renderToPng(Activity activity, File out) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Sized from the decor view's current layout, so the activity must already have been laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target/screenshots, or whichever parent folder is given, as needed. PNG is
        // lossless, so the quality argument of 100 has no effect.
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return bitmap;
    }
}
