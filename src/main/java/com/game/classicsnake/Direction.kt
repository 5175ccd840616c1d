/*
 * Eight headings as unit grid steps, with y growing downward so UP has dy -1. ring lists them
 * turning counterclockwise on screen from RIGHT.
 */
package com.game.classicsnake

enum class Direction(val dx: Int, val dy: Int) {
    UP(0, -1),
    UP_RIGHT(1, -1),
    RIGHT(1, 0),
    DOWN_RIGHT(1, 1),
    DOWN(0, 1),
    DOWN_LEFT(-1, 1),
    LEFT(-1, 0),
    UP_LEFT(-1, -1);

    /**
     * Opposite means both components cancel, e.g. UP_RIGHT (1,-1) and DOWN_LEFT (-1,1).
     */
    fun isOpposite(other: Direction): Boolean = dx + other.dx == 0 && dy + other.dy == 0

    val isDiagonal: Boolean get() = dx != 0 && dy != 0

    companion object {
        val orthogonal = listOf(UP, DOWN, LEFT, RIGHT)
        val diagonal = listOf(UP_RIGHT, DOWN_RIGHT, DOWN_LEFT, UP_LEFT)
        val ring = listOf(RIGHT, UP_RIGHT, UP, UP_LEFT, LEFT, DOWN_LEFT, DOWN, DOWN_RIGHT)
    }
}
