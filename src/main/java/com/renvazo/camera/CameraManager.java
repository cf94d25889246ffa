package com.renvazo.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * Holds the one camera of the scan screen: opens it on the preview surface, runs the preview,
 * hands single preview frames and auto focus results to handlers, and gives the framing
 * rectangle in which barcodes are read.
 */
public final class CameraManager {

	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private boolean previewing;
	private Point screenResolution;
	private Rect framingRect;

	private CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * Only the first call builds the instance; later calls keep the first context. get returns
	 * null until init has run.
	 */
	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	/**
	 * While the camera is open a second call does nothing, so the holder passed then is not used.
	 * No camera makes Camera.open return null, reported here as IOException.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("No camera to open");
			}
			camera.setPreviewDisplay(holder);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			// Cleared with the camera, so after a reopen startPreview starts the preview again.
			previewing = false;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// The pending frame callback and focus are cleared first, so that no request outlives
			// the preview.
			camera.setOneShotPreviewCallback(null);
			camera.cancelAutoFocus();
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * The next preview frame goes to the handler as message what, with the frame's width and
	 * height in arg1 and arg2 and its bytes in obj.
	 */
	public void requestPreviewFrame(final Handler handler, final int what) {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				public void onPreviewFrame(byte[] data, Camera previewCamera) {
					Camera.Size size = previewCamera.getParameters().getPreviewSize();
					handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
				}
			});
		}
	}

	/**
	 * The auto focus result goes to the handler as message what, a second and a half later so
	 * that focusing repeats at that pace.
	 */
	public void requestAutoFocus(final Handler handler, final int what) {
		if (camera != null && previewing) {
			camera.autoFocus(new Camera.AutoFocusCallback() {
				public void onAutoFocus(boolean success, Camera focusCamera) {
					handler.sendMessageDelayed(handler.obtainMessage(what, success), 1500L);
				}
			});
		}
	}

	/**
	 * The centred rectangle of the screen, three quarters of its width and half of its height,
	 * in which barcodes are read; null before the camera is open.
	 */
	public Rect getFramingRect() {
		if (camera == null) {
			return null;
		}
		// Worked out once and cached, from the screen size at the first call.
		if (framingRect == null) {
			Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			screenResolution = new Point(display.getWidth(), display.getHeight());
			// For a 480x800 screen: width 360, height 400, left 60, top 200, giving (60, 200, 420,
			// 600).
			int width = screenResolution.x * 3 / 4;
			int height = screenResolution.y / 2;
			int left = (screenResolution.x - width) / 2;
			int top = (screenResolution.y - height) / 2;
			framingRect = new Rect(left, top, left + width, top + height);
		}
		return framingRect;
	}

	/**
	 * The part of a preview frame that lies under the framing rectangle.
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		// A copy, so the cached rectangle keeps screen coordinates. getFramingRect also sets
		// screenResolution, which the scaling below reads.
		Rect rect = new Rect(getFramingRect());
		// Screen to frame coordinates: (60, 200, 420, 600) on 480x800 becomes (80, 120, 560, 360)
		// for a 640x480 frame.
		rect.left = rect.left * width / screenResolution.x;
		rect.right = rect.right * width / screenResolution.x;
		rect.top = rect.top * height / screenResolution.y;
		rect.bottom = rect.bottom * height / screenResolution.y;
		return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
	}
}
