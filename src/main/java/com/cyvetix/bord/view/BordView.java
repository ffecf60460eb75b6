/*
 * Draws chalk strokes as stamps of a brush bitmap that is tinted per chalk color and rotated and
 * scaled per BordPoint. Chalk points wait in drawCache and are drawn over the back-buffer bitmap
 * on each onDraw, until more than 50 are pending or the sponge is picked, and then they are baked
 * into the buffer. Sponge points go straight into the buffer with DST_OUT and cut away the strokes
 * stored there. The drawCache lock guards the list, the buffer canvas, the matrix and the paint,
 * and postInvalidate is used so that redraws can be requested from any thread.
 */
package com.cyvetix.bord.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.cyvetix.bord.R;
import com.cyvetix.bord.model.BordColor;
import com.cyvetix.bord.model.BordPoint;
import com.cyvetix.bord.model.ChalkColor;
import com.cyvetix.bord.model.ChalkSize;

import java.util.ArrayList;
import java.util.List;

public class BordView extends View {

	/**
	 * The list may reach 51 entries, and adding the 51st one triggers a flush.
	 */
	private static final int DRAWING_CACHE_SIZE = 50;

	private final Matrix matrix = new Matrix();

	private Canvas bufferCanvas;
	private final List<BordPoint> drawCache = new ArrayList<BordPoint>();

	private Bitmap backBuffer;

	private BordColor bordColor;
	private ChalkColor currentColor;
	private ChalkSize currentSize;

	/**
	 * The untinted stamp is used as it is for WHITE and is also the source copied for every other
	 * color.
	 */
	private final Bitmap whiteBitmap = BitmapFactory.decodeResource(
			getResources(), R.drawable.brush);
	private final Bitmap pinkBitmap;
	private final Bitmap redBitmap;
	private final Bitmap blueBitmap;
	private final Bitmap greenBitmap;
	private final Bitmap yellowBitmap;
	private final Bitmap spongeBitmap;

	private final Paint bitmapPaint;

	public BordView(Context context) {
		this(context, null);
	}

	public BordView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// copy gives a mutable ARGB_8888 bitmap, which setPixel needs because it throws on an
		// immutable one.
		redBitmap = whiteBitmap.copy(Bitmap.Config.ARGB_8888, true);
		setBitmapFilter(redBitmap, ChalkColor.RED.getValue());

		pinkBitmap = whiteBitmap.copy(Bitmap.Config.ARGB_8888, true);
		setBitmapFilter(pinkBitmap, ChalkColor.PINK.getValue());

		blueBitmap = whiteBitmap.copy(Bitmap.Config.ARGB_8888, true);
		setBitmapFilter(blueBitmap, ChalkColor.BLUE.getValue());

		greenBitmap = whiteBitmap.copy(Bitmap.Config.ARGB_8888, true);
		setBitmapFilter(greenBitmap, ChalkColor.GREEN.getValue());

		yellowBitmap = whiteBitmap.copy(Bitmap.Config.ARGB_8888, true);
		setBitmapFilter(yellowBitmap, ChalkColor.YELLOW.getValue());
		
		spongeBitmap = whiteBitmap.copy(Bitmap.Config.ARGB_8888, true);
		setBitmapFilter(spongeBitmap, ChalkColor.SPONGE.getValue());

		bitmapPaint = new Paint();
		// An alpha of 190 out of 255 makes each stamp partly see-through, so overlapping stamps
		// add up.
		bitmapPaint.setAlpha(190);
		setColor(ChalkColor.WHITE);
		setSize(ChalkSize.MEDIUM);
		setBordColor(BordColor.GREEN);
	}

	/**
	 * ANDs every ARGB pixel with the mask and keeps only the bits set in both, so for example a
	 * mask of 0xFFFF0000 turns white 0xFFFFFFFF into 0xFFFF0000. It calls getPixel once per pixel
	 * and runs for each of the six tinted copies.
	 */
	private void setBitmapFilter(Bitmap bitmap, int colorFilter) {
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				int color = bitmap.getPixel(x, y);
				bitmap.setPixel(x, y, color & colorFilter);
			}
		}
	}

	public void setBordColor(BordColor bordColor) {
		this.bordColor = bordColor;
		// Any other BordColor is stored, but the background is left unchanged.
		if (bordColor == BordColor.BLACK) {
			setBackgroundResource(R.drawable.background_black);
		} else if (bordColor == BordColor.GREEN) {
			setBackgroundResource(R.drawable.background_green);
		}
	}

	public BordColor getBordColor() {
		return bordColor;
	}

	public void setColor(ChalkColor color) {
		// Pending strokes are baked into the buffer first, because the sponge erases only from the
		// buffer and could not touch points still waiting in the list.
		if (color == ChalkColor.SPONGE)
			flushCache();
		this.currentColor = color;
	}

	private Bitmap getBitmapColor(ChalkColor color) {
		// Any value not listed here, SPONGE included, falls back to the sponge stamp.
		return color == ChalkColor.BLUE ? blueBitmap
				: color == ChalkColor.GREEN ? greenBitmap
						: color == ChalkColor.PINK ? pinkBitmap
								: color == ChalkColor.RED ? redBitmap
										: color == ChalkColor.WHITE ? whiteBitmap
												: color == ChalkColor.YELLOW ? yellowBitmap
														: spongeBitmap;
	}

	public void setSize(ChalkSize size) {
		this.currentSize = size;
	}

	public ChalkColor getColor() {
		return this.currentColor;
	}

	public ChalkSize getSize() {
		return this.currentSize;
	}

	private void clearBackBuffer() {
		// Before the first layout the size is zero and createBitmap would throw, so the old buffer
		// is kept.
		if (getWidth() == 0 || getHeight() == 0)
			return;

		if (backBuffer != null && !backBuffer.isRecycled())
			backBuffer.recycle();

		backBuffer = Bitmap
				.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

		bufferCanvas = new Canvas(backBuffer);
		bufferCanvas.drawColor(Color.TRANSPARENT);
		// Pending points are dropped as well, so they do not reappear on the fresh board.
		synchronized (drawCache) {
			drawCache.clear();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			if (backBuffer == null)
				clearBackBuffer();
			else {
				// Keep the buffer when the view was only rotated (width and height swapped)
				boolean widthChanged = backBuffer.getWidth() != getWidth()
						&& backBuffer.getWidth() != getHeight();
				// For example, a 1080x1920 buffer laid out again as 1920x1080 matches on both
				// axes, so neither flag is set and the drawing is kept, drawn unrotated at 0,0.
				boolean heightChanged = backBuffer.getHeight() != getWidth()
						&& backBuffer.getHeight() != getHeight();
				if (widthChanged || heightChanged)
					clearBackBuffer();
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		synchronized (drawCache) {
			// This relies on layout having already created backBuffer, and the pending points are
			// drawn on top each frame without being stored.
			canvas.drawBitmap(backBuffer, 0, 0, null);
			for (BordPoint p : drawCache)
				drawPoint(canvas, p);
		}
	}

	public void addPoint(BordPoint p) {
		// Sponge points skip the list so that they erase at once, and they take the same lock
		// because they share the buffer canvas, matrix and paint.
		if (p.getColor() == ChalkColor.SPONGE) {
			synchronized (drawCache) {
				drawPoint(bufferCanvas, p);
			}
			postInvalidate();
		}else{
			synchronized (drawCache) {
				drawCache.add(p);
				// flushCache posts its own invalidate, so only the other branch needs one.
				if (drawCache.size() > DRAWING_CACHE_SIZE)
					flushCache();
				else
					postInvalidate();
			}
		}
	}

	private void flushCache() {
		synchronized (drawCache) {
			// An empty list leaves the buffer alone and skips the redraw.
			if (drawCache.size() > 0) {
				for (BordPoint p : drawCache)
					drawPoint(bufferCanvas, p);
				drawCache.clear();
				postInvalidate();
			}
		}
	}

	public void clear() {
		clearBackBuffer();
		postInvalidate();
	}

	public Bitmap getScreenshot() {
		// Returns the live buffer itself, which does not hold points still pending in drawCache
		// and is recycled by the next clearBackBuffer.
		return backBuffer;
	}

	// Every caller holds the drawCache lock, which also guards the shared matrix and paint.
	private void drawPoint(Canvas canvas, BordPoint p) {
		Bitmap bmp = getBitmapColor(p.getColor());
		// DST_OUT removes destination alpha wherever the stamp is opaque, so the sponge erases
		// instead of painting, and the mode is reset for chalk because the paint is shared.
		if(p.getColor() == ChalkColor.SPONGE)
			bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		else
			bitmapPaint.setXfermode(null);
		// Saving and restoring keeps the translate from carrying over to the next point or to
		// onDraw's canvas.
		int saveCount = canvas.save();

		canvas.translate(p.getX(), p.getY());

		int x = bmp.getWidth() / 2;
		int y = bmp.getWidth() / 2;

		matrix.reset();
		// Both calls are pre-operations, so the stamp is scaled first, then rotated, and then
		// placed at the translated point.
		matrix.preRotate(p.getAngle(), x, y);
		matrix.preScale(p.getScale(), p.getScale(), x, y);
		canvas.drawBitmap(bmp, matrix, bitmapPaint);
		canvas.restoreToCount(saveCount);
	}

	/**
	 * Bakes the pending points and then p into the buffer without invalidating, so the caller must
	 * request a redraw to see them.
	 */
	public void drawPointOnCache(BordPoint p) {
		synchronized (drawCache) {
			if (drawCache.size() > 0) {
				for (BordPoint cp : drawCache)
					drawPoint(bufferCanvas, cp);
				drawCache.clear();
			}
			drawPoint(bufferCanvas, p);
		}
	}
}
