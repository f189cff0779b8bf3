/*
 * Custom view that paints one drawable resource in its lower-right corner.
 */
package com.lorranex.battleship;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

public class OpenSplash extends View {

	Context context;
	protected Drawable pic;

	public OpenSplash(Context context) {
		super(context);
		this.context = context;
		pic = getResources().getDrawable(R.drawable.for_all);
	}

	protected void onDraw(Canvas canvas) {

		// The bounds run from 60% of the width and height to the edges; for example, 320x480 gives
		// 192,288 to 320,480.
		pic.setBounds((int) (getWidth() * 0.6), (int) (getHeight() * 0.6),
				getWidth(), getHeight());
		pic.draw(canvas);
	}
}
