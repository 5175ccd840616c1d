/*
 * Handles a chat send result. On success it clears the input and reloads the conversation, and on
 * failure it toasts the server message.
 */
package com.game.classicsnake

import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Toast
import kotlin.jvm.internal.Ref

class ChatSendCallback(
    private val input: EditText,
    private val activity: MainActivity,
    private val friendUid: String,
    private val lastCount: Ref.IntRef,
    private val scroll: ScrollView,
    private val listBox: LinearLayout
) : (ApiClient.ApiResult) -> Unit {
    override fun invoke(r: ApiClient.ApiResult) {
        if (r.code == 0) {
            input.setText("")
            // Passing true redraws and scrolls even when the message count did not grow.
            MainActivity.renderChatPanelLoad(friendUid, lastCount, scroll, listBox, activity, true)
        } else {
            Toast.makeText(activity, r.msg, Toast.LENGTH_SHORT).show()
        }
    }
}
