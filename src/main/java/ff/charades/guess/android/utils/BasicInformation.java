package ff.charades.guess.android.utils;

import android.os.Build;

public class BasicInformation {
    public static String getBasicInfo() {
        // One label per line, joined by %n platform line separators; the arguments fill the labels
        // in order, so adding a line means adding a label and a value at the same position.
        return String.format("BRAND: %s%nDevice: %s%nDisplay: %s%nFingerprint: %s%nHardware: %s%nModel: %s" +
                        "%nProduct: %s%nVersion Code: %s",
                Build.BRAND, /*The consumer-visible brand*/
                Build.DEVICE, /*the name of the industrial design*/
                Build.DISPLAY, /*Build ID string meant for displaying Build to the user*/
                Build.FINGERPRINT, /*A string that uniquely identifies this build*/
                Build.HARDWARE, /*The name of the hardware (from the kernel command line or /proc)*/
                Build.MODEL, /*The end-user-visible name for the end product*/
                Build.PRODUCT, /*The name of the overall product*/
                Build.VERSION.SDK_INT);
    }
}
