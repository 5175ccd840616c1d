package com.game.classicsnake

/** Orders snakes by size, largest first. */
class EndlessViewDrawLeaderboardComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val aSnake = a as EndlessView.Snake
        val bSnake = b as EndlessView.Snake
        // The arguments are swapped to give a descending order. The casts throw if T is not Snake.
        return compareValues(bSnake.units, aSnake.units)
    }
}
