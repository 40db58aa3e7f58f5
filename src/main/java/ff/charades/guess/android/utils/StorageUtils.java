package ff.charades.guess.android.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class StorageUtils {
    private static final String TAG = "StorageUtils";

    public static final String VIDEO_ALBUM_NAME = "PartyGuessGamePlayVideo";
    public static final String VIEDO_NAME_TEMP = "temp";

    // check if external storage is available
    public static boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        // Read-only media counts as unavailable here.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    // check if external storage is at least readable
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    // Generate the path to the album directory (Persist the path)
    public static File getPrivateVideoAlbumStorageDir(Context ctx, String albumName) {
        // Lives in app-specific external storage under Movies.
        File file = new File(ctx.getExternalFilesDir(
                Environment.DIRECTORY_MOVIES), albumName);
        // mkdirs also returns false when the directory already exists, so this log appears on
        // every later call too; the File is returned either way.
        if (!file.mkdirs()) {
            Log.e(TAG, "Cannot make the directory");
        }
        return file;
    }


    // Generate the path to the album directory (Persist the path) within the default album name
    public static File getPrivateVideoAlbumStorageDir(Context ctx) {
        return getPrivateVideoAlbumStorageDir(ctx, VIDEO_ALBUM_NAME);
    }


    // Public version
    public static File getPublicVideoAlbumStorageDir(String albumName) {
        // Videos go into the shared Pictures directory, not Movies.
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), albumName);

        // Also false when the directory already exists; the path is returned regardless.
        if (!file.mkdirs()) {
            Log.e(TAG, "Directory not created");
        }
        return file;
    }

    // Return public path (Persist the path)
    public static File getPublicVideoAlbumStorageDir() {
        return getPublicVideoAlbumStorageDir(VIDEO_ALBUM_NAME);
    }

    // generate a file name in time based format.
    public static String generateVideoFileName() {
        Calendar cal = new GregorianCalendar();
        // A time like 14:03:22 becomes 14_03_22, and spaces between fields become underscores.
        // Date.toString has one-second resolution, so two calls in the same second give the same
        // name.
        String res = cal.getTime().toString().replace(":", " ");
        res = res.replace(" ", "_");
        return res;
    }

    // name + extension
    public static String generateVideoFileNameWithExtension() {
        return generateVideoFileName() + ".3gp";
    }

    // video file path in private dir with .3gp extension
    public static String getFilePathInPrivateDirectory(Context ctx, String videoName) {

        File videoFile = getPrivateVideoAlbumStorageDir(ctx);
        // Always appends .3gp, whatever recorder format is used.
        videoFile = new File(videoFile, videoName + ".3gp");
        return videoFile.getAbsolutePath();
    }

    public static String getFilePathInPrivateDirectory(Context ctx) {
        // Fixed name, so every call returns the same temp.3gp path.
        return getFilePathInPrivateDirectory(ctx, VIEDO_NAME_TEMP);
    }

    // video file path in public with name + extension
    public static String getFilePathInPublicDirectory(String videoName, String extension) {
        // Creates the album directory as a side effect if it is missing.
        File videoFile = getPublicVideoAlbumStorageDir();
        videoFile = new File(videoFile, videoName + extension);
        return videoFile.getAbsolutePath();
    }

    // Default extension is 3gp
    public static String getFilePathInPublicDirectory(String videoName) {
        return getFilePathInPublicDirectory(videoName, ".3gp");
    }

    // Use time string
    public static String getFilePathInPublicDirectory() {
        return getFilePathInPublicDirectory(generateVideoFileName());
    }

}
