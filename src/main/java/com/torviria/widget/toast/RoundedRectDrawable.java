/*
 * Fills the drawable's current bounds with a single anti-aliased colour in a rounded-rectangle
 * path, using the corner radius given at construction. The colour is set on the paint once in the
 * constructor, and draw rebuilds the path from getBounds on every call.
 */
package com.torviria.widget.toast;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.torviria.core.utils.IdProvider;
import com.torviria.core.utils.ReflectUtils2;

public class RoundedRectDrawable extends Drawable {
	private Paint paint;
	private int color;
	private float radius;
	private int width;
	private int height;
	
	public RoundedRectDrawable(int aColor, int w, int h, int r){
		color = aColor;
		width = w;
		paint = new Paint();
		paint.setColor(color);
		paint.setAntiAlias(true);
		height = h;
		radius = r;
	}
	
	@Override
	public void draw(Canvas canvas) {
		ReflectUtils2.setCanvasNightMode(canvas, 0);
		Rect rect = getBounds();
		int left = rect.left;
		int top = rect.top;
		int right = rect.right;
		int bottom = rect.bottom;
		// The path is rebuilt from the live bounds on each draw, so a later setBounds needs no
		// extra state here.
		Path roundRectPath = IdProvider.getRoundRectPath(left, top, right, bottom, radius);
		canvas.drawPath(roundRectPath, paint);
	}
	
	@Override
	public void setAlpha(int aAlpha)
	{}
	
	@Override
	public void setColorFilter(ColorFilter aColorFilter)
	{}
	
	@Override
	public int getOpacity()
	{
		return PixelFormat.UNKNOWN;
	}
}
