/*
 * Stores and reads single values in the private "meglive_data" SharedPreferences file, choosing
 * the typed accessor from the runtime type of the value or default passed in.
 */
package com.megvii.faceid.zzplatform.sdk.device;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {

    /**
     * Any type other than Boolean, Float, Integer or Long is cast to String, so the value must be
     * a String or null; commit writes to disk before it returns.
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor sp = context.getSharedPreferences("meglive_data",
                Context.MODE_PRIVATE).edit();
        if (object instanceof Boolean) {
            sp.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            sp.putFloat(key, (Float) object);
        } else if (object instanceof Integer) {
            sp.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            sp.putLong(key, (Long) object);
        } else {
            sp.putString(key, (String) object);
        }
        sp.commit();
    }

    /**
     * The default both picks the type and is returned when the key is absent; a null default or a
     * default of any other type returns null. Reading a key that was stored under another type
     * throws ClassCastException.
     */
    public static Object get(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences("meglive_data",
                Context.MODE_PRIVATE);
        if (object instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            return sp.getFloat(key, (Float) object);
        } else if (object instanceof Integer) {
            return sp.getInt(key, (Integer) object);
        } else if (object instanceof Long) {
            return sp.getLong(key, (Long) object);
        } else if (object instanceof String) {
            return sp.getString(key, (String) object);
        }
        return null;
    }

}
