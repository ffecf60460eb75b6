/*
 * Chalk widths, each holding a scale factor relative to MEDIUM at 1.0.
 */
package com.cyvetix.bord.model;

public enum ChalkSize {
	SMALL(0.6f),
	MEDIUM(1f),
	LARGE(1.4f);
	
	private float size;
	
	private ChalkSize(float size) {
		this.size = size;
	}

	public float getSize() {
		return size;
	}
}
