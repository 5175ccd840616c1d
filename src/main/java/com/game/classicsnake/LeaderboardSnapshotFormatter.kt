/*
 * Formats one leaderboard entry as uid=score=signature for the board snapshot string.
 */
package com.game.classicsnake

object LeaderboardSnapshotFormatter : (LeaderboardEntry) -> CharSequence {
    override fun invoke(entry: LeaderboardEntry): CharSequence {
        return "${entry.uid}=${entry.score}=${entry.signature}"
    }
}
