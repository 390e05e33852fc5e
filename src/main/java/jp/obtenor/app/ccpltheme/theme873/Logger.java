/*
 * Logs debug and error messages only when the static DEBUG flag is true, and it starts false. Each
 * message is prefixed with the current thread id and process id.
 */
package jp.obtenor.app.ccpltheme.theme873;

import android.util.Log;

public class Logger {
    public static boolean DEBUG = false;
    
    public static void logDebug(String tag, String str) {
        if (DEBUG) {
            Log.d(tag, "[TID: " + Thread.currentThread().getId() + "] [PID: " + android.os.Process.myPid() + "] " + str);
        }
    }
    public static void logError(String tag, String str, Exception e) {
        if (DEBUG) {
            Log.e(tag,
                  "[TID: " + Thread.currentThread().getId() + "] [PID: " + android.os.Process.myPid() + "] " + str, e);
        }
    }
}
