package com.game.classicsnake

/** The four boards: classic best, endless best length, quest total stars, duo levels cleared. */
enum class LeaderboardMetric { CLASSIC, ENDLESS, QUEST, DUO }
