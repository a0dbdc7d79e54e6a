// Stand-in for KVCache (com.github.jenly1314:kvcache, over native MMKV): a key-value store on SharedPreferences;
// Parcelables are kept as Base64 of their Parcel bytes, a null value removes the key.
package com.king.kvcache

import android.content.Context
import android.content.SharedPreferences
import android.os.Parcel
import android.os.Parcelable
import android.util.Base64

object KVCache {
    private var prefs: SharedPreferences? = null

    private fun prefs(): SharedPreferences =
        prefs ?: throw IllegalStateException("KVCache.initialize has not been called")

    @JvmStatic
    fun initialize(context: Context, id: String) {
        prefs = context.applicationContext.getSharedPreferences(id, Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun put(key: String, value: String?) {
        if (value == null) remove(key) else prefs().edit().putString(key, value).apply()
    }

    @JvmStatic
    fun put(key: String, value: Int?) {
        if (value == null) remove(key) else prefs().edit().putInt(key, value).apply()
    }

    @JvmStatic
    fun put(key: String, value: Long?) {
        if (value == null) remove(key) else prefs().edit().putLong(key, value).apply()
    }

    @JvmStatic
    fun put(key: String, value: Boolean?) {
        if (value == null) remove(key) else prefs().edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun put(key: String, value: Parcelable?) {
        if (value == null) return remove(key)
        val parcel = Parcel.obtain()
        try {
            parcel.writeParcelable(value, 0)
            prefs().edit().putString(key, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP)).apply()
        } finally {
            parcel.recycle()
        }
    }

    @JvmStatic
    fun getString(key: String): String? = prefs().getString(key, null)

    @JvmStatic
    fun getInt(key: String): Int = prefs().getInt(key, 0)

    @JvmStatic
    fun getLong(key: String): Long = prefs().getLong(key, 0L)

    @JvmStatic
    fun getBoolean(key: String, defValue: Boolean): Boolean = prefs().getBoolean(key, defValue)

    @JvmStatic
    fun <T : Parcelable> getParcelable(key: String, cls: Class<T>, defValue: T?): T? {
        val data = prefs().getString(key, null) ?: return defValue
        val parcel = Parcel.obtain()
        return try {
            val bytes = Base64.decode(data, Base64.NO_WRAP)
            parcel.unmarshall(bytes, 0, bytes.size)
            parcel.setDataPosition(0)
            @Suppress("DEPRECATION")
            parcel.readParcelable<T>(cls.classLoader) ?: defValue
        } catch (e: RuntimeException) {
            defValue
        } finally {
            parcel.recycle()
        }
    }

    @JvmStatic
    fun remove(key: String) {
        prefs().edit().remove(key).apply()
    }

    @JvmStatic
    fun clear() {
        prefs().edit().clear().apply()
    }
}
