/*
 * Checks how CircleSeekbar draws and how it handles taps, using pixel samples and synthetic
 * touches. Each test sets a label, a maximum of 10 and a progress, then draws the control into a
 * bitmap at its own measured size and samples two points on the arc. It then sends ACTION_DOWN
 * events near the lower left and right corners and checks which listener methods ran and the
 * resulting progress.
 */
package com.galsaza.klipad;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galsaza.view.pagesdevcenter.equalizersettings.CircleSeekbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Also the control's example: a 0..10 arc whose "-"/"+" taps the host turns into setProgress. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleSeekbarTest {
    private static final int ARC = Color.parseColor("#00b28e");

    private final CircleSeekbar bar = new CircleSeekbar(RuntimeEnvironment.getApplication());
    private final StringBuilder clicks = new StringBuilder();

    private Bitmap draw() {
        // UNSPECIFIED in both directions lets the control pick its own size; the tap positions
        // below are derived from that width.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        bar.measure(spec, spec);
        bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The arc's colour at 9 o'clock (a third of the sweep) and 3 o'clock (its end). */
    private int[] arcAtLeftAndRight() {
        Bitmap b = draw();
        // c serves as both centre coordinates, so the control is treated as square, and r is 40%
        // of the width. For a width of 500, c = 250 and r = 200, so the samples are (50, 250) and
        // (450, 250).
        int c = b.getWidth() / 2, r = b.getWidth() * 4 / 5 / 2;
        return new int[]{b.getPixel(c - r, c), b.getPixel(c + r, c)};
    }

    private void tap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Only a down event is sent; the assertions show that the down event alone reaches the
        // listener.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void drawsTheArcForItsValueAndTapsReachTheListener() {
        bar.setLabel("Bass");
        bar.setMaxProgress(10);
        bar.setProgress(5);
        bar.setOnTouchListener(new CircleSeekbar.CircleSeekbarListener() {
            @Override
            public void onPlusClick() {
                clicks.append('+');
                bar.setProgress(bar.getProgress() + 1);
            }

            @Override
            public void onMinusClick() {
                clicks.append('-');
                bar.setProgress(bar.getProgress() - 1);
            }
        });
        int[] half = arcAtLeftAndRight();
        assertEquals(ARC, half[0]);
        assertEquals(Color.LTGRAY, half[1]);

        // For a width of 500: left = 54, right = 446 and y = 400, points near the bottom corners
        // where the "-" and "+" taps land.
        int w = bar.getWidth(), left = w / 10 + 4, right = w - w / 10 - 4, y = w - 100;
        // Starting from 5, minus gives 4 and the two pluses give 6, each through the listener's
        // setProgress.
        tap(left, y);
        tap(right, y);
        tap(right, y);
        assertEquals("-++", clicks.toString());
        assertEquals(6, bar.getProgress());
    }

    @Test
    public void sweepIsClampedAndTapsStopAtTheEnds() {
        bar.setLabel("Treble");
        bar.setMaxProgress(10);
        bar.setOnTouchListener(new CircleSeekbar.CircleSeekbarListener() {
            @Override
            public void onPlusClick() {
                clicks.append('+');
            }

            @Override
            public void onMinusClick() {
                clicks.append('-');
            }
        });
        bar.setProgress(0);
        // At 0 the left sample shows unfilled track, and the minus tap at 0 must not reach the
        // listener.
        assertEquals(Color.LTGRAY, arcAtLeftAndRight()[0]);
        int w = bar.getWidth(), y = w - 100;
        tap(w / 10 + 4, y);

        // 15 exceeds the maximum of 10 and is clamped, so the arc is full at both samples,
        // getProgress reports 10, and a plus tap at the maximum does nothing.
        bar.setProgress(15);
        int[] full = arcAtLeftAndRight();
        assertEquals(ARC, full[0]);
        assertEquals(ARC, full[1]);
        assertEquals(10, bar.getProgress());
        tap(w - w / 10 - 4, y);
        // Empty: neither tap at an end reached the listener.
        assertEquals("", clicks.toString());
    }
}
