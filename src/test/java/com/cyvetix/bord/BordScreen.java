package com.cyvetix.bord;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cyvetix.bord.model.BordDrawing;
import com.cyvetix.bord.view.BordView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Bord started as the launcher starts it, used through its views as a person would. */
class BordScreen {

    final ActivityController<Bord> controller = Robolectric.buildActivity(Bord.class).setup();
    final Bord bord = controller.get();
    final BordView board = bord.findViewById(R.id.bord_view);
    final File folder = new File(Environment.getExternalStorageDirectory(), "bord");
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    BordScreen() {
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    void click(int id) {
        bord.findViewById(id).performClick();
        settle();
    }

    void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        settle();
    }

    Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** One stroke from (x0, y) to (x1, y), a move every 50 ms of the clock that the painter reads. */
    void stroke(int x0, int x1, int y) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, x0, y);
        for (int x = x0 + 10; x <= x1; x += 10) {
            Thread.sleep(50);
            touch(MotionEvent.ACTION_MOVE, x, y);
        }
        touch(MotionEvent.ACTION_UP, x1, y);
    }

    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        settle();
    }

    /** Lets the board's background tasks finish, then runs what they posted. */
    void settle() {
        try {
            background.submit(new Runnable() {
                public void run() {
                }
            }).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    BordDrawing drawing() throws Exception {
        Field painter = Bord.class.getDeclaredField("painter");
        painter.setAccessible(true);
        return ((BordPainter) painter.get(bord)).getDrawing();
    }

    /** The board as shown: its background, the back buffer and the chalk not yet baked in. */
    int pixel(int x, int y) {
        Bitmap shot = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(shot));
        return shot.getPixel(x, y);
    }

    boolean shown(int id) {
        return bord.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
