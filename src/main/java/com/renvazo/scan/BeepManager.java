package com.renvazo.scan;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.renvazo.hybridapp.R;

/**
 * Builds the player of the beep that follows a successful scan.
 */
public final class BeepManager {

	private BeepManager() {
	}

	/**
	 * Returns null when the sound can't be loaded.
	 */
	public static MediaPlayer buildMediaPlayer(Activity activity) {
		// From now on the activity's volume keys set the music stream.
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		return MediaPlayer.create(activity, R.raw.beep);
	}
}
