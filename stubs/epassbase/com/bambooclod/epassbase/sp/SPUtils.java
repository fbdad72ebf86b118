// Stand-in for the base SDK's preference helper, which can't be had here: one
// SharedPreferences file, with only the members that the self-service client calls.
package com.bambooclod.epassbase.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

    private static final String FILE_NAME = "bambooclound_sp";

    /** The encryption switch that request() reads on every call. */
    public static final String KEY_IS_ENCRYPT = "bambooclound_is_encrypt";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** Stores a Boolean as a boolean, anything else as its text. */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /** Reads the value typed as the default is: a Boolean, else a String. */
    public static Object get(Context context, String key, Object defaultValue) {
        if (defaultValue instanceof Boolean) {
            return preferences(context).getBoolean(key, (Boolean) defaultValue);
        }
        return preferences(context).getString(key, (String) defaultValue);
    }

    public static boolean isEncrytContent(Context context) {
        return (Boolean) get(context, KEY_IS_ENCRYPT, false);
    }
}
