/*
 * Keeps the current class selection (language, type, volume and id) in one CourseEntity stored
 * through SharePreUtils.INSTANCE, and defines the integer codes used for course data. Every method
 * first loads the stored entity; writers change only their own fields and store the whole entity
 * back, so fields they don't touch keep their earlier values. When nothing is stored, readers and
 * writers both start from a new CourseEntity.
 */
package com.fenrorex.education.curriculum.util;

import android.content.Context;

import com.fenrorex.education.common.entity.curriculum.CourseEntity;
import com.fenrorex.education.common.util.SharePreUtils;

public class CourseHelper {

    /**
     * Language codes are not consecutive: Chinese is 0 and English is 3.
     */
    public static final int CLASS_LANGUAGE_ZH = 0;
    public static final int CLASS_LANGUAGE_EN = 3;
    public static final int PASS_YES = 0;
    public static final int PASS_NO = 1;
    public static final int PASS_NULL = -1;
    public static final int TYPE_SUMMARY_YES = 1;
    public static final int TYPE_SUMMARY_NO = 0;

    /**
     * A lesson is marked with -1, while the section kinds run from 1 to 5.
     */
    public static final int TYPE_SID_LESSON = -1;
    public static final int TYPE_SID_PRONUNCIATION = 1;
    public static final int TYPE_SID_WORD = 2;
    public static final int TYPE_SID_SENTENCE = 3;
    public static final int TYPE_SID_DIALOGUE = 4;
    public static final int TYPE_SID_READ = 5;


    public static final int TYPE_SUB_PRONUNCIATION = 1; // 单词朗读

    public static final int TYPE_SUB_IDENTIFY = 2; // 辨别对错

    public static final int TYPE_SUB_REPEAT = 3; // 短文跟读

    public static final int TYPE_SUB_SELECT = 4; // 看图找词  对三个选项做出判断

    public static final int TYPE_SUB_HEARING = 5; // 听到的是什么音

    public static final int TYPE_SUB_FINLLING = 6; // 巩固—词汇句式填空

    public static final int TYPE_SUB_DIALOGUE = 7; // 会话—情景会话

    public static final int TYPE_SUB_READ = 8; // 朗读展示

    /**
     * Language and type share the marker 9002, and the isSet checks compare against it, so 9002
     * must never be used as a real language or type code.
     */
    public static final int CLASS_LANGUAGE_NULL = 9002;
    public static final int CLASS_TYPE_NULL = 9002;
    public static final String CLASS_VOLUME_NULL = "0";
    public static final String CLASS_ID_NULL = "0";
    public static final int ERROR_CHANGE = 3;
    public static final int DATA_FROM_CLASS = 1;
    public static final int DATA_FROM_LEARN = 2;
    public static final int DATA_FROM_WORD = 5;

    /**
     * The wrong-flags and right-flags are inverted: a correct word is stored as wrong 0 and right
     * 0, and an incorrect word as wrong 1 and right 1.
     */
    public static final int COURSE_WORD_WRONG_NO = 0;
    public static final int COURSE_WORD_WRONG_YES = 1;

    public static final int COURSE_WORD_RIGHT_NO = 1;
    public static final int COURSE_WORD_RIGHT_YES = 0;

    public static final int FILLING_STATE_YES = 0;
    public static final int FILLING_STATE_NO = 1;

    /**
     * Replaces all four class fields in one read-modify-write, which keeps any other stored fields
     * of the entity.
     */
    public static void saveClassInfo(Context context, int classLanguage, int classType, String volume, String classtid) {
        CourseEntity courseEntity = SharePreUtils.INSTANCE.getCourseInfo(context);
        if (courseEntity == null) {
            courseEntity = new CourseEntity();
        }
        courseEntity.setLanguageId(classLanguage);
        courseEntity.setClassType(classType);
        courseEntity.setClassVolume(volume);
        courseEntity.setClassId(classtid);
        SharePreUtils.INSTANCE.setCourseInfo(context, courseEntity);
    }

    /**
     * Returns false when no entity is stored, and also when the stored language still equals the
     * 9002 marker.
     */
    public static boolean isSetClassLanguage(Context ctx) {
        CourseEntity courseEntity = SharePreUtils.INSTANCE.getCourseInfo(ctx);
        return courseEntity == null ? false : courseEntity.getLanguageId() != CLASS_LANGUAGE_NULL;
    }

    public static boolean isSetClassType(Context ctx) {
        CourseEntity courseEntity = SharePreUtils.INSTANCE.getCourseInfo(ctx);
        return courseEntity == null ? false : courseEntity.getClassType() != CLASS_TYPE_NULL;
    }

    /**
     * Falls back to a new entity when nothing is stored, so the result is that entity's default
     * id.
     */
    public static String getClassId(Context context) {
        CourseEntity courseEntity = SharePreUtils.INSTANCE.getCourseInfo(context);
        if (courseEntity == null) {
            courseEntity = new CourseEntity();
        }
        return courseEntity.getClassId();
    }

    /**
     * Changes only the volume and leaves the stored language, type and id as they were.
     */
    public static void saveClassVolume(Context context, String volume) {
        CourseEntity courseEntity = SharePreUtils.INSTANCE.getCourseInfo(context);
        if (courseEntity == null) {
            courseEntity = new CourseEntity();
        }
        courseEntity.setClassVolume(volume);
        SharePreUtils.INSTANCE.setCourseInfo(context, courseEntity);
    }

    /**
     * Unlike isSetClassType, this does not check for the 9002 marker, so callers may get 9002 back
     * as if it were a real type.
     */
    public static int getClassType(Context context) {
        CourseEntity courseEntity = SharePreUtils.INSTANCE.getCourseInfo(context);
        if (courseEntity == null) {
            courseEntity = new CourseEntity();
        }
        return courseEntity.getClassType();
    }

    public static String getClassVolume(Context context) {
        CourseEntity courseEntity = SharePreUtils.INSTANCE.getCourseInfo(context);
        if (courseEntity == null) {
            courseEntity = new CourseEntity();
        }
        return courseEntity.getClassVolume();
    }

}
