/*
 * Shared UI helpers: a reused Toast, error-code text, dp, sp and px conversions, screen size read
 * from an Activity, app-wide resource lookups, a recursive GCD and a wrapping session counter. The
 * toast and the counter are object-level state shared by all callers.
 */
package com.fenrorex.education.common.util

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.util.DisplayMetrics
import android.widget.Toast

import androidx.annotation.StringRes

import com.fenrorex.education.common.R
import com.fenrorex.universal.app.FenrorexApplication

import java.util.concurrent.atomic.AtomicInteger

object UIUtils {

    /**
     * One Toast is created once and then only has its text replaced, so each new message reuses
     * it. It keeps the context passed on the first call.
     */
    private var toast: Toast? = null

    private fun makeText(context: Context, text: String) {
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT)
        } else {
            toast!!.setText(text)
        }
        toast?.show()
    }

    fun showToast(context: Context, str: String) {
        makeText(context, str)
    }


    fun showToast(context: Context, @StringRes resId: Int) {
        makeText(context, context.getString(resId))
    }

    /**
     * result
     *
     * @param context
     * @param error
     */
    fun showResult(context: Context, error: Int) {
        showToast(context, getErrorText(context, error))
    }

    fun getErrorText(context: Context, error: Int): String {
        // Every code, 9000 or any other, maps to error_request_9000.
        val tip = when (error) {
            9000 -> R.string.error_request_9000
            else -> R.string.error_request_9000
        }
        return context.getString(tip)
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    fun dp2px(context: Context, dpVal: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28 px.
        return (dpVal * scale + 0.5f).toInt()
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    fun px2dp(context: Context, pxVal: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (pxVal / scale + 0.5f).toInt()
    }

    /**
     * sp转换成px
     *
     * @param context
     * @param spVal
     * @return
     */
    fun sp2px(context: Context, spVal: Int): Float {
        val fontScale = context.getResources().getDisplayMetrics().scaledDensity
        // The value is rounded to a whole number and then returned as a Float. For example, 14 sp
        // at scaledDensity 1.5 gives 21 + 0.5 = 21.5, which truncates to 21.0.
        return (spVal * fontScale + 0.5f).toInt().toFloat()
    }

    /**
     * px转换成sp
     *
     * @param context
     * @param pxVal
     * @return
     */
    fun px2sp(context: Context, pxVal: Int): Float {
        val fontScale = context.getResources().getDisplayMetrics().scaledDensity
        return (pxVal / fontScale + 0.5f).toInt().toFloat()
    }

    /**
     * 获取屏幕的宽度
     */
    fun getScreenWidth(mContext: Context): Int {
        // The context must be an Activity, or the cast throws ClassCastException.
        val wm = (mContext as Activity).windowManager
        val display = wm.defaultDisplay
        val point = Point()
        display.getSize(point)
        return point.x
    }

    /**
     * 获取屏幕的高度
     */
    fun getScreenHeight(mContext: Context): Int {
        val wm = (mContext as Activity).windowManager
        val display = wm.defaultDisplay
        val point = Point()
        display.getSize(point)
        return point.y
    }

    fun getDensity(context: Context): Float {
        // Density here comes from the Activity's display, while dp2px reads it from the context's
        // resources.
        val metric = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(metric)
        return metric.density
    }

    fun getString(resId: Int): String {
        // Uses the application context, so no Activity is needed.
        return FenrorexApplication.getFenrorexContext().getString(resId)
    }

    fun getString(resId: Int, vararg formatArgs: Any): String {
        return FenrorexApplication.getFenrorexContext().getString(resId, *formatArgs)
    }

    fun getResources(): Resources {
        return FenrorexApplication.getFenrorexContext().resources
    }

    /**
     * 求最大公约数
     *
     * @param a 某数
     * @param b 某数
     * @return a和b的最大公约数
     */
    fun mGCD(a: Int, b: Int): Int {
        // Euclid's algorithm, for example mGCD(12, 8) → mGCD(8, 4) → 4. A b of zero makes a % b
        // throw ArithmeticException.
        return if (a % b == 0) b else mGCD(b, a % b)
    }

    fun getDefaultLanguageCode(): String{
        return "00886"
    }

    private val sessionId = AtomicInteger(0)
    private val SESSION_MAX_VALUE = 100000

    fun getSessionId(): Int{
        // Values count up from 1. On reaching 100000 the call returns 0 and resets the counter, so
        // the next call yields 1 again.
        var def = sessionId.incrementAndGet()
        if (def >= SESSION_MAX_VALUE){
            def = 0
            sessionId.set(def)
        }
        return def
    }

}
