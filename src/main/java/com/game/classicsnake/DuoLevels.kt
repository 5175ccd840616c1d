package com.game.classicsnake

/**
 * Duo quest levels — two snakes share one grid.
 *
 * Obstacles must NEVER enter either no-go zone: columns 1–7 or 12–18 in rows 8–12.
 */
object DuoLevels {

    /**
     * Levels are built on first access, including through size().
     */
    val all: List<QuestLevel> by lazy { build() }
    fun size(): Int = all.size

    /**
     * Both spawns lie inside the no-go zones (A at row 9, columns 3–5; B at row 12, columns
     * 14–16), so clipping keeps every spawn cell free of obstacles.
     */
    val SPAWN_A: List<Cell> = listOf(Cell(5, 9), Cell(4, 9), Cell(3, 9))
    val SPAWN_B: List<Cell> = listOf(Cell(14, 12), Cell(15, 12), Cell(16, 12))

    // ── No-go validation: reject obstacles touching either lane exclusion zone ──

    private fun isNoGo(c: Cell): Boolean {
        val lane1 = c.x in 1..7 && c.y in 8..12
        val lane2 = c.x in 12..18 && c.y in 8..12
        return lane1 || lane2
    }

    private fun mkObstacles(block: (MutableSet<Cell>) -> Unit): Set<Cell> {
        val set = HashSet<Cell>()
        block(set)
        // Clipping runs after the whole block, so helpers may draw straight across the lanes. Any
        // cell in columns 1–7 or 12–18 of rows 8–12 is dropped, whichever helper added it.
        set.removeIf { isNoGo(it) }
        return set.toSet()
    }

    // ── Obstacle helpers (clip to no-go automatically via mkObstacles) ──

    private fun h(set: MutableSet<Cell>, y: Int, x1: Int, x2: Int) {
        for (x in x1..x2) set.add(Cell(x, y))
    }
    private fun v(set: MutableSet<Cell>, x: Int, y1: Int, y2: Int) {
        for (y in y1..y2) set.add(Cell(x, y))
    }
    private fun block(set: MutableSet<Cell>, x: Int, y: Int) {
        // Fills a 2×2 square with (x, y) as its top-left cell. For example, block(18, 3) covers
        // columns 18–19 and rows 3–4.
        set.add(Cell(x, y)); set.add(Cell(x + 1, y)); set.add(Cell(x, y + 1)); set.add(Cell(x + 1, y + 1))
    }

    private fun lvl(
        i: Int, title: String, interval: Long, goal: Int, time: Int, o: (MutableSet<Cell>) -> Unit
    ) = QuestLevel(
        i, title,
        interval,
        goal, time,
        mkObstacles(o)
    )

    private fun build(): List<QuestLevel> = listOf(

        lvl(0, "双子启程", 250L, 6, 60) { },

        lvl(1, "双柱分庭", 225L, 6, 70) {
            v(it, 5, 1, 6);  v(it, 14, 1, 6)        // top-lane pillars
            v(it, 5, 13, 18); v(it, 14, 13, 18)     // bottom-lane pillars
            block(it, 1, 3); block(it, 18, 3)        // corners
            block(it, 1, 15); block(it, 18, 15)
        },

        lvl(2, "夹层对穿", 210L, 7, 75) {
            // Two horizontal walls with blocks at the sides.
            h(it, 3, 3, 16)
            h(it, 16, 3, 16)
            block(it, 0, 5);  block(it, 18, 5)
            block(it, 0, 13); block(it, 18, 13)
        },

        lvl(3, "错落中岛", 200L, 7, 80) {
            // Four blocks near the top and bottom edges + short pillars.
            block(it, 8, 3)
            block(it, 11, 3)
            block(it, 8, 15)
            block(it, 11, 15)
            v(it, 9, 1, 2); v(it, 10, 17, 18)        // short pillars at the edges
            block(it, 1, 5);  block(it, 18, 5)
            block(it, 1, 13); block(it, 18, 13)
        },

        lvl(4, "环廊广场", 190L, 7, 85) {
            // Outer ring wall (clipped). Mid-field pillars offset from both lanes.
            h(it, 2, 2, 17); h(it, 17, 2, 17)
            // Rows 8–12 of these side walls are clipped, because column 2 is in lane 1 and column
            // 17 is in lane 2. This leaves gaps at the walls' midpoints.
            v(it, 2, 3, 16);  v(it, 17, 3, 16)
            // These four blocks cover columns 8–11 and rows 8–11. They sit between the two lanes,
            // so they survive clipping.
            block(it, 8, 8);   block(it, 10, 10)
            block(it, 8, 10);  block(it, 10, 8)
        },

        lvl(5, "镜像狭缝", 180L, 8, 90) {
            // Vertical walls above and below the no-go rows.
            v(it, 8, 1, 6);   v(it, 11, 1, 6)       // top pillars
            v(it, 8, 13, 18);  v(it, 11, 13, 18)    // bottom pillars
            block(it, 4, 3);  block(it, 15, 3)
            block(it, 4, 16); block(it, 15, 16)
        }
    )
}
