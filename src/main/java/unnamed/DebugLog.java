package unnamed;

import android.util.Log;

import com.quavafen.base.utils.TestUtil;

/**
 * Debug log lines, written only in a debug build.
 */
public class DebugLog {

    /**
     * Every line shares this tag, so filter the log by it.
     */
    private static final String TAG = "link";

    public static void log(String message) {
        if (TestUtil.isDebugMode()) {
            Log.d(TAG, message);
        }
    }
}
