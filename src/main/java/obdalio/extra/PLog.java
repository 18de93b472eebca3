/*
 * Writes the message to logcat at debug level under the tag "PLog".
 */
package obdalio.extra;

import android.util.Log;

public class PLog {
    public static void print(String message) {
        Log.d("PLog", message);
    }
}
