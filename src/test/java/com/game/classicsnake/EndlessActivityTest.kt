package com.game.classicsnake

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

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
}
