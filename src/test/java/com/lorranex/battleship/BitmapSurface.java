/*
 * Test-side stand-in for the surface that Robolectric's SurfaceView lacks (its holder gives a null
 * canvas): the holder draws on a bitmap of the view's size, and create() tells the callbacks that
 * the surface exists and has that size, as a device does; destroy() takes it away again, as when the
 * game is hidden, and the holder then gives no canvas.
 */
package com.lorranex.battleship;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class BitmapSurface extends ShadowSurfaceView {

	final Holder holder = new Holder();

	@Override
	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	/** Gives the view its surface and returns the bitmap that it draws on. */
	public static Bitmap create(View view) {
		Holder holder = ((BitmapSurface) Shadow.extract(view)).holder;
		if (holder.bitmap == null)
			holder.bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		holder.destroyed = false;
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
		return holder.bitmap;
	}

	public static void destroy(View view) {
		Holder holder = ((BitmapSurface) Shadow.extract(view)).holder;
		holder.destroyed = true;
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceDestroyed(holder);
	}

	public class Holder extends FakeSurfaceHolder {
		Bitmap bitmap;
		volatile boolean destroyed;

		@Override
		public Canvas lockCanvas() {
			return lockCanvas(null);
		}

		@Override
		public synchronized Canvas lockCanvas(Rect dirty) {
			return destroyed ? null : new Canvas(bitmap);
		}

		@Override
		public Rect getSurfaceFrame() {
			return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}
	}
}
