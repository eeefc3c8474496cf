/*
 * Writes the cutout mode straight into the given attributes; it has no effect until those
 * attributes are applied to a window.
 */
package compat;

import android.view.WindowManager;

/**
 * Window attributes that exist only on newer API levels; callers check the level first.
 */
public class WindowFlags {

	/**
	 * Sets how the window is laid out around a display cutout (API 28+): 1 short edges, 3 always.
	 */
	public static void applyCutoutMode(WindowManager.LayoutParams attributes, int mode) {
		attributes.layoutInDisplayCutoutMode = mode;
	}
}
