/*
 * Robolectric tests of the load gallery and of replaying a saved drawing. twoSavedDrawings saves a
 * green and a black drawing, then opens the gallery, recording the black one's point count and
 * grid position in fields that the tests read afterwards. The tests open that drawing and check
 * the replay mode, the speed button's cycle, and ending the replay with a touch, including one
 * made in the middle of a draw. They also check pausing with the activity, and that load, send and
 * shake are ignored during a replay. The last two check that a long press deletes a drawing and
 * that an unreadable drawing doesn't play.
 */
package com.cyvetix.bord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;

import com.cyvetix.bord.model.BordColor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /** While a drawing replays only the speed button shows; else the edit controls show, and not it. */
    private static void assertReplaying(BordScreen screen, boolean replaying) {
        // The speed button and each of the four edit controls must be in opposite states.
        assertEquals(replaying, screen.shown(R.id.button_speed));
        for (int id : new int[] {R.id.brush_size_radiogroup, R.id.button_background, R.id.button_load, R.id.button_send}) {
            assertEquals(!replaying, screen.shown(id));
        }
    }

    /**
     * Point count of the black drawing at the moment it was saved, so a finished replay must reach
     * exactly this size.
     */
    private int points;
    /**
     * Grid position of the black drawing's thumbnail, 0 or 1, because the test doesn't assume the
     * order in which the gallery lists files.
     */
    private int black;

    /**
     * Saves a green drawing, wipes the board, saves a black one with {@link #points} points, goes
     * back to green and shows the gallery, where the black drawing stands at {@link #black}.
     */
    private GridView twoSavedDrawings(BordScreen screen) throws Exception {
        screen.stroke(100, 140, 100);
        screen.save();
        // Only the first save's three files exist at this point, so any entry carries the green
        // drawing's name.
        String green = screen.folder.list()[0];
        // A shake wipes the board, so the black drawing starts from zero points.
        screen.shake();
        screen.click(R.id.button_background);
        screen.stroke(100, 200, 200);
        screen.stroke(100, 200, 230);
        screen.save();
        points = screen.drawing().size();
        // Switching back to green means opening the black drawing has to change the board itself.
        screen.click(R.id.button_background);
        GridView gallery = screen.gallery();
        // If the first thumbnail is the green one, the black one is at 1; otherwise it is at 0.
        black = gallery.getAdapter().getItem(0).toString().endsWith(green.substring(0, green.indexOf('.')) + ".thb") ? 1 : 0;
        return gallery;
    }

    @Test
    public void openReplaysTheTappedDrawingOnItsOwnBoard() throws Exception {
        BordScreen screen = new BordScreen();
        GridView gallery = twoSavedDrawings(screen);
        // Two drawings give two thumbnails, one per .thb file.
        assertEquals(2, gallery.getAdapter().getCount());
        Bitmap thumbnail = ((BitmapDrawable) ((ImageView) gallery.getChildAt(black)).getDrawable()).getBitmap();
        assertEquals(screen.board.getWidth() / 4, thumbnail.getWidth());
        screen.open(gallery, black);
        assertFalse(screen.dialog().isShowing());
        // Opening a drawing releases the gallery's thumbnails, so the bitmap shown a moment ago is
        // recycled.
        assertTrue(thumbnail.isRecycled());
        // The board takes the opened drawing's colour, here black.
        assertEquals(BordColor.BLACK, screen.board.getBordColor());
        assertReplaying(screen, true);
        screen.replay();
        assertEquals(points, screen.drawing().size());
        assertReplaying(screen, false);
    }

    @Test
    public void speedButtonCyclesAndATouchEndsTheReplayAtOnce() throws Exception {
        BordScreen screen = new BordScreen();
        screen.open(twoSavedDrawings(screen), black);
        // Starting from speed 1, each click steps 2, 4, 8 and then wraps back to 1.
        int[] images = {R.drawable.speed_2, R.drawable.speed_4, R.drawable.speed_8, R.drawable.speed_1};
        for (int image : images) {
            screen.click(R.id.button_speed);
            assertEquals(image, shadowOf(screen.bord.findViewById(R.id.button_speed).getBackground()).getCreatedFromResId());
        }
        // The replay is still running, so not every point has been drawn yet.
        assertTrue(screen.drawing().size() < points);
        screen.touch(MotionEvent.ACTION_DOWN, 10, 10);
        // The touch completes the replay at once, and the drawing holds exactly the saved points,
        // with none added for the touch.
        assertEquals(points, screen.drawing().size());
        assertReplaying(screen, false);
    }

    @Test
    public void aTouchEndsTheReplayWhileTheBoardIsBeingDrawn() throws Exception {
        final BordScreen screen = new BordScreen();
        screen.open(twoSavedDrawings(screen), black);
        // Real and clock time pass so the replay has points waiting to be drawn.
        Thread.sleep(100);
        screen.idle(40);
        final boolean[] touched = {false};
        // The canvas hooks the first drawBitmap call, which lands while the board is drawing, to
        // inject a touch in the middle of the draw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.board.getWidth(), screen.board.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
                super.drawBitmap(bitmap, matrix, paint);
                if (!touched[0]) {
                    // between two of the unbaked points the touch hands the rest of the replay to the background
                    touched[0] = true;
                    long now = SystemClock.uptimeMillis();
                    screen.board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
                    try {
                        // The sleep gives the background thread time to act on the touch while the
                        // draw is still in progress.
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        };
        screen.board.draw(canvas);
        // Waits for the background executor, then runs what it posted to the main thread.
        screen.settle();
        assertTrue(touched[0]);
        assertEquals(points, screen.drawing().size());
        assertReplaying(screen, false);
    }

    @Test
    public void replayPausesWithTheActivityAndIgnoresLoadSaveAndShake() throws Exception {
        BordScreen screen = new BordScreen();
        screen.open(twoSavedDrawings(screen), black);
        // While paused, neither real time nor clock time advances the replay.
        screen.controller.pause();
        int drawn = screen.drawing().size();
        Thread.sleep(300);
        screen.idle(300);
        assertEquals(drawn, screen.drawing().size());
        screen.controller.resume();

        // The dialog seen before the clicks must still be the latest one, so load and send open
        // nothing during a replay.
        Object gallerySeen = screen.dialog();
        screen.click(R.id.button_load);
        screen.click(R.id.button_send);
        assertSame(gallerySeen, screen.dialog());
        Thread.sleep(300);
        screen.idle(40);
        int drawnBeforeShake = screen.drawing().size();
        // After resume the replay moves on again.
        assertTrue(drawnBeforeShake > drawn);
        screen.shake();
        // A shake during a replay doesn't wipe the board; the count only holds or grows.
        assertTrue(screen.drawing().size() >= drawnBeforeShake);
        screen.replay();
        assertEquals(points, screen.drawing().size());
    }

    @Test
    public void longPressDeletesAllThreeFilesOfThatDrawing() throws Exception {
        BordScreen screen = new BordScreen();
        GridView gallery = twoSavedDrawings(screen);
        String thumbnail = gallery.getAdapter().getItem(black).toString();
        String name = thumbnail.substring(0, thumbnail.length() - ".thb".length());
        // The long-click listener is called directly with the black thumbnail's view and position.
        gallery.getOnItemLongClickListener().onItemLongClick(gallery, gallery.getChildAt(black), black, black);
        screen.settle();
        assertFalse(screen.dialog().isShowing());
        // The remaining three files belong to the green drawing.
        assertEquals(3, screen.folder.list().length);
        for (String type : new String[] {".png", ".thb", ".brd"}) {
            assertFalse(new File(name + type).exists());
        }
        assertEquals(1, screen.gallery().getAdapter().getCount());
    }

    @Test
    public void openingAnUnreadableDrawingPlaysNothing() throws Exception {
        BordScreen screen = new BordScreen();
        screen.stroke(100, 140, 100);
        screen.save();
        String name = screen.folder.list()[0].substring(0, screen.folder.list()[0].indexOf('.'));
        FileOutputStream brd = new FileOutputStream(new File(screen.folder, name + ".brd"));
        // The first int becomes a point count far above the limit, so reading the file fails.
        brd.write(new byte[] {0x7f, 0, 0, 0, 0, 0, 0, 0});
        brd.close();
        screen.open(screen.gallery(), 0);
        // Nothing replays, and the edit controls stay visible.
        assertReplaying(screen, false);
    }
}
