/*
 * Builds the quest level-selection screen from QuestLevels and the progress stored in snake_prefs.
 * onCreate reads unlocked_max, sums the per-level star counts kept under stars_l plus the 0-based
 * index into a cleared/stars summary, then asks buildTile for one tile per level and adds it to
 * the grid. Each tile is placed by explicit row and column specs into five columns. Its colours
 * and caption depend on whether the level is locked, cleared or only unlocked. Tapping an unlocked
 * tile starts GameActivity in quest mode with that level's index.
 */
package com.game.classicsnake

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

/**
 * 关卡选择页：闯关模式的选关页面。
 * 关卡数据由 QuestLevels 统一提供，解锁进度读 prefs 的 unlocked_max。
 */
class LevelSelectActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any buildTile call, because buildTile reads each level's star
     * count from it.
     */
    private lateinit var prefs: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_level_select)
        SystemBars.makeTransparent(this)
        SystemBars.padSystemBars(findViewById(R.id.levelRoot))
        prefs = getSharedPreferences("snake_prefs", Context.MODE_PRIVATE)

        findViewById<ImageButton>(R.id.btnLevelBack).setOnClickListener { finish() }

        // This is a 1-based level number; when nothing is stored, only the first level counts as
        // unlocked.
        val maxUnlocked = prefs.getInt("unlocked_max", 1)
        val total = QuestLevels.all.size
        var cleared = 0
        var stars = 0
        // A level counts as cleared when its stored stars are above zero, and all stars are
        // summed. For example, stars 3, 1 and 0 give cleared 2 and stars 4.
        for (i in 0 until total) {
            val s = prefs.getInt("stars_l$i", 0)
            if (s > 0) cleared++
            stars += s
        }
        // The star maximum assumes three stars per level.
        findViewById<TextView>(R.id.tvLevelSummary).text =
            "已通关 $cleared/${QuestLevels.size()}  ·  ★ $stars/${QuestLevels.size() * 3}"

        // GridLayout 把卡片排成 5 列的网格（行列都靠 GridLayout.spec 显式定位）。
        val grid = findViewById<GridLayout>(R.id.gridLevels)
        // The grid position comes from each tile's row and column specs, not from the order in
        // which tiles are added.
        for (lv in QuestLevels.all) {
            grid.addView(buildTile(lv, maxUnlocked))
        }
    }

    private fun buildTile(lv: QuestLevel, maxUnlocked: Int): View {
        // The index is 0-based while maxUnlocked is 1-based, so maxUnlocked 3 unlocks indices 0, 1
        // and 2.
        val unlocked = (lv.index + 1) <= maxUnlocked
        val starCount = prefs.getInt("stars_l${lv.index}", 0)
        val density = resources.displayMetrics.density

        // 卡片尺寸：方格 56dp、数字 22sp、星级 10sp。
        val cellPx = (56 * density).toInt()
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            // 未解锁的整格不可点，给个暗色底。
            isClickable = unlocked
            isFocusable = unlocked
            layoutParams = GridLayout.LayoutParams().apply {
                width = cellPx
                height = cellPx
                val m = (4 * density).toInt()
                setMargins(m, m, m, m)
                // 显式坐标：列 = 序号 % 5，行 = 序号 / 5。
                columnSpec = GridLayout.spec(lv.index % 5)
                rowSpec = GridLayout.spec(lv.index / 5)
            }
            val bg = GradientDrawable().apply {
                cornerRadius = 14 * density
                setColor(
                    when {
                        !unlocked -> 0xFF202838.toInt()      // 未解锁
                        starCount > 0 -> 0xFF18333B.toInt()  // 已通关
                        else -> 0xFF0F2E26.toInt()           // 已解锁未通关
                    }
                )
                // The bright border marks cleared levels. Its width is truncated to whole pixels,
                // for example 1.2 × 2.0 density gives 2 px.
                setStroke((1.2f * density).toInt(), if (starCount > 0) 0xFF4EFEB3.toInt() else 0xFF2D3A4F.toInt())
            }
            background = bg
        }

        val num = TextView(this).apply {
            text = "${lv.index + 1}"
            setTextColor(if (unlocked) 0xFFFFFFFF.toInt() else 0xFF6A7890.toInt())
            textSize = if (unlocked) 22f else 18f
            typeface = Typeface.DEFAULT_BOLD
        }
        // Both labels take the full tile width so their centred text lines up across the tile.
        root.addView(num, LinearLayout.LayoutParams(cellPx, ViewGroup.LayoutParams.WRAP_CONTENT))

        val tail = TextView(this).apply {
            textSize = 10f
            if (!unlocked) {
                text = "未解锁"
                setTextColor(0xFF5A6880.toInt())
            } else if (starCount > 0) {
                // Filled stars are padded with hollow ones up to three, so 2 stars shows ★★☆.
                text = "★".repeat(starCount) + "☆".repeat(3 - starCount)
                setTextColor(0xFFFFD54F.toInt())
            } else {
                text = "挑战"
                setTextColor(0xFF4EFEB3.toInt())
            }
        }
        root.addView(tail, LinearLayout.LayoutParams(cellPx, ViewGroup.LayoutParams.WRAP_CONTENT))

        // Locked tiles get no listener, which matches isClickable being false above.
        if (unlocked) {
            root.setOnClickListener {
                // The mode and the 0-based level index go to GameActivity as intent extras.
                startActivity(
                    Intent(this, GameActivity::class.java)
                        .putExtra("MODE", "QUEST")
                        .putExtra("LEVEL", lv.index)
                )
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
        }
        return root
    }
}
