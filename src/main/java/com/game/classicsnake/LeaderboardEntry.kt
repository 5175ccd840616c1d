package com.game.classicsnake

data class LeaderboardEntry(
    val rank: Int,
    val nickname: String,
    val score: Int,
    val signature: String,
    val isMe: Boolean,
    val level: Int = 1,
    val uid: String = "",
    val avatarUrl: String = ""
)
