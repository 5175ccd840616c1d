/*
 * Holds one quest level's timing, goal, time limit and obstacle cells.
 */
package com.game.classicsnake

data class QuestLevel(
    val index: Int,
    val title: String,
    val intervalMs: Long,
    val goal: Int,
    val timeLimitSec: Int,
    val obstacles: Set<Cell>
)
