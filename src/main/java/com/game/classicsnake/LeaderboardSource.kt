package com.game.classicsnake

interface LeaderboardSource {
    fun fetchTop(
        metric: LeaderboardMetric,
        myValue: Int,
        myNickname: String,
        mySignature: String,
        onResult: (List<LeaderboardEntry>) -> Unit
    )
}
