// Part of the host stand-in (the phone that Robolectric and Mesa play): the phone's video recorder.
package ff.charades.guess.host;

import android.media.MediaRecorder;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's MediaRecorder, which also writes a short file where it was told to record when it stops, as a
 * phone's recorder leaves its video there: a minimal MP4 (an ftyp box and an empty mdat box).
 */
@Implements(MediaRecorder.class)
public class ShadowRecorder extends ShadowMediaRecorder {
    static final byte[] VIDEO = {
        0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1',
        0, 0, 0, 8, 'm', 'd', 'a', 't'};

    @RealObject private MediaRecorder recorder;

    @Override
    @Implementation
    protected void stop() {
        super.stop();
        try {
            String path = getOutputPath();
            File file = ReflectionHelpers.getField(recorder, "mFile");
            FileDescriptor fd = getOutputFileDescriptor();
            if (path == null && file != null) path = file.getPath();
            if (path != null) {
                File out = new File(path);
                if (out.getParentFile() != null) out.getParentFile().mkdirs();
                try (OutputStream o = new FileOutputStream(out)) { o.write(VIDEO); }
            } else if (fd != null) {
                new FileOutputStream(fd).write(VIDEO);
            }
        } catch (IOException e) {
            throw new IllegalStateException("the host's recorder could not write its video", e);
        }
    }
}
