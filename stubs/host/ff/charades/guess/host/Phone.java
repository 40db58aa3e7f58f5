// Part of the host stand-in (the phone that Robolectric and Mesa play): the device, its screen and the GL thread's frame loop.
package ff.charades.guess.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;
import android.widget.Toast;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;
import ff.charades.guess.android.AndroidLauncher;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.zip.Deflater;
import javax.microedition.khronos.opengles.GL10;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The phone the app runs on: Robolectric plays Android (AndroidLauncher at 960x540 landscape, density 1, taken through
 * its lifecycle), Mesa plays the GPU, and this class plays the rest: the GL thread (the surface once, then one frame
 * about every 33 ms of real time, the main looper idled between frames on a clock that keeps step with real time),
 * the touch screen, accelerometer and magnetometer, front and back cameras, video recorder ({@link ShadowRecorder}),
 * media player, and the user who answers permission requests. Everything runs on the calling thread, which must be
 * Robolectric's main thread (a test of {@link HostRunner}); the GL context is current there.
 *
 * <p>It prints to System.out: the app's log (android.util.Log, where Gdx.app.log goes), and one line per event:
 * {@code [screen] Name}, {@code [toast] text}, {@code [dialog] title: message}, {@code [activity] action data
 * component}, {@code [permission] ...}, {@code [host] ...}.
 *
 * <p>An activity of the app's own that the launcher starts opens in front of it, as on a phone ({@code [screen] Name},
 * with the path its VideoView plays), until back closes it; those of other apps are only told of ([activity]).
 *
 * <p>Held as a player holds it: landscape on the forehead, roll 80, pitch 0, until {@link #tilt} says otherwise.
 * While a permission request is pending the activity is paused behind the system's dialog, as on a phone, until
 * {@link #grant()} or {@link #deny()}.
 */
public class Phone {
    public static final long FRAME_MS = 33;
    public static final float REST_ROLL = 80, REST_PITCH = 0;

    private static final PrintStream OUT = System.out;
    private static Phone current;

    private boolean frontCamera = true;
    private boolean catchCrashes;
    private MesaGL gpu;
    private GL20 gl;
    private GL10 gl10;
    private ActivityController<AndroidLauncher> controller;
    private AndroidLauncher activity;
    /** One of the app's own activities that the launcher started, in front of it; null when the launcher is in front. */
    private ActivityController<? extends Activity> opened;
    private AndroidGraphics graphics;
    private boolean resumed;
    private boolean ended = true;
    private float roll = REST_ROLL, pitch = REST_PITCH;
    private long lastIdle;
    private Runnable afterDraw;

    private String screen;
    private int toastsSeen, dialogsSeen;
    private ShadowActivity.PermissionsRequest lastRequest, pendingRequest;
    private final List<String> toasts = new ArrayList<>();
    private final List<Intent> startedActivities = new ArrayList<>();
    private final List<String> screens = new ArrayList<>();

    // ---- set-up and lifecycle ----

    /** A phone with a back and a front camera; {@link #start()} switches it on and starts the app. */
    public Phone() {}

    /** Before {@link #start()}: the phone has only a back camera. */
    public Phone withoutFrontCamera() {
        frontCamera = false;
        return this;
    }

    /** An exception from the app ends the app (printed as [crash]) instead of failing the caller; the start command's way. */
    public Phone catchingCrashes() {
        catchCrashes = true;
        return this;
    }

    /** Switches the phone on and starts the app as its launcher would; runs the first frame. */
    public Phone start() {
        // A phone left on by a test that failed gives its GPU back.
        if (current != null && current.gpu != null) {
            try {
                current.gpu.close();
            } catch (RuntimeException ignored) {
                // its context is gone already
            }
            current.gpu = null;
        }
        current = this;
        ShadowLog.stream = OUT;
        // Robolectric knows nothing of the assets' media: every file the media player opens lasts an hour (its looping player
        // schedules each loop twice, so short tracks would flood the looper).
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        addCameras();
        // A phone's GLSL is GLSL ES: shaders written for it (a bare "precision" line) compile on Mesa's desktop GL too.
        ShaderProgram.prependVertexCode = "#version 100\n";
        ShaderProgram.prependFragmentCode = "#version 100\n";
        android.util.DisplayMetrics screenSize = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        gpu = new MesaGL(screenSize.widthPixels, screenSize.heightPixels);
        gl = gpu.gl20();
        say("[host] GPU: " + gl.glGetString(GL20.GL_RENDERER) + ", " + gl.glGetString(GL20.GL_VERSION));
        gl10 = gl10(gl);
        launch();
        return this;
    }

    /** The app ends as on a phone (pause, stop, destroy of a finishing activity) and starts again on the same data. */
    public void restart() {
        say("[host] restart");
        end();
        launch();
    }

    /** The app ends (as {@link #restart()} ends it) and the phone switches off. */
    public void quit() {
        say("[host] quit");
        end();
        if (gpu != null) gpu.close();
        gpu = null;
    }

    private void launch() {
        controller = Robolectric.buildActivity(AndroidLauncher.class);
        controller.create();
        activity = controller.get();
        ended = false;
        addSensors();
        controller.start().postCreate(null).resume().postResume().visible().topActivityResumed(true).windowFocusChanged(true);
        resumed = true;
        lastIdle = System.nanoTime();
        idle();
        sendTilt();
        // The GL thread's part: the surface comes (libGDX's EGL set-up is the host's), then create() and the frames.
        graphics = (AndroidGraphics) activity.getGraphics();
        graphics.setGL20(gl);
        ReflectionHelpers.callInstanceMethod(AndroidGraphics.class, graphics, "setupGL", ClassParameter.from(GL10.class, gl10));
        View view = gameView();
        int width = view.getWidth() > 0 ? view.getWidth() : gpu.width;
        int height = view.getHeight() > 0 ? view.getHeight() : gpu.height;
        say("[host] surface " + width + "x" + height);
        guarded(() -> graphics.onSurfaceChanged(gl10, width, height));
        frame();
    }

    private void end() {
        if (activity == null) return;
        AndroidLauncher a = activity;
        guarded(() -> {
            if (!a.isFinishing()) a.finish();
            if (opened != null) close(false);
            if (resumed) controller.pause();
            resumed = false;
            idle(); // on a phone the main looper runs what the pause posted before onStop comes
            controller.stop();
            controller.destroy();
            idle();
        });
        report();
        say("[host] the app has ended");
        pendingRequest = null;
        forget();
    }

    /** No app runs any more: what the host held of it goes. */
    private void forget() {
        screen = null;
        ended = true;
        resumed = false;
        activity = null;
        opened = null;
        graphics = null;
    }

    // ---- the frame loop ----

    /** One frame: the GL thread draws, the main looper runs what is due, events are printed; paced to 33 ms. */
    public void frame() {
        long start = System.nanoTime();
        guarded(() -> {
            if (running()) graphics.onDrawFrame(gl10);
            if (afterDraw != null) afterDraw.run();
            idle();
            if (opened != null && opened.get().isFinishing()) {
                close(true);
                opened = null;
                screen = null; // the game's screen is told of again
            }
            if (activity != null && activity.isFinishing() && !ended) {
                say("[host] the app is finishing");
                end();
            }
        });
        report();
        long left = FRAME_MS - (System.nanoTime() - start) / 1_000_000;
        if (left > 0) {
            try {
                Thread.sleep(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void frames(int n) {
        for (int i = 0; i < n; i++) frame();
    }

    public void waitSeconds(double seconds) {
        long until = System.nanoTime() + (long) (seconds * 1e9);
        do frame(); while (System.nanoTime() < until);
    }

    /** Runs frames until the game shows that screen (class simple name); false when it doesn't within the time. */
    public boolean waitForScreen(String simpleName, double maxSeconds) {
        long until = System.nanoTime() + (long) (maxSeconds * 1e9);
        while (!simpleName.equals(screen) && System.nanoTime() < until) frame();
        return simpleName.equals(screen);
    }

    private boolean running() {
        return activity != null && !ended && graphics != null;
    }

    /** The main looper runs what is due on Robolectric's clock, which moves on as far as real time has. */
    private void idle() {
        long now = System.nanoTime();
        long ms = Math.max(1, (now - lastIdle) / 1_000_000);
        lastIdle += ms * 1_000_000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void guarded(Runnable r) {
        try {
            r.run();
        } catch (RuntimeException | Error e) {
            if (!catchCrashes) throw e;
            say("[crash] " + e);
            e.printStackTrace(OUT);
            say("[host] the app has crashed; restart starts it again");
            forget();
        }
    }

    // ---- what is printed ----

    private void report() {
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < shown.size(); toastsSeen++) {
            String text = ReflectionHelpers.getField(Shadow.extract(shown.get(toastsSeen)), "text");
            toasts.add(text);
            say("[toast] " + text);
        }
        List<Dialog> shownDialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < shownDialogs.size(); dialogsSeen++) {
            Dialog d = shownDialogs.get(dialogsSeen);
            String text;
            if (d instanceof AlertDialog) {
                ShadowAlertDialog s = Shadow.extract(d);
                text = s.getTitle() + ": " + s.getMessage();
            } else {
                text = d.getClass().getSimpleName() + ": " + ((ShadowDialog) Shadow.extract(d)).getTitle();
            }
            say("[dialog] " + text);
        }
        if (activity == null) return;
        ShadowActivity shadowActivity = shadowOf(activity);
        for (Intent i; (i = shadowActivity.getNextStartedActivity()) != null; ) {
            // The system's permission dialog is told of as [permission] below.
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) continue;
            startedActivities.add(i);
            say("[activity] " + i.getAction() + " " + i.getData() + " "
                    + (i.getComponent() == null ? null : i.getComponent().flattenToShortString())
                    + (i.getExtras() == null ? "" : " " + i.getExtras()));
            // One of the app's own activities opens; those of other apps are only told of.
            if (i.getComponent() != null && i.getComponent().getPackageName().equals(activity.getPackageName())) {
                Intent own = i;
                guarded(() -> open(own));
            }
        }
        Screen s = game() == null || opened != null ? null : game().getScreen();
        String name = s == null ? null : s.getClass().getSimpleName();
        if (name != null && !name.equals(screen)) {
            screen = name;
            screens.add(name);
            say("[screen] " + name);
        }
        ShadowActivity.PermissionsRequest request = shadowActivity.getLastRequestedPermission();
        if (request != null && request != lastRequest) {
            lastRequest = request;
            say("[permission] asked: " + String.join(", ", request.requestedPermissions));
            if (missing(request.requestedPermissions).isEmpty()) {
                answer(request, true); // all granted already: Android answers at once
            } else {
                pendingRequest = request;
                // The system's dialog comes over the app: the activity pauses until the user answers.
                if (resumed && !ended) {
                    controller.pause();
                    controller.windowFocusChanged(false);
                    resumed = false;
                }
                say("[permission] waiting for grant or deny");
            }
        }
    }

    /**
     * As on a phone: the launcher pauses, the activity is created, started and resumed with the intent,
     * the launcher stops.
     */
    private void open(Intent intent) {
        if (resumed) controller.pause();
        resumed = false;
        idle();
        Class<? extends Activity> type =
                ReflectionHelpers.loadClass(getClass().getClassLoader(), intent.getComponent().getClassName()).asSubclass(Activity.class);
        opened = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
        controller.stop();
        screen = type.getSimpleName();
        screens.add(screen);
        VideoView video = find(VideoView.class, opened.get().getWindow().getDecorView());
        say("[screen] " + screen + (video == null ? "" : " playing " + shadowOf(video).getVideoURIString()));
    }

    /** The opened activity closes (pause, stop, destroy); with launcherBack the launcher comes back (restart, start, resume). */
    private void close(boolean launcherBack) {
        opened.pause();
        idle();
        if (launcherBack) {
            controller.restart().resume().postResume().topActivityResumed(true).windowFocusChanged(true);
            resumed = true;
            sendTilt();
        }
        opened.stop().destroy();
    }

    private static <T> T find(Class<T> type, View view) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(type, ((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static void say(String line) {
        OUT.println(line);
        OUT.flush();
    }

    // ---- the user ----

    /** A finger on the screen at (x, y) in pixels from its top left corner, lifted two frames later. */
    public void tap(float x, float y) {
        if (!running()) {
            say("[host] no app to touch");
            return;
        }
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        frames(2);
        touch(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        frames(2);
    }

    /** A finger down at (x1, y1), moved to (x2, y2) over about a third of a second (a move each frame), and lifted. */
    public void drag(float x1, float y1, float x2, float y2) {
        if (!running()) {
            say("[host] no app to touch");
            return;
        }
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
        frame();
        for (int i = 1; i <= 10; i++) {
            touch(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
            frame();
        }
        touch(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y2, 0));
        frames(2);
    }

    private void touch(MotionEvent event) {
        if (!running()) return;
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        guarded(() -> front().dispatchTouchEvent(event));
        event.recycle();
    }

    /**
     * The phone held at this roll and pitch (degrees, as libGDX's Gdx.input.getRoll()/getPitch() read them):
     * the accelerometer and magnetometer report readings that give them.
     */
    public void tilt(float roll, float pitch) {
        this.roll = roll;
        this.pitch = pitch;
        sendTilt();
        frame();
    }

    private void sendTilt() {
        if (activity == null) return;
        // libGDX reads roll = atan2(-gx, gz) and pitch = asin(-gy) from gravity in its own axes (getRotationMatrix +
        // getOrientation), which are the sensor's axes turned when the device's natural orientation is landscape.
        double r = Math.toRadians(roll), p = Math.toRadians(pitch);
        double[] g = {-Math.cos(p) * Math.sin(r), -Math.sin(p), Math.cos(p) * Math.cos(r)};
        boolean landscape = activity.getInput().getNativeOrientation() == Input.Orientation.Landscape;
        float[] accelerometer = landscape
                ? new float[] {(float) (-g[1] * SensorManager.GRAVITY_EARTH), (float) (g[0] * SensorManager.GRAVITY_EARTH), (float) (g[2] * SensorManager.GRAVITY_EARTH)}
                : new float[] {(float) (g[0] * SensorManager.GRAVITY_EARTH), (float) (g[1] * SensorManager.GRAVITY_EARTH), (float) (g[2] * SensorManager.GRAVITY_EARTH)};
        // A magnetic field that is never along gravity (the axis least along it, made square to it, and dipping).
        double[] axis = Math.abs(g[1]) < 0.7 ? new double[] {0, 1, 0} : new double[] {1, 0, 0};
        double dot = axis[0] * g[0] + axis[1] * g[1] + axis[2] * g[2];
        float[] magnetic = new float[3];
        for (int i = 0; i < 3; i++) magnetic[i] = (float) (30 * (axis[i] - dot * g[i]) - 20 * g[i]);
        SensorManager sensors = (SensorManager) activity.getSystemService(android.content.Context.SENSOR_SERVICE);
        long now = SystemClock.elapsedRealtimeNanos();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(accelerometer).setTimestamp(now).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)).setValues(magnetic).setTimestamp(now).build());
    }

    /** The back key. */
    public void back() {
        if (!running()) {
            say("[host] no app for the back key");
            return;
        }
        guarded(() -> front().onBackPressed());
        frame();
    }

    /** Grants the pending permission request. */
    public void grant() {
        answerPending(true);
    }

    /** Denies the pending permission request. */
    public void deny() {
        answerPending(false);
    }

    private void answerPending(boolean granted) {
        if (pendingRequest == null) {
            say("[host] no permission request is pending");
            return;
        }
        ShadowActivity.PermissionsRequest request = pendingRequest;
        pendingRequest = null;
        answer(request, granted);
        frame();
    }

    private void answer(ShadowActivity.PermissionsRequest request, boolean granted) {
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        List<String> missing = missing(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = missing.contains(request.requestedPermissions[i]) ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        say("[permission] " + (granted ? "granted" : "denied") + ": " + String.join(", ", request.requestedPermissions));
        if (activity == null || ended) return;
        AndroidLauncher a = activity;
        guarded(() -> {
            a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            if (!resumed && !ended) {
                controller.resume();
                controller.topActivityResumed(true);
                controller.windowFocusChanged(true);
                resumed = true;
                sendTilt();
            }
        });
    }

    private static List<String> missing(String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (RuntimeEnvironment.getApplication().checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        return missing;
    }

    /** The screen as a PNG picture, upright, as the next frame draws it. */
    public File shot(File png) {
        if (opened != null) {
            say("[host] no shot: the game's screen is not in front (" + screen + " is)");
            return null;
        }
        byte[][] read = new byte[1][];
        // Read on the GL thread right after the frame is drawn (a paused app leaves its last picture on the screen).
        afterDraw = () -> {
            if (Gdx.gl == null) Gdx.gl = gl;
            read[0] = ScreenUtils.getFrameBufferPixels(0, 0, gpu.width, gpu.height, true);
        };
        try {
            frame();
        } finally {
            afterDraw = null;
        }
        int w = gpu.width, h = gpu.height;
        byte[] pixels = read[0];
        for (int i = 3; i < pixels.length; i += 4) pixels[i] = (byte) 255; // a screen shows no alpha
        Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
        BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);
        File file = png.getAbsoluteFile();
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        PixmapIO.writePNG(new FileHandle(file), pixmap, Deflater.DEFAULT_COMPRESSION, false);
        pixmap.dispose();
        say("[host] shot " + file);
        return file;
    }

    // ---- the start command's commands ----

    /**
     * Runs one command line: {@code tap X Y}, {@code drag X1 Y1 X2 Y2}, {@code tilt ROLL PITCH}, {@code back},
     * {@code grant}, {@code deny}, {@code wait SECONDS}, {@code shot FILE.png}, {@code restart}, {@code quit}. False after quit.
     */
    public boolean command(String line) {
        String[] w = line.trim().split("\\s+");
        if (w[0].isEmpty() || w[0].startsWith("#")) return true;
        say("[command] " + line.trim());
        try {
            switch (w[0].toLowerCase(Locale.ROOT)) {
                case "tap": tap(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
                case "drag": drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4])); break;
                case "tilt": tilt(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
                case "back": back(); break;
                case "grant": grant(); break;
                case "deny": deny(); break;
                case "wait": waitSeconds(Double.parseDouble(w[1])); break;
                case "shot": shot(new File(line.trim().substring(4).trim())); break;
                case "restart": restart(); break;
                case "quit": quit(); return false;
                default: say("[host] unknown command: " + line.trim());
            }
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
            say("[host] bad command: " + line.trim() + " (tap X Y, drag X1 Y1 X2 Y2, tilt ROLL PITCH, back, grant, deny, wait SECONDS, shot FILE.png, restart, quit)");
        }
        return true;
    }

    // ---- what tests read ----

    public AndroidLauncher activity() {
        return activity;
    }

    /** The activity in front: the launcher, or one of the app's own that it opened. */
    public Activity front() {
        return opened != null ? opened.get() : activity;
    }

    /** The game (AndroidLauncher's field game), or null when no app runs. */
    public Game game() {
        return activity == null ? null : ReflectionHelpers.getField(activity, "game");
    }

    /** The simple class name of the game's screen, or null. */
    public String screen() {
        return screen;
    }

    public List<String> screens() {
        return Collections.unmodifiableList(screens);
    }

    public List<String> toasts() {
        return Collections.unmodifiableList(toasts);
    }

    public List<Intent> startedActivities() {
        return Collections.unmodifiableList(startedActivities);
    }

    /** The permissions of the request that waits for grant or deny, or null. */
    public List<String> pendingPermissions() {
        return pendingRequest == null ? null : Arrays.asList(pendingRequest.requestedPermissions);
    }

    public boolean isAppRunning() {
        return running();
    }

    /** The game's view (AndroidLauncher's field gameView). */
    public View gameView() {
        return ReflectionHelpers.getField(activity, "gameView");
    }

    // ---- the device's hardware ----

    private void addCameras() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", characteristics(CameraCharacteristics.LENS_FACING_BACK, 90));
        if (frontCamera) {
            Camera.CameraInfo front = new Camera.CameraInfo();
            front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            front.orientation = 270;
            ShadowCamera.addCameraInfo(1, front);
            shadowOf(cameras).addCamera("1", characteristics(CameraCharacteristics.LENS_FACING_FRONT, 270));
        }
    }

    private static CameraCharacteristics characteristics(int facing, int orientation) {
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics s = Shadow.extract(c);
        s.set(CameraCharacteristics.LENS_FACING, facing);
        s.set(CameraCharacteristics.SENSOR_ORIENTATION, orientation);
        StreamConfigurationMapBuilder sizes = StreamConfigurationMapBuilder.newBuilder();
        for (android.util.Size size : new android.util.Size[] {
                new android.util.Size(1920, 1080), new android.util.Size(1280, 720), new android.util.Size(640, 480)}) {
            sizes.addOutputSize(size);
        }
        s.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, sizes.build());
        return c;
    }

    private void addSensors() {
        SensorManager sensors = (SensorManager) activity.getSystemService(android.content.Context.SENSOR_SERVICE);
        for (int type : new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD}) {
            if (sensors.getSensorList(type).isEmpty()) shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
        }
    }

    /** The GL10 that libGDX's AndroidGraphics is handed: only glGetString (an OpenGL ES 2.0 version) and glViewport. */
    private static GL10 gl10(GL20 gl) {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "glGetString":
                    int name = (Integer) args[0];
                    return name == GL10.GL_VERSION ? "OpenGL ES 2.0 (host: Mesa " + gl.glGetString(GL20.GL_VERSION) + ")" : gl.glGetString(name);
                case "glViewport":
                    gl.glViewport((Integer) args[0], (Integer) args[1], (Integer) args[2], (Integer) args[3]);
                    return null;
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == args[0];
                case "toString": return "host GL10";
                default: return null;
            }
        });
    }
}
