package com.game.classicsnake

data class TeamMember(
    val rank: Int,
    val nickname: String,
    val title: String,
    val contribution: Int,
    val isMe: Boolean
)
