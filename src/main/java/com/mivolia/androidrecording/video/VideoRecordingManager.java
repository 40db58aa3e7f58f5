package com.mivolia.androidrecording.video;

import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.mivolia.androidrecording.throwable.CameraNotAvailableException;
import com.mivolia.androidrecording.throwable.CannotOpenCameraException;
import com.mivolia.androidrecording.throwable.MediaRecorderStopFailedException;

import java.io.IOException;

/**
 * Records Camera1 video with a preview on an AdaptiveSurfaceView. The camera is opened when a
 * recording starts if it isn't open yet; the preview runs while the view's surface exists.
 */
public class VideoRecordingManager
{
	private static final String TAG = "VideoRecordingManager";

	private final VideoRecordingHandler recordingHandler;
	private final CameraManager cameraManager = new CameraManager();
	private final MediaRecorderManager recorderManager = new MediaRecorderManager();

	// the view's surface holder while its surface exists
	private SurfaceHolder previewHolder;

	private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback()
	{
		@Override
		public void surfaceCreated(SurfaceHolder holder)
		{
			previewHolder = holder;
			if(!recorderManager.isRecording())
			{
				startPreview();
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{
			previewHolder = holder;
			// the camera is the recorder's while it records
			if(!recorderManager.isRecording())
			{
				startPreview();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder)
		{
			previewHolder = null;
			Camera camera = cameraManager.getCamera();
			if(camera != null && !recorderManager.isRecording())
			{
				camera.stopPreview();
			}
		}
	};

	public VideoRecordingManager(AdaptiveSurfaceView videoView, VideoRecordingHandler recordingHandler)
	{
		this.recordingHandler = recordingHandler;
		if(videoView != null)
		{
			videoView.getHolder().addCallback(surfaceCallback);
		}
	}

	public CameraManager getCameraManager()
	{
		return cameraManager;
	}

	/**
	 * Starts recording into fileName at videoSize, opening the camera first if needed. Answers
	 * false when it cannot (no size, a recording already running, the camera won't open, the
	 * recorder won't start).
	 */
	public boolean startRecording(String fileName, Camera.Size videoSize)
	{
		if(fileName == null || videoSize == null)
		{
			Log.w(TAG, "No file or no video size to record with");
			return false;
		}
		if(recorderManager.isRecording())
		{
			Log.w(TAG, "Already recording");
			return false;
		}
		try
		{
			cameraManager.openCamera();
		}
		catch(CannotOpenCameraException e)
		{
			e.printStackTrace();
			return false;
		}
		cameraManager.setDisplayRotation(recordingHandler.getDisplayRotation());
		if(!recordingHandler.onPrepareRecording())
		{
			startPreview();
		}
		try
		{
			return recorderManager.startRecording(cameraManager.getCamera(), fileName, videoSize,
					cameraManager.getVideoOrientationHint());
		}
		catch(CameraNotAvailableException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Stops the recording; false when none was running.
	 */
	public boolean stopRecording() throws MediaRecorderStopFailedException
	{
		return recorderManager.stopRecording();
	}

	public boolean isRecording()
	{
		return recorderManager.isRecording();
	}

	/**
	 * Stops any recording and frees the recorder and the camera. The manager stays usable:
	 * startRecording opens the camera again.
	 */
	public void dispose()
	{
		recorderManager.releaseRecorder();
		cameraManager.releaseCamera();
	}

	/**
	 * Shows the open camera on the view's surface. Nothing happens without an open camera or a
	 * surface.
	 */
	private void startPreview()
	{
		Camera camera = cameraManager.getCamera();
		SurfaceHolder holder = previewHolder;
		if(camera == null || holder == null)
		{
			return;
		}
		Surface surface = holder.getSurface();
		if(surface == null || !surface.isValid())
		{
			return;
		}
		cameraManager.setDisplayRotation(recordingHandler.getDisplayRotation());
		try
		{
			camera.stopPreview();
			camera.setDisplayOrientation(cameraManager.getCameraDisplayOrientation());
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		}
		catch(IOException | RuntimeException e)
		{
			Log.d(TAG, "Cannot start the preview");
			e.printStackTrace();
		}
	}
}
