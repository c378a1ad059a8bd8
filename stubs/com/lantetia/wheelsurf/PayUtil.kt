/*
 * Stand-in for the WeChat payment (an outside billing service, not rebuilt): it answers unpaid
 * (0) unless a test's own call sets answer; it first reports that it is querying the result.
 */
package com.lantetia.wheelsurf

import android.app.Activity

object PayUtil {
    /** What the payment answers: 0 unpaid. Only a test sets it. */
    @JvmField
    var answer: Long = 0

    var lastOrder: OrderBean? = null

    fun prePay(activity: Activity, order: OrderBean, result: (Long) -> Unit, querying: () -> Unit) {
        lastOrder = order
        querying()
        result(answer)
    }
}
