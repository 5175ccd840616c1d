package com.game.classicsnake

/** Orders snakes by size, largest first. */
class EndlessViewDrawLeaderboardComparator : Comparator<EndlessView.Snake> {
    override fun compare(a: EndlessView.Snake, b: EndlessView.Snake): Int {
        // The arguments are swapped to give a descending order.
        return compareValues(b.units, a.units)
    }
}
