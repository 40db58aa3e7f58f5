// Part of the host stand-in (the phone that Robolectric and Mesa play): the phone's GPU, Mesa's software renderer.
package ff.charades.guess.host;

import static org.lwjgl.egl.EGL10.*;
import static org.lwjgl.egl.EGL12.EGL_RENDERABLE_TYPE;
import static org.lwjgl.egl.EGL12.eglBindAPI;
import static org.lwjgl.egl.EGL14.EGL_OPENGL_API;
import static org.lwjgl.egl.EGL14.EGL_OPENGL_BIT;

import com.badlogic.gdx.graphics.GL20;
import java.nio.IntBuffer;
import org.lwjgl.PointerBuffer;
import org.lwjgl.opengl.GL;
import org.lwjgl.system.Configuration;
import org.lwjgl.system.JNI;
import org.lwjgl.system.MemoryStack;

/**
 * A real OpenGL context from Debian's Mesa (llvmpipe) through EGL's surfaceless platform (no X, no display): an
 * 8-bit RGBA pbuffer of the screen's size stands in for the phone's window surface. The context is current on the
 * thread that made it (the thread that runs the frames). {@link #gl20()} is libGDX's LWJGL3 GL20 on it.
 * Needs the Debian packages libegl1, libegl-mesa0 and libgl1-mesa-dri.
 */
public final class MesaGL implements AutoCloseable {
    private static final int EGL_PLATFORM_SURFACELESS_MESA = 0x31DD;

    public final int width;
    public final int height;
    private final long display;
    private final long surface;
    private final long context;

    public MesaGL(int width, int height) {
        this.width = width;
        this.height = height;
        // GL functions come from EGL, so no libGL is needed (GL's own initialisation would open libGL.so.1).
        Configuration.OPENGL_EXPLICIT_INIT.set(true);
        // LWJGL 3.3.1 reports EGL_EXT_platform_base as missing though Mesa has it, and its binding refuses the
        // native display 0 that the surfaceless platform takes: the entry point is called directly.
        long getPlatformDisplay = eglGetProcAddress("eglGetPlatformDisplayEXT");
        if (getPlatformDisplay == 0) {
            throw new IllegalStateException("EGL has no eglGetPlatformDisplayEXT: install libegl1 libegl-mesa0 libgl1-mesa-dri");
        }
        display = JNI.callPPP(EGL_PLATFORM_SURFACELESS_MESA, 0L, 0L, getPlatformDisplay);
        if (display == EGL_NO_DISPLAY) throw new IllegalStateException("no EGL surfaceless display (Mesa)");
        try (MemoryStack stack = MemoryStack.stackPush()) {
            check(eglInitialize(display, stack.mallocInt(1), stack.mallocInt(1)), "eglInitialize");
            check(eglBindAPI(EGL_OPENGL_API), "eglBindAPI");
            IntBuffer wanted = stack.ints(EGL_SURFACE_TYPE, EGL_PBUFFER_BIT, EGL_RENDERABLE_TYPE, EGL_OPENGL_BIT,
                    EGL_RED_SIZE, 8, EGL_GREEN_SIZE, 8, EGL_BLUE_SIZE, 8, EGL_ALPHA_SIZE, 8,
                    EGL_DEPTH_SIZE, 16, EGL_STENCIL_SIZE, 8, EGL_NONE);
            IntBuffer count = stack.mallocInt(1);
            check(eglChooseConfig(display, wanted, null, count), "eglChooseConfig");
            PointerBuffer configs = stack.mallocPointer(Math.max(1, count.get(0)));
            check(eglChooseConfig(display, wanted, configs, count), "eglChooseConfig");
            long config = 0;
            IntBuffer value = stack.mallocInt(1);
            // Mesa lists 10-bit configs first; a phone's screen is 8 bits a channel.
            for (int i = 0; i < count.get(0) && config == 0; i++) {
                long c = configs.get(i);
                boolean eight = true;
                for (int attribute : new int[] {EGL_RED_SIZE, EGL_GREEN_SIZE, EGL_BLUE_SIZE, EGL_ALPHA_SIZE}) {
                    eglGetConfigAttrib(display, c, attribute, value);
                    eight &= value.get(0) == 8;
                }
                if (eight) config = c;
            }
            if (config == 0) throw new IllegalStateException("Mesa offers no 8-bit RGBA pbuffer config");
            surface = eglCreatePbufferSurface(display, config, stack.ints(EGL_WIDTH, width, EGL_HEIGHT, height, EGL_NONE));
            check(surface != EGL_NO_SURFACE, "eglCreatePbufferSurface");
            context = eglCreateContext(display, config, EGL_NO_CONTEXT, (IntBuffer) null);
            check(context != EGL_NO_CONTEXT, "eglCreateContext");
        }
        makeCurrent();
    }

    /** Makes the context current on the calling thread (the thread that runs the frames). */
    public void makeCurrent() {
        check(eglMakeCurrent(display, surface, surface, context), "eglMakeCurrent");
        if (GL.getFunctionProvider() == null) GL.create(name -> eglGetProcAddress(name));
        GL.createCapabilities();
    }

    /** libGDX's LWJGL3 GL20 (package-private in libGDX 1.11.0) on this context. */
    public GL20 gl20() {
        try {
            java.lang.reflect.Constructor<?> c =
                    Class.forName("com.badlogic.gdx.backends.lwjgl3.Lwjgl3GL20").getDeclaredConstructor();
            c.setAccessible(true);
            return (GL20) c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("libGDX's Lwjgl3GL20 not found", e);
        }
    }

    /** Waits until the GPU has drawn everything asked of it (the picture is then in the pbuffer). */
    public void finish() {
        org.lwjgl.opengl.GL11.glFinish();
    }

    @Override
    public void close() {
        eglMakeCurrent(display, EGL_NO_SURFACE, EGL_NO_SURFACE, EGL_NO_CONTEXT);
        GL.setCapabilities(null);
        eglDestroyContext(display, context);
        eglDestroySurface(display, surface);
        // The display is shared by every context of the JVM: it stays initialised.
    }

    private static void check(boolean ok, String what) {
        if (!ok) throw new IllegalStateException(what + " failed: EGL error 0x" + Integer.toHexString(eglGetError()));
    }
}
