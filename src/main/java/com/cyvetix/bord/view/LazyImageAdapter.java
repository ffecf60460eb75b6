/*
 * Decodes image files into ImageViews for an adapter-backed view such as a grid. getView decodes a
 * file the first time its position is shown and keeps the bitmap keyed by path, so scrolling back
 * reuses it. cleanup recycles every kept bitmap and empties the cache.
 */
package com.cyvetix.bord.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows thumbnail files as images; each is decoded when its cell is first asked for and kept for
 * reuse until cleanup() releases them all.
 */
public class LazyImageAdapter extends BaseAdapter {

	private final Context context;
	private final List<String> files;
	/**
	 * Keyed by file path. A failed decode stores null, which reads the same as a miss, so that
	 * file is decoded again on each later request.
	 */
	private final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

	public LazyImageAdapter(Context context, List<String> files) {
		this.context = context;
		this.files = files;
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is cast straight to ImageView, which holds because this adapter only
		// hands out ImageViews.
		ImageView view = convertView != null ? (ImageView) convertView : new ImageView(context);
		String file = files.get(position);
		Bitmap bitmap = bitmaps.get(file);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeFile(file);
			bitmaps.put(file, bitmap);
		}
		view.setImageBitmap(bitmap);
		return view;
	}

	/**
	 * Recycled bitmaps can't be drawn again, so the map is cleared as well, and a later getView
	 * decodes afresh.
	 */
	public void cleanup() {
		for (Bitmap bitmap : bitmaps.values()) {
			// Failed decodes were stored as null, so they are skipped here.
			if (bitmap != null)
				bitmap.recycle();
		}
		bitmaps.clear();
	}
}
