/*
 * Checks and requests the app's fixed set of five runtime permissions through the support library:
 * storage read and write, phone state, camera and audio. The check methods query each permission's
 * grant state. The request methods ask through the Activity with REQUEST_CODE_PERMISSION, so the
 * Activity's permission-result handler must match that code to read the answer.
 */
package ff.charades.guess.android.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public class PermissionHelper {
    private static final String TAG = "PermissionHelper";

    /**
     * isAllPermissionGranted checks these entries, and requestAllPermission asks for them, in this
     * order.
     */
    public static String[] wantedPermission = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };


    public static final int REQUEST_CODE_PERMISSION = 2345;

    //return false when lack some permission
    public boolean isAllPermissionGranted(Context context) {
        // always true below API 23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : wantedPermission) {
                if (ContextCompat.checkSelfPermission(
                        context,
                        permission
                ) != PackageManager.PERMISSION_GRANTED
                        ) {
                    Log.d(TAG, String.format("permission %s not granted", permission));
                    // Stops at the first missing permission, so only that one is logged.
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Unlike isAllPermissionGranted, this has no API level check and always queries the grant
     * state.
     */
    public boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(
                context,
                permission
        ) == PackageManager.PERMISSION_GRANTED;
    }

    // requesting
    public void requestAllPermission(Activity act) {
        ActivityCompat.requestPermissions(act,
                wantedPermission,
                REQUEST_CODE_PERMISSION);
    }

    public void requestPermission(Activity act, String permission) {
        ActivityCompat.requestPermissions(act,
                new String[]{permission},
                REQUEST_CODE_PERMISSION);
    }
}
