/*
 * An image span over a given drawable that makes each subclass handle a click on the host view.
 */
package com.fenrorex.education.curriculum.ui.widget;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.view.View;

public abstract class DrawableSpan extends ImageSpan {
	public DrawableSpan(Drawable drawable) {
		super(drawable);
	}

	public abstract void onClick(View widget);
}
