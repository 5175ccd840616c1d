/*
 * Posts a friend_remove request for the captured uid when invoked, handing FriendRemoveResult the
 * same container and profile values so it can redraw afterward.
 */
package com.game.classicsnake

import android.widget.LinearLayout

internal class FriendRemoveRequest(
    private val uid: String,
    private val activity: MainActivity,
    private val box: LinearLayout,
    private val name: String,
    private val sign: String,
) : () -> Unit {
    override fun invoke() {
        ApiClient.post("friend_remove", mapOf("friend_uid" to uid),
            FriendRemoveResult(activity, box, uid, name, sign))
    }
}
