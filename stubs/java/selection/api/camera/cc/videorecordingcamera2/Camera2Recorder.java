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
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Films with the device's front camera through android.hardware.camera2: opens it, shows a
 * preview on a SurfaceView while its surface exists, and records into an MPEG-4 file through a
 * MediaRecorder fed by a capture session (VideoSource.SURFACE). Every camera callback arrives
 * on the main thread.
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

    // used when the camera doesn't list the sizes it can record at
    private static final int FALLBACK_WIDTH = 640;
    private static final int FALLBACK_HEIGHT = 480;
    // MediaRecorder's usual limit
    private static final int MAX_WIDTH = 1920;
    private static final int MAX_HEIGHT = 1080;
    private static final int FRAME_RATE = 30;

    private final Activity activity;
    private final SurfaceView previewView;
    private final CameraManager cameraManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Listener listener;

    private CameraDevice cameraDevice;
    private String cameraId;
    // the callback of the open request that is wanted; any other one's camera is closed
    private CameraDevice.StateCallback pendingOpen;

    private CameraCaptureSession session;
    // counts session requests, so that a superseded request's session is dropped
    private int sessionRequest;

    private MediaRecorder mediaRecorder;
    private String outputPath;
    private boolean startingRecord;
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
        if (cameraManager == null) {
            return null;
        }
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
     * Opens the front camera; the listener hears onCameraOpened, or onCameraError when it can't
     * be opened. An open camera is reported open again.
     */
    void openCamera() {
        if (cameraDevice != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (cameraDevice != null) {
                        listener.onCameraOpened();
                    }
                }
            });
            return;
        }
        if (pendingOpen != null) {
            Log.d(TAG, "The camera is opening already");
            return;
        }
        final String id = findFrontCameraId();
        if (id == null) {
            Log.w(TAG, "No front camera to open");
            postCameraError();
            return;
        }
        CameraDevice.StateCallback callback = new CameraDevice.StateCallback() {
            @Override
            public void onOpened(CameraDevice camera) {
                if (pendingOpen != this) {
                    // closed or superseded while it opened
                    camera.close();
                    return;
                }
                pendingOpen = null;
                cameraDevice = camera;
                Log.d(TAG, "Camera " + camera.getId() + " opened");
                listener.onCameraOpened();
            }

            @Override
            public void onDisconnected(CameraDevice camera) {
                camera.close();
                if (!forget(this, camera)) {
                    return;
                }
                Log.w(TAG, "Camera " + camera.getId() + " disconnected");
                listener.onCameraDisconnected();
            }

            @Override
            public void onError(CameraDevice camera, int error) {
                camera.close();
                if (!forget(this, camera)) {
                    return;
                }
                Log.e(TAG, "Camera " + camera.getId() + " error " + error);
                listener.onException(new Exception("Camera device error " + error),
                        "Camera2Recorder.onError camera " + camera.getId());
                listener.onCameraError();
            }
        };
        pendingOpen = callback;
        cameraId = id;
        try {
            cameraManager.openCamera(id, callback, handler);
        } catch (CameraAccessException | SecurityException | IllegalArgumentException e) {
            pendingOpen = null;
            Log.e(TAG, "Cannot open camera " + id, e);
            listener.onException(e, "Camera2Recorder.openCamera " + id);
            postCameraError();
        }
    }

    /**
     * Starts the preview on the view's surface; the listener hears onPreviewResult with whether
     * it runs. Without an open camera or a surface it answers false.
     */
    void startPreview() {
        if (cameraDevice == null || startingRecord || recording) {
            Log.d(TAG, "No preview: " + (cameraDevice == null ? "camera not open" : "recording"));
            postPreviewResult(false);
            return;
        }
        final Surface surface = previewSurface();
        if (surface == null) {
            Log.d(TAG, "No preview: the view has no surface");
            postPreviewResult(false);
            return;
        }
        closeSession();
        final int request = ++sessionRequest;
        try {
            cameraDevice.createCaptureSession(Collections.singletonList(surface),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession configured) {
                            if (request != sessionRequest || cameraDevice == null) {
                                configured.close();
                                return;
                            }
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
                            if (request != sessionRequest) {
                                return;
                            }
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
        if (cameraDevice == null) {
            Log.w(TAG, "Cannot record: the camera is not open");
            return false;
        }
        if (startingRecord || recording) {
            Log.w(TAG, "Already recording to " + outputPath);
            return false;
        }
        if (path == null) {
            Log.w(TAG, "Cannot record: no file");
            return false;
        }
        closeSession();
        MediaRecorder recorder;
        try {
            recorder = prepareRecorder(path, chooseVideoSize());
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Cannot prepare the recorder for " + path, e);
            listener.onException(e, "Camera2Recorder.startRecording prepare");
            new File(path).delete();
            return false;
        }
        mediaRecorder = recorder;
        outputPath = path;
        startingRecord = true;
        Surface preview = previewSurface();
        if (!createRecordSession(recorder, preview)) {
            startingRecord = false;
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
        if (startingRecord) {
            startingRecord = false;
            sessionRequest++;
            Log.d(TAG, "Recording dropped before it started");
            releaseRecorder(true);
            return;
        }
        if (!recording) {
            return;
        }
        recording = false;
        closeSession();
        String path = outputPath;
        boolean finished = true;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // no frame reached the recorder: the file is unusable
            Log.e(TAG, "The recorder could not finish " + path, e);
            listener.onException(e, "Camera2Recorder.stopRecording");
            finished = false;
        }
        releaseRecorder(!finished);
        if (finished) {
            Log.d(TAG, "Saved " + path);
        }
    }

    /**
     * Stops any recording and closes the camera.
     */
    void close() {
        stopRecording();
        closeSession();
        pendingOpen = null;
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
            Log.d(TAG, "Camera closed");
        }
    }

    private boolean createRecordSession(final MediaRecorder recorder, final Surface preview) {
        final Surface recorderSurface = recorder.getSurface();
        final List<Surface> surfaces = new ArrayList<Surface>();
        surfaces.add(recorderSurface);
        if (preview != null) {
            surfaces.add(preview);
        }
        final int request = ++sessionRequest;
        try {
            cameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession configured) {
                    if (request != sessionRequest || !startingRecord || mediaRecorder != recorder || cameraDevice == null) {
                        configured.close();
                        return;
                    }
                    session = configured;
                    startingRecord = false;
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
                    if (request != sessionRequest || !startingRecord || mediaRecorder != recorder) {
                        return;
                    }
                    if (preview != null) {
                        // the preview surface may have a size the camera can't give: record without it
                        Log.w(TAG, "Recording session failed with the preview; trying without");
                        if (!createRecordSession(recorder, null)) {
                            startingRecord = false;
                            releaseRecorder(true);
                        }
                        return;
                    }
                    startingRecord = false;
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

    private MediaRecorder prepareRecorder(String path, Size size) throws IOException {
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            Log.w(TAG, "Cannot make " + parent);
        }
        MediaRecorder recorder = Build.VERSION.SDK_INT >= 31 ? new MediaRecorder(activity) : new MediaRecorder();
        try {
            boolean withSound = true;
            try {
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            } catch (RuntimeException e) {
                // no microphone, or no permission to use it: the video is recorded without sound
                Log.w(TAG, "Recording without sound", e);
                withSound = false;
            }
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setOutputFile(path);
            recorder.setVideoEncodingBitRate(Math.max(1000000, size.getWidth() * size.getHeight() * 4));
            recorder.setVideoFrameRate(FRAME_RATE);
            recorder.setVideoSize(size.getWidth(), size.getHeight());
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            if (withSound) {
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            recorder.setOrientationHint(orientationHint());
            recorder.prepare();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            throw e;
        }
        Log.d(TAG, "Recorder prepared: " + size + " into " + path);
        return recorder;
    }

    /**
     * The largest size up to 1920x1080 that the camera can give a MediaRecorder, else 640x480.
     */
    private Size chooseVideoSize() {
        Size best = null;
        try {
            StreamConfigurationMap map = cameraManager.getCameraCharacteristics(cameraId)
                    .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size[] sizes = map != null ? map.getOutputSizes(MediaRecorder.class) : null;
            if (sizes != null) {
                for (Size size : sizes) {
                    if (size.getWidth() <= MAX_WIDTH && size.getHeight() <= MAX_HEIGHT
                            && (best == null || (long) size.getWidth() * size.getHeight()
                            > (long) best.getWidth() * best.getHeight())) {
                        best = size;
                    }
                }
            }
        } catch (CameraAccessException | RuntimeException e) {
            Log.w(TAG, "Cannot read the camera's video sizes", e);
        }
        return best != null ? best : new Size(FALLBACK_WIDTH, FALLBACK_HEIGHT);
    }

    /**
     * The clockwise rotation a player must give the video so it is upright as the display was.
     */
    private int orientationHint() {
        int sensor = 0;
        boolean front = true;
        try {
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
            Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
            sensor = orientation != null ? orientation : 0;
            front = facing == null || facing == CameraCharacteristics.LENS_FACING_FRONT;
        } catch (CameraAccessException | RuntimeException e) {
            Log.w(TAG, "Cannot read the camera's orientation", e);
        }
        int degrees;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
        }
        int hint = front ? (sensor + degrees) % 360 : (sensor - degrees + 360) % 360;
        return hint - hint % 90;
    }

    private Surface previewSurface() {
        if (previewView == null) {
            return null;
        }
        SurfaceHolder holder = previewView.getHolder();
        Surface surface = holder != null ? holder.getSurface() : null;
        return surface != null && surface.isValid() ? surface : null;
    }

    private void closeSession() {
        if (session != null) {
            CameraCaptureSession closing = session;
            session = null;
            closing.close();
        }
    }

    private void releaseRecorder(boolean deleteFile) {
        recording = false;
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (deleteFile && outputPath != null) {
            new File(outputPath).delete();
        }
        outputPath = null;
    }

    /**
     * Forgets camera when it is the open (or opening) one of callback; answers whether it was.
     */
    private boolean forget(CameraDevice.StateCallback callback, CameraDevice camera) {
        if (pendingOpen == callback) {
            pendingOpen = null;
            return true;
        }
        if (cameraDevice == camera) {
            // finishes what was recorded until the camera went
            stopRecording();
            session = null;
            cameraDevice = null;
            return true;
        }
        return false;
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
