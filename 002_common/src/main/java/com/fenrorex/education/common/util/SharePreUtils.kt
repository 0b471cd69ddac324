/*
 * Keeps a string id and a CourseEntity in app preferences, with the entity saved as Gson JSON
 * text. The getters turn any exception from reading or casting into a fallback: an empty string
 * for the id, null for the entity.
 */
package com.fenrorex.education.common.util

import android.content.Context

import com.fenrorex.education.common.entity.curriculum.CourseEntity
import com.fenrorex.universal.gson.GsonFactory
import com.fenrorex.universal.prefs.Preferences

object SharePreUtils {

    private val KEY_MONO_ID = "mono_id"
    private val KEY_COURSE_INFO = "course_info"


    fun clearAll(context: Context) {
    }

    fun getMonoId(context: Context): String{
        return try {
            Preferences.getValue(context, KEY_MONO_ID, "") as String
        }catch (e: Exception){
            ""
        }
    }

    fun setMonoId(context: Context, monoId: String){
        Preferences.setValue(context, KEY_MONO_ID, monoId)
    }

    fun getCourseInfo(context: Context): CourseEntity?{
        return try {
            // An empty stored string makes Gson's fromJson return null instead of throwing, so a
            // missing or cleared entry also reads back as null.
            GsonFactory.getGson().fromJson(Preferences.getValue(context, KEY_COURSE_INFO, "") as String, CourseEntity::class.java)
        }catch (e: Exception){
            null
        }
    }

    fun setCourseInfo(context: Context, entity: CourseEntity?){
        if (entity == null){
            // Null is written as an empty string, which getCourseInfo then reads back as null.
            Preferences.setValue(context, KEY_COURSE_INFO, "")
        }else{
            Preferences.setValue(context, KEY_COURSE_INFO, GsonFactory.getGson().toJson(entity) ?: "")
        }
    }

}
