/*
 * Row action that fills the given container by calling the activity's renderSettingsPanel.
 */
package com.game.classicsnake

import android.widget.LinearLayout

internal class MoreRowsSettingsAction(private val activity: MainActivity) : (LinearLayout) -> Unit {
    override fun invoke(box: LinearLayout) {
        activity.renderSettingsPanel(box)
    }
}
