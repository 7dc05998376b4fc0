/*
 * Keeps the switch colours as mutable statics and, given a Palette, replaces primaryColor with the
 * first swatch found and notifies observers.
 */
package com.obvitix.style.theme;

import android.graphics.Color;
import androidx.palette.graphics.Palette;

import java.util.Observable;

public final class ThemeManager extends Observable {
	public static int primaryColor = Color.rgb(8, 140, 255);
	public static int disabledColor = Color.rgb(192, 192, 192);

	private ThemeManager() {
	}

	private static ThemeManager instance;

	public static ThemeManager getInstance() {
		if (instance == null)
			instance = new ThemeManager();
		return instance;
	}

	/**
	 * Tries vibrant, light vibrant, dark vibrant, muted, dark muted, then light muted swatches. If
	 * all are null, or p is null, nothing changes and no observer is notified.
	 */
	public void applyPalette(Palette p) {
		if (p == null)
			return;
		Palette.Swatch s = p.getVibrantSwatch();
		if (s == null)
			s = p.getLightVibrantSwatch();
		if (s == null)
			s = p.getDarkVibrantSwatch();
		if (s == null)
			s = p.getMutedSwatch();
		if (s == null)
			s = p.getDarkMutedSwatch();
		if (s == null)
			s = p.getLightMutedSwatch();
		if (s != null) {
			primaryColor = s.getRgb();
			setChanged();
			notifyObservers();
		}

	}

}
