/*
 * Stand-in for the outside utility library's org.jcaki.Files, written here from its one caller
 * (ff.charades.guess.android.AndroidLauncher.saveVideo): only copy(File, File).
 */
package org.jcaki;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers.
 */
public final class Files {

    private Files() {
    }

    /**
     * Copies the file from into the file to, replacing what to held.
     *
     * @throws IOException from is not a readable file, or to can't be written (a missing folder,
     *                     a directory, no room)
     */
    public static void copy(File from, File to) throws IOException {
        if (!from.isFile()) {
            throw new FileNotFoundException(from + " is not a file");
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
