/*
 * Starts the app as a phone would and saves its first screen: external storage is reported as
 * mounted, the application's onCreate runs, AppHost launches the launcher activity, and shot draws
 * its window into a PNG. NATIVE graphics mode makes the drawing produce real pixels.
 */
package com.obvonix.aizaixian;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (see README): the phone's part is mounted storage; the app starts at the
 * manifest's launcher activity and its screen is written to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		RuntimeEnvironment.getApplication().onCreate();
		Activity a = AppHost.launch();
		shot(a, "target/start.png");
	}

	public static void shot(Activity a, String file) throws Exception {
		View v = a.getWindow().getDecorView();
		// Measuring and laying out at the window's current size gives every child its bounds
		// before drawing; a width or height of 0 would make createBitmap throw.
		v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
		v.layout(0, 0, v.getWidth(), v.getHeight());
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}
}
