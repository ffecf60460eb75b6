/*
 * Robolectric test of shake handling through BordScreen. Calm 1 g readings and a 1.9 g reading
 * leave the drawing and board untouched. A 3 g reading followed by calm readings wipes them, but
 * only once enough calm time has passed. It also checks that the activity registers one sensor
 * listener and that destroying it removes the listener.
 */
package com.cyvetix.bord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShakerTest {

    @Test
    public void shakeWipesTheBoardAndCalmReadingsDoNot() throws Exception {
        BordScreen screen = new BordScreen();
        int board = screen.pixel(110, 110);
        screen.stroke(100, 140, 100);
        int points = screen.drawing().size();
        for (int i = 0; i < 10; i++) {
            screen.idle(100);
            screen.accelerate(1);
        }
        // 1.9 g is below the shake threshold, so the chalk stays.
        screen.accelerate(1.9f);
        screen.idle(100);
        screen.accelerate(1);
        assertEquals(points, screen.drawing().size());
        assertNotEquals(board, screen.pixel(110, 110));

        screen.accelerate(3);
        screen.idle(40);
        // 40 ms of calm after the shake isn't enough; the drawing is intact.
        screen.accelerate(1);
        assertEquals(points, screen.drawing().size());
        screen.idle(40);
        screen.accelerate(1);
        // After 80 ms of calm the shake counts as ended and the board is wiped, back to its bare
        // colour.
        assertEquals(0, screen.drawing().size());
        assertEquals(board, screen.pixel(110, 110));

        assertEquals(1, BordScreen.sensors().getListeners().size());
        screen.controller.pause().stop().destroy();
        // Destroying the activity unregisters its accelerometer listener.
        assertTrue(BordScreen.sensors().getListeners().isEmpty());
    }
}
