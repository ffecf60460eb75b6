/*
 * Holds a drawing as an ordered list of chalk points plus a board background color, with at most
 * 100000 points. Points are appended one at a time and read back by index. serialize writes the
 * point count, then the color ordinal, then each point in order; deserialize clears the list and
 * reads the same layout back.
 */
package com.cyvetix.bord.model;

import com.cyvetix.bord.util.BDeserializable;
import com.cyvetix.bord.util.BSerializable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class BordDrawing implements BSerializable, BDeserializable {

	private static final long serialVersionUID = 1L;
	private BordColor bordColor = BordColor.GREEN;
	private final ArrayList<BordPoint> points;
	private static final int POINTS_LIMIT = 100000;
	
	public BordDrawing() {
		points = new ArrayList<BordPoint>();
	}
	public void addPoint(BordPoint point) {
		points.add(point);
		// Past the cap the point just added is removed again, so a full drawing ignores new
		// points.
		if (points.size()>POINTS_LIMIT) {
			points.remove(points.size()-1);
		}
	}
	public int size() {
		return points.size();
	}
	public BordPoint getPoint(int index) {
		return points.get(index);
	}
	public BordPoint removePoint(int index) {
		return points.remove(index);
	}
	
	public void clear() {
		points.clear();
	}
	public BordColor getBordColor() {
		return bordColor;
	}
	public void setBordColor(BordColor bordColor) {
		this.bordColor = bordColor;
	}
	@Override
	public void deserialize(DataInputStream dis) throws IOException {
		points.clear();
		int count = dis.readInt();
		// The count and color ordinal are checked before any point is read, and a bad value throws
		// IOException.
		if (count < 0 || count > POINTS_LIMIT) {
			throw new IOException("Invalid point count: " + count);
		}
		int colorIndex = dis.readInt();
		BordColor[] colors = BordColor.values();
		if (colorIndex < 0 || colorIndex >= colors.length) {
			throw new IOException("Invalid board color: " + colorIndex);
		}
		bordColor = colors[colorIndex];
		for (int i=0;i<count;i++) {
			BordPoint pt = new BordPoint();
			pt.deserialize(dis);
			points.add(pt);
		}
	}
	@Override
	public void serialize(DataOutputStream dos) throws IOException {
		int count = points.size();
		dos.writeInt(count);
		dos.writeInt(bordColor.ordinal());
		for (int i=0;i<count;i++) {
			BordPoint pt = points.get(i);
			pt.serialize(dos);
		}
	}
}
