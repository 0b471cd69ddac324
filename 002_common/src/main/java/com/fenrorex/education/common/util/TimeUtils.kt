/*
 * Formats epoch milliseconds with a caller-supplied format, and throttles repeated clicks with one
 * timestamp shared by every caller.
 */
package com.fenrorex.education.common.util

import java.text.SimpleDateFormat
import java.util.Date

object TimeUtils {

    private var time : Long = 0

    fun getTime(timeInMillis: Long, dateFormat: SimpleDateFormat): String {
        return dateFormat.format(Date(timeInMillis))
    }

    /**
     * 防止双击
     *
     * @param interval
     * @return
     */
    fun dblClick(interval: Long): Boolean {
        // Only an accepted call moves time forward. For example, with interval 500 and calls at t,
        // t+300 and t+600, the calls at t and t+600 are accepted, and t+300 returns true.
        return if (System.currentTimeMillis() - time < interval) {
            true
        } else {
            time = System.currentTimeMillis()
            false
        }
    }

}
