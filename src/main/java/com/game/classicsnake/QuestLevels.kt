/*
 * Defines ten snake-game quest levels as a list, each with a millisecond tick, a food count, a
 * time limit in seconds and a set of obstacle cells. Obstacles are drawn by extension helpers that
 * add horizontal runs, vertical runs and 2x2 blocks to a mutable set inside a builder lambda,
 * which mkObstacles turns into a read-only set.
 */
package com.game.classicsnake

object QuestLevels {

    /**
     * The list is built on first access and then reused, so size() also triggers the build.
     */
    val all: List<QuestLevel> by lazy { build() }
    fun size(): Int = all.size

    private fun mkObstacles(block: MutableSet<Cell>.() -> Unit): Set<Cell> =
        mutableSetOf<Cell>().apply(block).toSet()

    /**
     * Both ends are inclusive, and if x1 > x2 nothing is added; overlapping cells from different
     * helpers collapse because the target is a set.
     */
    private fun MutableSet<Cell>.h(y: Int, x1: Int, x2: Int) {
        for (x in x1..x2) this.add(Cell(x, y))
    }

    private fun MutableSet<Cell>.v(x: Int, y1: Int, y2: Int) {
        for (y in y1..y2) this.add(Cell(x, y))
    }

    private fun MutableSet<Cell>.block(x: Int, y: Int) {
        // The top-left corner is passed in, so block(9, 5) fills (9,5), (10,5), (9,6) and (10,6).
        this.add(Cell(x, y)); this.add(Cell(x + 1, y)); this.add(Cell(x, y + 1)); this.add(Cell(x + 1, y + 1))
    }

    private fun lvl(index: Int, title: String, tickMs: Long, foods: Int, timeLimitSec: Int, ob: MutableSet<Cell>.() -> Unit) =
        QuestLevel(index, title, tickMs, foods, timeLimitSec, mkObstacles(ob))

    private fun build(): List<QuestLevel> = buildList {
        // 0 初出茅庐 (no obstacles)
        add(lvl(0, "初出茅庐", 250, 3, 40) {
        })
        // 1 双柱分流
        add(lvl(1, "双柱分流", 225, 4, 45) {
            v(4, 1, 18); v(15, 1, 18)
        })
        // 2 上下夹击
        add(lvl(2, "上下夹击", 210, 4, 50) {
            h(2, 2, 17); h(17, 2, 17); block(2, 10); block(16, 9)
        })
        // 3 回廊穿梭
        add(lvl(3, "回廊穿梭", 200, 5, 55) {
            // Row 9 is split into two runs, leaving x = 9 to 11 open as a gap.
            h(2, 1, 18); h(9, 2, 8); h(9, 12, 18); h(16, 1, 18)
        })
        // 4 中心要塞
        add(lvl(4, "中心要塞", 190, 5, 60) {
            h(2, 4, 15); h(17, 4, 15); v(4, 3, 16); v(15, 3, 16); block(6, 5); block(12, 13)
        })
        // 5 三明治
        add(lvl(5, "三明治", 180, 6, 60) {
            h(2, 1, 18); h(7, 3, 16); h(12, 3, 16); h(17, 1, 18)
        })
        // 6 星罗棋布
        add(lvl(6, "星罗棋布", 170, 6, 65) {
            block(3, 3); block(9, 3); block(15, 3)
            block(3, 9); block(15, 9)
            block(3, 15); block(9, 15); block(15, 15)
            block(6, 6); block(12, 12)
        })
        // 7 窄巷求生
        add(lvl(7, "窄巷求生", 160, 7, 70) {
            h(2, 2, 17); h(17, 2, 17); v(6, 4, 15); v(13, 4, 15); block(9, 5); block(9, 13)
        })
        // 8 高压电网
        add(lvl(8, "高压电网", 150, 7, 75) {
            // x and y each take 2, 7, 12 and 17, giving 16 grid points; only (7,7) fails the
            // condition, so 15 blocks are placed.
            for (y in 2..17 step 5) for (x in 2..17 step 5) if (x != 7 || y != 7) block(x, y)
            v(3, 4, 6); v(16, 13, 15)
        })
        // 9 终局试炼
        add(lvl(9, "终局试炼", 135, 8, 80) {
            h(2, 2, 17); h(17, 2, 17); v(2, 3, 16); v(17, 3, 16)
            v(7, 5, 14); v(12, 5, 14)
            block(5, 9); block(13, 9); block(9, 5); block(9, 13)
        })
    }
}
