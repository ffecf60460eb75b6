/*
 * Robolectric tests that drive the Bord activity through BordScreen as a user would, with clicks,
 * touches and dialogs. Each test builds its own screen. It then checks the painter's drawing,
 * pixels sampled from the board, the files written to the bord folder, or the intents the activity
 * starts. Together they cover the start state, timed chalk strokes with one or two fingers, size
 * and colour buttons, the sponge, the background switch, saving and sharing.
 */
package com.cyvetix.bord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.cyvetix.bord.model.BordColor;
import com.cyvetix.bord.model.BordDrawing;
import com.cyvetix.bord.model.BordPoint;
import com.cyvetix.bord.model.ChalkColor;
import com.cyvetix.bord.model.ChalkSize;
import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BordTest {

    @Test
    public void startShowsGreenBoardWhiteMediumChalkSplashAndBanner() {
        BordScreen screen = new BordScreen();
        assertEquals(BordColor.GREEN, screen.board.getBordColor());
        assertEquals(ChalkColor.WHITE, screen.board.getColor());
        assertEquals(ChalkSize.MEDIUM, screen.board.getSize());
        FrameLayout root = screen.bord.findViewById(R.id.root_view);
        // The banner is the root frame's last child, so it draws above the board.
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof AdView);
        assertTrue(screen.shown(R.id.help_splash));
        // The splash stays up for at least 9000 ms of the main looper's clock and is gone by 10000
        // ms.
        screen.idle(9000);
        assertTrue(screen.shown(R.id.help_splash));
        screen.idle(1000);
        assertFalse(screen.shown(R.id.help_splash));

        // A fresh screen is needed because the first one's splash has already hidden itself.
        BordScreen tapped = new BordScreen();
        tapped.click(R.id.help_splash);
        assertFalse(tapped.shown(R.id.help_splash));
    }

    @Test
    public void touchesDrawTimedChalkWithOneOrTwoFingers() throws Exception {
        BordScreen screen = new BordScreen();
        // Sampled before any drawing, so it is the bare board colour that later pixels are
        // compared with.
        int board = screen.pixel(110, 110);
        screen.stroke(100, 140, 100);
        BordDrawing drawing = screen.drawing();
        // Point times are measured from the stroke's first touch, so the down point is at 0.
        assertEquals(0, drawing.getPoint(0).getTime());
        for (int i = 1; i < drawing.size(); i++) {
            assertTrue(drawing.getPoint(i).getTime() >= drawing.getPoint(i - 1).getTime());
        }
        // stroke(100, 140, 100) sends moves at x = 110, 120, 130 and 140, each after a 50 ms
        // sleep, so the last point is at least 4 × 50 = 200 ms in.
        assertTrue(drawing.getPoint(drawing.size() - 1).getTime() >= 200);
        assertNotEquals(board, screen.pixel(110, 110));

        int count = drawing.size();
        screen.touch(MotionEvent.ACTION_DOWN, 50, 300);
        // The pointer index 1 is shifted into the action bits, so this is the second finger (id 1)
        // going down at (150, 300) while finger 0 stays at (50, 300).
        MotionEvent two = MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, new int[] {0, 1}, new MotionEvent.PointerCoords[] {coords(50, 300), coords(150, 300)}, 0, 1, 1, 0, 0, 0, 0);
        screen.board.dispatchTouchEvent(two);
        // one point for the first finger, then one for each finger when the second comes down
        assertEquals(count + 3, drawing.size());
        // The last point added belongs to the second finger.
        assertEquals(150, drawing.getPoint(count + 2).getX());
        // Sampled 10 px from the second finger's touch, the same offset as (110, 110) from (100,
        // 100).
        assertNotEquals(board, screen.pixel(160, 310));
    }

    private static MotionEvent.PointerCoords coords(float x, float y) {
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = x;
        coords.y = y;
        return coords;
    }

    @Test
    public void sizeButtonsSetTheNextPointsSize() throws Exception {
        BordScreen screen = new BordScreen();
        // Medium comes last, so the loop ends with the default size selected again.
        int[] ids = {R.id.small_brush, R.id.big_brush, R.id.medium_brush};
        ChalkSize[] sizes = {ChalkSize.SMALL, ChalkSize.LARGE, ChalkSize.MEDIUM};
        for (int i = 0; i < ids.length; i++) {
            screen.click(ids[i]);
            screen.touch(MotionEvent.ACTION_DOWN, 100, 100);
            // Each touch-down adds exactly one point, so the point for the i-th button is at index
            // i.
            BordPoint point = screen.drawing().getPoint(i);
            assertEquals(sizes[i], point.getSize());
            // The point's scale may differ from the size's nominal value by up to 10%.
            assertEquals(sizes[i].getSize(), point.getScale(), sizes[i].getSize() * 0.1f);
        }
    }

    @Test
    public void colourButtonsTintTheChalkAndTheSpongeErasesIt() throws Exception {
        BordScreen screen = new BordScreen();
        int board = screen.pixel(110, 110);
        int[] ids = {R.id.chalk_yellow, R.id.chalk_red, R.id.chalk_green, R.id.chalk_blue, R.id.chalk_pink, R.id.chalk_white};
        ChalkColor[] colors = {ChalkColor.YELLOW, ChalkColor.RED, ChalkColor.GREEN, ChalkColor.BLUE, ChalkColor.PINK, ChalkColor.WHITE};
        for (int i = 0; i < ids.length; i++) {
            screen.click(ids[i]);
            // Each colour is dabbed 30 px lower than the last, so each sample lands on its own
            // dab.
            screen.touch(MotionEvent.ACTION_DOWN, 100, 100 + 30 * i);
            assertEquals(colors[i], screen.drawing().getPoint(i).getColor());
            int chalk = screen.pixel(110, 110 + 30 * i);
            // the chalk's hue shows over the board at the paint's alpha
            int expected = colors[i].getValue();
            // Each channel is expected to be the board blended toward the chalk at alpha 190 of
            // 255, within 3. For example, board red 0 under chalk red 255 gives 0 + 255 × 190 /
            // 255 = 190.
            assertEquals(Color.red(board) + (Color.red(expected) - Color.red(board)) * 190 / 255, Color.red(chalk), 3);
            assertEquals(Color.blue(board) + (Color.blue(expected) - Color.blue(board)) * 190 / 255, Color.blue(chalk), 3);
        }

        // each dab of the sponge takes away the paint's share of the chalk beneath it
        screen.click(R.id.sponge);
        screen.touch(MotionEvent.ACTION_DOWN, 100, 250);
        // Two sponge dabs on one spot. The six colour dabs are points 0 to 5, so this second
        // sponge dab is point 7.
        screen.touch(MotionEvent.ACTION_DOWN, 100, 250);
        assertEquals(ChalkColor.SPONGE, screen.drawing().getPoint(7).getColor());
        // After two dabs the green channel is back within 10 of the bare board.
        assertEquals(Color.green(board), Color.green(screen.pixel(110, 260)), 10);
    }

    @Test
    public void backgroundButtonSwitchesTheBoardAndItsOwnImage() throws Exception {
        BordScreen screen = new BordScreen();
        View button = screen.bord.findViewById(R.id.button_background);
        // The button shows the board it would switch to, not the current one.
        assertEquals(R.drawable.button_black_board, shadowOf(button.getBackground()).getCreatedFromResId());
        screen.click(R.id.button_background);
        assertEquals(BordColor.BLACK, screen.board.getBordColor());
        assertEquals(BordColor.BLACK, screen.drawing().getBordColor());
        assertEquals(R.drawable.button_green_board, shadowOf(button.getBackground()).getCreatedFromResId());
        // The board's own background drawable follows the board colour too.
        assertEquals(R.drawable.background_black, shadowOf(screen.board.getBackground()).getCreatedFromResId());
        screen.click(R.id.button_background);
        assertEquals(BordColor.GREEN, screen.drawing().getBordColor());
        assertEquals(R.drawable.button_black_board, shadowOf(button.getBackground()).getCreatedFromResId());
    }

    @Test
    public void saveWritesImageThumbnailAndPointsUnderOneName() throws Exception {
        BordScreen screen = new BordScreen();
        screen.stroke(100, 140, 100);
        screen.save();
        String[] names = screen.folder.list();
        // Sorting puts the extensions in the order .brd, .png, .thb for the list comparison below.
        Arrays.sort(names);
        assertEquals(3, names.length);
        // The shared name is everything before the first dot, and it must be bord_ followed by
        // digits.
        String name = names[0].substring(0, names[0].indexOf('.'));
        assertTrue(name.matches("bord_\\d+"));
        assertEquals(Arrays.asList(name + ".brd", name + ".png", name + ".thb"), Arrays.asList(names));

        Bitmap image = BitmapFactory.decodeFile(new File(screen.folder, name + ".png").getPath());
        assertEquals(screen.board.getWidth(), image.getWidth());
        // The saved image must match what the board shows on screen.
        assertEquals(screen.pixel(110, 110), image.getPixel(110, 110));
        Bitmap thumbnail = BitmapFactory.decodeFile(new File(screen.folder, name + ".thb").getPath());
        // The thumbnail is a quarter of the image's size in each direction.
        assertEquals(image.getWidth() / 4, thumbnail.getWidth());
        assertEquals(image.getHeight() / 4, thumbnail.getHeight());
        BordDrawing saved = new BordDrawing();
        saved.deserialize(new DataInputStream(new FileInputStream(new File(screen.folder, name + ".brd"))));
        // The .brd file holds every point of the drawing.
        assertEquals(screen.drawing().size(), saved.size());

        screen.idle(1000);
        screen.stroke(100, 140, 200);
        screen.save();
        // Still three files after the second save, so the second save reused the same name.
        assertEquals(3, screen.folder.list().length);
        // By the format in BordDrawingTest, an 8-byte header plus 32 bytes per point, the
        // rewritten file now holds more points than the first save.
        assertTrue(new File(screen.folder, name + ".brd").length() > saved.size() * 32 + 8);
    }

    @Test
    public void shareSavesThenOffersTheImage() throws Exception {
        BordScreen screen = new BordScreen();
        screen.stroke(100, 140, 100);
        screen.click(R.id.button_send);
        screen.clickInDialog(R.id.share);
        // Share goes through the send dialog and starts a chooser that wraps the ACTION_SEND
        // intent.
        Intent chooser = shadowOf(screen.bord).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a file URI that points at the saved .png, which must exist on disk.
        assertEquals("file", stream.getScheme());
        assertTrue(new File(stream.getPath()).isFile());
        assertTrue(stream.getPath().endsWith(".png"));
    }
}
