package com.mivolia.androidrecording.video;

import android.hardware.Camera;

import java.util.List;

/**
 * Questions about a Camera1 camera's capabilities.
 */
public class CameraHelper
{
	private CameraHelper()
	{
	}

	/**
	 * The sizes the camera can record video at, or null when there is no camera (or it was
	 * released). A camera that has no separate video output records at its preview sizes, so
	 * those are given then.
	 */
	public static List<Camera.Size> getCameraSupportedVideoSizes(Camera camera)
	{
		if(camera == null)
		{
			return null;
		}
		Camera.Parameters parameters;
		try
		{
			parameters = camera.getParameters();
		}
		catch(RuntimeException e)
		{
			// the camera was released
			return null;
		}
		List<Camera.Size> videoSizes = parameters.getSupportedVideoSizes();
		return videoSizes != null ? videoSizes : parameters.getSupportedPreviewSizes();
	}
}
