/*
 * Plays KnifeIoActivity through touches and direct calls on its KnifeIoView, then reads the score,
 * reward and coin lines. One test drags, throws once and lets a round run out before it retries
 * and leaves. The other sets up bots by hand to check a knife kill, a throw with no knives left,
 * and two hits landing in the same frame.
 */
package com.game.classicsnake

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class KnifeIoActivityTest {
    /**
     * A getter, so the prefs are read from the application of the test that is running.
     */
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("snake_prefs", 0)

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun touch(a: Activity, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        val e = MotionEvent.obtain(now, now, action, x, y, 0)
        // The event is dispatched to the activity, so it goes through the window to whichever view
        // lies under (x, y).
        a.dispatchTouchEvent(e)
        e.recycle()
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun start(): Pair<KnifeIoActivity, KnifeIoView> {
        val a = Robolectric.buildActivity(KnifeIoActivity::class.java).setup().get()
        idle(50)
        return a to a.findViewById(R.id.knifeView)
    }

    @Test
    fun dragThrowAndPlayARoundForCoins() {
        val (a, view) = start()
        val x0 = view.player.x
        // A drag from (180, 300) to (260, 300), held for 400 ms, is expected to move the player
        // more than 40 px to the right.
        touch(a, MotionEvent.ACTION_DOWN, 180f, 300f)
        touch(a, MotionEvent.ACTION_MOVE, 260f, 300f)
        idle(400)
        touch(a, MotionEvent.ACTION_UP, 260f, 300f)
        assertTrue(view.player.x > x0 + 40f)
        val knives = text(a, R.id.tvKnifeCount).removePrefix("飞刀 ").toInt()
        // A down and an up at one spot, with no move between them, throw one knife.
        touch(a, MotionEvent.ACTION_DOWN, 180f, 300f)
        touch(a, MotionEvent.ACTION_UP, 180f, 300f)
        assertEquals("飞刀 ${knives - 1}", text(a, R.id.tvKnifeCount))

        val box = a.findViewById<View>(R.id.llKnifeResult)
        var s = 0
        // Runs the round on in 1 s steps, at most 120 of them, until the result box shows.
        while (box.visibility != View.VISIBLE && s++ < 120) idle(1000)
        assertEquals(View.VISIBLE, box.visibility)
        val score = text(a, R.id.tvKnifeScore).removePrefix("得分 ").toInt()
        val (left, kills) = Regex("飞刀 (\\d+) · 击杀 (\\d+)").find(text(a, R.id.tvKnifeDetail))!!.destructured
        // The score is 10 per kill plus 2 per knife left, so 2 kills and 1 knife give 22. The coin
        // reward is score / 5 with integer division, so 22 pays 4.
        assertEquals(kills.toInt() * 10 + left.toInt() * 2, score)
        assertEquals("金币 +${score / 5}", text(a, R.id.tvKnifeReward))
        assertEquals(score / 5, PlayerProfile.coins(prefs))

        a.findViewById<View>(R.id.btnKnifeRetry).performClick()
        idle(50)
        assertEquals(View.GONE, box.visibility)
        // Retry hides the result and resets the HUD to 3 knives and no kills.
        assertEquals("飞刀 3", text(a, R.id.tvKnifeCount))
        assertEquals("击杀 0", text(a, R.id.tvKnifeKills))
        a.findViewById<View>(R.id.btnKnifeHome).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun knifeKillsABotNoThrowWithoutKnivesAndAHitEndsTheRoundOnce() {
        val (a, view) = start()
        val p = view.player
        val bot = view.bots[0]
        // Only this bot is kept, and it is placed 70 px to the player's right on the same y.
        view.bots.retainAll { it === bot }
        bot.x = p.x + 70f; bot.y = p.y; bot.cd = 99f; bot.knives = 2
        // The vector goes right and then back to zero before the throw, which the asserts then
        // expect to kill the bot on the right.
        view.setMoveVector(1f, 0f)
        view.setMoveVector(0f, 0f)
        // The loose-knife count is taken just before the throw, so the +3 afterwards counts only
        // what this throw and kill add.
        val floor = view.loose.size
        view.fireKnife()
        idle(300)
        assertFalse(view.bots.contains(bot))
        assertEquals("击杀 1", text(a, R.id.tvKnifeKills))
        assertEquals(floor + 3, view.loose.size)

        p.knives = 0
        // With no knives, fireKnife leaves the count at 0 and puts nothing in flight.
        view.fireKnife()
        assertEquals(0, p.knives)
        assertTrue(view.flying.isEmpty())

        // Two bots throw in the same frame and both knives hit: one game over, one reward
        view.bots += KnifeIoView.Fighter(p.x + 8f, p.y, 0, 1)
        // The fighters stand 8 px either side of the player. With one kill and no knives held, the
        // round scores 1 × 10 + 0 × 2 = 10 and pays 10 / 5 = 2 coins.
        view.bots += KnifeIoView.Fighter(p.x - 8f, p.y, 0, 1)
        idle(100)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.llKnifeResult).visibility)
        assertEquals("得分 10", text(a, R.id.tvKnifeScore))
        assertEquals("金币 +2", text(a, R.id.tvKnifeReward))
        idle(1000)
        assertEquals(2, PlayerProfile.coins(prefs))
    }
}
