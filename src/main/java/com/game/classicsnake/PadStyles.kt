/*
 * Keeps a fixed, ordered list of direction-key skin presets, stores which one is chosen as an
 * index in SharedPreferences, and paints a key TextView with a preset. index clamps whatever is
 * stored, so current can always index the list, and save clamps before writing. styleKey derives
 * corner radius and text size from the key's layoutParams width, so the width must already be set
 * in pixels before it is called.
 */
package com.game.classicsnake

import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.view.Gravity
import android.widget.TextView

/**
 * 方向键皮肤预设（单一来源）。
 */
object PadStyles {

    /**
     * 一套方向键风格。圆角与字号按"单个 key 边长 × 系数"自适应。
     */
    data class Preset(
        val label: String,
        val tagline: String,
        val bgStart: Int,
        val bgEnd: Int,
        val strokeColor: Int,
        val strokeWidthDp: Float,
        val cornerFactor: Float,   // cornerRadius = key 宽度 × 该系数
        val arrowColor: Int,
        val sizeBias: Float        // 整套视觉尺度修正
    )

    /** 网格中心放大倍数 */
    const val GRID_CENTER_MULT = 1.18f

    /**
     * The position in this list is the value stored under PREF_KEY, so reordering or inserting
     * presets changes which skin an existing saved index selects.
     */
    val all: List<Preset> = listOf(
        Preset("霓虹方块", "深色玻璃方块 · 青色霓虹描边", c("#182238"), c("#2E3D5C"), c("#8F4EFEB3"), 1.3f, 0.22f, c("#8DFFCB"), 1.00f),
        Preset("街机圆盘", "纯圆按键 · 半透明白色圆环", c("#1E2740"), c("#33415F"), c("#66FFFFFF"), 1.6f, 0.50f, c("#7FFFC9"), 0.95f),
        Preset("极简细线", "去底色 · 蓝色一线描边", c("#00000000"), c("#00000000"), c("#B36FA8FF"), 1.7f, 0.26f, c("#AFC9FF"), 0.97f),
        Preset("糖果撞色", "粉紫渐变 · 白色高亮箭头", c("#8A3B84"), c("#E8546E"), c("#40FFFFFF"), 1.0f, 0.34f, c("#FFFFFF"), 1.02f),
        Preset("琥珀暖灯", "暖琥珀渐变 · 复古夜机灯", c("#40270F"), c("#7C4713"), c("#B8FFD54F"), 1.4f, 0.24f, c("#FFE08A"), 1.00f)
    )

    private const val PREF_KEY = "pad_style_index"

    /** 点击涟漪的半透明白色 */
    private const val RIPPLE_OVERLAY = 0x3DFFFFFF

    /**
     * Color.parseColor throws IllegalArgumentException on a malformed string, and these calls run
     * when `all` is first built, so a bad literal breaks the first use of PadStyles.
     */
    private fun c(hex: String): Int = Color.parseColor(hex)

    /** 当前选中的索引（边界钳位，防越界） */
    fun index(prefs: SharedPreferences): Int =
        prefs.getInt(PREF_KEY, 0).coerceIn(0, all.lastIndex)

    /**
     * The lookup stays in range because index clamps to 0..lastIndex.
     */
    fun current(prefs: SharedPreferences): Preset = all[index(prefs)]

    fun save(prefs: SharedPreferences, index: Int) {
        // Out-of-range input is stored as the nearest end, e.g. save(prefs, 9) with five presets
        // stores 4.
        prefs.edit().putInt(PREF_KEY, index.coerceIn(0, all.lastIndex)).apply()
    }

    /**
     * 把预设样式应用到一个方向键上。
     * 尺寸读自 layoutParams.width；没有 layoutParams 时不做处理。
     */
    fun styleKey(key: TextView, p: Preset, density: Float) {
        // The width is used as the key's side length in pixels.
        val sz = key.layoutParams?.width ?: return
        val bg = GradientDrawable(GradientDrawable.Orientation.TL_BR, intArrayOf(p.bgStart, p.bgEnd)).apply {
            // Example: a 120 px key with cornerFactor 0.50 gets radius 60, a full circle; 0.22
            // gives 26.4.
            cornerRadius = sz * p.cornerFactor
            // The stroke never drops below 1 px, e.g. 1.3 dp at density 0.5 is 0.65, truncated to
            // 0, raised to 1.
            setStroke((p.strokeWidthDp * density).toInt().coerceAtLeast(1), p.strokeColor)
        }
        // 透明风格（极简细线）无实底时不设遮罩层
        val content: GradientDrawable? = if (Color.alpha(p.bgStart) > 10 || Color.alpha(p.bgEnd) > 10) bg else null
        // The same gradient is the visible content layer and, for presets with an opaque enough
        // fill, also the ripple mask.
        key.background = RippleDrawable(
            ColorStateList.valueOf(RIPPLE_OVERLAY),
            bg,
            content
        )
        key.setTextColor(p.arrowColor)
        // textSize takes sp, so the pixel width is first turned into dp; a 120 px key at density 3
        // gives 40 × 0.34 = 13.6.
        key.textSize = sz / density * 0.34f
        key.includeFontPadding = false
        key.gravity = Gravity.CENTER
    }
}
