/*
 * Turns a chat-history result into (from, text) pairs and redraws the list only when forced or
 * when the count grew. It then scrolls to the bottom. The shared lastCount carries the previous
 * size between loads.
 */
package com.game.classicsnake

import android.widget.LinearLayout
import android.widget.ScrollView
import kotlin.jvm.internal.Ref
import org.json.JSONArray

class ChatLoadCallback(
    private val lastCount: Ref.IntRef,
    private val scrollToBottom: Boolean,
    private val scroll: ScrollView,
    private val listBox: LinearLayout,
    private val activity: MainActivity
) : (ApiClient.ApiResult) -> Unit {
    override fun invoke(r: ApiClient.ApiResult) {
        // A failed request gives an empty list, which also resets lastCount to 0.
        val messages = if (r.code == 0) {
            val arr = r.data as? JSONArray
            (0 until (arr?.length() ?: 0)).map { val o = arr!!.getJSONObject(it); Pair(o.optString("from"), o.optString("text")) }
        } else emptyList()
        // With lastCount 3, five messages give true and three give false. A negative lastCount
        // never counts as new.
        val hasNew = messages.size > lastCount.element && lastCount.element >= 0
        lastCount.element = messages.size
        if (scrollToBottom || hasNew) {
            MainActivity.renderChatPanelMessages(listBox, activity, messages)
            scroll.post { scroll.fullScroll(android.view.View.FOCUS_DOWN) }
        }
    }
}
