/*
 * Stand-in for the WeChat sign-in (an outside sign-in service, not rebuilt): it signs in a user
 * who has not paid and answers 0; it never answers 1, which would pass the purchase check.
 */
package com.lantetia.wheelsurf

import android.app.Activity
import cn.bmob.v3.BmobUser
import com.umeng.socialize.bean.SHARE_MEDIA

object LoginUtil {

    fun login(activity: Activity, media: SHARE_MEDIA, success: (Int) -> Unit, fail: () -> Unit) {
        val user = BmobUser()
        user.setUsername("${media.name.lowercase()}_${System.currentTimeMillis()}")
        BmobUser.signIn(user)
        success(0)
    }
}
