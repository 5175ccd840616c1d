/*
 * Wraps the activity's board-panel rendering as a function of the panel's scroll container.
 */
package com.game.classicsnake

import android.widget.LinearLayout

class BoardPanelRenderer(
    private val activity: MainActivity
) : (LinearLayout) -> Unit {
    override fun invoke(scrollBox: LinearLayout) {
        activity.renderBoardPanel(scrollBox)
    }
}
