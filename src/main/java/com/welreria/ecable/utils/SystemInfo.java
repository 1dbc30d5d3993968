/*
 * Picks one UI scale factor from the usable screen width and applies it to values by
 * multiplication. The factor is computed once, when the lazily created shared instance is first
 * requested.
 */
package com.welreria.ecable.utils;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

public class SystemInfo {
	private static SystemInfo instance = null;
	private float scaleFactor = 1;

	private SystemInfo() {
		calcScaleFactor();
	}

	public static SystemInfo getInstance() {
		if (instance == null) {
			instance = new SystemInfo();
		}

		return instance;
	}

	private void calcScaleFactor() {
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();

		Rectangle bounds = ge.getMaximumWindowBounds();
		// A width of 2000 or less keeps 1, and anything wider gives 1.5. For example, 2560 scales
		// a value of 10 to 15.
		if (bounds.getWidth() <= 2000) {
			scaleFactor = 1;
		} else {
			scaleFactor = 1.5f;
		}
	}

	public float getScaleFactor() {
		return  scaleFactor;
	}

	public float scaleValue(float value) {
		return value * scaleFactor;
	}
}
