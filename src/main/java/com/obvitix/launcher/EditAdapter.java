/*
 * Adapter for the edit layer's items, with two modes chosen by the content type. In widget-list
 * mode, each raw entry (an app widget provider, a resolvable activity or a widget description)
 * becomes a ShortcutItem that gives its label, spans and icon. In effects mode it shows checkable
 * FunctionListItem entries. For the widget list, the constructor computes row heights once, and
 * getItemOffset sums them to tell which rows start on screen. While the animating flag is set,
 * getView slides entries in with staggered animators; icons load asynchronously through
 * WidgetIconCallback.
 */
package com.obvitix.launcher;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvitix.home.R;
import com.obvitix.imageloader.AppNameUtils;
import com.obvitix.imageloader.ImageManager;
import com.obvitix.launcher.model.FunctionListItem;
import com.obvitix.launcher.editmode.EditLayer;
import com.obvitix.launcher.widget.WidgetInfo;

import java.lang.ref.WeakReference;
import java.util.List;

public class EditAdapter extends BaseAdapter {
    private int checkedSize;
    private int checkedMargin;
    /**
     * In widget mode entries may be AppWidgetProviderInfo, ResolveInfo or WidgetInfo; in effects
     * mode they are FunctionListItem.
     */
    private List<Object> items;
    private PackageManager packageManager;
    private EditContentType contentType;
    private EditLayoutType layoutType;
    private Context context;
    private int itemWidth;
    /**
     * One height per entry, without padding; computed only in widget-list mode.
     */
    private int[] itemHeights;
	private boolean isEditing;
	private int storagePadding;
	/**
	 * Index of the checked effect. getView sets it whenever it binds a checked item, and
	 * setItemChecked unchecks the entry at this index before checking the new one.
	 */
	private int selectedPosition;
	private int totalHeight;
	Launcher launcher;
	/**
	 * Highest effects position whose enter animation was started. EditAnimationEndListener acts
	 * only when the animator for this position ends.
	 */
	int lastAnimatedPosition;
	private Resources resources;
	private int animWidth;
	private EditLayer editLayer;
    private float editLayerOffset;
    private int visibleHeight;
    /**
     * Fraction of itemWidth added above and below the icon when computing a row's minimum height.
     */
    private final float scaleFactor = 0.2F;
    /**
     * Stays true until getView binds the last widget row or an effects position above 5.
     * EditAnimationEndListener also reads it.
     */
    boolean animating = true;
	public EditAdapter(
			Launcher launcher,
			List<Object> widgets,
			EditContentType contentType,
			EditLayoutType layoutType) {
		super();
		this.context = launcher;
		this.launcher = launcher;
		this.resources = launcher.getResources();
		this.items = widgets;
		this.contentType = contentType;
		this.packageManager = context.getPackageManager();
		this.layoutType = layoutType;
		itemWidth = (int) (IconCache.getIconSize(resources) * 1.14);
		storagePadding = resources.getDimensionPixelSize(R.dimen.edit_storage_padding);
		animWidth = resources.getDimensionPixelSize(R.dimen.edit_anim_width);
		editLayer = launcher.getEditLayer();
		// Effects items start offset by this width and slide back to a translation of 0.
		editLayerOffset = editLayer.getScreenWidth();
		// Reads resources, contentType and items, so it has to come after they are assigned.
		computeItemHeights();
		checkedSize = resources.getDimensionPixelSize(R.dimen.checked_size);
		checkedMargin = resources.getDimensionPixelSize(R.dimen.anim_checked_margin);
		// Space above the bottom bar; only widget rows whose offset falls inside it get the
		// slide-in.
		visibleHeight = editLayer.getScreenHeight() - launcher.getBottomBar().getHeight();
	}
	
	/**
	 * Builds an item for a raw entry and writes its title into label when label is non-null. Any
	 * other entry type returns null.
	 */
	private ShortcutItem createItemInfo(Object info, TextView label) {
		ShortcutItem item = null;
		if (info instanceof AppWidgetProviderInfo) {
			AppWidgetProviderInfo providerInfo = (AppWidgetProviderInfo) info;
			item = new WidgetItem(providerInfo,
					null, null);
			// Minimum spans decide the row height; the full spans are stored alongside them.
			int minSpans[] = Launcher.getMinSpanForWidget(context, providerInfo);
			item.minSpanX = minSpans[0];
			item.minSpanY = minSpans[1];
			int maxSpans[] = Launcher.getSpanForWidget(context, providerInfo);
			item.spanX = maxSpans[0];
			item.spanY = maxSpans[1];
			if (label != null)
				label.setText(providerInfo.label);
		} else if (info instanceof ResolveInfo) {
			final ResolveInfo resolveInfo = ((ResolveInfo) info);
			item = new ActivityShortcut(((ResolveInfo) info).activityInfo);
			// Activities always take a single cell.
			item.itemType = 1;
			item.minSpanX = 1;
			item.minSpanY = 1;
			item.componentName = new ComponentName(resolveInfo.activityInfo.packageName, 
													resolveInfo.activityInfo.name);
			if(label != null)
				label.setText(resolveInfo.loadLabel(packageManager));
		} else if (info instanceof WidgetInfo) {
			WidgetInfo providerInfo = (WidgetInfo) info;
			item = new WidgetItem(
					providerInfo);
			if (label != null)
				label.setText(providerInfo.title);
		}
		return item;
	}

    public int getTotalHeight() {
        return totalHeight;
    }

	/**
	 * Sum of the heights of the rows before the given position, capped at the array length, each
	 * row with its padding on both sides as computeItemHeights counts it: with padding 4 and
	 * heights {100,100} position 2 gives (100+8) + (100+8) = 216.
	 */
	int getItemOffset(int position)
	{
		int len=itemHeights.length;
		int padding=resources.getDimensionPixelSize(R.dimen.widget_list_item_padding);
		int total=0;
		for(int i=0;i<position&&i<len;i++)
		{
			total=total+itemHeights[i]+padding*2;
		}
		return total;
	}

	void computeItemHeights() {
		if (contentType == EditContentType.WIDGETSLIST) {
			totalHeight = 0;
			itemHeights = new int[items.size()];
			int padding = resources.getDimensionPixelSize(R.dimen.widget_list_item_padding);
			for(int i = 0; i < items.size(); i++)
			{
				ShortcutItem item = createItemInfo(items.get(i), null);
				int height = computeRowHeight(item.minSpanY);
				itemHeights[i] = height;
				// Each row counts its padding on both sides, the same way getItemOffset does.
				totalHeight += (height + padding * 2);
			}
        }
    }

    /**
     * Moves the single check mark: unchecks the entry at selectedPosition, checks the one at
     * position, and redraws. Entries must be FunctionListItem.
     */
    public void setItemChecked(View view, int position) {
        ((FunctionListItem)items.get(selectedPosition)).setChecked(false);
        ((FunctionListItem)items.get(position)).setChecked(true);
        selectedPosition = position;
        notifyDataSetChanged();
    }
	
	/**
	 * Row height is half the preview height of a widget 1 wide and spanY high, but never less than
	 * the item width plus 20% of it above and below. With itemWidth 100 the floor is 140, and a
	 * preview 400 high gives 200.
	 */
	int computeRowHeight(int spanY) {
	    int [] pv = launcher.getWidgetPreviewLoader().getPreviewSize(1,spanY, null, false);
	    int fixedSize = (int) (itemWidth * scaleFactor);
	    return Math.max((int)(pv[1] * 0.5f), itemWidth + 2 * fixedSize);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the list changes.
		return position;
	}

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EditItemHolder holder = null;
		// Holders are created and tagged only for freshly inflated views. Grid items get a check
		// mark pinned bottom-centre; list items get a container whose height is set per row.
		if (convertView == null) {
		    holder = new EditItemHolder();
            if (layoutType == EditLayoutType.GRID) {
                convertView = View.inflate(context, R.layout.edit_grid_item, null);
                holder.checkMark = (ImageView) convertView.findViewById(R.id.item_expand);
                FrameLayout.LayoutParams checkLayoutPrams = new FrameLayout.LayoutParams(checkedSize, checkedSize);
                checkLayoutPrams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                checkLayoutPrams.bottomMargin = checkedMargin;
                holder.checkMark.setLayoutParams(checkLayoutPrams);
            } else {
                convertView = View.inflate(context, R.layout.edit_list_item, null);
                holder.listContainer = (RelativeLayout) convertView.findViewById(R.id.item_iv_ll);
            }
            holder.icon = (ImageView) convertView.findViewById(R.id.item_iv);
            holder.label = (TextView) convertView.findViewById(R.id.item_tv);
			convertView.setTag(R.id.widget_list_holder_tag, holder);
		} else {
			holder = (EditItemHolder) convertView.getTag(R.id.widget_list_holder_tag);
		}
		Object obj = items.get(position);
		if (contentType == EditContentType.WIDGETSLIST) {
			final ShortcutItem itemInfo = createItemInfo(obj,holder.label);
			// Only list holders have a container, so grid rows keep their inflated height.
			if (holder.listContainer != null) {
			    android.view.ViewGroup.LayoutParams layoutParams = holder.listContainer.getLayoutParams();
			    layoutParams.height = itemHeights[position];
			}
			String className = itemInfo.getComponentName().getClassName();
			// Clears any stale icon and tags the view with the class name, so WidgetIconCallback
			// can ignore a bitmap that arrives after the view has been rebound.
			holder.icon.setImageBitmap(null);
			holder.icon.setTag(className);
			convertView.setTag(R.id.widget_list_item_tag, itemInfo);

			// While editing, rows get padding and skip the slide-in.
			if (isEditing) {
				convertView.setPadding(storagePadding, 0, 0, storagePadding);
			} else {
				// slide the visible items up from the bottom of the screen
				if (animating && getItemOffset(position) < visibleHeight) {
					convertView.setTranslationY(editLayer.getScreenHeight());
					WeakReference<View> tv = new WeakReference<View>(convertView);
					// The duration is (count - position) * 110, capped at 500. With 10 items,
					// position 0 gets 500 and position 8 gets 220, and the next argument grows by
					// 150 per position.
					int duration = (getCount() - position) * 110;

					AppNameUtils.createAnimator(View.TRANSLATION_Y, tv,
							duration>500?500:duration, 150*(position+1), editLayer.getScreenHeight(), 0.0F, null, null);
				}
				
				// Binding the last position ends the slide-in, so later rebinds just place rows.
				if (position == getCount() - 1)
				    animating = false;
			}
			// The callback holds the ImageView only weakly, and checks the class tag before
			// applying the result.
			ImageManager.loadIcon(context,ItemType.WIDGET, layoutType, null, itemInfo,
					new WidgetIconCallback(this, new WeakReference<ImageView>(
							holder.icon), className));

		} else if (contentType == EditContentType.EFFECTS) {
		    // Effects mode uses checkMark, which only grid holders fill, so effects need the grid
		    // layout.
		    FunctionListItem item = (FunctionListItem) items.get(position);
		    holder.icon.setImageResource(item.getIconResId());
		    holder.label.setBackgroundResource(R.drawable.anim_text_bg);
		    holder.label.setText(item.getTitle());
		    holder.checkMark.setImageResource(R.drawable.edit_checked);
		    if (item.isChecked()) {
		        selectedPosition = position;
		        holder.checkMark.setVisibility(View.VISIBLE);
		    } else {
                holder.checkMark.setVisibility(View.GONE);
            }
		    // Only positions 0 to 5 animate; binding any later position clears the flag.
		    if (position <= 5) {
		        if (animating) {
    		        WeakReference<View> tv = new WeakReference<View>(convertView);
                    // enter animation
    		        convertView.setX(animWidth * position + editLayerOffset);
                    // Records the furthest position animated so far, whose end listener resets the
                    // layout.
                    lastAnimatedPosition = Math.max(lastAnimatedPosition, position);
    		        AppNameUtils.createAnimator(View.TRANSLATION_X, tv, 450, position*60, editLayerOffset, 0.0F, new EditAnimationEndListener(this, position), null);
		        }
            } else {
                animating = false;
            }
		}
		return convertView;
	}

}
