/*
 * Stand-in for the outside camera2 video-recording library (package
 * selection.api.camera.cc.videorecordingcamera2), written here from its callers in
 * ff.charades.guess.android.record.camera2. This is the package's own engine, shared by
 * Camera2RecordManager and Camera2RecordManagerSmart; callers don't see it.
 */
package selection.api.camera.cc.videorecordingcamera2;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Films with the device's front camera through android.hardware.camera2: opens it, shows a
 * preview on a SurfaceView when its surface exists, and records into an MPEG-4 file through a
 * MediaRecorder fed by a capture session (VideoSource.SURFACE), at the first size the camera
 * lists for a MediaRecorder. Every camera callback arrives on the main thread.
 */
class Camera2Recorder {

    /**
     * What the recorder tells its owner; called on the main thread.
     */
    interface Listener {
        void onCameraOpened();

        void onCameraDisconnected();

        void onCameraError();

        void onPreviewResult(boolean succeeded);

        void onException(Exception e, String desc);
    }

    private static final String TAG = "Camera2Recorder";
    private static final int FRAME_RATE = 30;

    private final Activity activity;
    private final SurfaceView previewView;
    private final CameraManager cameraManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Listener listener;

    private String cameraId;
    private CameraDevice cameraDevice;
    private CameraCaptureSession session;
    // set from startRecording until the recording is stopped or fails; recording once it runs
    private MediaRecorder mediaRecorder;
    private String outputPath;
    private boolean recording;

    Camera2Recorder(Activity activity, SurfaceView previewView, Listener listener) {
        this.activity = activity;
        this.previewView = previewView;
        this.listener = listener;
        this.cameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
    }

    /**
     * The id of the first front-facing camera, or null.
     */
    String findFrontCameraId() {
        try {
            for (String id : cameraManager.getCameraIdList()) {
                Integer facing = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    return id;
                }
            }
        } catch (CameraAccessException | RuntimeException e) {
            Log.e(TAG, "Cannot list the cameras", e);
            listener.onException(e, "Camera2Recorder.findFrontCameraId");
        }
        return null;
    }

    boolean hasFrontCamera() {
        return findFrontCameraId() != null;
    }

    boolean isCameraOpened() {
        return cameraDevice != null;
    }

    boolean isRecording() {
        return recording;
    }

    /**
     * Opens the front camera (callers ask only while it is closed); the listener hears
     * onCameraOpened, or onCameraError when there is none or it can't be opened.
     */
    void openCamera() {
        cameraId = findFrontCameraId();
        if (cameraId == null) {
            Log.w(TAG, "No front camera to open");
            postCameraError();
            return;
        }
        try {
            cameraManager.openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    cameraDevice = camera;
                    Log.d(TAG, "Camera " + camera.getId() + " opened");
                    listener.onCameraOpened();
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    Log.w(TAG, "Camera " + camera.getId() + " disconnected");
                    camera.close();
                    close();
                    listener.onCameraDisconnected();
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    Log.e(TAG, "Camera " + camera.getId() + " error " + error);
                    camera.close();
                    close();
                    listener.onException(new Exception("Camera device error " + error),
                            "Camera2Recorder.onError camera " + camera.getId());
                    listener.onCameraError();
                }
            }, handler);
        } catch (CameraAccessException | SecurityException | IllegalArgumentException e) {
            Log.e(TAG, "Cannot open camera " + cameraId, e);
            listener.onException(e, "Camera2Recorder.openCamera " + cameraId);
            postCameraError();
        }
    }

    /**
     * Starts the preview on the view's surface (callers ask with the camera open); the listener
     * hears onPreviewResult with whether it runs, false without a surface.
     */
    void startPreview() {
        final Surface surface = previewView.getHolder().getSurface();
        if (surface == null || !surface.isValid()) {
            Log.d(TAG, "No preview: the view has no surface");
            postPreviewResult(false);
            return;
        }
        try {
            cameraDevice.createCaptureSession(Collections.singletonList(surface),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession configured) {
                            session = configured;
                            try {
                                CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                                builder.addTarget(surface);
                                configured.setRepeatingRequest(builder.build(), null, handler);
                            } catch (CameraAccessException | RuntimeException e) {
                                Log.e(TAG, "Cannot run the preview", e);
                                listener.onException(e, "Camera2Recorder.startPreview request");
                                closeSession();
                                listener.onPreviewResult(false);
                                return;
                            }
                            listener.onPreviewResult(true);
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession failed) {
                            listener.onException(new Exception("Preview session configuration failed"),
                                    "Camera2Recorder.startPreview");
                            listener.onPreviewResult(false);
                        }
                    }, handler);
        } catch (CameraAccessException | RuntimeException e) {
            Log.e(TAG, "Cannot make the preview session", e);
            listener.onException(e, "Camera2Recorder.startPreview session");
            postPreviewResult(false);
        }
    }

    /**
     * Starts recording into path with the open camera. Answers whether the recording is being
     * set up (it runs once the capture session is configured, moments later); false without an
     * open camera, while a recording runs, or when the recorder can't be prepared.
     */
    boolean startRecording(String path) {
        if (cameraDevice == null || mediaRecorder != null) {
            Log.w(TAG, "Cannot record: " + (cameraDevice == null ? "the camera is not open" : "recording already"));
            return false;
        }
        closeSession();
        MediaRecorder recorder = Build.VERSION.SDK_INT >= 31 ? new MediaRecorder(activity) : new MediaRecorder();
        try {
            Size size = cameraManager.getCameraCharacteristics(cameraId)
                    .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP).getOutputSizes(MediaRecorder.class)[0];
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setOutputFile(path);
            recorder.setVideoEncodingBitRate(Math.max(1000000, size.getWidth() * size.getHeight() * 4));
            recorder.setVideoFrameRate(FRAME_RATE);
            recorder.setVideoSize(size.getWidth(), size.getHeight());
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.prepare();
            Log.d(TAG, "Recorder prepared: " + size + " into " + path);
        } catch (CameraAccessException | IOException | RuntimeException e) {
            Log.e(TAG, "Cannot prepare the recorder for " + path, e);
            listener.onException(e, "Camera2Recorder.startRecording prepare");
            recorder.release();
            new File(path).delete();
            return false;
        }
        mediaRecorder = recorder;
        outputPath = path;
        if (!createRecordSession(recorder)) {
            releaseRecorder(true);
            return false;
        }
        return true;
    }

    /**
     * Stops a recording and finishes its file; the camera stays open. A recording still being
     * set up is dropped.
     */
    void stopRecording() {
        if (mediaRecorder == null) {
            return;
        }
        closeSession();
        boolean finished = recording;
        if (recording) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                // no frame reached the recorder: the file is unusable
                Log.e(TAG, "The recorder could not finish " + outputPath, e);
                listener.onException(e, "Camera2Recorder.stopRecording");
                finished = false;
            }
        }
        Log.d(TAG, (finished ? "Saved " : "Dropped ") + outputPath);
        releaseRecorder(!finished);
    }

    /**
     * Stops any recording and closes the camera.
     */
    void close() {
        stopRecording();
        closeSession();
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
            Log.d(TAG, "Camera closed");
        }
    }

    private boolean createRecordSession(final MediaRecorder recorder) {
        final List<Surface> surfaces = new ArrayList<Surface>();
        surfaces.add(recorder.getSurface());
        Surface preview = previewView.getHolder().getSurface();
        if (preview != null && preview.isValid()) {
            surfaces.add(preview);
        }
        try {
            cameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession configured) {
                    if (mediaRecorder != recorder) {
                        // stopped (or the camera closed) while the session was made
                        configured.close();
                        return;
                    }
                    session = configured;
                    try {
                        CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
                        for (Surface surface : surfaces) {
                            builder.addTarget(surface);
                        }
                        configured.setRepeatingRequest(builder.build(), null, handler);
                        recorder.start();
                    } catch (CameraAccessException | RuntimeException e) {
                        Log.e(TAG, "Cannot start recording", e);
                        listener.onException(e, "Camera2Recorder.startRecording start");
                        closeSession();
                        releaseRecorder(true);
                        return;
                    }
                    recording = true;
                    Log.d(TAG, "Recording to " + outputPath);
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession failed) {
                    if (mediaRecorder != recorder) {
                        return;
                    }
                    listener.onException(new Exception("Recording session configuration failed"),
                            "Camera2Recorder.startRecording");
                    releaseRecorder(true);
                }
            }, handler);
        } catch (CameraAccessException | RuntimeException e) {
            Log.e(TAG, "Cannot make the recording session", e);
            listener.onException(e, "Camera2Recorder.startRecording session");
            return false;
        }
        return true;
    }

    private void closeSession() {
        if (session != null) {
            session.close();
            session = null;
        }
    }

    private void releaseRecorder(boolean deleteFile) {
        recording = false;
        mediaRecorder.reset();
        mediaRecorder.release();
        mediaRecorder = null;
        if (deleteFile) {
            new File(outputPath).delete();
        }
        outputPath = null;
    }

    private void postCameraError() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCameraError();
            }
        });
    }

    private void postPreviewResult(final boolean succeeded) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPreviewResult(succeeded);
            }
        });
    }
}
