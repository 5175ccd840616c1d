/*
 * Hosts a knife-throwing game view and turns screen touches into its input: drags become a
 * movement vector, and quick, nearly still touches throw a knife. The view reports back through
 * two callbacks. One refreshes the counter labels, and the other fires at game end to award coins
 * and show the result panel. That panel's visibility also acts as the finished-game state: resume
 * only restarts play while it is hidden, and retry hides it before starting again.
 */
package com.game.classicsnake

import android.content.SharedPreferences
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import kotlin.math.hypot

class KnifeIoActivity : AppCompatActivity() {

    private lateinit var gameView: KnifeIoView
    private lateinit var prefs: SharedPreferences
    private lateinit var resultBox: LinearLayout

    /**
     * Gesture state set on touch-down and read on lift to tell a tap from a drag.
     */
    private var startX = 0f
    private var startY = 0f
    private var maxMove = 0f
    private var downAt = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_knife)
        SystemBars.makeTransparent(this)
        SystemBars.padSystemBars(findViewById(R.id.knifeRoot))
        prefs = getSharedPreferences("snake_prefs", MODE_PRIVATE)

        gameView = findViewById(R.id.knifeView)
        resultBox = findViewById(R.id.llKnifeResult)
        val tvKnife = findViewById<TextView>(R.id.tvKnifeCount)
        val tvKills = findViewById<TextView>(R.id.tvKnifeKills)

        gameView.setOnHudChanged { knives, kills ->
            tvKnife.text = "飞刀 $knives"
            tvKills.text = "击杀 $kills"
        }
        gameView.setOnGameOver { knives, kills, score ->
            // One coin for every five points scored
            val reward = score / 5
            // The reward is rounded down, so 23 points give 4 coins and any score under 5 gives
            // none; the server is only told when a token exists.
            PlayerProfile.addCoins(prefs, reward)
            if (ApiClient.token != null) {
                ApiClient.post("add_coins", mapOf("delta" to reward.toString())) { }
            }
            showResult(knives, kills, score, reward)
        }

        findViewById<View>(R.id.btnKnifeBack).setOnClickListener { finish() }
        findViewById<View>(R.id.btnKnifeHome).setOnClickListener { finish() }
        findViewById<View>(R.id.btnKnifeRetry).setOnClickListener {
            resultBox.visibility = View.GONE
            gameView.startGame()
        }
    }

    override fun onResume() {
        super.onResume()
        // Returning to a finished game leaves the result panel up instead of restarting behind it.
        if (resultBox.visibility != View.VISIBLE) gameView.startGame()
    }

    override fun onPause() {
        super.onPause()
        gameView.stopGame()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.x
                startY = event.y
                maxMove = 0f
                downAt = System.currentTimeMillis()
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.x - startX
                val dy = event.y - startY
                val dist = hypot(dx, dy)
                // A 12dp dead zone sends a zero vector, so a resting finger does not drift the
                // player.
                if (dist > 12f * resources.displayMetrics.density) {
                    maxMove = maxOf(maxMove, dist)
                    gameView.setMoveVector(dx, dy)
                } else {
                    gameView.setMoveVector(0f, 0f)
                }
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                gameView.setMoveVector(0f, 0f)
                // A short touch with little movement counts as a tap and throws a knife
                val tapThreshold = 16f * resources.displayMetrics.density
                val fast = System.currentTimeMillis() - downAt < 260
                // maxMove only grows past the dead zone, so a drift of up to 16dp still counts as
                // a tap; taps are ignored while the result panel is shown.
                if (maxMove < tapThreshold && fast && resultBox.visibility != View.VISIBLE) {
                    gameView.fireKnife()
                }
                return true
            }
        }
        // Other touch actions are consumed too, so the gesture keeps reaching this handler.
        return true
    }

    private fun showResult(knives: Int, kills: Int, score: Int, reward: Int) {
        resultBox.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvKnifeScore).text = "得分 $score"
        findViewById<TextView>(R.id.tvKnifeDetail).text = "飞刀 $knives · 击杀 $kills"
        findViewById<TextView>(R.id.tvKnifeReward).text = "金币 +$reward"
    }
}
