/*
 * Estimates a beacon's distance from its received signal strength and sorts the estimate into one
 * of four proximity bands.
 */
package browser.url;

import app.notice.util.AppLogger;

public class RssiAccuracy {

    public static final String TAG = "c";

    public static double calculateAccuracy(int txPower, double rssi) {
        // An RSSI of 0 means no reading, so -1 is returned; getProximity maps that to band 0.
        if (rssi == 0.0d) {
            return -1.0d;
        }
        String str = TAG;
        AppLogger.debug(str, "calculating accuracy based on rssi of " + rssi);
        // Both values are usually negative dBm, so the ratio is positive. For example, txPower -59
        // and rssi -50 give a ratio of about 0.85.
        double ratio = (rssi * 1.0d) / ((double) txPower);
        if (ratio < 1.0d) {
            // For a ratio of 0.85, 0.85^10 is about 0.19, which is a near reading.
            return Math.pow(ratio, 10.0d);
        }
        // For example, txPower -59 and rssi -65 give a ratio of about 1.10; 1.10^7.7095 is about
        // 2.11, and 2.11 × 0.89976 + 0.111 is about 2.01.
        double pow = (Math.pow(ratio, 7.7095d) * 0.89976d) + 0.111d;
        AppLogger.debug(str, " avg rssi: " + rssi + " accuracy: " + pow);
        return pow;
    }

    /**
     * Bands are: 0 for a negative value (no reading), 1 below 0.5, 2 from 0.5 to 4.0 inclusive,
     * and 3 above 4.0; an estimate of 2.01 falls in band 2.
     */
    public static int getProximity(double accuracy) {
        if (accuracy < 0.0d) {
            return 0;
        }
        if (accuracy < 0.5d) {
            return 1;
        }
        return accuracy <= 4.0d ? 2 : 3;
    }
}
