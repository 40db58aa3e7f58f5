package com.mivolia.androidrecording.video;

import android.hardware.Camera;

/**
 * What VideoRecordingManager asks of the app while it previews and records.
 */
public interface VideoRecordingHandler
{
	/**
	 * Called before each recording starts, with the camera open. Return true when the handler
	 * has set up the camera preview itself; false lets the manager start it on the view's
	 * surface.
	 */
	boolean onPrepareRecording();

	/**
	 * The size the video will be recorded at, or null while it isn't known (the app's own:
	 * the manager records at the size startRecording is given).
	 */
	Camera.Size getVideoSize();

	/**
	 * The display's rotation, one of the Surface.ROTATION_* constants.
	 */
	int getDisplayRotation();
}
