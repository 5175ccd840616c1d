package com.game.classicsnake

data class TeamInfo(
    val name: String,
    val emblem: Char,
    val level: Int,
    val motto: String,
    val totalContribution: Int,
    val members: List<TeamMember>
)
