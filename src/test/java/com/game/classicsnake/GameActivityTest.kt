/*
 * Drives GameActivity through Robolectric with a paused choreographer and a main looper stepped by
 * hand, so each game tick can be counted. The top-level helpers act straight on the joystick and
 * the snake view: drag and push send touches, ahead and feed put food in the next cell, and circle
 * steers until the run ends. Each test starts the activity through game(), which waits out the
 * intro, then plays one mode and checks the HUD text, the overlays and what was written to
 * snake_prefs or posted to a local HTTP server.
 */
package com.game.classicsnake

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** Advances the main looper in 5 ms steps, so every game tick runs on time. */
internal fun idle(ms: Long) = repeat((ms / 5).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5)) }

/**
 * Sends ACTION_DOWN at the view's centre (k = 0) and then ACTION_MOVE offset by (dx, dy) (k = 1),
 * both with the same timestamps; no ACTION_UP follows, so the touch is still held when the call
 * returns.
 */
internal fun JoystickView.drag(dx: Float, dy: Float) {
    val t = SystemClock.uptimeMillis()
    for ((action, k) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 1f)) {
        val e = MotionEvent.obtain(t, t, action, width / 2f + dx * k, height / 2f + dy * k, 0)
        dispatchTouchEvent(e)
        e.recycle()
    }
}

/**
 * Scales the direction's dx and dy steps to 50 px, so a direction with dx = 0 and dy = -1 becomes
 * a move to 50 px above the centre.
 */
internal fun JoystickView.push(d: Direction) = drag(d.dx * 50f, d.dy * 50f)

/**
 * Uses nextDir, the queued direction rather than the one last moved in, so the cell is where the
 * next tick goes; head (10, 10) with dx = 1 and dy = 0 gives (11, 10).
 */
internal fun SnakeView.ahead() = snake.first().let { Cell(it.x + nextDir.dx, it.y + nextDir.dy) }

/** One tick with food right ahead; no other food or bonus is left on the board. */
internal fun SnakeView.feed(tickMs: Long) {
    // The bonus is cleared before the food is placed, so the tick has only this food to eat; both
    // are cleared again afterwards, so any food spawned by eating is gone before the next tick.
    bonus = null; food = ahead(); idle(tickMs); food = null; bonus = null
}

/** Steers a 5 × 5 square clockwise until the run ends. */
internal fun SnakeView.circle(joy: JoystickView, tickMs: Long, first: Direction): Int {
    // Each pass pushes d, runs five ticks, then moves d six places on in Direction.ring, mod 8:
    // index 1 becomes 7 and 7 becomes 5. gameEnded is only checked between sides, so a side cut
    // short still counts in the returned total.
    var d = first
    var turns = 0
    while (!gameEnded) {
        joy.push(d); idle(tickMs * 5); turns++
        d = Direction.ring[(Direction.ring.indexOf(d) + 6) % 8]
    }
    return turns
}

/**
 * The fixed 360 × 640 dp mdpi screen makes one dp one pixel, so view sizes and the 50 px joystick
 * pushes stay the same in every run.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class GameActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("snake_prefs", Context.MODE_PRIVATE)

    @Before
    fun setUp() {
        // Frames wait for their time instead of moving the clock on.
        ShadowChoreographer.setPaused(true)
        // Sound effects are turned off in the prefs file the app reads, before any activity is
        // built.
        prefs.edit().putBoolean("sfx_enabled", false).apply()
    }

    /** Starts GameActivity as its caller does and waits out the intro. */
    private fun game(intent: Intent): GameActivity {
        // setup() runs the lifecycle up to resume; the loop then steps the looper 5 ms at a time
        // until the view stops reporting paused, so each test begins at the first live tick.
        val a = Robolectric.buildActivity(GameActivity::class.java, intent).setup().get()
        while (a.snake.isPaused) idle(5)
        return a
    }

    private fun mode(name: String) = Intent(app, GameActivity::class.java).putExtra("MODE", name)
    private val GameActivity.snake get() = findViewById<SnakeView>(R.id.snakeView)
    private val GameActivity.joy get() = findViewById<JoystickView>(R.id.joystick)
    private fun GameActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun GameActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun classicRunScoresDiesKeepsTheBestAndReports() {
        val posts = LinkedBlockingQueue<String>()
        // Port 0 lets the system pick a free port. The handler joins the query string and the form
        // body with '&', so one string can be searched for both the action and the score, and it
        // answers with JSON code 0.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            posts += ex.requestURI.query + "&" + ex.requestBody.readBytes().decodeToString()
            val body = """{"code":0,"msg":"ok"}""".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        // The test expects the app to take its API base from this property, so the score report
        // reaches the local server.
        System.setProperty("snake.api.base", "http://127.0.0.1:${server.address.port}/")
        ApiClient.token = "t1"
        try {
            // A stored best of 5 is lower than the run's 10 points, so the run replaces it.
            prefs.edit().putInt("best_classic", 5).apply()
            val a = game(mode("CLASSIC"))
            a.snake.feed(150)
            assertEquals("10", a.text(R.id.tvScore))
            // Ten ticks upward bring the tip into view and the eleventh ends the run; the 1200 ms
            // wait after that lets the game-over overlay appear.
            a.joy.push(Direction.UP)
            idle(150 * 10)
            assertTrue(a.shown(R.id.woodTip))
            idle(150)
            assertTrue(a.snake.gameEnded)
            idle(1200)
            assertTrue(a.shown(R.id.overlayGameOver))
            assertEquals("游戏结束", a.text(R.id.tvOverTitle))
            assertEquals(10, prefs.getInt("best_classic", 0))
            assertEquals(1, PlayerLevel.exp(prefs))
            // The handler runs on the server's own thread, so the queue is polled with a
            // ten-second limit instead of being read at once.
            val post = posts.poll(10, TimeUnit.SECONDS)
            assertTrue(post, post.contains("action=report_score") && post.contains("score=10"))
        } finally {
            // Clearing the token and the property and stopping the server keeps later tests from
            // posting to a port that is closed.
            ApiClient.token = null
            System.clearProperty("snake.api.base")
            server.stop(0)
        }
    }

    @Test
    fun bossWaveChargedLaserKillsTheBossesForTheBonus() {
        val a = game(mode("CLASSIC"))
        val v = a.snake
        // Five foods at 10 points each give 50 points, and they bring up the boss bar with two
        // bosses on the field.
        repeat(5) { v.feed(150) }
        assertTrue(a.shown(R.id.bossBar))
        assertTrue(a.text(R.id.tvBossCaption).contains("场上 2/2"))
        a.joy.push(Direction.DOWN)
        // Placing the attack cell and the bosses by hand fixes the layout the fire button acts on:
        // one tick later the skill zone shows and fire is enabled, and one click leaves one boss
        // of two.
        v.attack = Cell(15, 11)
        v.bosses[0] = Cell(14, 15)
        v.bosses[1] = Cell(2, 2)
        idle(150)
        val fire = a.findViewById<View>(R.id.btnFire)
        assertTrue(a.shown(R.id.skillZone) && fire.isEnabled)
        fire.performClick()
        assertTrue(a.text(R.id.tvBossCaption).contains("场上 1/2"))
        assertFalse(a.shown(R.id.skillZone))
        // The second shot repeats the setup one row lower for the index-0 entry. After it the bar
        // hides and the score reads 100, which is 50 more than the five foods gave.
        v.attack = Cell(15, 12)
        v.bosses[0] = Cell(15, 16)
        idle(150)
        fire.performClick()
        assertFalse(a.shown(R.id.bossBar))
        assertEquals("100", a.text(R.id.tvScore))
    }

    @Test
    fun timeSprintCountsSixtySecondsDownToTimeUp() {
        val a = game(mode("TIME"))
        a.snake.feed(150)
        assertEquals("60", a.text(R.id.tvCenterStat))
        // 399 more ticks of 150 ms: 80 sides of five.
        assertEquals(80, a.snake.circle(a.joy, 150, Direction.DOWN))
        assertEquals("0", a.text(R.id.tvCenterStat))
        idle(1200)
        assertEquals("时间到！", a.text(R.id.tvOverTitle))
        assertEquals(10, prefs.getInt("best_time", 0))
    }

    @Test
    fun questLevelFromTheGridSavesStarsAndUnlocksTheNext() {
        // The first cell of the level grid starts quest level one. Its intent is taken from the
        // shadow and passed to game(), so the activity gets the same extras the grid sends.
        val select = Robolectric.buildActivity(LevelSelectActivity::class.java).setup().get()
        select.findViewById<GridLayout>(R.id.gridLevels).getChildAt(0).performClick()
        val a = game(shadowOf(select).nextStartedActivity)
        val v = a.snake
        val ms = QuestLevels.all[0].intervalMs
        v.feed(ms)
        assertEquals("1 / 3", a.text(R.id.tvCenterStat))
        a.joy.push(Direction.UP)
        idle(ms * 11)
        assertEquals(Cell(10, 10), v.snake.first())
        repeat(2) { v.feed(ms) }
        assertTrue(a.shown(R.id.overlayGoal))
        assertEquals("★★☆", a.text(R.id.tvGoalStars))
        // Three foods reach the level goal, giving two stars of three and raising unlocked_max to
        // 2.
        assertEquals(2, prefs.getInt("unlocked_max", 1))
        // A new LevelSelectActivity rebuilds the grid from prefs. tail reads the second child of
        // each cell, which shows the stars for a played level and the challenge label for the
        // newly unlocked one.
        val grid = Robolectric.buildActivity(LevelSelectActivity::class.java).setup().get()
            .findViewById<GridLayout>(R.id.gridLevels)
        fun tail(i: Int) = ((grid.getChildAt(i) as ViewGroup).getChildAt(1) as TextView).text.toString()
        assertEquals("★★☆", tail(0))
        assertEquals("挑战", tail(1))
    }

    @Test
    fun duoLevelFromTheLobbySharesTheGoalAndRaisesDuoMax() {
        val lobby = Robolectric.buildActivity(DuoLobbyActivity::class.java).setup()
        lobby.get().findViewById<View>(R.id.cardDuoStart).performClick()
        val a = game(shadowOf(lobby.get()).nextStartedActivity)
        val v = a.snake
        val ms = DuoLevels.all[0].intervalMs
        // The food at (13, 12) is eaten by the partner during one interval, as the partner's head
        // position and the shared 1 / 6 counter show.
        v.food = Cell(13, 12)
        idle(ms)
        v.food = null
        assertEquals(Cell(13, 12), v.partner.first())
        assertEquals("1 / 6", a.text(R.id.tvCenterStat))
        a.joy.push(Direction.UP)
        // Feeding once per tick until gameEnded completes the goal the two snakes share.
        while (!v.gameEnded) v.feed(ms)
        assertTrue(a.shown(R.id.overlayGoal))
        assertEquals(1, prefs.getInt("duo_max", 0))
        // Pausing and resuming the lobby makes it read duo_max again for its stage text.
        lobby.pause().resume()
        assertEquals("已通关 1 / 6 关", lobby.get().findViewById<TextView>(R.id.tvDuoStage).text.toString())
    }
}
