/*
 * Contract for a bitmap pool's storage. Bitmaps enter through put and leave through get, matched
 * by width, height and config, or through removeLast. describe, describeBitmap and sizeOf report
 * on a size or a bitmap.
 */
package app.ui;

import android.graphics.Bitmap;

/**
 * A pool of reusable bitmaps that hands them out by width, height and config.
 */
interface LruPoolStrategy {

	/**
	 * Adds a bitmap to the pool.
	 *
	 * @param bitmap The bitmap
	 */
	void put(Bitmap bitmap);

	/**
	 * Gets a bitmap of the specified dimensions and configuration.
	 *
	 * @param width  The width of the bitmap
	 * @param height The height of the bitmap
	 * @param config The configuration of the bitmap
	 * @return A bitmap for the given dimensions and configuration
	 */
	Bitmap get(int width, int height, Bitmap.Config config);

	/**
	 * Remove the last bitmap
	 * @return The removed bitmap
	 */
	Bitmap removeLast();

	/**
	 * Text for a requested size and config; describeBitmap gives the same for an existing bitmap.
	 */
	String describe(int width, int height, Bitmap.Config config);

	String describeBitmap(Bitmap bitmap);

	/**
	 * @param bitmap The bitmap
	 * @return The size of the given bitmap
	 */
	int sizeOf(Bitmap bitmap);

}
