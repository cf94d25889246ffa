/*
 * Each onDraw paints four mask bands around the framing rectangle, a two-pixel border on it and a
 * laser line whose alpha steps through LASER_ALPHA. It then schedules another invalidate 100 ms
 * later, so the view keeps redrawing itself. When CameraManager has no open camera the rectangle
 * is null, and nothing is drawn and no redraw is scheduled.
 */
package com.renvazo.scan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.renvazo.camera.CameraManager;
import com.renvazo.hybridapp.R;

/**
 * Drawn over the camera preview: the screen is darkened outside the framing rectangle, which
 * gets a frame and a blinking laser line across its middle.
 */
public final class ViewfinderView extends View {

	/**
	 * One full blink takes eight draws, about 0.8 s at the delay below.
	 */
	private static final int[] LASER_ALPHA = {0, 64, 128, 192, 255, 192, 128, 64};
	private static final long ANIMATION_DELAY = 100L;

	private final Paint paint = new Paint();
	private final int maskColor;
	private final int frameColor;
	private final int laserColor;
	private int laserAlphaIndex;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskColor = getResources().getColor(R.color.viewfinder_mask);
		frameColor = getResources().getColor(R.color.viewfinder_frame);
		laserColor = getResources().getColor(R.color.viewfinder_laser);
	}

	@Override
	public void onDraw(Canvas canvas) {
		Rect frame = CameraManager.get().getFramingRect();
		if (frame == null) {
			return;
		}
		int width = getWidth();
		int height = getHeight();

		paint.setColor(maskColor);
		canvas.drawRect(0, 0, width, frame.top, paint);
		// The side and bottom bands start one pixel past right and bottom, so the rectangle's own
		// edge pixels stay unmasked under the border.
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		paint.setColor(frameColor);
		canvas.drawRect(frame.left, frame.top, frame.right + 1, frame.top + 2, paint);
		canvas.drawRect(frame.left, frame.top + 2, frame.left + 2, frame.bottom - 1, paint);
		canvas.drawRect(frame.right - 1, frame.top, frame.right + 1, frame.bottom - 1, paint);
		canvas.drawRect(frame.left, frame.bottom - 1, frame.right + 1, frame.bottom + 1, paint);

		paint.setColor(laserColor);
		paint.setAlpha(LASER_ALPHA[laserAlphaIndex]);
		// The index wraps, so after 64 at index 7 the next draw uses 0 again.
		laserAlphaIndex = (laserAlphaIndex + 1) % LASER_ALPHA.length;
		// Example: a rectangle with top 240 and height 400 puts the middle at 440, and the line
		// then covers rows 439 to 441.
		int middle = frame.height() / 2 + frame.top;
		canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);

		// This delayed invalidate is what runs onDraw again and advances the blink; the loop ends
		// only when the rectangle is null.
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}

	public void drawViewfinder() {
		// Also restarts the redraw loop if it had ended on a null rectangle.
		invalidate();
	}
}
