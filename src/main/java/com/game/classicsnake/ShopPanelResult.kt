/*
 * Rebuilds the shop from a shop reply: the container is cleared first, then filled with either the
 * error message or a coin line followed by one row per item.
 */
package com.game.classicsnake

import android.widget.LinearLayout
import org.json.JSONObject

internal class ShopPanelResult(
    private val box: LinearLayout,
    private val activity: MainActivity,
) : (ApiClient.ApiResult) -> Unit {
    override fun invoke(r: ApiClient.ApiResult) {
        box.removeAllViews()
        if (r.code != 0) {
            box.addView(activity.panelInfo(r.msg))
            return
        }
        val d = r.data as? JSONObject
        val items = d?.optJSONArray("items")
        // When data is not a JSONObject, equipped falls back to skin_neon and coins to 0.
        val equipped = d?.optString("equipped") ?: "skin_neon"
        val coins = d?.optInt("coins", 0) ?: 0
        box.addView(activity.panelInfo("\u91d1\u5e01\uff1a$coins"))
        // A missing items array gives an empty range, so items!! is never reached; three items
        // yield indices 0, 1 and 2.
        val list = (0 until (items?.length() ?: 0)).map { items!!.getJSONObject(it) }
        list.forEach { item ->
            box.addView(activity.shopItemRow(item, equipped, box))
        }
    }
}
