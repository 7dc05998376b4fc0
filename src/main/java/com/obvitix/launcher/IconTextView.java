/*
 * Text view that shows a shortcut's icon above its title and can draw a badge over itself.
 * applyItem wraps the icon in a ColorFilterBitmapDrawable and sets it as the top compound
 * drawable. setPressed and setStayPressed both refresh that drawable's pressed look. onDraw adds a
 * badge after normal drawing, chosen by forceBadge and the unread flag.
 */
package com.obvitix.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obvitix.home.R;

public class IconTextView extends TextView
{

	public IconTextView(Context context)
	{
		this(context, null, 0);
	}

	public IconTextView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public IconTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		updating = false;
		forceBadge = false;
		showNewIndicator = true;
		loadIconPadding();
	}

	private void loadIconPadding()
	{
		iconPadding = getContext().getResources().getDimensionPixelSize(R.dimen.icon_text_spacing);
	}

	private void refreshIconState()
	{
		// Index 1 of getCompoundDrawables is the top drawable, where applyItem puts the icon; a
		// drawable of any other type is left unchanged.
		Drawable drawable = getCompoundDrawables()[1];
		boolean pressed;
		if (drawable instanceof ColorFilterBitmapDrawable)
		{
			ColorFilterBitmapDrawable colorfilterbitmapdrawable = (ColorFilterBitmapDrawable)drawable;
			// The icon looks pressed while the view is pressed or is held pressed through
			// setStayPressed.
			if (isPressed() || stayPressed)
				pressed = true;
			else
				pressed = false;
			colorfilterbitmapdrawable.setPressed(pressed);
		}
	}

	public void resetPressed()
	{
		setPressed(false);
		setStayPressed(false);
	}

	public void applyItem(ShortcutInfo shortcutinfo, IconCache iconcache)
	{
		// A null shortcut leaves the view unchanged. A null title keeps the previous text, but the
		// icon and tag are still replaced.
		if (shortcutinfo != null)
		{
			ColorFilterBitmapDrawable colorfilterbitmapdrawable = new ColorFilterBitmapDrawable(shortcutinfo.getIcon(iconcache));
			colorfilterbitmapdrawable.setFilterBitmap(true);
			colorfilterbitmapdrawable.setGrayscale(false);
			setCompoundDrawablesWithIntrinsicBounds(null, colorfilterbitmapdrawable, null, null);
			setCompoundDrawablePadding(iconPadding);
			if (shortcutinfo.title != null)
			{
				setText(DimenUtils.formatTitle(getContext(), shortcutinfo.title.toString()));
			}
			// RemoveMatchingItemsRunnable reads this tag to match views against the components
			// being removed.
			setTag(shortcutinfo);
		}
	}

	public boolean isShowNewIndicator()
	{
		return showNewIndicator;
	}

	public boolean isUpdating()
	{
		return updating;
	}

	public Drawable getFavoriteCompoundDrawable()
	{
		return getCompoundDrawables()[1];
	}

	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// A forced badge takes precedence; the unread badge, drawn with the updating flag, appears
		// only when forceBadge is false.
		if (forceBadge)
			BadgeRenderer.drawBadge(canvas, this);
		else if (unread)
			BadgeRenderer.drawUnreadBadge(canvas, this, isUpdating());
	}

	public void setPressed(boolean pressed)
	{
		super.setPressed(pressed);
		// Refreshing here keeps the icon's pressed look in step with every pressed-state change,
		// including resetPressed.
		refreshIconState();
	}

	public void setShowNewIndicator(boolean show)
	{
		showNewIndicator = show;
	}

	public void setStayPressed(boolean stayPressed)
	{
		this.stayPressed = stayPressed;
		refreshIconState();
	}

	public void setUnreadChanged(boolean unread)
	{
		// setUnreadChanged and setUpdate only store their flag; the badge reflects it the next
		// time the view draws.
		this.unread = unread;
	}

	public void setUpdate(boolean updating)
	{
		this.updating = updating;
	}

	/**
	 * Pixel gap between the icon and the title, read from the icon_text_spacing dimension when the
	 * view is constructed.
	 */
	private int iconPadding;
	public boolean forceBadge;
	/**
	 * Starts true and is only read back through isShowNewIndicator.
	 */
	private boolean showNewIndicator;
	private boolean unread;
	private boolean updating;
	private boolean stayPressed;
}
