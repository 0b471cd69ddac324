/*
 * Looks up which curriculum channel this app build uses, read from the app's manifest meta-data.
 */
package com.fenrorex.education.curriculum.util

import android.content.pm.PackageManager

import com.fenrorex.universal.app.FenrorexApplication

object CurriculumUtils {

    const val IS_REPORT = false

    const val CHANNEL_T3 = "CHANNEL_T3"
    const val CHANNEL_T5 = "CHANNEL_T5"

    fun getChannelName(): String{
        val packageManager = FenrorexApplication.getFenrorexContext().packageManager
        val applicationInfo = packageManager.getApplicationInfo(
            FenrorexApplication.getFenrorexContext().packageName, PackageManager.GET_META_DATA)
        var channelName = CHANNEL_T3
        try {
            // A missing key yields CHANNEL_T3; a null metaData bundle throws, which is caught
            // below, so the value stays CHANNEL_T3.
            channelName = applicationInfo.metaData.getString("curriculum_channel", CHANNEL_T3)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return channelName

    }

}
