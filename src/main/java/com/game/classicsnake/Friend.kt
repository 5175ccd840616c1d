package com.game.classicsnake

/** A friend row: avatar initial and colour, online state; uid keys chat and profile. */
data class Friend(
    val nickname: String,
    val signature: String,
    val score: Int,
    val online: Boolean,
    val initial: Char,
    val color: Int,
    val uid: String = nickname
)
