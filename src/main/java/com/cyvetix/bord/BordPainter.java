/*
 * Turns touches on the board view into timestamped chalk stamps. Each down, up and move makes
 * BordPoints with a random rotation and a size jittered around the selected chalk size, and adds
 * them to both the recorded BordDrawing and the view. A move is filled in by walking the line
 * between the pointer's previous and current positions and keeping every third step, with
 * timestamps spread across the time between events. Times are stored relative to the drawing's
 * first point so a player can replay them. During playback a touch instead ends the replay at
 * once.
 */
package com.cyvetix.bord;

import android.view.MotionEvent;
import android.view.View;

import com.cyvetix.bord.model.BordDrawing;
import com.cyvetix.bord.model.BordPoint;
import com.cyvetix.bord.view.AsyncTaskWithDialog;
import com.cyvetix.bord.view.BordView;

import java.util.Random;

public class BordPainter implements View.OnTouchListener {
    
    private final static float TOUCH_TOLERANCE = 3;

    // draw a point at every LINE_THRESHOLD pixels apart moved to minimize number of points
    private final static int LINE_THRESHOLD = 3;
    
    private final BordView bordView;    
    private BordPlayer player;
    private BordDrawing drawing;
    
    private final Random rand = new Random();
    
    /**
     * Per-pointer state indexed by pointer id, so ids are assumed to be below 10.
     */
    boolean pointerDown[];
    float pointerX[];
    float pointerY[];
    
    /**
     * -1 until the first touch event has been handled.
     */
    private long lastEventTime;

    private long currentEventTime;

    /**
     * Milliseconds per interpolated step. The points of a move are stamped with the value computed
     * for the previous move, because it is updated after the line walk.
     */
    private long timeDelta;

    /**
     * -1 means the drawing has no point yet; the next point becomes time 0.
     */
    private long firstPointTime;
    
    public BordPainter(BordView view) {
        drawing = new BordDrawing();        
        pointerDown = new boolean[10];
        pointerX = new float[10];
        pointerY = new float[10];
        lastEventTime = -1;
        currentEventTime = -1;
        
        bordView = view;
        view.setOnTouchListener(this);   
        firstPointTime = -1;
    }

    public void setPlayer(BordPlayer player) {
        this.player = player;
    }

    public boolean onTouch(View v, MotionEvent event) {
        // Check is playing
        if (player.isPlaying()) {
            // action is on a running drawing, abort the drawing
            cancelCurrentPlay();
            // Returning false leaves the gesture unconsumed, so the touch that stops playback
            // draws nothing.
            return false;
        }
        
        // not playing, proceed to add points
        currentEventTime = System.currentTimeMillis();
        int action = event.getAction();
        // Strips the pointer-index bits so multi-touch down and up events match the cases below.
        int actionCode = action & MotionEvent.ACTION_MASK;
        switch (actionCode) {
            case MotionEvent.ACTION_DOWN:   
                touchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                touchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                touchUp(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                int pointerIndex = action >> MotionEvent.ACTION_POINTER_ID_SHIFT;
                pointerDown[pointerIndex] = true;
                // touchDown stamps every pointer in the event, not only the one that just went
                // down.
                touchDown(event);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                int pointerIndex = action >> MotionEvent.ACTION_POINTER_ID_SHIFT;
                pointerDown[pointerIndex] = false;   
                touchUp(event);
                break;
            }
        }
        
        
                
        // Updated after handling, so the next move's interval spans the time between two
        // consecutive events.
        lastEventTime = currentEventTime;
        return true;
    }
    
    private void cancelCurrentPlay() {
        
        // forceEnd runs in the background under a loading dialog, and onPost then restores the
        // controls and redraws on the UI thread.
        new AsyncTaskWithDialog<Void, Void, Void>(bordView.getContext(), R.string.loading) {

            @Override
            protected Void doInBackground(Void... params) {
                player.forceEnd();
                return null;
            }

            protected void onPost(Void result) {
                super.onPost(result);
                player.onEnd();
                bordView.postInvalidate();
            }
        }.execute();
                
    }

    public void clear() {
        // A new drawing replaces the old one, and the reset start time makes the next board's
        // timestamps start from 0 again.
        drawing = new BordDrawing();        
        bordView.clear();
        firstPointTime = -1;
    }

    public BordDrawing getDrawing() {
        return drawing;
    }

    private void touchDown(MotionEvent event) {
        for (int i = 0; i < event.getPointerCount(); i++) {
            int id = event.getPointerId(i);
            pointerDown[id] = true;
            pointerX[id] = event.getX(i);
            pointerY[id] = event.getY(i);
            createAndAddPoint((int)pointerX[id], (int)pointerY[id], currentEventTime);
        }
    }
        
    private void touchUp(MotionEvent event) {
        for (int i = 0; i < event.getPointerCount(); i++) {
            int id = event.getPointerId(i);
            pointerDown[id] = false;
            pointerX[id] = event.getX(i);
            pointerY[id] = event.getY(i);
            createAndAddPoint((int)pointerX[id], (int)pointerY[id], currentEventTime);
        }
    }
    
    private void touchMove(MotionEvent event) {
        for (int i = 0; i < event.getPointerCount(); i++) {
            int id = event.getPointerId(i);
            float prevX = pointerX[id];
            float prevY = pointerY[id];
            float currentX = event.getX(i);
            float currentY = event.getY(i);
            
            pointerX[id] = currentX;
            pointerY[id] = currentY;
            
            int totalInterpolated = interpolateDrawingPoints((int)prevX, (int)prevY, (int)currentX, (int)currentY);
            if (totalInterpolated > 0) {
                // Example: events 30 ms apart and a 10-pixel move give 10 steps, so timeDelta
                // becomes 3 ms per step.
                timeDelta = (currentEventTime - lastEventTime) / totalInterpolated;
            }
        }
    }
    
    
    /**
     * Bresenham line walk from (x0,y0) to (x1,y1). It adds a point every LINE_THRESHOLD steps, so
     * the start point is never added. It returns the number of steps, which is 0 when the
     * endpoints coincide.
     */
    private int interpolateDrawingPoints(int x0, int y0, int x1, int y1) {
        int count = 0;
        int dx, dy, sx, sy;
        int x = x0, y = y0, error, error2;
        if (x0 < x1) {
            sx = 1;
            dx = x1 - x0;
        } else {
            sx = -1;
            dx = x0 - x1;
        }
        if (y0 < y1) {
            sy = 1;
            dy = y1 - y0;
        } else {
            sy = -1;
            dy = y0 - y1;
        }
        // When dx equals dy the walk takes the y-major branch, which steps diagonally.
        if (dx > dy) {
            error = 2 * dy - dx;
            error2 = 2 * dy;
            while (x != x1) {
                if (error >= 0) {
                    x += sx;
                    y += sy;
                    error += 2 * (dy - dx);
                } else {
                    error += error2;
                    x += sx;
                }
                count++;
                if (count % LINE_THRESHOLD == 0) {
                    // Example: from (0,0) to (7,2) the walk takes 7 steps and adds points at steps
                    // 3 and 6, stamped lastEventTime + 3·timeDelta and + 6·timeDelta.
                    createAndAddPoint(x, y, lastEventTime + timeDelta * count);
                }
            }
        } else {
            error = 2 * dx - dy;
            error2 = 2 * dx;
            while (y != y1) {
                if (error >= 0) {
                    x += sx;
                    y += sy;
                    error += 2 * (dx - dy);
                } else {
                    error += error2;
                    y += sy;
                }
                count++;
                if (count % LINE_THRESHOLD == 0) {
                    createAndAddPoint(x, y, lastEventTime + timeDelta * count);
                }
            }
        }
        return count;
    }
    
    private void createAndAddPoint(int x, int y, long eventTime) {
        BordPoint point = createPoint(x, y, eventTime);
        addPoint(point);
    }
    
    public void addPoint(BordPoint point) {
        drawing.addPoint(point);
        bordView.addPoint(point);
    }
    
    public void addCachePoint(BordPoint point) {
        drawing.addPoint(point);
        bordView.drawPointOnCache(point);
    }
  
    private BordPoint createPoint(int x, int y, long eventTime) {
        // nextFloat()/5 lies in [0, 0.2), so the scale lies in [0.9, 1.1); a chalk size of 10
        // gives stamps of 9 up to just under 11.
        float scale = (0.9f + (rand.nextFloat() / 5));
        float size = bordView.getSize().getSize() * scale;        
        int rotation = rand.nextInt(360);       
        final long time;
        if (firstPointTime == -1) {
            firstPointTime = eventTime;
            time = 0;
        } else {
            time = eventTime - firstPointTime;
        }
        return new BordPoint(x, y, rotation, size, time, bordView.getSize(), bordView.getColor());
    }
    
}
