/*
 * Renders a view that is not attached to any window into a bitmap, for use as a map marker. The
 * view is measured without limits, laid out at its natural size, and drawn onto a new canvas.
 */
package com.obvonix.aizaixian.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 将视图绘制成图片（地图标记用）
 */
public class ViewToBitMap {

	public static Bitmap getViewBitmap(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		// Bitmap.createBitmap throws on a width or height of zero, so an empty view still gives a
		// 1×1 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
