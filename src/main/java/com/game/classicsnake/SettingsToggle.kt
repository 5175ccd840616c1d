/*
 * Flips the bgm value captured at construction, stores it under bgm_enabled, starts or stops
 * BgmPlayer to match, then redraws the settings panel.
 */
package com.game.classicsnake

import android.widget.LinearLayout

internal class SettingsToggle(
    private val bgm: Boolean,
    private val activity: MainActivity,
    private val box: LinearLayout,
) : () -> Unit {
    override fun invoke() {
        val v = !bgm
        activity.prefs.edit().putBoolean("bgm_enabled", v).apply()
        if (v) {
            BgmPlayer.start()
        } else {
            BgmPlayer.stop()
        }
        activity.renderSettingsPanel(box)
    }
}
