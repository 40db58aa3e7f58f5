package com.mivolia.androidrecording.video;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.Log;

import com.mivolia.androidrecording.throwable.CameraNotAvailableException;
import com.mivolia.androidrecording.throwable.MediaRecorderStopFailedException;

import java.io.File;
import java.io.IOException;

/**
 * Records one video at a time from a Camera1 camera into an MPEG-4 file (H.264, with AAC
 * sound). The camera is lent to the recorder while it records and locked back to the app
 * afterwards.
 */
public class MediaRecorderManager
{
	private static final String TAG = "MediaRecorderManager";
	private static final int FRAME_RATE = 30;

	private MediaRecorder recorder;
	private Camera camera;
	private String outputFile;
	private boolean recording;

	public MediaRecorderManager()
	{
	}

	/**
	 * Starts recording the camera into outputFile at videoSize; degree is the clockwise rotation
	 * a player must give the video (a multiple of 90). Answers false when a recording is running
	 * already or the recorder cannot start (the file is then removed).
	 *
	 * @throws CameraNotAvailableException there is no open camera
	 */
	public boolean startRecording(Camera camera, String outputFile, Camera.Size videoSize, int degree)
			throws CameraNotAvailableException
	{
		if(camera == null)
		{
			throw new CameraNotAvailableException("No open camera to record from");
		}
		if(recording)
		{
			Log.w(TAG, "Already recording to " + this.outputFile);
			return false;
		}
		if(outputFile == null || videoSize == null)
		{
			Log.w(TAG, "No file or no video size to record with");
			return false;
		}
		MediaRecorder newRecorder = new MediaRecorder();
		boolean unlocked = false;
		try
		{
			camera.unlock();
			unlocked = true;
			newRecorder.setCamera(camera);
			newRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			newRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			newRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			newRecorder.setVideoEncodingBitRate(bitRateFor(videoSize.width, videoSize.height));
			newRecorder.setVideoFrameRate(FRAME_RATE);
			newRecorder.setVideoSize(videoSize.width, videoSize.height);
			newRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			newRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			newRecorder.setOrientationHint(degree);
			newRecorder.setOutputFile(outputFile);
			newRecorder.prepare();
			newRecorder.start();
		}
		catch(IOException | RuntimeException e)
		{
			Log.d(TAG, "Cannot start recording to " + outputFile);
			e.printStackTrace();
			newRecorder.reset();
			newRecorder.release();
			if(unlocked)
			{
				lock(camera);
			}
			new File(outputFile).delete();
			return false;
		}
		this.recorder = newRecorder;
		this.camera = camera;
		this.outputFile = outputFile;
		recording = true;
		Log.d(TAG, "Recording " + videoSize.width + "x" + videoSize.height + " to " + outputFile);
		return true;
	}

	/**
	 * Stops the recording and finishes its file. Answers false when nothing was recording.
	 *
	 * @throws MediaRecorderStopFailedException the recorder could not finish the file (it had
	 *                                          no data yet, say); the file is removed
	 */
	public boolean stopRecording() throws MediaRecorderStopFailedException
	{
		if(!recording)
		{
			return false;
		}
		recording = false;
		String file = outputFile;
		try
		{
			recorder.stop();
		}
		catch(RuntimeException e)
		{
			release();
			new File(file).delete();
			throw new MediaRecorderStopFailedException("The recorder could not finish " + file, e);
		}
		release();
		Log.d(TAG, "Saved " + file);
		return true;
	}

	/**
	 * Stops a running recording (keeping its file when it can be finished) and frees the
	 * recorder.
	 */
	public void releaseRecorder()
	{
		if(recording)
		{
			try
			{
				stopRecording();
			}
			catch(MediaRecorderStopFailedException e)
			{
				e.printStackTrace();
			}
		}
		release();
	}

	boolean isRecording()
	{
		return recording;
	}

	private void release()
	{
		recording = false;
		if(recorder != null)
		{
			recorder.reset();
			recorder.release();
			recorder = null;
		}
		if(camera != null)
		{
			lock(camera);
			camera = null;
		}
	}

	private static void lock(Camera camera)
	{
		try
		{
			camera.lock();
		}
		catch(RuntimeException e)
		{
			// released by its manager meanwhile
			e.printStackTrace();
		}
	}

	private static int bitRateFor(int width, int height)
	{
		// about 4 bits a pixel each second: 8 Mbit/s at 1080p, 1.2 Mbit/s at VGA
		return Math.max(1000000, width * height * 4);
	}
}
