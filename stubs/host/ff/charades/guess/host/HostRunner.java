// Part of the host stand-in (the phone that Robolectric and Mesa play): the test runner of the tests and of the start command.
package ff.charades.guess.host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, with LWJGL left to the JVM's own class loader: LWJGL binds its native libraries to one class
 * loader, so a second sandbox that loaded it again could not open the GPU ("already loaded in another classloader").
 * Robolectric 4.18.1's sandbox cache compares configurations without their not-acquired packages, so one marker class
 * (never loaded) makes this configuration differ from the plain runner's, and a plain sandbox is never reused here.
 */
public class HostRunner extends RobolectricTestRunner {
    private static final String MARKER = HostRunner.class.getName() + "$LwjglLoadedOnce";

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.lwjgl.")
                .doNotAcquireClass(MARKER + "$" + method.getDeclaringClass().getName() + "$" + method.getName())
                .build();
    }
}
