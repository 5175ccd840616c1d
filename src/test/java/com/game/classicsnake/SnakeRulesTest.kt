package com.game.classicsnake

import com.game.classicsnake.Direction.DOWN
import com.game.classicsnake.Direction.DOWN_RIGHT
import com.game.classicsnake.Direction.LEFT
import com.game.classicsnake.Direction.RIGHT
import com.game.classicsnake.Direction.UP
import com.game.classicsnake.Direction.UP_LEFT
import com.game.classicsnake.Direction.UP_RIGHT
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SnakeRulesTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val ev = ArrayList<String>()
    private var result: GameResult? = null
    private val view = SnakeView(ctx).apply {
        setGameListener(object : SnakeView.GameListener {
            override fun onScore(score: Int) { ev += "score $score" }
            override fun onGoalProgress(collected: Int, goal: Int) { ev += "goal $collected/$goal" }
            override fun onTime(seconds: Int) { ev += "time $seconds" }
            override fun onBoss(wave: Int) { ev += "boss $wave" }
            override fun onBossCount(remaining: Int, total: Int) { ev += "count $remaining/$total" }
            override fun onWoodTip(show: Boolean) { ev += "tip $show" }
            override fun onLaserReady(ready: Boolean) { ev += "laser $ready" }
            override fun onBossDefeated(bonus: Int) { ev += "defeated $bonus" }
            override fun onEnd(result: GameResult) { this@SnakeRulesTest.result = result }
            override fun onVibrate(ms: Long) {}
            override fun onSound(kind: SoundKind) { ev += kind.name }
            override fun onCombo(chain: Int) {}
        })
    }
    private val joy = JoystickView(ctx).apply { layout(0, 0, 160, 160); view.bindJoystick(this) }

    /** A fresh run with no food on the board; returns its tick. */
    private fun play(mode: GameMode, level: Int = 0): Long {
        view.start(mode, level)
        view.food = null
        view.resumeGame()
        ev.clear()
        result = null
        return when (mode) {
            GameMode.QUEST -> QuestLevels.all[level].intervalMs
            GameMode.DUO -> DuoLevels.all[level].intervalMs
            else -> 150L
        }
    }

    @Test
    fun joystickPicksTheNearestOfEightAndAReversalIsRefused() {
        val picked = ArrayList<Direction>()
        val pad = JoystickView(ctx).apply { layout(0, 0, 160, 160); onDirection = { picked += it } }
        for ((dx, dy) in listOf(60f to -20f, 60f to -40f, -10f to 60f, 5f to 5f, -50f to -50f)) pad.drag(dx, dy)
        assertEquals(listOf(RIGHT, UP_RIGHT, DOWN, UP_LEFT), picked)

        val ms = play(GameMode.CLASSIC)
        joy.push(LEFT)
        idle(ms)
        assertEquals(Cell(11, 10), view.snake.first())
        joy.push(UP_LEFT)
        idle(ms)
        joy.push(DOWN_RIGHT)
        idle(ms)
        assertEquals(Cell(9, 8), view.snake.first())
    }

    @Test
    fun wallSelfWoodAndBossKillAndOnlyQuestHasSpareLives() {
        var ms = play(GameMode.CLASSIC)
        idle(ms * 9)
        assertEquals(listOf("tip true"), ev.filter { it.startsWith("tip") })
        assertNull(result)
        idle(ms)
        assertEquals(EndReason.DEATH, result!!.reason)
        assertTrue(ev.containsAll(listOf("DIE", "tip false")))

        ms = play(GameMode.CLASSIC)
        repeat(4) { view.feed(ms) }
        for (d in listOf(DOWN, LEFT, UP)) { joy.push(d); idle(ms) }
        assertEquals(EndReason.DEATH, result!!.reason)
        assertEquals(Cell(13, 11), view.snake.first())

        // 回廊穿梭: wood on row 9 but for x 9..11; the first death respawns at the start.
        ms = play(GameMode.QUEST, 3)
        idle(ms * 2)
        joy.push(UP)
        idle(ms)
        assertNull(result)
        assertEquals(Cell(10, 10), view.snake.first())
        idle(ms * 20)
        assertEquals(3, result!!.deaths)
        assertEquals(3, ev.count { it == "DIE" })

        ms = play(GameMode.DUO)
        joy.push(UP)
        idle(ms * 10)
        assertEquals(EndReason.DEATH, result!!.reason)
        assertEquals(1, result!!.deaths)
    }

    @Test
    fun questGoalGivesStarsByDeathsAndTheTimeLimitEndsTheRun() {
        var ms = play(GameMode.QUEST)
        repeat(2) { view.feed(ms) }
        assertNull(result)
        assertTrue("goal 2/3" in ev)
        view.feed(ms)
        assertEquals(GameResult(30, EndReason.GOAL, 0, 3, 3, 750, 0), result)

        ms = play(GameMode.QUEST)
        idle(ms * 20)
        repeat(3) { view.feed(ms) }
        assertEquals(EndReason.GOAL, result!!.reason)
        assertEquals(1, result!!.stars)

        ms = play(GameMode.QUEST)
        view.circle(joy, ms, RIGHT)
        assertEquals(EndReason.TIME_UP, result!!.reason)
        assertEquals(40_000L, result!!.elapsedMs)
        assertTrue(ev.containsAll(listOf("time 40", "time 1", "time 0")))
    }

    @Test
    fun laserKillsBossesOnTheHeadingOnlyAndTouchingABossKills() {
        val ms = play(GameMode.CLASSIC)
        repeat(5) { view.feed(ms) }
        assertTrue(ev.containsAll(listOf("boss 1", "BOSS", "count 2/2")))
        view.attack = null
        view.tryFireLaser()
        assertFalse("LASER" in ev)
        view.attack = view.ahead()
        idle(ms)
        view.bosses[0] = Cell(18, 9)
        view.bosses[1] = Cell(10, 2)
        view.tryFireLaser()
        assertTrue(ev.containsAll(listOf("CHARGE", "laser true", "laser false", "LASER", "KILL", "count 1/2")))
        assertEquals(listOf(Cell(10, 2)), view.bosses)
        view.bosses[0] = Cell(17, 9)
        idle(ms)
        assertEquals(EndReason.DEATH, result!!.reason)
    }
}
