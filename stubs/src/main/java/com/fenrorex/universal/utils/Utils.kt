package com.fenrorex.universal.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import java.util.UUID

/**
 * Stand-in for the maker's utilities: getDeviceId gives the system's ANDROID_ID, or, where the
 * system has none, a random id made once and kept in this app's preferences.
 */
object Utils {

    private const val PREFS = "universal_device"
    private const val KEY_ID = "device_id"

    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        if (!androidId.isNullOrEmpty()) return androidId
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        return prefs.getString(KEY_ID, null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString(KEY_ID, it).apply()
        }
    }
}
