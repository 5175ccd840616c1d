package com.game.classicsnake

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import kotlin.math.PI
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class EndlessActivityTest {

    /** The arena reads the real clock: frames come with real time between them until its 3.2 s countdown is over. */
    @Test
    fun pauseMenuExitLeavesTheArena() {
        ShadowChoreographer.setPaused(true)
        val a = Robolectric.buildActivity(EndlessActivity::class.java).setup().get()
        val arena = a.findViewById<EndlessView>(R.id.arenaView)
        repeat(200) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17)) }
        val d = a.resources.displayMetrics.density
        fun tap(x: Float, y: Float) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            val t = SystemClock.uptimeMillis()
            arena.dispatchTouchEvent(MotionEvent.obtain(t, t, it, x, y, 0))
        }
        tap(arena.width - 26 * d, arena.height - 34 * d)
        tap(arena.width / 2f, arena.height / 2f - 75 * d + 100 * d + 19 * d)
        assertTrue(a.isFinishing)
    }

    private lateinit var arena: EndlessView
    private val snakes get() = field("snakes") as ArrayList<EndlessView.Snake>
    private val me get() = field("player") as EndlessView.Snake
    private fun field(name: String): Any? = EndlessView::class.java.getDeclaredField(name).apply { isAccessible = true }.get(arena)
    private fun call(name: String, vararg args: Any) =
        EndlessView::class.java.declaredMethods.first { it.name == name }.apply { isAccessible = true }.invoke(arena, *args)

    /** The arena as EndlessActivity starts it, its world laid out; frames stay paused and the tests step it by hand. */
    private fun world() {
        ShadowChoreographer.setPaused(true)
        arena = Robolectric.buildActivity(EndlessActivity::class.java).setup().get().findViewById(R.id.arenaView)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        arena.listener = null
    }

    /** Ends the countdown: the state is ST_PLAY. */
    private fun play() = EndlessView::class.java.getDeclaredField("state").apply { isAccessible = true }.setInt(arena, 1)

    @Test
    fun aPlayerKilledByABodyIsRankedAmongTheLiving() {
        world()
        val p = me; val bot = snakes.first { !it.isPlayer }
        snakes.retainAll(listOf(p, bot))
        play()
        p.units = 40f; bot.units = 20f
        p.ang = PI.toFloat() / 2; p.aim = p.ang; call("initSnakeBody", p)
        // The bot's body lies across the player's head.
        bot.x = p.x + 50 * arena.resources.displayMetrics.density; bot.y = p.y; bot.ang = 0f; bot.aim = 0f
        call("initSnakeBody", bot)
        call("simulate", 0.001f)
        assertEquals(null, field("player"))
        // The longest snake is first, even as it dies.
        assertEquals(1, field("deadRank"))
    }

    @Test
    fun botsThatTopUpTheArenaSpawnAroundThePlayer() {
        world()
        val p = me
        snakes.retainAll(listOf(p))
        repeat(2) { call("maintainDensity", 0f) }
        val bots = snakes.filter { !it.isPlayer }
        assertEquals(6, bots.size)
        assertTrue(bots.any { abs(it.y - p.y) > 1f })
    }

    @Test
    fun aFullArenaFarFromThePlayerRefillsAroundIt() {
        world()
        val p = me; val d = arena.resources.displayMetrics.density
        play()
        p.x = 100 * d; p.y = field("worldH") as Float - 100 * d; p.ang = -PI.toFloat() / 2; p.aim = p.ang
        call("initSnakeBody", p)
        snakes.filter { !it.isPlayer }.forEachIndexed { i, s ->
            s.x = field("worldW") as Float - 100 * d; s.y = (100 + 40 * i) * d; s.ang = 0f; s.aim = 0f
            call("initSnakeBody", s)
        }
        repeat(150) { call("simulate", 0.016f) }
        assertTrue(snakes.size >= 15)
    }

    @Test
    fun theLeaderboardsExtraRowIsThePlayerAtItsRank() {
        world()
        val p = me
        val bots = snakes.filter { !it.isPlayer }.take(8)
        snakes.retainAll(bots + p)
        p.units = 5f; bots.forEachIndexed { i, s -> s.units = 100f + i }
        val texts = ArrayList<String>()
        call("drawLeaderboard", object : Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)) {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) { texts += text }
        })
        assertTrue(texts.contains("(你)"))
        assertTrue(texts.contains("9"))
    }
}
