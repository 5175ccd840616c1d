package com.game.classicsnake

import android.widget.LinearLayout

class FriendChatOpenCallback(
    private val activity: MainActivity,
    private val friend: Friend
) : (LinearLayout) -> Unit {
    /**
     * Opens the chat panel for this friend inside the given preview row.
     */
    override fun invoke(previewRow: LinearLayout) {
        activity.renderChatPanel(previewRow, friend.uid, friend.nickname)
    }
}
