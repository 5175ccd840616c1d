/*
 * Shows how many duo levels the player has cleared, read from the "duo_max" key in the
 * "snake_prefs" preferences, and launches GameActivity in "DUO" mode at that level. The stage
 * label is rebuilt on creation, on every resume so that progress made during a game shows on
 * return, and after a reset writes zero back.
 */
package com.game.classicsnake

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

class DuoLobbyActivity : AppCompatActivity() {

    private lateinit var prefs: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_duo_lobby)
        SystemBars.makeTransparent(this)
        SystemBars.padSystemBars(findViewById(R.id.duoRoot))

        prefs = getSharedPreferences("snake_prefs", Context.MODE_PRIVATE)

        findViewById<ImageButton>(R.id.btnDuoBack).setOnClickListener { finish() }

        refreshStage()

        findViewById<View>(R.id.cardDuoStart).setOnClickListener {
            // Clamped to a valid level index: with the six duo levels, a stored 6 (all cleared)
            // replays level 5, the last one.
            val level = prefs.getInt("duo_max", 0).coerceIn(0, DuoLevels.size() - 1)
            startActivity(Intent(this, GameActivity::class.java).apply {
                putExtra("MODE", "DUO")
                putExtra("LEVEL", level)
            })
            @Suppress("DEPRECATION")
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }

        findViewById<View>(R.id.cardDuoRoom).setOnClickListener {
            // Online play backend not yet available.
            Toast.makeText(this, "线上联机服务尚未接入后台，敬请期待", Toast.LENGTH_SHORT).show()
        }

        findViewById<View>(R.id.tvDuoReset).setOnClickListener {
            // apply writes to disk in the background but updates the in-memory value at once, so
            // the refreshStage call right after already reads zero.
            prefs.edit().putInt("duo_max", 0).apply()
            refreshStage()
            Toast.makeText(this, "双人进度已清空，从第 1 关重新开始", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onResume() {
        super.onResume()
        refreshStage()
    }

    private fun refreshStage() {
        // The upper bound is size rather than size minus one, so a full clear shows as 6 / 6.
        val max = prefs.getInt("duo_max", 0).coerceIn(0, DuoLevels.size())
        findViewById<TextView>(R.id.tvDuoStage).text = "已通关 $max / ${DuoLevels.size()} 关"
    }
}
