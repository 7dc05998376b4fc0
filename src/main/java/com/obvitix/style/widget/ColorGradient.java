/*
 * Blends linearly between startColor and endColor per red, green and blue channel, keeping the
 * result in currentColor. After changing either color, callers must call resetColor so the cached
 * channel values and deltas that updateColor reads are recomputed.
 */
package com.obvitix.style.widget;

import android.graphics.Color;

class ColorGradient {
	float progress = 0f;

	int startColor;
	int endColor;
	int startRed;
	int startGreen;
	int startBlue;
	int currentColor;
	int endRed;
	int endGreen;
	int endBlue;

	int deltaRed;
	int deltaGreen;
	int deltaBlue;
			
	// Cache the colors
	private void setRange(final int colorStart, final int colorEnd) {
		startRed = Color.red(colorStart);
		startGreen = Color.green(colorStart);
		startBlue = Color.blue(colorStart);

		endRed = Color.red(colorEnd);
		endGreen = Color.green(colorEnd);
		endBlue = Color.blue(colorEnd);

		deltaRed = endRed - startRed;
		deltaGreen = endGreen - startGreen;
		deltaBlue = endBlue - startBlue;
	}

	public void updateColor(final float proportion) {
		// The end points use the stored colors as given, alpha included.
		if (proportion <= 0) {
			setCurrentColor(startColor);
		}
		else if (proportion >= 1) {
			setCurrentColor(endColor);
		}
		else {
			// Example: start red 0, end red 255, proportion 0.5 gives 0 + 127.5, truncated to 127;
			// Color.rgb makes blended colors fully opaque.
			final int r = (int) (startRed + (deltaRed * proportion));
			final int g = (int) (startGreen + (deltaGreen * proportion));
			final int b = (int) (startBlue + (deltaBlue * proportion));
			setCurrentColor(Color.rgb(r, g, b));
		}
	}

	void setCurrentColor(int color) {
		currentColor = color;
	}

	public void resetColor(boolean isStart) {
		// Recomputes the cache before any blending, then jumps to one end color.
		setRange(startColor, endColor);
		setCurrentColor(isStart ? startColor : endColor);
	}
}
