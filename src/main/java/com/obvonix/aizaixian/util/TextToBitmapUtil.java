/*
 * Draws white, centred text onto a mutable ARGB_8888 copy of a bitmap, so the caller's bitmap is
 * left unchanged.
 */
package com.obvonix.aizaixian.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 在图片中央写上文字（安全区域顶点序号）
 */
public class TextToBitmapUtil {

	public static Bitmap drawTextAtBitmap(Bitmap bitmap, String text) {
		Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(copy.getHeight() / 2f);
		paint.setTextAlign(Paint.Align.CENTER);
		Canvas canvas = new Canvas(copy);
		// The text size is half the height, and the baseline sits at (h - ascent - descent) / 2,
		// where ascent is negative; this centres the glyphs vertically, so with h = 40 the text is
		// 20 px tall and centred.
		canvas.drawText(text, copy.getWidth() / 2f, (copy.getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
		return copy;
	}
}
