package com.game.classicsnake

/** What a finished run hands to GameActivity.onEnd. */
data class GameResult(
    val score: Int,
    val reason: EndReason,
    val levelIndex: Int,
    val foods: Int,
    val stars: Int,
    val elapsedMs: Long,
    val deaths: Int
)
