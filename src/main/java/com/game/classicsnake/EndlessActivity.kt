/*
 * Hosts an EndlessView arena full screen and keeps the screen on. It starts a new match on
 * creation and passes resume and pause on to the arena. A back press and the arena's exit request
 * both go through the same fade-out exit.
 */
package com.game.classicsnake

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class EndlessActivity : AppCompatActivity() {

    private lateinit var arena: EndlessView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_endless)
        SystemBars.makeTransparent(this)
        SystemBars.padSystemBars(findViewById(R.id.contentMain))
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        arena = findViewById(R.id.arenaView)
        arena.listener = object : EndlessView.Listener {
            override fun onPlayerDead(finalRank: Int, finalLength: Int, bestLength: Int) {
            }

            override fun onExitRequest() {
                exitFade()
            }
        }
        arena.newMatch()
    }

    override fun onResume() {
        super.onResume()
        arena.activityResumed()
    }

    override fun onPause() {
        super.onPause()
        arena.activityPaused()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        exitFade()
    }

    private fun exitFade() {
        // Pauses the arena right away instead of waiting for onPause, which calls activityPaused
        // again as the activity closes.
        arena.activityPaused()
        finish()
        @Suppress("DEPRECATION")
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
