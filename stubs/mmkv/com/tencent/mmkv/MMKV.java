// Stand-in for Tencent MMKV (com.tencent.mmkv), whose served build is all native code that cannot load on the JVM:
// a key-value store on SharedPreferences with the typed encode/decode the app calls. Ints and longs are kept as
// longs, so a value written as either reads back as the other.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    private static Context appContext;

    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Returns the folder the stores live in, as the library does. */
    public static String initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return appContext.getFilesDir().getParent() + "/shared_prefs";
    }

    public static MMKV defaultMMKV() {
        if (appContext == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
        return new MMKV(appContext.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE));
    }

    public boolean encode(String key, int value) {
        return encode(key, (long) value);
    }

    public boolean encode(String key, long value) {
        return prefs.edit().putLong(key, value).commit();
    }

    public boolean encode(String key, boolean value) {
        return prefs.edit().putBoolean(key, value).commit();
    }

    public boolean encode(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }

    public int decodeInt(String key) {
        return (int) decodeLong(key);
    }

    public long decodeLong(String key) {
        Object v = prefs.getAll().get(key);
        return v instanceof Number ? ((Number) v).longValue() : 0L;
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        Object v = prefs.getAll().get(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    public String decodeString(String key) {
        Object v = prefs.getAll().get(key);
        return v instanceof String ? (String) v : null;
    }
}
