/*
 * After a world-chat send, a zero code clears the input and reloads the chat, while a failure
 * keeps the typed text and toasts the server message.
 */
package com.game.classicsnake

import android.widget.EditText
import android.widget.Toast

class WorldMessageSendHandler(
    private val input: EditText,
    private val activity: MainActivity) : (ApiClient.ApiResult) -> Unit {

    override fun invoke(r: ApiClient.ApiResult) {
        if (r.code == 0) { input.setText(""); activity.loadWorldChat() }
        else Toast.makeText(activity, r.msg, Toast.LENGTH_SHORT).show()
    }
}
