/*
 * Turns a player lookup reply into a profile view. A nonzero code toasts the server message, and a
 * missing or empty array toasts a not-found notice.
 */
package com.game.classicsnake

import android.widget.Toast
import org.json.JSONArray

class FindByIdResultHandler(
    private val activity: MainActivity) : (ApiClient.ApiResult) -> Unit {
    override fun invoke(r: ApiClient.ApiResult) {
        if (r.code != 0) { Toast.makeText(activity, r.msg, Toast.LENGTH_SHORT).show(); return }
        val arr = r.data as? JSONArray
        if (arr == null || arr.length() == 0) { Toast.makeText(activity, "未找到该玩家", Toast.LENGTH_SHORT).show(); return }
        // Only the first match is used, and any further entries are ignored.
        val o = arr.getJSONObject(0)
        activity.openProfile(o.optString("uid"), o.optString("nickname"), o.optString("signature"))
    }
}
