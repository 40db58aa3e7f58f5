package com.mivolia.androidrecording.video;

import android.hardware.Camera;

import java.util.List;

/**
 * Questions about a Camera1 camera's capabilities.
 */
public class CameraHelper
{
	private static final double ASPECT_TOLERANCE = 0.05;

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

	/**
	 * The preview size closest to the target's aspect ratio, and among those the one whose height
	 * is nearest the target's; null for no sizes.
	 */
	static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int targetWidth, int targetHeight)
	{
		if(sizes == null || sizes.isEmpty() || targetWidth <= 0 || targetHeight <= 0)
		{
			return null;
		}
		double targetRatio = (double) targetWidth / targetHeight;
		Camera.Size optimal = null;
		int minDiff = Integer.MAX_VALUE;
		for(Camera.Size size : sizes)
		{
			double ratio = (double) size.width / size.height;
			if(Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
			{
				continue;
			}
			if(Math.abs(size.height - targetHeight) < minDiff)
			{
				optimal = size;
				minDiff = Math.abs(size.height - targetHeight);
			}
		}
		if(optimal == null)
		{
			// no size has the ratio: the nearest height wins
			for(Camera.Size size : sizes)
			{
				if(Math.abs(size.height - targetHeight) < minDiff)
				{
					optimal = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}
		return optimal;
	}
}
