// Stand-in for the base SDK's logger, which can't be had here: it writes to android.util.Log.
package com.bambooclod.epassbase.log;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "epass";

    private static final LogUtil INSTANCE = new LogUtil();

    public static LogUtil getInstance() {
        return INSTANCE;
    }

    public void i(String msg) {
        Log.i(TAG, msg);
    }

    public void d(String msg) {
        Log.d(TAG, msg);
    }
}
