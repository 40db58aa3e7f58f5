// Part of the host stand-in (the phone that Robolectric and Mesa play): the GL thread's side of libGDX's AndroidGraphics.
package ff.charades.guess.host;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * libGDX's EGL check calls javax.microedition.khronos.egl natives, which can't load under Robolectric: the host's
 * Mesa context answers it (OpenGL ES 2.0 level is there). On a phone, pause() and destroy() wait for the GL thread to
 * run the game's pause/dispose in its next frame; here the thread that asks is the host's GL thread (the main thread
 * runs the frames), so that frame runs at once, on the thread where the context is current.
 */
@Implements(value = AndroidGraphics.class, isInAndroidSdk = false)
public class ShadowAndroidGraphics {
    @RealObject private AndroidGraphics real;

    @Implementation
    protected boolean checkGL20() {
        return true;
    }

    @Implementation
    protected void pause() {
        synchronized (ReflectionHelpers.<Object>getField(real, "synch")) {
            if (!ReflectionHelpers.<Boolean>getField(real, "running")) return;
            ReflectionHelpers.setField(real, "running", false);
            ReflectionHelpers.setField(real, "pause", true);
        }
        real.onDrawFrame(null);
    }

    @Implementation
    protected void destroy() {
        synchronized (ReflectionHelpers.<Object>getField(real, "synch")) {
            ReflectionHelpers.setField(real, "running", false);
            // A surface that never came (no frame yet) has no game to dispose.
            if (!ReflectionHelpers.<Boolean>getField(real, "created")) return;
            ReflectionHelpers.setField(real, "destroy", true);
        }
        real.onDrawFrame(null);
    }
}
