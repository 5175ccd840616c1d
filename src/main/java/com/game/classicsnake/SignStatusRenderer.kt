/*
 * Rebuilds the signature area from a status reply, showing exactly one of four views: the error
 * message, a lock notice with time left, a restore button once a puppet lock has ended, or an
 * editor for the player's own signature. Both the editor's save button and the restore button pass
 * box on to their actions.
 */
package com.game.classicsnake

import android.graphics.drawable.GradientDrawable
import android.widget.EditText
import android.widget.LinearLayout
import org.json.JSONObject

class SignStatusRenderer(
    private val area: LinearLayout,
    private val activity: MainActivity,
    private val box: LinearLayout) : (ApiClient.ApiResult) -> Unit {

    override fun invoke(r: ApiClient.ApiResult) {
        // Clearing first means a repeated reply replaces the old views instead of stacking beneath
        // them.
        area.removeAllViews()
        if (r.code != 0) { area.addView(activity.panelInfo(r.msg)); return }
        val o = r.data as? JSONObject
        // A missing object or missing field counts as no lock.
        val lock = o?.optLong("puppet_lock_remain", 0L) ?: 0L
        val puppetBy = o?.optString("puppet_by") ?: ""
        // An active lock outranks every other state; for example, 5,400,000 ms is 90 minutes,
        // giving h = 1 and m = 30, with leftover seconds dropped.
        if (lock > 0) {
            // remaining lock time is in milliseconds
            val h = lock / 60_000 / 60; val m = lock / 60_000 % 60
            area.addView(activity.panelInfo("被「$puppetBy」的傀儡签名锁定\n剩余 ${h} 小时 ${m} 分后可自行修改"))
            return
        }
        // No lock time but a recorded puppet_by means the lock has expired, so restoring is
        // offered instead of the editor.
        if (puppetBy.isNotEmpty()) {
            area.addView(activity.panelInfo("傀儡签名冷却已结束，可恢复以往签名"))
            area.addView(activity.panelButton("恢复以往签名", 0xFFFFB74D.toInt(), SignRestoreAction(activity, box)))
            return
        }
        area.addView(activity.panelInfo("当前签名：${PlayerProfile.signature(activity.prefs).ifBlank { "未设置" }}"))
        val et = EditText(activity).apply {
            // The editor is prefilled from the locally stored signature, not from this reply.
            setText(PlayerProfile.signature(activity.prefs)); hint = "编写你的个性签名"; setSingleLine(true)
            textSize = 14f; setTextColor(activity.nearWhite); setHintTextColor(0xFF9AA5BB.toInt())
            setPadding(activity.dp(12), activity.dp(10), activity.dp(12), activity.dp(10))
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE; cornerRadius = activity.dp(10).toFloat()
                setColor(0x14FFFFFF)
            }
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT).apply { topMargin = activity.dp(6) }
        }
        area.addView(et)
        area.addView(activity.panelButton("保存签名", activity.cyanAccent, SignSaveAction(et, activity, box)))
    }
}
