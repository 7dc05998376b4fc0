package com.obvitix.style.theme;

import android.graphics.Color;
import android.support.v7.b.e;
import android.support.v7.b.k;

import java.util.Observable;

/**
 * Holds the colours that switches draw with and tells observers when primaryColor changes.
 */
public final class ThemeManager extends Observable {
	/**
	 * Static and mutable, so a palette applied once changes the colour for every switch created
	 * later.
	 */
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
	 * Tries six palette accessors in a fixed order and uses the first non-null one. If all are
	 * null, or p is null, nothing changes and no observer is notified.
	 */
	public void applyPalette(e p) {
		if (p == null)
			return;
		k s = p.a();
		if (s == null)
			s = p.b();
		if (s == null)
			s = p.c();
		if (s == null)
			s = p.d();
		if (s == null)
			s = p.f();
		if (s == null)
			s = p.e();
		if (s != null) {
			primaryColor = s.a_3();
			// notifyObservers only notifies when the object is marked changed, so setChanged must
			// come first.
			setChanged();
			notifyObservers();
		}

	}

}
