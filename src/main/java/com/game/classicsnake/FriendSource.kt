package com.game.classicsnake

interface FriendSource {
    fun fetchMyFriends(onResult: (List<Friend>) -> Unit)
}
