/*
 * Application subclass that runs the base class setup, then initialises the AI model and the
 * ARouter routing library with itself.
 */
package com.fenrorex.education.common

import com.alibaba.android.arouter.launcher.ARouter
import com.fenrorex.model.ai.AIModel
import com.fenrorex.universal.app.FenrorexApplication

class EducationApp:FenrorexApplication(){

    override fun onCreate() {
        super.onCreate()
        AIModel.initModel(this)
        ARouter.init(this)
    }

}
