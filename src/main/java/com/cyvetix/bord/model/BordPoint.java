/*
 * One chalk stamp: position, angle, scale, a timestamp, and the chalk size and color used.
 * serialize writes a fixed 32-byte record of x, y, angle, scale, time, size ordinal and color
 * ordinal. deserialize reads the fields in that same order, so both methods must change together.
 */
package com.cyvetix.bord.model;

import com.cyvetix.bord.util.BDeserializable;
import com.cyvetix.bord.util.BSerializable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class BordPoint implements BSerializable, BDeserializable {

	private int x;
	private int y;
	private int angle;
	private float scale;
	private long time;
	private ChalkSize size;
	private ChalkColor color;
	
	/**
	 * Leaves size and color null so that deserialize can fill them; serialize needs both set
	 * before it is called.
	 */
	public BordPoint() {
		
	}
	
	public BordPoint(int x, int y, int angle, float scale, long time, ChalkSize size, ChalkColor color) {
		this.x = x;
		this.y = y;
		this.angle = angle;
		this.scale = scale;
		this.time = time;
		this.size = size;
		this.color = color;
	}
	
	public ChalkSize getSize() {
		return size;
	}
	
	public void setSize(ChalkSize size) {
		this.size = size;
	}
	
	public ChalkColor getColor() {
		return color;
	}
	
	public void setColor(ChalkColor color) {
		this.color = color;
	}
	
	public int getX() {
		return x;
	}
	
	public int getY() {
		return y;
	}
	
	public int getAngle() {
		return angle;
	}
	
	public float getScale() {
		return scale;
	}

	public long getTime() {
		return time;
	}

	@Override
	public void deserialize(DataInputStream dis) throws IOException {
		x = dis.readInt();
		y = dis.readInt();
		angle = dis.readInt();
		scale = dis.readFloat();
		time = dis.readLong();
		// Enums are stored as ordinals, so reordering ChalkSize or ChalkColor changes what saved
		// files mean. An out-of-range index throws IOException.
		int sizeIndex = dis.readInt();
		ChalkSize[] sizes = ChalkSize.values();
		if (sizeIndex < 0 || sizeIndex >= sizes.length) {
			throw new IOException("Invalid chalk size: " + sizeIndex);
		}
		size = sizes[sizeIndex];
		int colorIndex = dis.readInt();
		ChalkColor[] colors = ChalkColor.values();
		if (colorIndex < 0 || colorIndex >= colors.length) {
			throw new IOException("Invalid chalk color: " + colorIndex);
		}
		color = colors[colorIndex];
	}

	@Override
	public void serialize(DataOutputStream dos) throws IOException {
		dos.writeInt(x);
		dos.writeInt(y);
		dos.writeInt(angle);
		dos.writeFloat(scale);
		dos.writeLong(time);
		dos.writeInt(size.ordinal());
		dos.writeInt(color.ordinal());
	}
}
