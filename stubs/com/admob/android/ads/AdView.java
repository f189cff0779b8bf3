/*
 * Stand-in for the ad service's view: the ad service is not rebuilt here. BattleShip only casts
 * found views to it and sets their visibility, so a plain, empty View is enough to compile and run.
 */
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
