/*
 * Plain JUnit tests of BordDrawing's binary format and its point limit. A drawing serializes to an
 * 8-byte header (point count and board colour ordinal) followed by 32 bytes per point. The tests
 * check a round trip with a black board, extreme coordinates and a 2^40 time. They also check that
 * a bad count or a bad colour or size ordinal makes deserialize throw IOException, and that points
 * beyond 100000 are dropped.
 */
package com.cyvetix.bord.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class BordDrawingTest {

    private static byte[] write(BordDrawing drawing) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        drawing.serialize(new DataOutputStream(bytes));
        return bytes.toByteArray();
    }

    private static BordDrawing read(byte[] bytes) throws IOException {
        BordDrawing drawing = new BordDrawing();
        drawing.deserialize(new DataInputStream(new ByteArrayInputStream(bytes)));
        return drawing;
    }

    @Test
    public void readsBackWhatItWrote() throws IOException {
        BordDrawing drawing = new BordDrawing();
        drawing.setBordColor(BordColor.BLACK);
        drawing.addPoint(new BordPoint(1, 2, 359, 1.1f, 0, ChalkSize.SMALL, ChalkColor.PINK));
        drawing.addPoint(new BordPoint(-3, 4000, 7, 0.9f, 1L << 40, ChalkSize.LARGE, ChalkColor.SPONGE));
        byte[] bytes = write(drawing);
        // Two points give 8 + 2 × 32 = 72 bytes.
        assertEquals(8 + 2 * 32, bytes.length);

        BordDrawing read = read(bytes);
        assertEquals(BordColor.BLACK, read.getBordColor());
        assertEquals(2, read.size());
        BordPoint point = read.getPoint(1);
        assertEquals(-3, point.getX());
        assertEquals(4000, point.getY());
        assertEquals(7, point.getAngle());
        assertEquals(0.9f, point.getScale(), 0);
        assertEquals(1L << 40, point.getTime());
        assertEquals(ChalkSize.LARGE, point.getSize());
        assertEquals(ChalkColor.SPONGE, point.getColor());
        assertEquals(ChalkColor.PINK, read.getPoint(0).getColor());
    }

    @Test
    public void refusesABadPointCountOrOrdinal() throws IOException {
        BordDrawing drawing = new BordDrawing();
        drawing.addPoint(new BordPoint(1, 2, 3, 1f, 0, ChalkSize.MEDIUM, ChalkColor.WHITE));
        byte[] good = write(drawing);
        // offsets: count, board colour, then the point's size and colour ordinals
        int[][] faults = {{0, -1}, {0, 100001}, {4, 2}, {4, -1}, {8 + 24, 3}, {8 + 28, 7}, {8 + 28, -1}};
        for (int[] fault : faults) {
            byte[] bad = good.clone();
            // Writes the int big-endian, as DataOutputStream does.
            bad[fault[0]] = (byte) (fault[1] >>> 24);
            bad[fault[0] + 1] = (byte) (fault[1] >>> 16);
            bad[fault[0] + 2] = (byte) (fault[1] >>> 8);
            bad[fault[0] + 3] = (byte) fault[1];
            try {
                read(bad);
                fail("read a drawing with " + fault[1] + " at " + fault[0]);
            } catch (IOException expected) {
            }
        }
    }

    @Test
    public void keepsAtMostTheLimitOfPoints() {
        BordDrawing drawing = new BordDrawing();
        BordPoint first = new BordPoint(0, 0, 0, 1f, 0, ChalkSize.MEDIUM, ChalkColor.WHITE);
        for (int i = 0; i < 100000; i++) {
            drawing.addPoint(first);
        }
        // The 100001st point is dropped, so the last kept point is still the first one.
        drawing.addPoint(new BordPoint(1, 1, 0, 1f, 1, ChalkSize.MEDIUM, ChalkColor.WHITE));
        assertEquals(100000, drawing.size());
        assertEquals(first, drawing.getPoint(99999));
    }
}
