package com.game.classicsnake

import android.widget.LinearLayout

class FriendChatOpenCallback(
    private val activity: MainActivity,
    private val friend: Friend
) : (LinearLayout) -> Unit {
    /**
     * Opens the chat panel for this friend in the given panel body.
     */
    override fun invoke(box: LinearLayout) {
        activity.renderChatPanel(box, friend.uid, friend.nickname)
    }
}
