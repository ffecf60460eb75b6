package com.cyvetix.bord;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.cyvetix.bord.model.BordDrawing;
import com.cyvetix.bord.view.BordView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Bord started as the launcher starts it, used through its views as a person would. */
class BordScreen {

    /**
     * Field order matters: the sensor must exist before start(), and the fields after it need the
     * started activity.
     */
    final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    final ActivityController<Bord> controller = start(accelerometer);
    final Bord bord = controller.get();
    final BordView board = bord.findViewById(R.id.bord_view);
    final File folder = new File(Environment.getExternalStorageDirectory(), "bord");
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    BordScreen() {
        // AsyncTasks run on this single thread, so settle() can wait for them by queuing an empty
        // task behind them.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** The phone has an accelerometer before Bord starts. */
    private static ActivityController<Bord> start(Sensor accelerometer) {
        // Added before the activity is built, so Bord finds a default accelerometer when it
        // registers.
        sensors().addSensor(accelerometer);
        return Robolectric.buildActivity(Bord.class).setup();
    }

    static ShadowSensorManager sensors() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));
    }

    /** An accelerometer reading, in multiples of gravity along x. */
    void accelerate(float g) {
        // The whole reading lies on x, so its length in g equals the argument.
        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {g * SensorManager.GRAVITY_EARTH, 0, 0}).build());
    }

    /** A shake of 3 g, then calm readings for a while. */
    void shake() {
        // 3 g starts shaking. The calm readings 40 ms apart on the looper clock outlast the gap,
        // since ShakerTest shows two are enough.
        accelerate(3);
        for (int i = 0; i < 5; i++) {
            idle(40);
            accelerate(1);
        }
    }

    void click(int id) {
        bord.findViewById(id).performClick();
        settle();
    }

    void clickInDialog(int id) {
        dialog().findViewById(id).performClick();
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
        // The down time and event time both use the clock that idle() advances.
        long now = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        settle();
    }

    /** Lets the board's background tasks finish, then runs what they posted. */
    void settle() {
        try {
            // With a single thread, this empty task finishes only after every task queued before
            // it.
            background.submit(new Runnable() {
                public void run() {
                }
            }).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Then runs what those tasks posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    BordDrawing drawing() throws Exception {
        // Reads Bord's private painter field by name, so renaming that field breaks these tests.
        Field painter = Bord.class.getDeclaredField("painter");
        painter.setAccessible(true);
        return ((BordPainter) painter.get(bord)).getDrawing();
    }

    /** The board as shown: its background, the back buffer and the chalk not yet baked in. */
    int pixel(int x, int y) {
        // Draws into a fresh bitmap on each call, so every read shows the board as it is now.
        Bitmap shot = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(shot));
        return shot.getPixel(x, y);
    }

    /** Saves the board through the send button's dialog. */
    void save() {
        click(R.id.button_send);
        clickInDialog(R.id.save_to_photos);
    }

    /** Opens the load button's gallery, which shows every saved drawing. */
    GridView gallery() {
        click(R.id.button_load);
        return dialog().findViewById(R.id.gallery_dialog_gallery);
    }

    /** Taps the gallery's thumbnail at a position, which opens that drawing. */
    void open(GridView gallery, int position) {
        gallery.performItemClick(gallery.getChildAt(position), position, position);
        settle();
    }

    /** Lets a replay run on its own until it ends. */
    void replay() throws InterruptedException {
        // Up to 200 rounds of 20 ms real time and 40 ms looper time. It stops early once the load
        // button shows again. Running out of rounds does not fail here; callers check the drawing
        // afterwards.
        for (int i = 0; i < 200 && !shown(R.id.button_load); i++) {
            Thread.sleep(20);
            idle(40);
        }
    }

    boolean shown(int id) {
        return bord.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
