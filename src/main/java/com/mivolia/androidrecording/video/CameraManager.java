package com.mivolia.androidrecording.video;

import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;

import com.mivolia.androidrecording.throwable.CameraNotAvailableException;
import com.mivolia.androidrecording.throwable.CannotOpenCameraException;

/**
 * Selects, opens and releases one Camera1 camera. The first camera (id 0) is selected until
 * switchToFrontCameraIfAvailable picks the front one.
 */
public class CameraManager
{
	private static final String TAG = "CameraManager";

	private Camera camera;
	private int cameraId = 0;
	private int displayRotation = Surface.ROTATION_0;

	public CameraManager()
	{
	}

	/**
	 * Selects the front camera when the device has one and answers whether it has. A camera that
	 * was open is released; openCamera opens the front one.
	 *
	 * @throws CameraNotAvailableException the device has no camera at all
	 * @throws CannotOpenCameraException declared for the callers' catch; not thrown
	 */
	public boolean switchToFrontCameraIfAvailable() throws CannotOpenCameraException, CameraNotAvailableException
	{
		int count = Camera.getNumberOfCameras();
		if(count == 0)
		{
			throw new CameraNotAvailableException("The device has no camera");
		}
		int frontId = -1;
		for(int id = 0; id < count && frontId < 0; id++)
		{
			Camera.CameraInfo info = readCameraInfo(id);
			if(info != null && info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
			{
				frontId = id;
			}
		}
		if(frontId < 0)
		{
			Log.d(TAG, "No front camera among " + count);
			return false;
		}
		if(frontId != cameraId)
		{
			releaseCamera();
			cameraId = frontId;
		}
		return true;
	}

	/**
	 * Opens the selected camera; nothing happens when it is open already.
	 */
	public void openCamera() throws CannotOpenCameraException
	{
		if(camera != null)
		{
			return;
		}
		if(cameraId >= Camera.getNumberOfCameras())
		{
			throw new CannotOpenCameraException("No camera " + cameraId + " on this device", null);
		}
		try
		{
			camera = Camera.open(cameraId);
		}
		catch(RuntimeException e)
		{
			// in use by another app, or disabled
			throw new CannotOpenCameraException("Cannot open camera " + cameraId, e);
		}
		if(camera == null)
		{
			throw new CannotOpenCameraException("Camera " + cameraId + " did not open", null);
		}
		Log.d(TAG, "Opened camera " + cameraId);
	}

	/**
	 * The open camera, or null.
	 */
	public Camera getCamera()
	{
		return camera;
	}

	/**
	 * The selected camera's facing and orientation, or null when the device has no such camera.
	 */
	public Camera.CameraInfo getCameraInfo()
	{
		if(cameraId >= Camera.getNumberOfCameras())
		{
			return null;
		}
		return readCameraInfo(cameraId);
	}

	public void releaseCamera()
	{
		if(camera == null)
		{
			return;
		}
		try
		{
			camera.stopPreview();
		}
		catch(RuntimeException e)
		{
			e.printStackTrace();
		}
		camera.release();
		camera = null;
		Log.d(TAG, "Released camera " + cameraId);
	}

	/**
	 * The clockwise rotation, in degrees, that Camera.setDisplayOrientation needs so the
	 * selected camera's preview is upright on the display (the front camera's preview is
	 * mirrored, which the value allows for).
	 */
	public int getCameraDisplayOrientation()
	{
		Camera.CameraInfo info = getCameraInfo();
		if(info == null)
		{
			return 0;
		}
		int degrees = displayDegrees();
		if(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
		{
			return (360 - (info.orientation + degrees) % 360) % 360;
		}
		return (info.orientation - degrees + 360) % 360;
	}

	/**
	 * The clockwise rotation, in degrees, a player must apply to the recorded video
	 * (MediaRecorder.setOrientationHint).
	 */
	int getVideoOrientationHint()
	{
		Camera.CameraInfo info = getCameraInfo();
		if(info == null)
		{
			return 0;
		}
		int degrees = displayDegrees();
		if(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
		{
			return (info.orientation + degrees) % 360;
		}
		return (info.orientation - degrees + 360) % 360;
	}

	void setDisplayRotation(int displayRotation)
	{
		this.displayRotation = displayRotation;
	}

	private int displayDegrees()
	{
		switch(displayRotation)
		{
			case Surface.ROTATION_90:
				return 90;
			case Surface.ROTATION_180:
				return 180;
			case Surface.ROTATION_270:
				return 270;
			default:
				return 0;
		}
	}

	private static Camera.CameraInfo readCameraInfo(int id)
	{
		Camera.CameraInfo info = new Camera.CameraInfo();
		try
		{
			Camera.getCameraInfo(id, info);
		}
		catch(RuntimeException e)
		{
			e.printStackTrace();
			return null;
		}
		return info;
	}
}
