package com.fenrorex.universal.prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * Stand-in for the maker's preferences helper: values in one SharedPreferences file, typed by the
 * default (read) or the value (write): String, Int, Long, Boolean or Float.
 */
object Preferences {

    private const val NAME = "universal_preferences"

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    fun getValue(context: Context, key: String, default: Any): Any? {
        val prefs = prefs(context)
        return when (default) {
            is String -> prefs.getString(key, default)
            is Int -> prefs.getInt(key, default)
            is Long -> prefs.getLong(key, default)
            is Boolean -> prefs.getBoolean(key, default)
            is Float -> prefs.getFloat(key, default)
            else -> throw IllegalArgumentException("unsupported type ${default.javaClass.name}")
        }
    }

    fun setValue(context: Context, key: String, value: Any) {
        val editor = prefs(context).edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            else -> throw IllegalArgumentException("unsupported type ${value.javaClass.name}")
        }
        editor.apply()
    }
}
