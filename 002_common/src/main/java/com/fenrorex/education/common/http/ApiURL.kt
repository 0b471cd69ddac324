/*
 * Endpoint addresses for the backend. Every constant after HTTP_URL appends a path to BASE_URL, so
 * all share one host and the mono-biz-app prefix. Because these addresses are absolute, passing
 * one as the @Url argument replaces the Retrofit base url. The rebase interceptor in ApiClient can
 * still swap scheme, host and port at run time.
 */
package com.fenrorex.education.common.http

object ApiURL {

    //接口地址
    const val HTTP_URL = "https://service.example/"
    /**
     * Private, so callers use the finished endpoint constants. For example, SET_FILE resolves to
     * HTTP_URL followed by mono-biz-app/file/upload.shtml, and changing HTTP_URL moves every
     * endpoint at once.
     */
    private const val BASE_URL = HTTP_URL+"mono-biz-app/"

    //上传文件
    const val SET_FILE = BASE_URL+"file/upload.shtml"
    //获取审批统计
    const val GET_APPROVAL_SUM = BASE_URL+"CloudWorkApproval/getapprovalsum"
    //获取审批列表
    const val GET_APPROVAL_LIST = BASE_URL+"CloudWorkApproval/getapprovallist"
    //插入（发布）审批
    const val SET_APPROVAL_INSERT = BASE_URL+"CloudWorkApproval/insertapproval"
    //获取审批内容详情
    const val GET_APPROVAL_INFO= BASE_URL+"CloudWorkApproval/getapprovalinfo"
    //审批旺的审批状态（同意或不同意）
    const val SET_APPROVAL_OPINION = BASE_URL+"CloudWorkApproval/updateApproval"

    //上传用户图像
    const val SET_UPLOAD_IMG = BASE_URL+"user/upload.shtml"
    //设置班级课程语言接口
    const val SET_CLASS_LANGUAGE = BASE_URL+"educationclass/settingClassLanguage"
    //获取班级课程信息的接口【设置开班状态：1-已开班】
    const val GET_CLASS_SETTING = BASE_URL+"educationclass/querySettingClass"
    //获取已开班班级课程信息的接口
    const val GET_CLASS_SCHEDULE = BASE_URL+"educationclass/queryMyClass"
    //获取班级学习进度的接口
    const val GET_CLASS_INFO = BASE_URL+"educationclass/queryClassLearnProcess"
    //查询班级课程类别接口
    const val GET_CLASS_TYPE = BASE_URL+"educationclass/queryClassType"
    //设置课程类别接口
    const val SET_CLASS_TYPE = BASE_URL+"educationclass/settingClassType"
    //入学测试查询接口
    const val GET_CLASS_TEST = BASE_URL+"educationclass/queryEntranceTest"
    //设置开班接口[开班状态：1-已开班]
    const val SET_CLASS_SETTING = BASE_URL+"educationclass/settingStartClass"
    //查询学习卷与测试卷接口
    const val GET_CLASS_VOLUME = BASE_URL+"educationclass/queryVolume"
    //设置学习卷与测试卷接口
    const val SET_CLASS_VOLUME = BASE_URL+"educationclass/settingVolume"
    //设置单词课程完成接口
    const val SET_CLASS_PROCESS = BASE_URL+"educationclass/settingSpecialCompletion"
    //查询班级学习总结接口
    const val GET_CLASS_SUMMARY = BASE_URL+"educationclass/queryClassSummary"
    //学员错题本【放入错题集】接口
    const val SET_WRONG_WORD = BASE_URL+"educationclass/removeWrongWord"
    //根据学生ID与课程类别ID查询学员错题接口
    const val GET_MATCH_WORD = BASE_URL+"educationclass/matchLearningWord"
    //会话错题查询接口
    const val GET_PROCESS_WORD = BASE_URL+"educationclass/queryLearningWordProcess"

    //获取设备ID
    const val GET_MONO_ID = BASE_URL+"eduUser/getDevId"

}
