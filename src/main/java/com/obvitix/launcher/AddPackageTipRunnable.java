/*
 * Builds and shows a tip dialog with an item's icon, a folder's snapshot and a message formatted
 * from the item title and the folder's display label. It also builds an animator that shrinks the
 * item icon toward its slot in the folder preview, but does not start it.
 * AddPackageTipShowListener starts that animator, with two slides of its own, once the dialog is
 * on screen. Any earlier tip dialog is dismissed before the new one is stored in
 * launcher.tipDialog.
 */
package com.obvitix.launcher;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvitix.home.R;
import com.obvitix.style.widget.AlertDialog;
import com.obvitix.style.widget.AlertDialogBuilder;

class AddPackageTipRunnable implements Runnable {
	final Launcher launcher;
	final FolderInfo target;
	final ItemInfo item;

	AddPackageTipRunnable(final Launcher launcher,final FolderInfo target, final ItemInfo item) {
		this.launcher = launcher;
		this.target = target;
		this.item = item;
	}

	public void run() {
		// The folder title is passed through getDisplayTitle to build the label shown in the message.
		final String content = this.target.title.toString();
		final CharSequence appLabel = DimenUtils.getDisplayTitle(launcher.getBaseContext(), content);
		final AlertDialogBuilder builder = new AlertDialogBuilder(this.launcher);
		final LayoutInflater from = LayoutInflater.from(this.launcher);
		final View inflate = from.inflate(R.layout.package_add_tip_dialog, null);
		final ImageView imageView = (ImageView) inflate.findViewById(R.id.img_added_app_icon);
		builder.setView(inflate);
		final ImageView imageView2 = (ImageView) inflate.findViewById(R.id.img_added_folder_icon);
		final TextView textView = (TextView) inflate.findViewById(R.id.txt_msg);
		// The format string takes the item title first and the folder label second.
		textView.setText(String.format(this.launcher.getResources().getString(R.string.message_auto_customization), this.item.title, appLabel));
		final Drawable snapshot = this.target.getFolderIcon().getSnapshot();
		// The item must be a ShortcutInfo, or this cast throws ClassCastException. Its bitmap
		// comes from the application's IconCache.
		imageView.setImageBitmap(((ShortcutInfo) this.item).getIcon(((LauncherApplication) this.launcher.getApplicationContext()).getIconCache()));
		imageView2.setImageDrawable(snapshot);
		// indexOfItem gives -1 when the item is not in the folder.
		int n = this.target.getFolderIcon().getFolder().indexOfItem((ShortcutInfo) this.item);
		if (n == -1) {
			// With no slot found, the offsets below are computed as for slot 0.
			n = 0;
		}
		// Both axes scale from 1 to 0.229885. With the pivot set to 0,0 below, the icon shrinks
		// toward its top-left corner, not its center.
		final PropertyValuesHolder ofFloat = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.229885f);
		final PropertyValuesHolder ofFloat2 = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.229885f);
		// The X target is 6dp in pixels plus the slot's column times one preview step
		// (previewHeight + previewSpace). For example, if 6dp is 18px, the preview is 40px and the
		// space is 8px, column 2 gives 18 + 2 * 48 = 114px.
		final PropertyValuesHolder ofFloat3 = PropertyValuesHolder.ofFloat("translationX", 0.0f, (float) (DimenUtils.dpToPx(this.launcher.getApplicationContext(), 6f) + FolderPage.getColumnIndex(n) * (this.target.getFolderIcon().getPreviewHeight() + this.target.getFolderIcon().getPreviewSpace())));
		// Same formula with the row index, so horizontal and vertical steps are equal.
		final PropertyValuesHolder ofFloat4 = PropertyValuesHolder.ofFloat("translationY", 0.0f, (float) (DimenUtils.dpToPx(this.launcher.getApplicationContext(), 6f) + FolderPage.getRowIndex(n) * (this.target.getFolderIcon().getPreviewHeight() + this.target.getFolderIcon().getPreviewSpace())));
		// Only built here. The show listener sets its duration and starts it.
		final ObjectAnimator ofPropertyValuesHolder = ObjectAnimator.ofPropertyValuesHolder(imageView, new PropertyValuesHolder[]{ofFloat, ofFloat2, ofFloat3, ofFloat4});
		imageView.setPivotX(0.0f);
		imageView.setPivotY(0.0f);
		builder.setView(inflate);
		final AlertDialog create = builder.create();
		// Closes any tip still showing, so launcher.tipDialog tracks at most one dialog.
		new DismissDialogRunnable(launcher).run();
		launcher.tipDialog = create;

		// Starting the animations in onShow keeps them from running before the dialog is
		// displayed.
		create.setOnShowListener(new AddPackageTipShowListener(this,imageView2,textView, ofPropertyValuesHolder));
		create.show();
	}
}
