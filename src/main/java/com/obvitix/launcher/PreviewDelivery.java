/*
 * Hands one loaded bitmap to its PreviewLoader's callback; PreviewLoader posts it to a handler, so
 * delivery runs on that handler's thread.
 */
package com.obvitix.launcher;

import android.graphics.Bitmap;

class PreviewDelivery implements Runnable {
   final PreviewLoader owner;
   final Bitmap bitmap;
   PreviewDelivery(PreviewLoader loader, Bitmap _bitmap) {
	  owner = loader;
	  bitmap = _bitmap;
   }

   @Override
   public void run() {
	   owner.callback.onBitmapLoaded(bitmap);
   }
}
