/*
 * Saves, loads, deletes and lists drawings in a bord folder on external storage. Each save name
 * yields three files that share the base name: a full PNG snapshot of the view, a quarter-size PNG
 * thumbnail ending in .thb, and the .brd point data. load reads only the .brd file, and the
 * listing returns .thb paths.
 */
package com.cyvetix.bord.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.cyvetix.bord.model.BordDrawing;
import com.cyvetix.bord.view.BordView;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BordStorage {
	
	/**
	 * Ends with a separator, so file names are appended directly to build paths.
	 */
	String dir = Environment.getExternalStorageDirectory()+File.separator+"bord"+File.separator;
	private static final String TAG = "BordStorage";

	public String save(String filename,BordView bordView, BordDrawing drawing) {
		// Copies the view's current background into the drawing before it is serialized, so the
		// .brd file records it.
		drawing.setBordColor(bordView.getBordColor());
		bordView.setDrawingCacheEnabled(true);
		// Destroying the cache makes getDrawingCache render the view afresh instead of returning
		// an older bitmap.
		bordView.destroyDrawingCache();
		Bitmap image = bordView.getDrawingCache();
		File file = new File(dir);
		try {
			file.mkdirs();
			File imageFile = new File(dir+filename+".png");
			ByteArrayOutputStream imageBytes = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.PNG, 100, imageBytes);
			imageFile.createNewFile();
			FileOutputStream fo = new FileOutputStream(imageFile);
			try {
				fo.write(imageBytes.toByteArray());
			} finally {
				fo.close();
			}
			File imageThumbnail = new File(dir+filename+".thb");
			ByteArrayOutputStream thumbnailBytes = new ByteArrayOutputStream();
			// Each dimension is divided by four; an 800x480 view gives a 200x120 thumbnail.
			Bitmap thumbnail = Bitmap.createScaledBitmap(image, image.getWidth()/4, image.getHeight()/4, true);
			thumbnail.compress(Bitmap.CompressFormat.PNG, 100, thumbnailBytes);
			imageThumbnail.createNewFile();
			FileOutputStream tfo = new FileOutputStream(imageThumbnail);
			try {
				tfo.write(thumbnailBytes.toByteArray());
			} finally {
				tfo.close();
			}
			thumbnail.recycle();

			File imageData = new File(dir+filename+".brd");
			imageData.createNewFile();
			FileOutputStream fout = new FileOutputStream(imageData);
			DataOutputStream dos = new DataOutputStream(fout);
			try {
				drawing.serialize(dos);
			} finally {
				dos.close();
			}
			// On success this returns the PNG's absolute path; on IOException the error is logged
			// and null is returned, after the finally block has released the cache.
			return imageFile.getAbsolutePath();
		} catch (IOException e) {
			Log.e(TAG,"save",e);
		} finally {
			bordView.destroyDrawingCache();
			bordView.setDrawingCacheEnabled(false);
		}
		Log.v(TAG,"saved");
		return null;
	}
	
	public BordDrawing load(String filename) {
		File imageData = new File(dir+filename+".brd");
		BordDrawing drawing = null;
		try {
			FileInputStream fis = new FileInputStream(imageData);
			DataInputStream dis = new DataInputStream(fis);
			try {
				drawing = new BordDrawing();
				drawing.deserialize(dis);
			} finally {
				dis.close();
			}
		} catch (Exception e) {
			// Exceptions are logged, not thrown; if the file cannot be opened, null is returned.
			Log.v(TAG,"load "+filename,e);
		}
		return drawing;
	}
	
	/**
	 * Deletes all three files of a save; the return values of delete are not checked.
	 */
	public void delete(String filename) {
		File painting = new File(dir+filename+".brd");
		painting.delete();
		File image = new File(dir+filename+".png");
		image.delete();
		File thumbnail = new File(dir+filename+".thb");
		thumbnail.delete();
	}
	
	public List<String> getThumbnailsFiles()
	{
		File imageDir = new File(dir);
		imageDir.mkdirs();
		// list returns null when the directory cannot be read, and that case is treated as empty.
		String[] allFiles = imageDir.list();
		if (allFiles==null) {
			allFiles = new String[]{};
		}
		List<String> files = new ArrayList<String>();
		for (int i=0; i<allFiles.length; i++)
		{
			if(allFiles[i].endsWith(".thb")){
				// Inserting at index 0 reverses the order that list returns.
				files.add(0, dir+ allFiles[i]);
			}
		}
		
		return files;
	}
}
