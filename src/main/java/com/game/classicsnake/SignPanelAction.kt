/*
 * Performs a daily sign-in once: it derives the new streak from the last sign-in date, grants the
 * matching reward coins locally, saves date and streak, reports the coins to the server only when
 * a token exists, then redraws the sign panel.
 */
package com.game.classicsnake

import android.widget.LinearLayout
import android.widget.Toast
import java.text.SimpleDateFormat
import java.util.Calendar

internal class SignPanelAction(
    private val done: Boolean,
    private val fmt: SimpleDateFormat,
    private val last: String?,
    private val streak: Int,
    private val activity: MainActivity,
    private val today: String?,
    private val box: LinearLayout,
) : () -> Unit {
    override fun invoke() {
        if (done) return
        val y = Calendar.getInstance()
        y.add(Calendar.DAY_OF_YEAR, -1)
        val yesterday = fmt.format(y.time)
        // The streak only continues when the last sign-in was yesterday
        val newStreak = if (last == yesterday) streak + 1 else 1
        // The index is capped at the last reward, so with seven rewards a newStreak of 10 still
        // pays dailyRewards[6], while a reset streak of 1 pays dailyRewards[0].
        val reward = activity.dailyRewards[(newStreak - 1).coerceAtMost(activity.dailyRewards.size - 1)]
        PlayerProfile.addCoins(activity.prefs, reward)
        activity.prefs.edit()
            .putString("sign_last", today)
            .putInt("sign_streak", newStreak)
            .apply()
        if (ApiClient.token != null) {
            ApiClient.post("add_coins", mapOf("delta" to reward.toString()),
                SignResultNoOp)
        }
        Toast.makeText(
            activity,
            "\u7b7e\u5230\u6210\u529f\uff0c+$reward \u91d1\u5e01",
            Toast.LENGTH_SHORT,
        ).show()
        activity.renderSignPanel(box)
    }
}
