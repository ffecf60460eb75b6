/*
 * Chalk colors, each holding an opaque ARGB int from Color.rgb for painting; SPONGE has the same
 * value as WHITE.
 */
package com.cyvetix.bord.model;

import android.graphics.Color;

public enum ChalkColor {
	PINK(Color.rgb(227, 119, 194)),
	WHITE(Color.rgb(255, 255, 255)),
	YELLOW(Color.rgb(236, 221, 119)),
	RED(Color.rgb(247, 138, 124)),
	GREEN(Color.rgb(147, 172, 92)),
	BLUE(Color.rgb(144, 199, 255)),
	SPONGE(Color.rgb(255, 255, 255));
	
	private int value;
	
	private ChalkColor(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
