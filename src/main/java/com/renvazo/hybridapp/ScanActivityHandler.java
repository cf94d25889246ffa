/*
 * A small state machine on the main thread steers the scan: PREVIEW while frames and focus are
 * being asked for, SUCCESS after a barcode was read (and before the first request), and DONE once
 * quitSynchronously has run. Frames reach the decode thread as R.id.decode messages, and its
 * answers come back here as messages. CameraManager must already be open on the preview surface
 * when this is built. Otherwise the preview start and the frame and focus requests in the
 * constructor do nothing.
 */
package com.renvazo.hybridapp;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.renvazo.camera.CameraManager;
import com.renvazo.helper.Log;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs the camera scan of ScanActivity: on the main thread it starts the preview and auto focus
 * and asks for frames; a decode thread reads each frame with zxing and answers with
 * decode_succeeded or decode_failed; a success ends in ScanActivity.handleDecode.
 */
public final class ScanActivityHandler extends Handler {

	private static final String TAG = ScanActivityHandler.class.getSimpleName();
	private static final String BARCODE_BITMAP = "barcode_bitmap";

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final ScanActivity activity;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	/**
	 * Used only on the decode thread; its hints are set below before that thread starts.
	 */
	private final MultiFormatReader multiFormatReader = new MultiFormatReader();
	private State state;

	ScanActivityHandler(ScanActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet,
			HybridApplication appObj) {
		// Bound to the main looper, so handleMessage always runs on the main thread whichever
		// thread builds this, and decode's answers are delivered there.
		super(Looper.getMainLooper());
		this.activity = activity;

		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		// A null format list or character set leaves that hint out, so the reader falls back to
		// its own default for it.
		if (decodeFormats != null) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		multiFormatReader.setHints(hints);

		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		// This handler runs on the new thread's looper, so decode runs off the main thread; quit
		// ends that looper, which is what lets decodeThread.join in quitSynchronously return.
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message message) {
				if (message.what == R.id.decode) {
					decode((byte[]) message.obj, message.arg1, message.arg2);
				} else if (message.what == R.id.quit) {
					Looper.myLooper().quit();
				}
			}
		};

		// SUCCESS is the only state from which restartPreviewAndDecode acts, so this is what makes
		// the first frame and focus request happen.
		state = State.SUCCESS;
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.auto_focus) {
			// Focusing goes on for as long as frames are being read.
			if (state == State.PREVIEW) {
				// The focus callback sends auto_focus back here 1.5 s later, so this keeps a focus
				// loop going that stops as soon as state leaves PREVIEW.
				CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			}
		} else if (message.what == R.id.restart_preview) {
			restartPreviewAndDecode();
		} else if (message.what == R.id.decode_succeeded) {
			// Leaving PREVIEW ends the focus loop, and a later restart_preview message can start
			// scanning again from here.
			state = State.SUCCESS;
			Bitmap barcode = message.getData().getParcelable(BARCODE_BITMAP);
			activity.handleDecode((Result) message.obj, barcode);
		} else if (message.what == R.id.decode_failed) {
			// Nothing was read in that frame: ask for the next one.
			state = State.PREVIEW;
			// The callback is one-shot, so each decode_failed buys one more frame and no frame is
			// decoded unasked.
			CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
		}
	}

	public void quitSynchronously() {
		// DONE first, so auto_focus and restart_preview messages that still arrive after this do
		// nothing.
		state = State.DONE;
		CameraManager.get().stopPreview();
		Message.obtain(decodeHandler, R.id.quit).sendToTarget();
		try {
			// The decode thread handles its queued decode messages before quit, so once join
			// returns no decode is running or pending.
			decodeThread.join();
		} catch (InterruptedException e) {
			Log.w(TAG, e);
		}
		// Removed only after the join, so a result that the last decode posted is dropped and
		// handleDecode is not reached after quitting.
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}

	/**
	 * Calls that arrive while frames are already being asked for (state PREVIEW) are ignored.
	 */
	private void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
			CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			activity.drawViewfinder();
		}
	}

	/**
	 * Runs on the decode thread.
	 */
	private void decode(byte[] data, int width, int height) {
		PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
		Result rawResult = null;
		try {
			// A frame with no barcode in it throws ReaderException and leaves rawResult null;
			// reset in finally clears the reader before the next frame whatever the outcome.
			rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException re) {
			Log.d(TAG, "Nothing read in this frame");
		} finally {
			multiFormatReader.reset();
		}

		if (rawResult != null) {
			Message message = Message.obtain(this, R.id.decode_succeeded, rawResult);
			Bundle bundle = new Bundle();
			// A thumbnail of the cropped greyscale area travels with the result in the message's
			// bundle, under the key handleMessage reads back.
			bundle.putParcelable(BARCODE_BITMAP, Bitmap.createBitmap(source.renderThumbnail(),
					source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
			message.setData(bundle);
			message.sendToTarget();
		} else {
			// A frame without a result answers decode_failed, which makes the main thread ask for
			// the next frame.
			Message.obtain(this, R.id.decode_failed).sendToTarget();
		}
	}
}
