package com.cyvetix.bord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.cyvetix.bord.model.BordDrawing;
import com.cyvetix.bord.model.BordPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BordPainterTest {

    @Test
    public void movesAddAPointEveryThirdPixelTimedFromThePreviousMove() throws Exception {
        BordScreen screen = new BordScreen();
        screen.touch(MotionEvent.ACTION_DOWN, 100, 100);
        // Real sleeps put at least 60 ms between the down and the first move, and between the two
        // moves.
        Thread.sleep(60);
        screen.touch(MotionEvent.ACTION_MOVE, 130, 100);
        Thread.sleep(60);
        screen.touch(MotionEvent.ACTION_MOVE, 160, 121);
        // A repeated position adds no points, and the count below relies on that.
        screen.touch(MotionEvent.ACTION_MOVE, 160, 121);
        screen.touch(MotionEvent.ACTION_MOVE, 158, 91);
        BordDrawing drawing = screen.drawing();
        // One point for the down, then 30 / 3 = 10 for each move along its longer side; the
        // repeated move adds none.
        assertEquals(1 + 10 + 10 + 10, drawing.size());

        // the first move has no earlier move to time it, so its points take the touch's time
        for (int i = 1; i <= 10; i++) {
            assertEquals(100 + 3 * i, drawing.getPoint(i).getX());
            assertEquals(100, drawing.getPoint(i).getY());
            assertEquals(0, drawing.getPoint(i).getTime());
        }
        // along the longer side every third pixel, each point at most half a pixel off the line;
        // each point the previous move's time per step times its three steps later than the one before
        long moved = drawing.getPoint(11).getTime();
        // step is the per-pixel time of the earlier move, and each point lies three pixels on from
        // the one before.
        long step = (drawing.getPoint(12).getTime() - moved) / 3;
        // 60 ms spread over the first move's 30 pixels gives at least 2 ms per pixel.
        assertTrue(step >= 2);
        // Going back three steps from point 11 gives the first move's time; spread over its 30
        // pixels, that is the step again.
        assertEquals(step, (moved - 3 * step) / 30);
        for (int i = 0; i < 10; i++) {
            BordPoint point = drawing.getPoint(11 + i);
            assertEquals(133 + 3 * i, point.getX());
            // y follows the 21-in-30 slope from (130, 100).
            assertEquals(100 + 21 * (point.getX() - 130) / 30f, point.getY(), 0.5f);
            assertEquals(moved + 3 * step * i, point.getTime());
        }
        for (int i = 0; i < 10; i++) {
            BordPoint point = drawing.getPoint(21 + i);
            // Here y is the longer side, so it steps down by 3 from 121: 118, 115, and so on.
            assertEquals(118 - 3 * i, point.getY());
            assertEquals(160 - 2 * (121 - point.getY()) / 30f, point.getX(), 0.5f);
        }
    }
}
