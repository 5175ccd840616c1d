/*
 * Rebuilds the bag panel from an API result: clears the box, adds a heading, then shows the error
 * message, an empty-bag hint, or the puppet item with its count.
 */
package com.game.classicsnake

import android.widget.LinearLayout
import org.json.JSONArray

class BagPanelCallback(
    private val box: LinearLayout,
    private val activity: MainActivity
) : (ApiClient.ApiResult) -> Unit {
    override fun invoke(r: ApiClient.ApiResult) {
        box.removeAllViews()
        box.addView(activity.panelLabel("我的道具"))
        if (r.code != 0) { box.addView(activity.panelInfo(r.msg)); return }
        val arr = r.data as? JSONArray
        var count = 0
        for (i in 0 until (arr?.length() ?: 0)) {
            val o = arr!!.getJSONObject(i)
            // Only "puppet_sign" entries count, and the last one found wins. A missing count reads
            // as 0.
            if (o.optString("type") == "puppet_sign") count = o.optInt("count")
        }
        // A missing array or a count of zero or less shows the empty hint.
        if (count <= 0) { box.addView(activity.panelInfo("背包空空如也\n可前往商城或邮箱获取道具")); return }
        activity.renderPuppetItem(box, count)
    }
}
