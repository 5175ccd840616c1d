/*
 * Handles the answer to a friend request. On success it toasts the caller's label and refreshes
 * the friend list and the requests panel, and on failure it toasts the server message.
 */
package com.game.classicsnake

import android.widget.LinearLayout
import android.widget.Toast

class FriendRequestRespondCallback(
    private val activity: MainActivity,
    private val label: String,
    private val box: LinearLayout
) : (ApiClient.ApiResult) -> Unit {
    override fun invoke(r: ApiClient.ApiResult) {
        if (r.code == 0) {
            Toast.makeText(activity, label, Toast.LENGTH_SHORT).show()
            activity.renderFriends()
            activity.renderFriendRequestsPanel(box)
        } else {
            Toast.makeText(activity, r.msg, Toast.LENGTH_SHORT).show()
        }
    }
}
