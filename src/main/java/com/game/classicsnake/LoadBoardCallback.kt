/*
 * Builds leaderboard entries from an API result and renders them on the home screen. In silent
 * mode failures are ignored and an unchanged board is not redrawn. The activity's
 * lastBoardSnapshot holds the string compared.
 */
package com.game.classicsnake

import android.widget.LinearLayout
import org.json.JSONArray

class LoadBoardCallback(
    private val silent: Boolean,
    private val box: LinearLayout,
    private val activity: MainActivity,
    private val myUid: String
) : (ApiClient.ApiResult) -> Unit {
    override fun invoke(r: ApiClient.ApiResult) {
        // A failure outside silent mode clears the box and renders an empty list.
        if (r.code != 0) { if (!silent) { box.removeAllViews(); activity.renderHomeRows(box, listOf()) }; return }
        val arr = r.data as? JSONArray
        val rows = (0 until (arr?.length() ?: 0)).map {
            val o = arr!!.getJSONObject(it)
            LeaderboardEntry(o.optInt("rank"), o.optString("nickname"), o.optInt("score"), o.optString("signature"), o.optString("uid") == myUid, o.optInt("level", 1), o.optString("uid"), o.optString("avatar_url"))
        }
        // Rows are joined with "|", e.g. "a=10=hi|b=8=". Rank or nickname changes alone leave the
        // snapshot equal.
        val snapshot = rows.joinToString("|", transform = LeaderboardSnapshotFormatter)
        if (silent && snapshot == activity.lastBoardSnapshot) return
        // Stored before rendering, so the next silent call compares against this board.
        activity.lastBoardSnapshot = snapshot
        activity.renderHomeRows(box, rows, silent)
    }
}
