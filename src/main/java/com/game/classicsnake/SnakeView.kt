package com.game.classicsnake

import android.content.Context
import android.util.AttributeSet
import android.view.View

// SKELETON: members only, to be written (issue 4).
class SnakeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    interface GameListener {
        fun onScore(score: Int)
        fun onGoalProgress(collected: Int, goal: Int)
        fun onTime(seconds: Int)
        fun onBoss(wave: Int)
        fun onBossCount(remaining: Int, total: Int)
        fun onWoodTip(show: Boolean)
        fun onLaserReady(ready: Boolean)
        fun onBossDefeated(bonus: Int)
        fun onEnd(result: GameResult)
        fun onVibrate(ms: Long)
        fun onSound(kind: SoundKind)
        fun onCombo(chain: Int)
    }
    var isPlaying = false
    var isPaused = false
    var gameEnded = false
    fun setGameListener(l: GameListener) {}
    fun start(mode: GameMode, levelIndex: Int) {}
    fun pauseGame() {}
    fun resumeGame() {}
    fun bindJoystick(joystick: JoystickView) {}
    fun tryFireLaser() {}
}
