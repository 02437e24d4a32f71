/*
 * Scans a terminal's QR code from the camera preview. The camera is opened and started in
 * onResume, released in onPause, and shown on the SurfaceView once its surface exists. Each
 * preview frame is decoded with ZXing. The first success passes the text and the incoming skipTag
 * to CompleteInfoActivity and closes this screen.
 */
package com.obvonix.aizaixian;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫描终端二维码：解码相机预览帧，得到结果后进入完善信息界面
 */
public class MipcaActivityCaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	private String skipTag;
	/**
	 * Set on the first successful decode, so later frames, which keep arriving until onPause,
	 * launch nothing more.
	 */
	private boolean decoded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		skipTag = getIntent().getStringExtra("skipTag");
		findViewById(R.id.head_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			camera = Camera.open();
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (RuntimeException e) {
			camera = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The callback is cleared before release, so no frame reaches onPreviewFrame for a
			// released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Null when opening failed or the activity is paused, in which case nothing is
			// attached.
			if (camera != null) {
				camera.setPreviewDisplay(holder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/** 预览帧为NV21格式，用其亮度平面解码 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (decoded || data == null) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		try {
			// The crop covers the whole frame from (0,0) at the preview size, with no horizontal
			// flip.
			Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))));
			decoded = true;
			Bundle bundle = new Bundle();
			bundle.putString("result", result.getText());
			bundle.putString("skipTag", skipTag);
			// Both extras travel in one Bundle: "result" holds the decoded text and "skipTag" is
			// passed through unchanged.
			startActivity(new Intent(this, CompleteInfoActivity.class).putExtras(bundle));
			finish();
		} catch (Exception e) {
			// 该帧中没有可识别的二维码，等待下一帧
		}
	}
}
