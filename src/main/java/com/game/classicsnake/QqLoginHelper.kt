/*
 * Wraps the QQ SDK sign-in flow into one callback that yields an openid, access token, nickname
 * and avatar, or null. login gets the shared Tencent instance through ensure and opens the
 * authorization page. Only when the response carries both openid and access_token does it hand off
 * to fetchUserInfo. Authorization errors, cancellation or missing fields give null, while any
 * profile lookup failure still gives a result with empty nickname and avatar.
 */
package com.game.classicsnake

import android.app.Activity
import android.content.Context
import com.tencent.connect.UserInfo
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import org.json.JSONObject

object QqLoginHelper {

    const val APP_ID  = "YOUR_QQ_APP_ID"
    const val SCOPE   = "all"

    /**
     * Created lazily by ensure and reused by every later login call.
     */
    private var tencent: Tencent? = null

    fun ensure(context: Context): Tencent {
        if (tencent == null) {
            // Uses the application context so the cached instance keeps no Activity alive.
            tencent = Tencent.createInstance(APP_ID, context.applicationContext)
        }
        return tencent!!
    }

    /**
     * 拉起 QQ 授权页。
     *
     * @param activity  当前 Activity（授权 UI 需要）
     * @param onResult  成功时传 QqAuthResult，失败/取消传 null
     */
    fun login(activity: Activity, onResult: (QqAuthResult?) -> Unit) {
        val t = ensure(activity)
        t.login(activity, SCOPE, object : IUiListener {
            override fun onComplete(response: Any?) {
                // A non-JSON response yields empty strings here, which the check below turns into
                // a null result.
                val json = response as? JSONObject
                val openid = json?.optString("openid") ?: ""
                val token  = json?.optString("access_token") ?: ""
                if (openid.isEmpty() || token.isEmpty()) {
                    onResult(null)
                    return
                }
                // 拉取用户昵称和头像
                fetchUserInfo(activity, t, openid, token, onResult)
            }
            override fun onError(error: UiError)   { onResult(null) }
            override fun onCancel()                { onResult(null) }
            override fun onWarning(code: Int)      { /* ignore */ }
        })
    }

    private fun fetchUserInfo(
        activity: Activity,
        t: Tencent,
        openid: String,
        token: String,
        onResult: (QqAuthResult?) -> Unit
    ) {
        try {
            val userInfo = UserInfo(activity.applicationContext, t.qqToken)
            userInfo.getUserInfo(object : IUiListener {
                override fun onComplete(resp: Any?) {
                    val j = resp as? JSONObject
                    val nick    = j?.optString("nickname") ?: ""
                    // optString 缺字段时返回空串，空串时改用 figureurl_2
                    val avatar  = j?.optString("figureurl_qq_2")?.takeIf { it.isNotEmpty() }
                        ?: j?.optString("figureurl_2") ?: ""
                    // Both profile fields may be empty when the response lacks them, yet the
                    // result still counts as a successful login.
                    onResult(QqAuthResult(openid, token, nick, avatar))
                }
                // 昵称获取失败也不影响登录（降级：用空值继续）
                override fun onError(e: UiError)    { onResult(QqAuthResult(openid, token, "", "")) }
                override fun onCancel()             { onResult(QqAuthResult(openid, token, "", "")) }
                override fun onWarning(code: Int)   { /* ignore */ }
            })
        } catch (e: Exception) {
            // 出错时用空值兜底，登录照常继续
            onResult(QqAuthResult(openid, token, "", ""))
        }
    }
}
