/*
 * A single listener serves both an alert's buttons and its cancelling, so either way the given
 * activity is finished.
 */
package com.renvazo.scan;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Finishes the activity when its alert is answered or cancelled.
 */
public final class FinishListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

	private final Activity activityToFinish;

	public FinishListener(Activity activityToFinish) {
		this.activityToFinish = activityToFinish;
	}

	public void onCancel(DialogInterface dialogInterface) {
		activityToFinish.finish();
	}

	/**
	 * The button that was pressed makes no difference.
	 */
	public void onClick(DialogInterface dialogInterface, int which) {
		activityToFinish.finish();
	}
}
