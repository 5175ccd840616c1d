/*
 * Turns a persisted, never-negative experience total into a level from 1 to 99, using cumulative
 * thresholds of 300·(n-1)². addExp writes the new total, and level and progress always recompute
 * from the stored value.
 */
package com.game.classicsnake

import android.content.SharedPreferences

/**
 * 玩家等级系统。等级由累计经验(EXP)换算，经验跨局持久。
 * 升级所需经验按平方增长（level n 需 300·(n-1)² 总经验），玩得越久升得越慢。
 */
object PlayerLevel {

    private const val KEY = "player_exp"
    const val MAX_LEVEL = 99

    fun exp(prefs: SharedPreferences): Int = prefs.getInt(KEY, 0)

    /** 由总经验反算等级（从 1 起，直到下一级门槛未达） */
    fun levelOf(exp: Int): Int {
        var lv = 1
        // Scans levels upward. With exp 1500: level 2 needs 300 and level 3 needs 1200, both met;
        // level 4 needs 2700, so the result is 3.
        while (lv < MAX_LEVEL && exp >= expForLevel(lv + 1)) lv++
        return lv
    }

    fun level(prefs: SharedPreferences): Int = levelOf(exp(prefs))

    /** 加经验并持久，返回累计后的总经验 */
    fun addExp(prefs: SharedPreferences, delta: Int): Int {
        // A negative delta can lower the total but never below 0.
        val total = (exp(prefs) + delta).coerceAtLeast(0)
        prefs.edit().putInt(KEY, total).apply()
        return total
    }

    /** 升级进度：[当前等级, 本级已获经验, 本级所需经验]（满级时 required=本级，进度满） */
    fun progress(prefs: SharedPreferences): IntArray {
        val e = exp(prefs)
        val lv = levelOf(e)
        val base = expForLevel(lv)
        // With exp 1500: lv 3, base 1200, need 2700, giving [3, 300, 1500]. At level 99, need
        // equals base, so the required span is 0.
        val need = if (lv >= MAX_LEVEL) base else expForLevel(lv + 1)
        return intArrayOf(lv, e - base, (need - base))
    }

    /** 达到 level 所需的累计经验（level≤1 为 0）。平方曲线：300·(n-1)² */
    fun expForLevel(level: Int): Int {
        if (level <= 1) return 0
        val k = level - 1
        return 300 * k * k
    }
}
