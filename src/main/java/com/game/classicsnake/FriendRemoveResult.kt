/*
 * Handles the friend_remove reply: on code 0 it shows a toast and redraws both the friend list and
 * the profile panel, otherwise it toasts the server's message.
 */
package com.game.classicsnake

import android.widget.LinearLayout
import android.widget.Toast

internal class FriendRemoveResult(
    private val activity: MainActivity,
    private val box: LinearLayout,
    private val uid: String,
    private val name: String,
    private val sign: String,
) : (ApiClient.ApiResult) -> Unit {
    override fun invoke(r: ApiClient.ApiResult) {
        if (r.code == 0) {
            Toast.makeText(activity, "\u5df2\u5220\u9664\u597d\u53cb", Toast.LENGTH_SHORT).show()
            activity.renderFriends()
            // Rebuilds the profile in box from the captured uid, name and sign.
            activity.renderProfilePanel(box, uid, name, sign, false)
        } else {
            Toast.makeText(activity, r.msg, Toast.LENGTH_SHORT).show()
        }
    }
}
