// Stand-in for KVCache (com.github.jenly1314:kvcache, over native MMKV): a key-value store on SharedPreferences;
// Parcelables are kept as Base64 of their Parcel bytes, a null value removes the key.
package com.king.kvcache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

public final class KVCache {
    private static SharedPreferences sPrefs;

    private KVCache() {}

    public static void initialize(Context context, String id) {
        sPrefs = context.getApplicationContext().getSharedPreferences(id, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        if (sPrefs == null) throw new IllegalStateException("KVCache.initialize has not been called");
        return sPrefs;
    }

    public static void put(String key, String value) {
        if (value == null) remove(key); else prefs().edit().putString(key, value).apply();
    }

    public static void put(String key, Integer value) {
        if (value == null) remove(key); else prefs().edit().putInt(key, value).apply();
    }

    public static void put(String key, Long value) {
        if (value == null) remove(key); else prefs().edit().putLong(key, value).apply();
    }

    public static void put(String key, Boolean value) {
        if (value == null) remove(key); else prefs().edit().putBoolean(key, value).apply();
    }

    public static void put(String key, Parcelable value) {
        if (value == null) {
            remove(key);
            return;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(value, 0);
            prefs().edit().putString(key, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP)).apply();
        } finally {
            parcel.recycle();
        }
    }

    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static <T extends Parcelable> T getParcelable(String key, Class<T> cls, T defValue) {
        String data = prefs().getString(key, null);
        if (data == null) return defValue;
        Parcel parcel = Parcel.obtain();
        try {
            byte[] bytes = Base64.decode(data, Base64.NO_WRAP);
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            T value = parcel.readParcelable(cls.getClassLoader());
            return value == null ? defValue : value;
        } catch (RuntimeException e) {
            return defValue;
        } finally {
            parcel.recycle();
        }
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    public static void clear() {
        prefs().edit().clear().apply();
    }
}
