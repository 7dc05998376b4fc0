package com.obvitix.launcher;

import android.graphics.Matrix;

/**
 * How IconCustomizer composes icons for the current theme.
 */
public class IconSettings {
    // The theme's own icons get the theme's frame when the theme brings one.
    public boolean useTheme;
    // Apps the theme has no icon for take the launcher's redrawn icons, when there are any.
    public boolean useMod = true;
    public Matrix matrix = new Matrix();
    public float scale = 1.0f;
    // The shadow drawn under icons in the rest seat.
    public float blurRadius = 6f;
    /**
     * Black at half alpha in ARGB form.
     */
    public int shadowColor = 0x80000000;

    public IconSettings(ThemeLoader provider) {
        // Only the theme's mask or background image turns this on; the field's initial value is
        // always replaced here.
        useTheme = provider.getBitmap("icon_mask_theme.png") != null
                || provider.getBitmap("icon_background_theme.png") != null;
    }
}
