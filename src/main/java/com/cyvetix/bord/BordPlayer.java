/*
 * Replays a BordDrawing by consuming its points from the front. A main-thread handler wakes every
 * 40 ms and passes to the painter each point whose recorded time has been reached at the current
 * speed. The subclass supplies onStart/onEnd to switch the UI. pause and resume cancel and re-arm
 * the handler, and forceEnd paints all remaining points at once. isPlaying is true while the
 * drawing still holds points.
 */
package com.cyvetix.bord;

import android.os.Handler;
import android.os.Message;

import com.cyvetix.bord.model.BordDrawing;
import com.cyvetix.bord.model.BordPoint;

public abstract class BordPlayer {
    
    private static final int DRAW_POINTS_MESSAGE = 1;
    
    private BordDrawing drawing;
    private int speed;
    
    private long firstTime;
    private long startTime;
    
    private final BordPainter painter;
               
    // Handle
    /////////////////
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Shares the player's lock with forceEnd, which a touch runs in the background.
            synchronized (BordPlayer.this) {
                while (drawing.size() != 0) {
                    BordPoint point = drawing.getPoint(0);
                    // Example: at speed 2 after 1000 ms, relTime is 1000, so a point recorded 1200
                    // ms after firstTime waits for the next tick. Speed 1 plays at half the
                    // recorded pace.
                    long relTime = speed * (System.currentTimeMillis() - startTime) / 2;
                    long absTime = point.getTime() - firstTime;
                    if (absTime - relTime > 0) {
                        handler.sendEmptyMessageDelayed(DRAW_POINTS_MESSAGE, 40);
                        return;
                    }
                    painter.addPoint(point);
                    drawing.removePoint(0);
                }
            }

            // Runs once the drawing has emptied.
            onEnd();
        }
    };
    
    // Overriding this method to show play menu
    public abstract void onStart();
    public abstract void onEnd();
    
    
    public BordPlayer(BordPainter painter) {
        this.painter = painter;        
        speed = 1;
    }
    
    public void play(BordDrawing drawing) {
        // Each play starts at speed 1. An empty drawing returns without onStart, so the controls
        // never switch.
        this.speed = 1;
        this.drawing = drawing;        
        if (drawing.size() == 0) {
            return;
        }
        
        onStart();
        // Clears any stale message before scheduling the first tick.
        pause();
        resume();        
    }
    
    public synchronized void forceEnd() {
        handler.removeMessages(DRAW_POINTS_MESSAGE);
        for (int i = 0; i < drawing.size(); i++) {
            painter.addCachePoint(drawing.getPoint(i));
        }
        // Emptying the drawing makes isPlaying false, so painting and the save and load buttons
        // work again.
        drawing.clear();

    }

    public void pause() {
        handler.removeMessages(DRAW_POINTS_MESSAGE);
    }
    
    public void resume() {
        if (drawing != null && drawing.size() != 0) {
            BordPoint prefetch = drawing.getPoint(0);    
            firstTime = prefetch.getTime();
            startTime = System.currentTimeMillis();
            handler.sendEmptyMessageDelayed(DRAW_POINTS_MESSAGE, 40);
        }
    }
    
    public void setSpeed(int speed) {
        this.speed = speed;
        pause();
        resume();
    }
    
    public int getSpeed() {
        return speed;
    }
    
    public boolean isPlaying() {
        synchronized (this) {
            return drawing != null && drawing.size() > 0;
        }
    }
}
