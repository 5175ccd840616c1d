/*
 * Keeps a mailbox of reward mails, a puppet-sign item count and per-nickname signature overrides,
 * all stored in SharedPreferences, with the mail list and the overrides saved as JSON strings.
 * checkWeeklySettle adds one settlement mail the first time it runs in a calendar week, and
 * chooses the reward by the stored classic best score. claim then credits that mail's reward to
 * the item count or to PlayerProfile coins and marks the mail claimed. setOverride records a
 * nickname's replacement signature with its time and prior signature, lockRemainingMs counts down
 * 24 hours from that time, and restoreOriginal removes the entry. Each change reads the stored
 * value and writes the whole structure back with apply().
 */
package com.game.classicsnake

import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject

/**
 * 邮箱系统：存放周排行榜结算奖励等邮件。
 * 持久化到 SharedPreferences，支持领取后奖励入账。
 */
object Mailbox {

    /**
     * One stored mail. checkWeeklySettle uses the current time in milliseconds as the id, and
     * claim looks a mail up by that id.
     */
    data class Mail(
        val id: Long,
        val title: String,
        val body: String,
        val rewardType: String,   // "coins" 或 "puppet_sign"
        val rewardCount: Int,
        val claimed: Boolean
    )

    /**
     * time is the write time in milliseconds that drives the lock countdown. originalSign reads as
     * empty when it is absent from storage.
     */
    data class OverrideInfo(
        val sign: String,
        val by: String,
        val time: Long,
        val originalSign: String
    )

    private const val KEY_MAIL = "mail_json"
    private const val KEY_PUPPET = "puppet_sign"
    private const val KEY_OVERRIDES = "puppet_overrides_json"
    private const val KEY_SETTLE = "last_settle_week"
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
     */
    private const val LOCK_MS = 24 * 60 * 60 * 1000L

    fun mails(prefs: SharedPreferences): List<Mail> {
        // With no stored list the result is empty. A parse error or a missing field in any single
        // entry also discards the whole list, not just that entry.
        val json = prefs.getString(KEY_MAIL, null) ?: return emptyList()
        return try {
            val arr = JSONArray(json)
            (0 until arr.length()).map { arr.getJSONObject(it).let { o ->
                Mail(
                    o.getLong("id"), o.getString("title"), o.getString("body"),
                    o.getString("rewardType"), o.getInt("rewardCount"), o.getBoolean("claimed")
                )
            }}
        } catch (_: Exception) { emptyList() }
    }

    private fun saveMails(prefs: SharedPreferences, list: List<Mail>) {
        val arr = JSONArray()
        list.forEach { m ->
            arr.put(JSONObject().apply {
                put("id", m.id)
                put("title", m.title)
                put("body", m.body)
                put("rewardType", m.rewardType)
                put("rewardCount", m.rewardCount)
                put("claimed", m.claimed)
            })
        }
        // Replaces the entire stored list. apply() writes to disk in the background, but the next
        // getString already sees the new value.
        prefs.edit().putString(KEY_MAIL, arr.toString()).apply()
    }

    fun puppetCount(prefs: SharedPreferences): Int = prefs.getInt(KEY_PUPPET, 0)

    fun claim(prefs: SharedPreferences, id: Long): Boolean {
        val list = mails(prefs).toMutableList()
        // Only a mail with this id that is still unclaimed matches, so a second claim of the same
        // mail returns false and credits nothing.
        val idx = list.indexOfFirst { it.id == id && !it.claimed }
        if (idx < 0) return false
        val mail = list[idx]
        // A rewardType other than these two is still marked claimed below, with nothing credited.
        when (mail.rewardType) {
            "puppet_sign" -> prefs.edit().putInt(KEY_PUPPET, puppetCount(prefs) + mail.rewardCount).apply()
            "coins" -> PlayerProfile.addCoins(prefs, mail.rewardCount)
        }
        list[idx] = mail.copy(claimed = true)
        saveMails(prefs, list)
        return true
    }

    /** 检查并执行周结算，排名奖励入邮箱。 */
    fun checkWeeklySettle(prefs: SharedPreferences) {
        val week = currentWeek()
        val settled = prefs.getString(KEY_SETTLE, null)
        // A matching key means this week was already settled. The key is stored only after the new
        // mail is saved.
        if (settled == week) return
        // 本周首次打开时结算，依据经典模式最佳分数
        val list = mails(prefs).toMutableList()
        // For example, a best of 250 gives one puppet sign, while 199 or a missing score (read as
        // 0) gives 100 coins.
        val best = prefs.getInt("best_classic", 0)
        // 分数 >= 200 发放傀儡签名，否则发放金币
        val mail = if (best >= 200) Mail(
            System.currentTimeMillis(),
            "周排行榜结算",
            "恭喜进入本周第 1/2 名，获得「傀儡签名」x1，可修改任意玩家的签名。",
            "puppet_sign", 1, false
        ) else Mail(
            System.currentTimeMillis(),
            "周排行榜结算",
            "本周上榜奖励：金币 x100。冲击前 2 名可获得「傀儡签名」道具。",
            "coins", 100, false
        )
        list.add(mail)
        saveMails(prefs, list)
        prefs.edit().putString(KEY_SETTLE, week).apply()
    }

    private fun currentWeek(): String {
        val cal = java.util.Calendar.getInstance()
        // The key joins the week's own year and week number without padding, such as "W" + year +
        // "-" + 7: late December days in week 1 count to the next year and early January days in
        // the last week to the year before, so one week has one key. Week numbering follows the
        // default Calendar locale.
        val week = cal.get(java.util.Calendar.WEEK_OF_YEAR)
        val month = cal.get(java.util.Calendar.MONTH)
        val year = cal.get(java.util.Calendar.YEAR) + when {
            week == 1 && month == java.util.Calendar.DECEMBER -> 1
            week > 50 && month == java.util.Calendar.JANUARY -> -1
            else -> 0
        }
        return "W" + year + "-" + week
    }

    /** 获取某昵称的傀儡签名覆盖信息（含覆盖时间）。 */
    fun overrideInfo(prefs: SharedPreferences, nickname: String): OverrideInfo? {
        val json = prefs.getString(KEY_OVERRIDES, null) ?: return null
        return try {
            val obj = JSONObject(json)
            if (!obj.has(nickname)) return null
            val o = obj.getJSONObject(nickname)
            OverrideInfo(
                o.getString("sign"),
                o.getString("by"),
                o.optLong("time", 0),
                o.optString("originalSign", "")
            )
        } catch (_: Exception) { null }
    }

    /** 获取某昵称的傀儡签名覆盖（签名, 修改者）。 */
    fun overrideFor(prefs: SharedPreferences, nickname: String): Pair<String, String>? {
        val info = overrideInfo(prefs, nickname) ?: return null
        return info.sign to info.by
    }

    /** 设置某昵称的傀儡签名覆盖。originalSign 保存覆盖前的真实签名。 */
    fun setOverride(prefs: SharedPreferences, nickname: String, sign: String, by: String, originalSign: String) {
        // If the stored JSON is unreadable, the code starts from an empty object, so the save
        // below drops every earlier override.
        val obj = try {
            val s = prefs.getString(KEY_OVERRIDES, null)
            if (s != null) JSONObject(s) else JSONObject()
        } catch (_: Exception) { JSONObject() }
        // Writing the same nickname again replaces its entry, restarts the lock time and
        // overwrites the saved originalSign with the new argument.
        obj.put(nickname, JSONObject().apply {
            put("sign", sign)
            put("by", by)
            put("time", System.currentTimeMillis())
            put("originalSign", originalSign)
        })
        prefs.edit().putString(KEY_OVERRIDES, obj.toString()).apply()
    }

    /** 距离傀儡解锁的剩余毫秒数。 */
    fun lockRemainingMs(prefs: SharedPreferences, nickname: String): Long {
        val info = overrideInfo(prefs, nickname) ?: return 0
        val elapsed = System.currentTimeMillis() - info.time
        // For example, an override written 6 hours ago gives 86,400,000 − 21,600,000 = 64,800,000
        // ms. Once a day has passed, or when no override exists, the result is 0. An entry with no
        // stored time counts as time 0, so it is already unlocked.
        return (LOCK_MS - elapsed).coerceAtLeast(0)
    }

    /** 移除傀儡覆盖并恢复原始签名。 */
    fun restoreOriginal(prefs: SharedPreferences, nickname: String) {
        // Read before removal, because originalSign is needed after the entry is gone.
        val info = overrideInfo(prefs, nickname) ?: return
        // 移除覆盖
        val json = prefs.getString(KEY_OVERRIDES, null) ?: return
        try {
            val obj = JSONObject(json)
            obj.remove(nickname)
            prefs.edit().putString(KEY_OVERRIDES, obj.toString()).apply()
        } catch (_: Exception) { return }
        // 如果改的是自己的签名，恢复原始
        val myNickname = PlayerProfile.nickname(prefs)
        // Only the player's own signature is put back, and only when a non-empty original was
        // saved. For other nicknames, removing the entry is the whole effect.
        if (myNickname != null && myNickname == nickname && info.originalSign.isNotEmpty()) {
            prefs.edit().putString("player_signature", info.originalSign).apply()
        }
    }

    /** 使用傀儡签名道具 */
    fun usePuppet(prefs: SharedPreferences): Boolean {
        val n = puppetCount(prefs)
        // The count never drops below zero here. With no items, nothing is written and the call
        // returns false.
        if (n <= 0) return false
        prefs.edit().putInt(KEY_PUPPET, n - 1).apply()
        return true
    }

    /**
     * Adds count exactly as given, with no range check.
     */
    fun addPuppet(prefs: SharedPreferences, count: Int) {
        prefs.edit().putInt(KEY_PUPPET, puppetCount(prefs) + count).apply()
    }
}
