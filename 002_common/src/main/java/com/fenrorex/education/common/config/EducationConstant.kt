/*
 * Shared constants: integer codes for upload resource types and the upload source, a refresh
 * action string, evaluation language and category keys with their error codes, and an action plus
 * extra keys for a curriculum process screen.
 */
package com.fenrorex.education.common.config

object EducationConstant{

    //资源类型,1学校单个上传，2学校批量上传，3用户头像上传，4用户资源上传，5用户录音资源上传
    const val UPLOAD_FILE_SINGLE = 1
    const val UPLOAD_FILE_GROUP = 2
    const val UPLOAD_FILE_AVATAR = 3
    const val UPLOAD_FILE_IMAGE = 4
    const val UPLOAD_FILE_AUDIO = 5

    //来源, 1.笔记本发起、2.戒指发起、3.APP发起播课, 4.微信端语音交互 5.term接入
    const val UPLOAD_SOURCE = 5

    const val ACTION_REFRESH_COURSE = "com.fenrorex.education.common.entity.CourseEntity"

    const val EVALUATION_LANGUAGE_EN = "language_en"
    const val EVALUATION_LANGUAGE_ZH = "language_zh"
    const val EVALUATION_CATEGORY_WORD = "category_word"
    const val EVALUATION_CATEGORY_SENTENCE = "category_sentence"
    const val EVALUATION_CATEGORY_CHAPTER = "category_chapter"
    /**
     * Evaluation failures use the negative codes -1 to -6, one per cause named in each constant.
     */
    const val EVALUATION_ERROR_FAILED = -1
    const val EVALUATION_ERROR_DISCONNECTION = -2
    const val EVALUATION_ERROR_PARAMS = -3
    const val EVALUATION_ERROR_FILE = -4
    const val EVALUATION_ERROR_UPLOAD = -5
    const val EVALUATION_ERROR_TIMEOUT = -6

    /**
     * This action string and the three key strings below read params_word, params_from and
     * params_sid_type.
     */
    const val ACTION_CURRICULUM_PROCESS = "com.fenrorex.curriculum.activity.CurriculumProcessActivity"
    const val PARAMS_CURRICULUM_PROCESS1 = "params_word"
    const val PARAMS_CURRICULUM_PROCESS2 = "params_from"
    const val PARAMS_CURRICULUM_PROCESS3 = "params_sid_type"


}
