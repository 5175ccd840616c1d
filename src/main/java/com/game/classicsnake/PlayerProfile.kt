/*
 * Reads and writes local profile values in SharedPreferences under fixed keys. Blank nicknames
 * read as null, a blank signature falls back to a built-in line, the avatar index wraps onto the
 * palette, and coins are floored at 0 on every change.
 */
package com.game.classicsnake

import android.content.SharedPreferences
import android.graphics.Color

/** 本地玩家资料（昵称 + 签名 + 头像 + 金币）。 */
object PlayerProfile {

    /** 备用头像色板，按 avatarIndex 循环取色。 */
    val avatarColors = intArrayOf(
        Color.rgb(78, 254, 179),   // 翡翠绿
        Color.rgb(111, 168, 255),  // 天蓝
        Color.rgb(255, 122, 149),  // 樱红
        Color.rgb(255, 213, 79),   // 琥珀金
        Color.rgb(197, 138, 255),  // 薰紫
        Color.rgb(125, 249, 255),  // 青白
    )

    /** 昵称去掉首尾空白；未设置或为空时返回 null。 */
    fun nickname(prefs: SharedPreferences): String? =
        prefs.getString("player_name", null)?.trim()?.takeIf { it.isNotEmpty() }

    /**
     * A stored value made only of whitespace also gets the default text.
     */
    fun signature(prefs: SharedPreferences): String =
        prefs.getString("player_signature", null)?.trim()?.takeIf { it.isNotEmpty() } ?: "高手从不自我介绍，用战绩说话"

    fun avatarIndex(prefs: SharedPreferences): Int = prefs.getInt("avatar_index", 0)

    /**
     * mod keeps the result non-negative, so index 7 picks entry 1 and index -1 picks entry 5.
     */
    fun avatarColor(prefs: SharedPreferences): Int =
        avatarColors[avatarIndex(prefs).mod(avatarColors.size)]

    fun coins(prefs: SharedPreferences): Int = prefs.getInt("coins", 0)

    fun addCoins(prefs: SharedPreferences, delta: Int) {
        // Reads then writes the total, so spending more than the balance leaves 0, not a negative
        // count.
        prefs.edit().putInt("coins", (coins(prefs) + delta).coerceAtLeast(0)).apply()
    }
}
