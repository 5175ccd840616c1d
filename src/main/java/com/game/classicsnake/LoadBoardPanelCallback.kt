/*
 * Fills the leaderboard panel list from an API result. It clears the list first, then shows the
 * server error or entries drawn by renderHomeRows. The current user's row is flagged by a uid
 * match.
 */
package com.game.classicsnake

import android.widget.LinearLayout
import org.json.JSONArray

class LoadBoardPanelCallback(
    private val listBox: LinearLayout,
    private val activity: MainActivity,
    private val myUid: String
) : (ApiClient.ApiResult) -> Unit {
    override fun invoke(r: ApiClient.ApiResult) {
        listBox.removeAllViews()
        if (r.code != 0) { listBox.addView(activity.panelInfo(r.msg)); return }
        val arr = r.data as? JSONArray
        val rows = (0 until (arr?.length() ?: 0)).map {
            val o = arr!!.getJSONObject(it)
            // The level defaults to 1 when the field is absent.
            LeaderboardEntry(o.optInt("rank"), o.optString("nickname"), o.optInt("score"), o.optString("signature"), o.optString("uid") == myUid, o.optInt("level", 1), o.optString("uid"), o.optString("avatar_url"))
        }
        activity.renderHomeRows(listBox, rows)
    }
}
